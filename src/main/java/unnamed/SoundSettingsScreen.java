/*
 * Sound on/off screen driven by a state number that onTick advances: it loads its images and
 * sprites, shows them, waits for input, then tears everything down and hands control back to a new
 * main menu. level is 0 when the shared player's currentMusic is set and 1 when it is not, and it
 * decides which side buttons are drawn and how far the cursor may move. Selecting a side button
 * toggles music through GameSettings.canvas and writes "ON" or "OFF" into record 1 of the store.
 * Selecting the middle button starts teardown, with states 9, 8 and 4 running on successive ticks.
 */
package unnamed;

import javax.microedition.lcdui.Image;

//COMPONENT CLASS (with states) - screen settaggio opzioni
public final class SoundSettingsScreen extends Component {
	 private int state = 0;
	 private Sprite background = null;
	 private Sprite frameSprite = null,offButton = null, onButton = null, closeButton = null, soundNumberSprite = null, labelSprite = null;
	 /**
	  * Cursor index: 0 is left, 1 is middle and 2 is right, and it starts on the middle button.
	  */
	 private int selection = 1;
	 /**
	  * 0 while music plays and 1 while it does not; the sound image file is also picked as level +
	  * 1.
	  */
	 private int level = 0;
	 public boolean musicOn;

	   public SoundSettingsScreen(Object owner) {
	      super(owner);
	   }

	   public final void onMessage(Object message) {
		   if(message instanceof Dialog) {
			   this.state = ((Dialog)message).state == 2 ? 7 : 8;
		   }
	   }

	   /**
	    * Moves the cursor left. While music is off (level 1) it may reach the left button 0; while
	    * music is on it stops at the middle.
	    */
	   public final void onEvent116() {
		   if(this.state != 2) {
			   return;
		   } else {
			   if(this.level > 0) {
				   if(this.selection != 0) {
					   --this.selection;
					   this.positionLabel();
				   }
			   } else if(this.selection > 1) {
				   --this.selection;
				   this.positionLabel();
			   }

		   }
	   }

	   /**
	    * Moves the cursor right. While music is on (level 0) it may reach the right button 2;
	    * while music is off it stops at the middle.
	    */
	   public final void onEvent117() {
		   if(this.state != 2) {
			   return;
		   } else {
			   if(this.level < 1) {
				   if(this.selection != 2) {
					   ++this.selection;
					   this.positionLabel();
				   }
			   } else if(this.selection < 1) {
				   ++this.selection;
				   this.positionLabel();
			   }

		   }
	   }

	   /**
	    * Left with music off turns music on and lowers level to 0, middle starts teardown, and
	    * right with music on turns music off and raises level to 1. Each toggle also rewrites
	    * record 1 of the store.
	    */
	   public final void onEvent118() {
		   if(this.state != 2) {
			   return;
		   } else {
			   switch(this.selection) {
			   case 0:
				   if(this.level == 0) {
					   return;
				   }

				   if(GameSettings.canvas.currentMusic == null) {
					   this.turnMusicOn();
				   }

				   if(this.level == 0) {
					   return;
				   }

				   this.level--;
				   this.setLevel(this.level);
				   this.updateButtons();
				   return;
			   case 1:
				   this.state = 9;
				   return;
			   case 2:
				   if(this.level == 1) {
					   return;
				   }

				   if(GameSettings.canvas.currentMusic != null) {
					   this.turnMusicOff();
				   }

				   if(this.level == 1) {
					   return;
				   }

				   this.level++;
				   this.setLevel(this.level);
				   this.updateButtons();
			   }

	   	   }
	   }

	   public final void onTick() {
	      switch(this.state) {
	      case 0:
	         this.level = ((MainCanvas)this.owner).currentMusic == null?1:0;
	         this.registerImages();
	         this.createSprites();
	         // Case 0 falls into case 1 and leaves the switch, so the sprites are drawn on the
	         // next tick in state 7.
	         this.state = 7;
	      case 1:
	      default:
	         break;
	      case 2:
	         break;
	      case 3:
	         break;
	      case 4:
	         this.openOptions();
	         break;
	      case 5:
	      case 6:
	         break;
	      case 7:
	         SpriteManager.getInstance().setSprite(this.frameSprite, 2);
	         this.updateButtons();
	         this.showLabel();
	         this.state = 2;
	         break;
	      case 8:
	         this.releaseResources();
	         this.state = 4;
	         break;
	      case 9:
	         releaseTextures();
	         this.state = 8;
	      }

	   }

	   public final void onDetach() {
	   }

	   /**
	    * Each image path is stored under a short key that createSprites, setLevel, positionLabel
	    * and releaseResources look up.
	    */
	   private void registerImages() {
		   AssetStore registry = GameContext.getInstance().assets;
		   registry.put(ResourcePaths.BACKGROUND_IMAGE, "MPM");
		   registry.put(ResourcePaths.FRAME_IMAGE, "ISAOD");
		   registry.put(ResourcePaths.ON_BUTTON_IMAGE, "BTMN");
		   registry.put(ResourcePaths.CLOSE_BUTTON_IMAGE, "BTOST");
		   registry.put(ResourcePaths.OFF_BUTTON_IMAGE, "BTOTIV");
		   registry.put(ResourcePaths.CURSOR_IMAGE, "MNN");
		   registry.put(ResourcePaths.SOUND_LEVEL_IMAGE_PREFIX + (this.level + 1) + ".png", "ISNDD");
	   }

	   private void createSprites() {
	      ResourceRegistry registry = GameContext.getInstance().assets;
	      this.background = new Sprite(0, (Image)registry.get("MPM"), 0, 0);
	      SpriteManager.getInstance().setSprite(this.background, 0);
	      Image frameImage = (Image)registry.get("ISAOD");
	      this.frameSprite = new Sprite(2, frameImage, 16, 17);
	      Image onImage = (Image)registry.get("BTMN");
	      this.onButton = new Sprite(4, onImage, 75, 152);
	      Image offImage = (Image)registry.get("BTOTIV");
	      this.offButton = new Sprite(3, offImage, 16, 151);
	      Image closeImage = (Image)registry.get("BTOST");
	      this.closeButton = new Sprite(5, closeImage, 130, 151);
	      Image labelImage = (Image)registry.get("MNN");
	      // The cursor starts centred plus 4 pixels, and positionLabel moves it to its exact spot
	      // once the selection changes.
	      this.labelSprite = new Sprite(6, labelImage, (GameLoopCanvas.WIDTH - labelImage.getWidth()) / 2 + 4, 183);
	      Image numberImage = (Image)registry.get("ISNDD");
	      this.soundNumberSprite = new Sprite(4, numberImage, 16, 38);
	      SpriteManager.getInstance().setSprite(this.soundNumberSprite, 3);
	   }

	   /**
	    * The field named offButton sits on the left and is shown only while music is off,
	    * closeButton sits on the right and is shown only while music is on, and onButton stays in
	    * the middle. Hiding a side button resets the cursor to the middle, so the cursor never
	    * rests on a hidden button.
	    */
	   private void updateButtons() {
		   if(this.level > 0) {
			   if(!SpriteManager.getInstance().containsSprite(this.offButton, 2)) {
				   SpriteManager.getInstance().addSprite(this.offButton, 2);
			   }
		   } else {
			   if(SpriteManager.getInstance().containsSprite(this.offButton, 2)) {
				   SpriteManager.getInstance().removeSprite(this.offButton, 2);
			   }

			   this.selection = 1;
			   this.positionLabel();
		   }

		   if(!SpriteManager.getInstance().containsSprite(this.onButton, 2)) {
			   SpriteManager.getInstance().addSprite(this.onButton, 2);
		   }

		   if(this.level < 1) {
			   if(!SpriteManager.getInstance().containsSprite(this.closeButton, 2)) {
				   SpriteManager.getInstance().addSprite(this.closeButton, 2);
		   		}
		   } else {
			   if(SpriteManager.getInstance().containsSprite(this.closeButton, 2)) {
				   SpriteManager.getInstance().removeSprite(this.closeButton, 2);
			   }

			   this.selection = 1;
			   this.positionLabel();
		   }

	   }

	   /**
	    * Clears the slots used by the frame and buttons (2), the sound image (3) and the cursor
	    * (4).
	    */
	   private static void releaseTextures() {
	      SpriteManager.getInstance().clearSlot(2);
	      SpriteManager.getInstance().clearSlot(4);
	      SpriteManager.getInstance().clearSlot(3);
	   }

	   /**
	    * Swaps the sound image. For example, with level 1 the key is re-registered to the prefix
	    * plus "2.png" and the sprite takes the new image.
	    */
	   private void setLevel(int level) {
	      AssetStore registry;
	      this.level = level;
	      (registry = GameContext.getInstance().assets).remove("ISNDD");
	      registry.put(ResourcePaths.SOUND_LEVEL_IMAGE_PREFIX + (this.level + 1) + ".png", "ISNDD");
	      Image image = (Image)registry.get("ISNDD");
	      this.soundNumberSprite.image = image;
	   }

	   private void showLabel() {
	      SpriteManager.getInstance().addSprite(this.labelSprite, 4);
	   }

	   /**
	    * Gives the cursor x for left, middle or right. For example, if WIDTH were 176 and the
	    * cursor 20 wide, 156 / 4 / 2 - 10 + 10 gives 19, 156 / 2 gives 78, and 156 * 8 / 9 + 10 -
	    * 10 gives 138.
	    */
	   private void positionLabel() {
	      Image image = (Image)GameContext.getInstance().assets.get("MNN");
	      switch(this.selection) {
	      case 0:
	         this.labelSprite.setPosition((GameLoopCanvas.WIDTH - image.getWidth()) / 4 / 2 - image.getWidth() / 2 + 10, this.labelSprite.y);
	         return;
	      case 1:
	         this.labelSprite.setPosition((GameLoopCanvas.WIDTH - image.getWidth()) / 2, this.labelSprite.y);
	         return;
	      case 2:
	         this.labelSprite.setPosition((GameLoopCanvas.WIDTH - image.getWidth()) * 8 / 9 + image.getWidth() / 2 - 10, this.labelSprite.y);
	      default:
	      }
	   }

	   private void releaseResources() {
	      this.background = null;
	      this.frameSprite = null;
	      this.offButton = null;
	      this.onButton = null;
	      this.closeButton = null;
	      this.labelSprite = null;
	      this.soundNumberSprite = null;
	      ResourceRegistry registry;
	      (registry = GameContext.getInstance().assets).remove("MPM");
	      registry.remove("ISAOD");
	      registry.remove("BTMN");
	      registry.remove("BTOST");
	      registry.remove("BTOTIV");
	      registry.remove("MNN");
	      registry.remove("ISNDD");
	   }

	   private void openOptions() {
		   ((MainCanvas)this.owner).removeChild(this);
		   ((MainCanvas)this.owner).addChild(new MainMenuScreen(this.owner), 0, 0);
	   }
	   private void turnMusicOn() {
		   GameSettings.canvas.playMusic();
		   this.musicOn = true;
		   this.saveSetting();
	   }

	   private void turnMusicOff() {
		   GameSettings.canvas.stopMusic();
		   this.musicOn = false;
		   this.saveSetting();
	   }

	   /**
	    * When the store exists only record 1 is rewritten. Otherwise the store is created with the
	    * chosen value and the same seven default integers that MainCanvas.loadSettings writes.
	    */
	   private void saveSetting() {
		   RecordStore store= null;
		   RecordStore openedStore;
	         if((store = new RecordStore("_SCOPETTA_RMS_")).exists()) {
	            store.open();
	            String value;
	            if(this.musicOn) {
	               value = "ON";
	            } else {
	               value = "OFF";
	            }

	            store.writeRecord(1, value);
	            openedStore = store;
	         } else {
	            store.create();
	            if(this.musicOn) {
	               store.add("ON");
	            } else {
	               store.add("OFF");
	            }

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

}
