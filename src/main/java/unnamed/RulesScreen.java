package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Screen for browsing eleven page images (currentPage 0..10) with prev, back and next buttons.
 * State flow: 0 loads assets, 7 builds the view, 2 accepts input, 9 then 8 tear down, 4 returns to
 * the main menu.
 */
public final class RulesScreen extends Component {
   private int state = 0;
   private Sprite background = null;
   private Sprite titleSprite = null;
   private Sprite cursorPrev = null;
   private Sprite cursorBack = null;
   private Sprite cursorNext = null;
   private Sprite pageImage = null;
   private Sprite cursorMidSprite = null;
   /**
    * Starts at 1, the centre button; 0 is prev and 2 is next.
    */
   private int cursorPos = 1;
   private int currentPage = 0;

   public RulesScreen(Object owner) {
      super(owner);
   }

   /**
    * A dialog result of 2 rebuilds the view (state 7); any other result tears the screen down
    * (state 8).
    */
   public final void onMessage(Object message) {
      if (message instanceof Dialog) {
         this.state = ((Dialog)message).state == 2?7:8;
      }

   }

   /**
    * Steps to the previous page as if the cursor had been on the prev button, then puts the
    * cursor back on the centre button.
    */
   public final void onEvent114() {
      // At page 0 there is no previous image, so the event is ignored.
      if(this.currentPage > 0) {
         this.cursorPos = 0;
         this.onEvent118();
         // updateButtons resets cursorPos to 1 when the first page is reached. If it did not, the
         // slider is nudged one step right.
         if(this.cursorPos != 1) {
            this.onEvent117();
         }

         this.cursorPos = 1;
      }
   }

   /**
    * Steps to the next page as if the cursor were on the next button, then returns the cursor to
    * the centre.
    */
   public final void onEvent115() {
      // At page 10 there is no next image, so the event is ignored.
      if(this.currentPage < 10) {
         this.cursorPos = 2;
         this.onEvent118();
         // updateButtons resets cursorPos to 1 on reaching page 10. If it did not, the slider is
         // nudged one step left.
         if(this.cursorPos != 1) {
            this.onEvent116();
         }

         this.cursorPos = 1;
      }
   }

   /**
    * Moves the cursor left, but only while the screen is idle (state 2).
    */
   public final void onEvent116() {
      if(this.state != 2) {
         return;
      }

      // Position 0 exists only while the prev button is shown (currentPage > 0). Otherwise the
      // centre button (1) is the leftmost stop.
      if (currentPage > 0 ? cursorPos == 0 : cursorPos <= 1)
         return;

      --this.cursorPos;
      this.positionSlider();
   }

   /**
    * Moves the cursor right, but only while the screen is idle.
    */
   public final void onEvent117() {
      if(this.state != 2) {
         return;
      }

      // Position 2 exists only while the next button is shown (currentPage < 10). Otherwise the
      // centre button is the rightmost stop.
      if (currentPage < 10 ? cursorPos == 2 : cursorPos >= 1)
         return;

      ++this.cursorPos;
      this.positionSlider();
   }

   /**
    * Activates the button under the cursor: 0 shows the previous page, 1 starts the exit, 2 shows
    * the next page.
    */
   public final void onEvent118() {
      if(this.state != 2) {
         return;
      }
      switch(this.cursorPos) {
      case 0:
         // Reached only with currentPage > 0, because position 0 exists only while the prev button
         // is shown, so the new page stays within 0..10.
         this.loadPageImage(this.currentPage - 1);
         this.updateButtons();
         break;
      case 1:
         // Leaving takes three ticks: 9 clears the layers, 8 drops the assets and 4 swaps in the
         // main menu.
         this.state = 9;
         break;
      case 2:
         // Reached only with currentPage < 10, because position 2 exists only while the next
         // button is shown.
         this.loadPageImage(this.currentPage + 1);
         this.updateButtons();
      }

   }

   /**
    * Each call advances the state machine by at most one step. States 1, 2 and 3 wait for input or
    * a message.
    */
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
         // No break: control falls into the empty cases below, and the state stays 4.
         this.exitToMenu();
      case 5:
      case 6:
      default:
         break;
      case 7:
         // Page 0 is loaded again here, so every rebuild restarts from the first image.
         this.loadPageImage(0);
         // setSprite replaces whatever slot 2 held before a rebuild. updateButtons then adds the
         // buttons to that same slot, so this call must stay before it.
         SpriteManager.getInstance().setSprite(this.titleSprite, 2);
         this.updateButtons();
         // The slider is added after updateButtons has placed it for the current page.
         this.showSlider();
         this.state = 2;
         return;
      case 8:
         this.disposeAssets();
         this.state = 4;
         return;
      case 9:
         removeLayers();
         this.state = 8;
      }

   }

   public final void onDetach() {
   }

   private void registerAssets() {
      AssetStore store;
      (store = GameContext.getInstance().assets).put(ResourceIds.MENU_BACKGROUND, "MPM");
      store.put(ResourceIds.RULES_ICON, "IRELD");
      store.put(ResourceIds.BUTTON_MENU, "BTMN");
      store.put(ResourceIds.BUTTON_PREV, "BTPR");
      store.put(ResourceIds.BUTTON_NEXT, "BTPO");
      store.put(ResourceIds.INDICATOR, "MNN");
      // The image path number is one-based. currentPage 0 maps to file 1, so levels 0..10 use files
      // 1..11.
      store.put(ResourceIds.RULES_PAGE_PREFIX + (currentPage + 1) + ".png", "IMTRD");
   }

   private void createSprites() {
      // Slot 0 is set once here and is not touched by removeLayers.
      this.background = new Sprite(0, (Image)GameContext.getInstance().assets.get("MPM"), 0, 0);
      SpriteManager.getInstance().setSprite(this.background, 0);

      Image image;
      image = (Image)GameContext.getInstance().assets.get("IRELD");
      this.titleSprite = new Sprite(2, image, 16, 17);
      image = (Image)GameContext.getInstance().assets.get("BTMN");
      this.cursorBack = new Sprite(4, image, 76, 152);
      image = (Image)GameContext.getInstance().assets.get("BTPR");
      this.cursorPrev = new Sprite(3, image, 20, 151);
      image = (Image)GameContext.getInstance().assets.get("BTPO");
      this.cursorNext = new Sprite(5, image, 130, 151);
      image = (Image)GameContext.getInstance().assets.get("MNN");
      // The slider starts 4 px right of centre. positionSlider later moves it to exact centre for
      // position 1.
      this.cursorMidSprite = new Sprite(6, image, (GameLoopCanvas.WIDTH - image.getWidth()) / 2 + 4, 183);

      image = (Image)GameContext.getInstance().assets.get("IMTRD");
      this.pageImage = new Sprite(4, image, 16, 38);
      SpriteManager.getInstance().setSprite(this.pageImage, 3);
   }

   /**
    * Shows prev and next only where a neighbour page exists. At either end the cursor is forced
    * back to the centre button, so it can never rest on a hidden button.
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

         this.cursorPos = 1;
         this.positionSlider();
      }

      if(!SpriteManager.getInstance().containsSprite(this.cursorBack, 2)) {
         SpriteManager.getInstance().addSprite(this.cursorBack, 2);
      }

      if(this.currentPage < 10) {
         if(!SpriteManager.getInstance().containsSprite(this.cursorNext, 2)) {
            SpriteManager.getInstance().addSprite(this.cursorNext, 2);
         }
      } else {
         if(SpriteManager.getInstance().containsSprite(this.cursorNext, 2)) {
            SpriteManager.getInstance().removeSprite(this.cursorNext, 2);
         }

         this.cursorPos = 1;
         this.positionSlider();
      }

   }

   /**
    * Clears the title and buttons (2), the slider (4) and the page image (3). The background in
    * slot 0 is left in place.
    */
   private static void removeLayers() {
      SpriteManager.getInstance().clearSlot(2);
      SpriteManager.getInstance().clearSlot(4);
      SpriteManager.getInstance().clearSlot(3);
   }

   private void loadPageImage(int page) {
      this.currentPage = page;
      AssetStore store;
      (store = GameContext.getInstance().assets).remove("IMTRD");
      store.put(ResourceIds.RULES_PAGE_PREFIX + (this.currentPage + 1) + ".png", "IMTRD");
      Image image;
      image = (Image)store.get("IMTRD");
      // Only the image is swapped, so the sprite keeps slot 3 and its position (16, 38).
      pageImage.image = image;
   }

   private void showSlider() {
      SpriteManager.getInstance().addSprite(this.cursorMidSprite, 4);
   }

   /**
    * Only x changes. Worked example with WIDTH 176 and a 20 px slider: case 0 gives 156/4/2 - 10 +
    * 10 = 19, case 1 gives 78, case 2 gives 156*8/9 + 10 - 10 = 138.
    */
   private void positionSlider() {
      Image image = (Image)GameContext.getInstance().assets.get("MNN");
      // Only 0, 1 and 2 are handled; any other value leaves the slider where it is.
      switch(this.cursorPos)
      {

         case 0: cursorMidSprite.setPosition((GameLoopCanvas.WIDTH - image.getWidth()) / 4 / 2 - image.getWidth() / 2 + 10, cursorMidSprite.y); break;
         case 1: cursorMidSprite.setPosition((GameLoopCanvas.WIDTH - image.getWidth()) / 2, cursorMidSprite.y); break;
         case 2: cursorMidSprite.setPosition((GameLoopCanvas.WIDTH - image.getWidth()) * 8 / 9 + image.getWidth() / 2 - 10, cursorMidSprite.y); break;

      }
   }

   /**
    * Drops every sprite reference and every registered asset key so the images can be collected by
    * System.gc.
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
      store.remove("IRELD");
      store.remove("BTMN");
      store.remove("BTPR");
      store.remove("BTPO");
      store.remove("MNN");
      store.remove("IMTRD");
      // Runs after every reference and key above is dropped, so the page and button images are no
      // longer held here.
      System.gc();
   }

   private void exitToMenu() {
      ((MainCanvas)this.owner).removeChild(this);
      ((MainCanvas)this.owner).addChild(new MainMenuScreen(this.owner), 0, 0);
   }
}
