/*
 * Root component that moves the game through its screens by detaching the current child and adding
 * the next: loading, intro, main menu, match, and back to the main menu after a match. Each end
 * method calls onDetach on its screen field first, so it must only run while that screen is set.
 * It also owns the music player that playMusic and stopMusic toggle, and currentMusic being
 * non-null is what means music is on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

////////////MAIN CANVAS

public final class MainCanvas extends Component {
	 /**
	  * Root component; each screen is a child in its own slot (loading 1, intro 2, main menu 3, match 4).
	  */
	 public LoadingBarComponent loadingScreen = null;
	 public IntroScreen introScreen = null;
	 public MatchScreen matchScreen = null;
	 public MainMenuScreen mainMenu = null;
	   public MusicPlayer currentMusic, music;
	   public boolean musicPlaying = false;
	   public boolean isPaused = false;

	   public MainCanvas(Object owner) {
	      super(owner);
	      // The loading screen is built before the music player and before the global canvas reference is
	      // set; screens that reach GameSettings.canvas must not run until later.
	      this.showLoading();
	      music = new MusicPlayer("/res/musica.mid", "audio/midi");
	      GameSettings.canvas = this;
	   }

	   /**
	    * Record 1 holds "ON" or "OFF", and any other text leaves music as it is. On first run
	    * music starts and the store is created with "ON" followed by seven integer records.
	    * SoundSettingsScreen writes the same layout, so the two must stay in step.
	    */
	   private void loadSettings() {
	      RecordStore store;
	      if((store = new RecordStore("_SCOPETTA_RMS_")).exists()) {
	         store.open();
	         if(store.getString(1).equals("ON")) {
	            this.playMusic();
	         } else if(store.getString(1).equals("OFF")) {
	            this.stopMusic();
	         }
	      } else {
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
	      }

	      store.close();
	   }

	   public final void playMusic() {
	      this.currentMusic = this.music;
	      if(this.currentMusic != null) {
	         this.currentMusic.play(-1);
	      }

	   }

	   public final void stopMusic() {
	      if(this.currentMusic != null) {
	         this.currentMusic.stop();
	         this.currentMusic = null;
	      }

	   }

	   /**
	    * Exceptions while building or attaching a screen are caught and dropped, here and in the
	    * other show methods.
	    */
	   private void showLoading() {
		     try {
		        this.loadingScreen = new LoadingBarComponent(this);
		        this.addChild(this.loadingScreen, 1, 0);
		     } catch (Exception e) {
		        ;
		     }

		  }

		  /**
		   * Settings are read here rather than in the constructor, so music can only start after
		   * the loading screen has ended.
		   */
		  private void showIntro() {
		     try {
		        this.loadSettings();
		        this.introScreen = new IntroScreen(this);
		        this.addChild(this.introScreen, 2, 0);
		     } catch (Exception e) {
		        ;
		     }

		  }

		  private void showMainMenu() {
		     try {
		        this.mainMenu = new MainMenuScreen(this);
		        this.addChild(this.mainMenu, 3, 0);
		     } catch (Exception e) {
		        ;
		     }

		  }

		  private void showMatch() {
		     try {
		        this.matchScreen = new MatchScreen(this, this.isPaused);
		        this.addChild(this.matchScreen, 4, 0);
		     } catch (Exception e) {
		        ;
		     }

		  }

		  public final void dispatchEvent(int event, Object data) {
		      super.dispatchEvent(event, data);
		      // On resume a match stays frozen under the pause menu until "continue".
		      if (event == 201 && this.matchScreen != null) {
		         this.matchScreen.dispatchEvent(200, null);
		         this.matchScreen.onPause();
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
		    * The reference is dropped and garbage collection requested before the intro is built,
		    * so the loading screen can be freed first.
		    */
		   public final void endLoading() {
		      this.loadingScreen.onDetach();
		      this.removeChild(this.loadingScreen);
		      this.loadingScreen = null;
		      System.gc();
		      this.showIntro();
		   }

		   public final void endIntro() {
		      this.introScreen.onDetach();
		      this.removeChild(this.introScreen);
		      this.introScreen = null;
		      System.gc();
		      this.showMainMenu();
		   }

		   /**
		    * Any exception from detaching the main menu, such as a null mainMenu, is ignored so
		    * the match still starts.
		    */
		   public final void startMatch() {
		      try {
		         this.mainMenu.onDetach();
		         this.removeChild(this.mainMenu);
		         this.mainMenu = null;
		      } catch (Exception e) {
		         ;
		      }

		      this.showMatch();
		   }

		   public final void endMatch() {
		      // saveSettings runs while the match screen is still attached. musicPlaying is reset
		      // only after the main menu is shown.
		      this.matchScreen.saveSettings(this.musicPlaying);
		      this.matchScreen.onDetach();
		      this.removeChild(this.matchScreen);
		      this.matchScreen = null;
		      // Clears every shared asset and sprite before the main menu is built, so that
		      // screen must register its own.
		      GameContext.getInstance().assets.clear();
		      SpriteManager.getInstance().clear();
		      this.showMainMenu();
		      this.musicPlaying = false;
		   } 
	

}
