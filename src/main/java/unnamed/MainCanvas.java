package unnamed;

import javax.microedition.lcdui.Graphics;

////////////MAIN CANVAS

public final class MainCanvas extends Component {
	 /**
	  * Root component; each screen is a child in its own slot (intro 1, game 2, info 3, title 4).
	  */
	 public LoadingBarComponent introScreen = null;
	 public IntroScreen gameScreen = null;
	 public MatchScreen titleScreen = null;
	 public MainMenuScreen infoScreen = null;
	   public MusicPlayer currentMusic, music;
	   public boolean musicPlaying = false;
	   public boolean isPaused = false;

	   public MainCanvas(Object owner) {
	      super(owner);
	      // The intro is built before the music player and before the global canvas reference is
	      // set; screens that reach GameSettings.canvas must not run until later.
	      this.showIntro();
	      music = new MusicPlayer("/res/musica.mid", "audio/midi");
	      GameSettings.canvas = this;
	   }

	   private void loadSettings() {
	      RecordStore store;
	      RecordStore openedStore;
	      // Anything other than "ON" or "OFF" in record 1 leaves the music state untouched.
	      if((store = new RecordStore("_SCOPETTA_RMS_")).exists()) {
	         store.open();
	         if(store.getString(1).equals("ON")) {
	            this.playMusic();
	         } else if(store.getString(1).equals("OFF")) {
	            this.stopMusic();
	         }

	         openedStore = store;
	      } else {
	         // First run: music defaults to on, and the store is created with the same layout that
	         // SoundSettingsScreen writes.
	         this.playMusic();
	         store.create();
	         store.add("ON");
	         store.add(0);
	         store.add(1);
	         store.add(0);
	         store.add(0);
	         store.add(0);
	         store.add(11);
	         store.add(0);
	         openedStore = store;
	      }

	      openedStore.close();
	   }

	   public final void playMusic() {
	      // The active player is non-null only while playing; other screens read null as music
	      // off.
	      this.currentMusic = this.music;
	      if(this.currentMusic != null) {
	         // -1 asks for endless looping.
	         this.currentMusic.play(-1);
	      }

	   }

	   public final void stopMusic() {
	      if(this.currentMusic != null) {
	         this.currentMusic.stop();
	         this.currentMusic = null;
	      }

	   }

	   private void showIntro() {
		     // Construction failures are swallowed, so the child simply doesn't appear.
		     try {
		        this.introScreen = new LoadingBarComponent(this);
		        this.addChild(this.introScreen, 1, 0);
		     } catch (Exception e) {
		        ;
		     }

		  }

		  private void showGame() {
		     try {
		        this.loadSettings();
		        this.gameScreen = new IntroScreen(this);
		        this.addChild(this.gameScreen, 2, 0);
		     } catch (Exception e) {
		        ;
		     }

		  }

		  private void showInfo() {
		     try {
		        this.infoScreen = new MainMenuScreen(this);
		        this.addChild(this.infoScreen, 3, 0);
		     } catch (Exception e) {
		        ;
		     }

		  }

		  private void showTitle() {
		     try {
		        this.titleScreen = new MatchScreen(this, this.isPaused);
		        this.addChild(this.titleScreen, 4, 0);
		     } catch (Exception e) {
		        ;
		     }

		  }

		  public final void dispatchEvent(int event, Object data) {
		      super.dispatchEvent(event, data);
		      // On resume a match stays frozen under the pause menu until "continue".
		      if (event == 201 && this.titleScreen != null) {
		         this.titleScreen.dispatchEvent(200, null);
		         this.titleScreen.onPause();
		      }
		   }

		   public final void onMessage(Object message) {
		   }

		   public final void onTick() {
		   }

		   public final void show() {
		   }

		   public final void paint(Graphics g) {
		   }

		   /**
		    * Each transition detaches and removes the old child, drops its reference and triggers
		    * GC before building the next one, so two screens are never held at once.
		    */
		   public final void startGame() {
		      this.introScreen.onDetach();
		      this.removeChild(this.introScreen);
		      this.introScreen = null;
		      System.gc();
		      this.showGame();
		   }

		   public final void endGame() {
		      this.gameScreen.onDetach();
		      this.removeChild(this.gameScreen);
		      this.gameScreen = null;
		      System.gc();
		      this.showInfo();
		   }

		   public final void showTitleScreen() {
		      try {
		         this.infoScreen.onDetach();
		         this.removeChild(this.infoScreen);
		         this.infoScreen = null;
		      } catch (Exception e) {
		         ;
		      }

		      this.showTitle();
		   }

		   public final void startFromTitle() {
		      this.titleScreen.saveSettings(this.musicPlaying);
		      this.titleScreen.onDetach();
		      this.removeChild(this.titleScreen);
		      this.titleScreen = null;
		      // Clears every shared asset and sprite before the info screen is built, so that
		      // screen must register its own.
		      GameContext.getInstance().assets.clear();
		      SpriteManager.getInstance().clear();
		      this.showInfo();
		      this.musicPlaying = false;
		   } 
	

}
