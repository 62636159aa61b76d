/*
 * Pages through three full-screen information images under a title. The prev and next buttons
 * appear only where a neighbouring page exists. cursorPos (0 prev, 1 back, 2 next) selects a
 * button and places the slider sprite under it. onEvent116 and onEvent117 move the cursor,
 * onEvent118 activates it, and onEvent114 and onEvent115 jump directly. onTick walks the load,
 * build, input and teardown states. Page images share the single asset key "IMFRD", so only the
 * current page is held in memory.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Same browser as RulesScreen, but with three page images (currentPage 0..2). States: 0 load, 7
 * build, 2 input, 9 then 8 teardown, 4 back to the main menu.
 */
public final class InfoScreen extends Component {
   private int state = 0;
   private Sprite background = null;
   private Sprite titleSprite = null;
   private Sprite cursorPrev = null;
   private Sprite cursorBack = null;
   private Sprite cursorNext = null;
   private Sprite pageImage = null;
   private Sprite cursorMidSprite = null;
   /**
    * Starts on the centre button, which exists on every page.
    */
   private int cursorPos = 1;
   private int currentPage = 0;

   public InfoScreen(Object owner) {
      super(owner);
   }

   public final void onMessage(Object message) {
      if (message instanceof Dialog) {
         this.state = ((Dialog)message).state == 2?7:8;
      }

   }

   /**
    * From page 2: page 1 loads, and updateButtons leaves cursorPos at 0 because both buttons stay
    * visible. onEvent117 then moves the slider to the centre. From page 1: updateButtons has
    * already reset the cursor, so that call is skipped.
    */
   public final void onEvent114() {
      if(this.currentPage > 0) {
         this.cursorPos = 0;
         this.onEvent118();
         // updateButtons may already have reset cursorPos to 1 at page 0.
         if(this.cursorPos != 1) {
            this.onEvent117();
         }

         // Also restores the cursor when onEvent118 did nothing because state was not 2.
         this.cursorPos = 1;
      }
   }

   public final void onEvent115() {
      // At page 2 there is no next image, so the event is ignored.
      if(this.currentPage < 2) {
         this.cursorPos = 2;
         this.onEvent118();
         if(this.cursorPos != 1) {
            this.onEvent116();
         }

         this.cursorPos = 1;
      }
   }

   public final void onEvent116() {
      if(this.state != 2) {
         return;
      }

      // At page 0 the prev button is hidden, so the centre position is the leftmost stop.
      if (currentPage > 0 ? cursorPos == 0 : cursorPos <= 1)
         return;

      --this.cursorPos;
      this.positionSlider();
   }

   public final void onEvent117() {
      if(this.state != 2) {
         return;
      }

      // Position 2 is reachable only while the next button is visible (currentPage < 2).
      if (currentPage < 2 ? cursorPos == 2 : cursorPos >= 1)
         return;

      ++this.cursorPos;
      this.positionSlider();
   }

   /**
    * Position 0 shows the previous page, 1 starts the exit, 2 shows the next page. Nothing
    * happens unless state is 2.
    */
   public final void onEvent118() {
      if(this.state != 2) {
         return;
      }
      switch(this.cursorPos) {
      case 0:
         // No bounds check is made here. Only the cursor limits in onEvent116 and onEvent117 keep
         // the page inside 0..2.
         this.loadPageImage(this.currentPage - 1);
         this.updateButtons();
         break;
      case 1:
         // Only starts teardown. The next tick clears the layers, and later ticks free the assets
         // and return to the menu.
         this.state = 9;
         break;
      case 2:
         this.loadPageImage(this.currentPage + 1);
         this.updateButtons();
      }

   }

   public final void onTick() {
      switch(this.state) {
      case 0:
         this.registerAssets();
         this.createSprites();
         this.state = 7;
         return;
      case 1:
         return;
      case 2:
      case 3:
         return;
      case 4:
         // Falls through to the break and leaves state at 4.
         this.exitToMenu();
      case 5:
      case 6:
      default:
         break;
      case 7:
         // Every rebuild restarts at the first page image.
         this.loadPageImage(0);
         SpriteManager.getInstance().setSprite(this.titleSprite, 2);
         this.updateButtons();
         this.showSlider();
         this.state = 2;
         return;
      case 8:
         this.disposeAssets();
         this.state = 4;
         return;
      case 9:
         // Slot 0, the background, is not cleared here. Its sprite reference is dropped later in
         // disposeAssets.
         removeLayers();
         this.state = 8;
      }

   }

   public final void onDetach() {
   }

   private void registerAssets() {
      AssetStore store;
      (store = GameContext.getInstance().assets).put(ResourceIds.MENU_BACKGROUND, "MPM");
      store.put(ResourceIds.INFO_ICON, "ISFOD");
      store.put(ResourceIds.BUTTON_MENU, "BTMN");
      store.put(ResourceIds.BUTTON_PREV, "BTPR");
      store.put(ResourceIds.BUTTON_NEXT, "BTPO");
      store.put(ResourceIds.INDICATOR, "MNN");
      // The file number is currentPage + 1, so levels 0..2 load files 1..3.
      store.put(ResourceIds.INFO_PAGE_PREFIX + (currentPage + 1) + ".png", "IMFRD");
   }

   private void createSprites() {
      this.background = new Sprite(0, (Image)GameContext.getInstance().assets.get("MPM"), 0, 0);
      SpriteManager.getInstance().setSprite(this.background, 0);

      Image image;
      image = (Image)GameContext.getInstance().assets.get("ISFOD");
      this.titleSprite = new Sprite(2, image, 16, 17);
      image = (Image)GameContext.getInstance().assets.get("BTMN");
      this.cursorBack = new Sprite(4, image, 76, 152);
      image = (Image)GameContext.getInstance().assets.get("BTPR");
      this.cursorPrev = new Sprite(3, image, 20, 151);
      image = (Image)GameContext.getInstance().assets.get("BTPO");
      this.cursorNext = new Sprite(5, image, 130, 151);
      image = (Image)GameContext.getInstance().assets.get("MNN");
      // The slider starts 4 pixels right of centre. The first positionSlider call moves it exactly
      // to the centre.
      this.cursorMidSprite = new Sprite(6, image, (GameLoopCanvas.WIDTH - image.getWidth()) / 2 + 4, 183);

      image = (Image)GameContext.getInstance().assets.get("IMFRD");
      // The page sprite is placed below the title at (16, 38). Later page changes swap only its
      // image.
      this.pageImage = new Sprite(4, image, 16, 38);
      SpriteManager.getInstance().setSprite(this.pageImage, 3);
   }

   /**
    * Shows only the buttons that have a target page. At either end the cursor is recentred, so it
    * never rests on a hidden button.
    */
   private void updateButtons() {
      if(this.currentPage > 0) {
         if(!SpriteManager.getInstance().containsSprite(this.cursorPrev, 2)) {
            SpriteManager.getInstance().addSprite(this.cursorPrev, 2);
         }
      } else {
         if(SpriteManager.getInstance().containsSprite(this.cursorPrev, 2)) {
            SpriteManager.getInstance().removeSprite(this.cursorPrev, 2);
         }

         // Keeps the cursor off the prev button once that button is hidden.
         this.cursorPos = 1;
         this.positionSlider();
      }

      if(!SpriteManager.getInstance().containsSprite(this.cursorBack, 2)) {
         SpriteManager.getInstance().addSprite(this.cursorBack, 2);
      }

      if(this.currentPage < 2) {
         if(!SpriteManager.getInstance().containsSprite(this.cursorNext, 2)) {
            SpriteManager.getInstance().addSprite(this.cursorNext, 2);
         }
      } else {
         if(SpriteManager.getInstance().containsSprite(this.cursorNext, 2)) {
            SpriteManager.getInstance().removeSprite(this.cursorNext, 2);
         }

         // Same for the next button at the last page.
         this.cursorPos = 1;
         this.positionSlider();
      }

   }

   private static void removeLayers() {
      SpriteManager.getInstance().clearSlot(2);
      SpriteManager.getInstance().clearSlot(4);
      SpriteManager.getInstance().clearSlot(3);
   }

   /**
    * The old entry is removed before the new path is stored. Without this, put would append a
    * second "IMFRD" entry, and get, which returns the first match, would keep showing the old
    * page.
    */
   private void loadPageImage(int page) {
      this.currentPage = page;
      AssetStore store;
      (store = GameContext.getInstance().assets).remove("IMFRD");
      store.put(ResourceIds.INFO_PAGE_PREFIX + (this.currentPage + 1) + ".png", "IMFRD");
      Image image;
      image = (Image)store.get("IMFRD");
      pageImage.image = image;
   }

   private void showSlider() {
      SpriteManager.getInstance().addSprite(this.cursorMidSprite, 4);
   }

   /**
    * Worked example on a 176-wide screen with a 16-wide slider: position 0 gives 160/4/2 - 8 + 10
    * = 22, position 1 gives 80, and position 2 gives 1280/9 = 142, plus 8, minus 10 = 140. y is
    * left unchanged.
    */
   private void positionSlider() {
      Image image = (Image)GameContext.getInstance().assets.get("MNN");
      switch(this.cursorPos)
      {

         case 0: cursorMidSprite.setPosition((GameLoopCanvas.WIDTH - image.getWidth()) / 4 / 2 - image.getWidth() / 2 + 10, cursorMidSprite.y); break;
         case 1: cursorMidSprite.setPosition((GameLoopCanvas.WIDTH - image.getWidth()) / 2, cursorMidSprite.y); break;
         case 2: cursorMidSprite.setPosition((GameLoopCanvas.WIDTH - image.getWidth()) * 8 / 9 + image.getWidth() / 2 - 10, cursorMidSprite.y); break;

      }
   }

   /**
    * Every key registered by registerAssets or loadPageImage is removed, so a new InfoScreen
    * starts from an empty set of these keys.
    */
   private void disposeAssets() {
      this.background = null;
      this.titleSprite = null;
      this.cursorPrev = null;
      this.cursorBack = null;
      this.cursorNext = null;
      this.cursorMidSprite = null;
      this.pageImage = null;
      ResourceRegistry store;
      (store = GameContext.getInstance().assets).remove("MPM");
      store.remove("ISFOD");
      store.remove("BTMN");
      store.remove("BTPR");
      store.remove("BTPO");
      store.remove("MNN");
      store.remove("IMFRD");
      System.gc();
   }

   /**
    * The owner must be a MainCanvas. This screen is detached before the main menu is attached at
    * (0, 0).
    */
   private void exitToMenu() {
      ((MainCanvas)this.owner).removeChild(this);
      ((MainCanvas)this.owner).addChild(new MainMenuScreen(this.owner), 0, 0);
   }
}
