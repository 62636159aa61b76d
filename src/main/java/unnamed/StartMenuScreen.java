/*
 * Start-of-match panel owned by a MatchScreen and driven by a state number that onTick advances.
 * State 0 loads images and sprites and starts the progress dialog's transition. When the dialog
 * reports back, its state 2 leads here to 7, which draws the panel and waits in state 2, and any
 * other state leads to 8, which frees everything and then tells the owner. The select event
 * restores the normal view from the score view, closes through state 9, or, once a game is
 * decided, swaps in a result view through state 10.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class StartMenuScreen extends Component {
   private int state = 0;

   public Dialog progressBar = null;
   private Sprite logoSprite = null;
   private Sprite barSprite = null;
   private Sprite hintSprite = null;
   private Sprite playButton = null;
   private Sprite backButton = null;
   private Sprite clockSprite = null;
   private Sprite timeSprite = null;
   private Sprite highSprite = null;
   private Sprite lowSprite = null;
   
   private Sprite plusSprite = null;
   private Sprite irloSprite = null;
   private Sprite mnnSprite = null;
   private Sprite digitSprite1 = null, digitSprite2= null, digitSprite3=null, digitSprite4=null;
   
   private ScoreDisplay animation = null;
   /**
    * Public and only cleared here. When true, state 7 draws the score view instead of the logo
    * panel.
    */
   public boolean paused = false;
   private boolean ready = false;

   public StartMenuScreen(Object owner) {
      super(owner);
   }

   public final void onMessage(Object message) {
      if(message instanceof Dialog) {
         this.state = ((Dialog)message).state == 2 ? 7 : 8;
      }

   }

   /**
    * In state 2 with the score view up, select swaps to the normal view and stays in state 2.
    * Otherwise it closes through state 9, or through state 10 when a game is decided. From any
    * other state, such as 11, it closes.
    */
   public final void onEvent118() {
      if(this.state == 2) {
         if(this.paused) {
            this.removeSprites();
            this.paused = false;
            this.paintSprites();
            return;
         }

         this.state = shouldShowTitle()?10:9;
      } else {
         this.state = 9;
      }

   }

   public final void onTick() {
      switch(this.state) {
      case 0:
         this.registerImages();
         this.createSprites();
         this.createProgressBar();
         this.progressBar.startTransition();
         this.state = 1;
      case 1:
      default:
         break;
      case 2:
         break;
      case 3:
         break;
      case 4:
         break;
      case 5:
         break;
      // The owner must be a MatchScreen. It is told the panel is gone one tick after state 8 freed
      // everything, and then the screen parks in state 5.
      case 6:
         ((MatchScreen)this.owner).onStartMenuClosed();
         this.state = 5;
         break;
      case 7:
         this.paintSprites();
         this.state = 2;
         break;
      case 8:
         this.releaseImages();
         this.freeSprites();
         this.state = 6;
         break;
      case 9:
         this.removeSprites();
         // The progress dialog is still alive here even after the state-10 swap, because
         // freeSprites keeps it while the state is 10.
         this.progressBar.finishTransition();
         this.state = 3;
         break;
      case 10:
         // Order matters: the normal set is removed before the result set is registered. Both sets
         // hold the PPS and MNN keys, so a later remove would drop them again.
         this.removeSprites();
         this.releaseImages();
         this.freeSprites();
         this.registerImages();
         this.createSprites();
         this.paintSprites();
         // From now on removeSprites and releaseImages pick the result set.
         this.ready = true;
         this.state = 11;
      }

   }

   public final void onDetach() {
   }

   private void registerImages() {
      if(this.state != 10) {
         AssetStore registry = GameContext.getInstance().assets;
         registry.put(ResourcePaths.LOGO_IMAGE, "PPNU");
         registry.put(ResourcePaths.BAR_IMAGE, "PGI");
         registry.put(ResourcePaths.HINT_IMAGE, "PMP");
         registry.put(ResourcePaths.PLAY_BUTTON_IMAGE, "PPS");
         registry.put(ResourcePaths.CURSOR_IMAGE, "MNN");
         registry.put(ResourcePaths.PLUS_IMAGE, "RPLG");
         registry.put(ResourcePaths.SCORE_TITLE_IMAGE, "IRLO");
         registry.put(ResourcePaths.DIGITS_IMAGE, "MEII");
      } else {
         AssetStore registry = GameContext.getInstance().assets;
         registry.put(ResourcePaths.CLOCK_IMAGE, "CLKS");
         registry.put(ResourcePaths.HIGH_IMAGE, "THT");
         registry.put(ResourcePaths.LOW_IMAGE, "THS");
         registry.put(ResourcePaths.TIME_IMAGE, "TSPLM");
         registry.put(ResourcePaths.PLAY_BUTTON_IMAGE, "PPS");
         registry.put(ResourcePaths.CURSOR_IMAGE, "MNN");
      }

   }

   /**
    * Must pick the same set that registerImages loaded; "ready" marks that the result-view set is
    * the one currently registered.
    */
   private void releaseImages() {
	   ResourceRegistry registry;
	  // During the state-10 swap ready is still false, so the normal set goes. Once state 8 runs
	  // with ready true, the result set goes.
	  if(state != 10 && ready) {
		  registry = GameContext.getInstance().assets;
		  registry.remove("CLKS");
		  registry.remove("THT");
		  registry.remove("THS");
		  registry.remove("TSPLM");
		  registry.remove("PPS");
		  registry.remove("MNN");
	  }
	  else {
		  registry = GameContext.getInstance().assets;
		  registry.remove("PPNU");
		  registry.remove("PGI");
		  registry.remove("PMP");
		  registry.remove("PPS");
		  registry.remove("MNN");
		  registry.remove("RPLG");
		  registry.remove("IRLO");
		  registry.remove("MEII");
	  }

   }

   /**
    * Expects registerImages to have run first with the same state, so each get finds its key.
    */
   private void createSprites() {
      if(this.state != 10) {
         ResourceRegistry registry = GameContext.getInstance().assets;
         this.logoSprite = new Sprite(203, (Image)registry.get("PPNU"), 38, 38);
         this.barSprite = new Sprite(204, (Image)registry.get("PGI"), 49, 77);
         this.hintSprite = new Sprite(205, (Image)registry.get("PMP"), 52, 123);
         this.playButton = new Sprite(206, (Image)registry.get("PPS"), 97, 175);
         this.backButton = new Sprite(207, (Image)registry.get("MNN"), 117, 176);
         this.animation = new ScoreDisplay(208);
         
         // These score sprites start with the cursor image as a placeholder, and paintSprites
         // gives them digit crops before adding them.
         this.plusSprite = new Sprite(207, (Image)registry.get("RPLG"), 33, 68);
         this.irloSprite = new Sprite(207, (Image)registry.get("IRLO"), 49, 37);
         this.mnnSprite = new Sprite(207, (Image)registry.get("MNN"), 139, 68);
         this.digitSprite1 = new Sprite(207, (Image)registry.get("MNN"), 139, 87);
         this.digitSprite2 = new Sprite(207, (Image)registry.get("MNN"), 139, 106);
         this.digitSprite3 = new Sprite(207, (Image)registry.get("MNN"), 139, 125);
         this.digitSprite4 = new Sprite(207, (Image)registry.get("MNN"), 139, 144);

         
      } else {
         ResourceRegistry registry = GameContext.getInstance().assets;
         this.clockSprite = new Sprite(207, (Image)registry.get("CLKS"), 69, 26);
         this.timeSprite = new Sprite(207, (Image)registry.get("TSPLM"), 36, 99);
         this.highSprite = new Sprite(207, (Image)registry.get("THT"), 46, 122);
         this.lowSprite = new Sprite(207, (Image)registry.get("THS"), 46, 97);
         this.backButton = new Sprite(207, (Image)registry.get("MNN"), 117, 176);
         this.playButton = new Sprite(206, (Image)registry.get("PPS"), 97, 175);
      }

   }

   private void paintSprites() {
      if(this.state != 10) {
         if(!this.paused) {
            SpriteManager.getInstance().addSprite(this.logoSprite, 10);
            SpriteManager.getInstance().addSprite(this.barSprite, 10);
            SpriteManager.getInstance().addSprite(this.hintSprite, 10);
            SpriteManager.getInstance().addSprite(this.playButton, 10);
            SpriteManager.getInstance().addSprite(this.backButton, 10);
            SpriteManager.getInstance().addSprite(this.animation, 11);
         } else {
    		SpriteManager.getInstance().addSprite(this.playButton, 10);
    		SpriteManager.getInstance().addSprite(this.backButton, 10);
    		SpriteManager.getInstance().addSprite(this.plusSprite, 10);
    		SpriteManager.getInstance().addSprite(this.irloSprite, 11);
    		Image img =(Image)GameContext.getInstance().assets.get("MEII");
    	
    		// Each digit is an 8 by 11 crop at x = 8 * value, so a value of 3 starts at x 24.
    		this.mnnSprite.image = ImageUtils.cropImage(img, 8*GameSettings.cardsWinner, 0, 8, 11);
    		this.digitSprite1.image = ImageUtils.cropImage(img, 8*GameSettings.suitWinner, 0, 8, 11);
    		this.digitSprite3.image = ImageUtils.cropImage(img, 8*GameSettings.strengthWinner, 0, 8, 11);
    		this.digitSprite2.image = ImageUtils.cropImage(img, 8*GameSettings.sevenWinner, 0, 8, 11);
    	
    		// Points of 10 or more use the glyph at x 72, the same crop as 9.
    		if (GameSettings.roundPoints<10) this.digitSprite4.image = ImageUtils.cropImage(img, 8*GameSettings.roundPoints, 0, 8, 11);
    		else
    			this.digitSprite4.image = ImageUtils.cropImage(img, 72, 0, 8, 11);
    		SpriteManager.getInstance().addSprite(this.mnnSprite, 10);
    		SpriteManager.getInstance().addSprite(this.digitSprite1, 10);
    		SpriteManager.getInstance().addSprite(this.digitSprite3, 10);
    		SpriteManager.getInstance().addSprite(this.digitSprite2, 10);
    	          SpriteManager.getInstance().addSprite(this.digitSprite4, 10);

         }
      } else {
         // In the result view, a player who reached the target with the lead gets the clock, time
         // and high sprites; any other decided result gets only the low sprite.
         if(isPlayerLeft()) {
            SpriteManager.getInstance().addSprite(this.clockSprite, 10);
            SpriteManager.getInstance().addSprite(this.timeSprite, 10);
            SpriteManager.getInstance().addSprite(this.highSprite, 10);
         } else {
            SpriteManager.getInstance().addSprite(this.lowSprite, 10);
         }

         SpriteManager.getInstance().addSprite(this.backButton, 10);
         SpriteManager.getInstance().addSprite(this.playButton, 10);
      }

   }

   /**
    * The dialog goes in child slot 2. Its transition is started in state 0 and finished in state
    * 9, and it reports back through onMessage.
    */
   private void createProgressBar() {
      this.progressBar = new Dialog(this, 140, 170, 0, 0, 500, 10);
      this.addChild(this.progressBar, 2, 0);
      this.progressBar.onLeave();
   }

   private void removeSprites() {
	   // Mirrors paintSprites, so the same condition has to choose the branch.
	   if(this.state != 10 && this.ready) {
	         // isPlayerLeft is asked again, so the scores must not change between drawing and
	         // removing the result view.
	         if(isPlayerLeft()) {
	        	 SpriteManager.getInstance().removeSprite(this.clockSprite, 10);
	        	 SpriteManager.getInstance().removeSprite(this.timeSprite, 10);
	        	 SpriteManager.getInstance().removeSprite(this.highSprite, 10);
	         } else {
	        	 SpriteManager.getInstance().removeSprite(this.lowSprite, 10);
	         }

	         SpriteManager.getInstance().removeSprite(this.backButton, 10);
	         SpriteManager.getInstance().removeSprite(this.playButton, 10);
	      } else {
	         // Removes both the normal and the score sprites, so it works whichever of the two
	         // views was drawn.
	         SpriteManager.getInstance().removeSprite(this.logoSprite, 10);
	         SpriteManager.getInstance().removeSprite(this.barSprite, 10);
	         SpriteManager.getInstance().removeSprite(this.hintSprite, 10);
	         SpriteManager.getInstance().removeSprite(this.playButton, 10);
	         SpriteManager.getInstance().removeSprite(this.backButton, 10);
	         SpriteManager.getInstance().removeSprite(this.animation, 11);
	         
			 SpriteManager.getInstance().removeSprite(this.plusSprite, 10);
			 SpriteManager.getInstance().removeSprite(this.irloSprite, 11);
			 SpriteManager.getInstance().removeSprite(this.mnnSprite, 10);
			 SpriteManager.getInstance().removeSprite(this.digitSprite1, 10);
			 SpriteManager.getInstance().removeSprite(this.digitSprite3, 10);
			 SpriteManager.getInstance().removeSprite(this.digitSprite2, 10);
	   	    SpriteManager.getInstance().removeSprite(this.digitSprite4, 10);

	      }
   }

   private void freeSprites() {
      // The dialog is kept during the state-10 swap so that state 9 can still finish its
      // transition.
      if(this.state != 10) {
         this.removeChild(this.progressBar);
         this.progressBar = null;
      }

      this.logoSprite = null;
      this.barSprite = null;
      this.hintSprite = null;
      this.playButton = null;
      this.backButton = null;
      this.clockSprite = null;
      this.timeSprite = null;
      this.highSprite = null;
      this.lowSprite = null;
      if(this.animation != null) {
         // The score animation has its own release, which is called before the reference is
         // dropped.
         this.animation.release();
         this.animation = null;
      }

      
	   this.plusSprite = null;
	   this.irloSprite = null;
	   this.mnnSprite = null;
	   this.digitSprite1 = null;
	   this.digitSprite2 = null;
	   this.digitSprite3 = null;
	   this.digitSprite4 = null;

      System.gc();
   }

   /**
    * True when the scores differ and at least one side reached the target. With a target of 16, a
    * score of 16 to 12 gives true and 16 to 16 gives false.
    */
   private static boolean shouldShowTitle() {
      return GameSettings.playerScore != GameSettings.opponentScore && (GameSettings.playerScore >= GameSettings.targetScore || GameSettings.opponentScore >= GameSettings.targetScore);
   }

   /**
    * True only when the player reached the target and leads. With a target of 16, 16 to 12 gives
    * true and 12 to 16 gives false.
    */
   private static boolean isPlayerLeft() {
      return GameSettings.playerScore >= GameSettings.targetScore && GameSettings.playerScore > GameSettings.opponentScore;
   }
}
