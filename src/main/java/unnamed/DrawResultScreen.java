/*
 * Runs a short timed result sequence, driven by the owner's repeated onTick calls and by the
 * Dialog gauge it creates. The first tick registers four images, builds a centred sprite from the
 * title image and starts the gauge. The gauge's reply through onMessage decides between showing
 * the sprite and tearing everything down. Teardown reports back once to the owning MatchScreen.
 * showMainImage and showSecondImage only work between setup and teardown, while resultSprite
 * exists.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Draw flow: 0 loads assets and starts the gauge, then 1 waits for its dialog message. Result 2
 * leads to 7 (show) and then 2. Other results lead to 8 (unload), then 6 (notify the owner), then
 * 5 (idle). finish() leads to 9 (hide), then 3.
 */
public final class DrawResultScreen extends Component {

   private int state = 0;
   public Dialog progressGauge = null;
   private Sprite resultSprite = null;

   public DrawResultScreen(Object owner) {
      super(owner);
   }

   public final void onMessage(Object message) {
      if(message instanceof Dialog) {
         // Any Dialog counts, not only progressGauge. Every state other than 2 ends the screen, so
         // a reply arriving before setup finishes still leads to teardown.
         this.state = ((Dialog)message).state == 2?7:8;
      }

   }

   public final void onEvent118() {
   }

   public final void onTick() {
      switch(this.state) {
      case 0:
         loadAssets();
         createResultSprite();
         createGauge();
         // startTransition needs the gauge created in the step before; calling it earlier would
         // dereference null.
         this.progressGauge.startTransition();
         this.state = 1;
         return;
      case 1:
         return;
      case 2:
      case 3:
      case 4:
      default:
         break;
      case 5:
         return;
      // The owner must be a MatchScreen, or this cast throws. Moving to state 5 afterwards makes
      // the notification happen once.
      case 6:
         ((MatchScreen)this.owner).onResultMenuClosed();
         state = 5;
         break;
      case 7:
         this.showResultSprite();
         this.state = 2;
         return;
      case 8:
         unloadAssets();
         this.disposeResult();
         this.state = 6;
         return;
      // Only finish() sets this state. It hides the sprite and ends the gauge's transition but
      // does not unload the assets.
      case 9:
         this.hideResultSprite();
         this.progressGauge.finishTransition();
         this.state = 3;
      }

   }

   public final void onDetach() {
   }

   public final void finish() {
      state = 9;
   }

   public final void showMainImage() {
      // Changing the image and re-centring it keeps the sprite's y. Math.abs keeps x non-negative:
      // on a 176-wide screen a 200-wide image gets x = 12, not -12.
      resultSprite.image = (Image)GameContext.getInstance().assets.get("PGI");
      resultSprite.setPosition(Math.abs(GameLoopCanvas.WIDTH - resultSprite.image.getWidth()) / 2, resultSprite.y);
   }

   public final void showSecondImage() {
      resultSprite.image = (Image)GameContext.getInstance().assets.get("PMP");
      resultSprite.setPosition(Math.abs(GameLoopCanvas.WIDTH - resultSprite.image.getWidth()) / 2, resultSprite.y);
   }

   private static void loadAssets() {
      AssetStore store;
      (store = GameContext.getInstance().assets).put(ResourceIds.DRAW_TITLE, "TMSC");
      store.put(ResourceIds.DRAW_SUBTITLE, "TSMA");
      store.put(ResourceIds.DRAW_MAIN_IMAGE, "PGI");
      store.put(ResourceIds.DRAW_SECOND_IMAGE, "PMP");
   }

   private static void unloadAssets() {
      ResourceRegistry store;
      (store = GameContext.getInstance().assets).remove("TMSC");
      store.remove("TSMA");
      store.remove("PGI");
      store.remove("PMP");
   }

   private void createResultSprite() {
      ResourceRegistry store;
      Image title;
      // The title image both supplies the sprite and sets its size for centring. With a 176x208
      // screen and a 100x40 image, the sprite lands at (38, 84).
      title = (Image)(store = GameContext.getInstance().assets).get("TMSC");
      resultSprite = new Sprite(209, (Image)store.get("TMSC"), (GameLoopCanvas.WIDTH - title.getWidth()) / 2, (GameLoopCanvas.HEIGHT - title.getHeight()) / 2);
   }

   private void showResultSprite() {
      SpriteManager.getInstance().addSprite(resultSprite, 12);
   }

   private void createGauge() {
      progressGauge = new Dialog(this, 110, 16, 0, 0, 250, 10);
      addChild(progressGauge, 2, 0);
      progressGauge.onLeave();
   }

   private void hideResultSprite() {
      SpriteManager.getInstance().removeSprite(resultSprite, 12);
   }

   /**
    * The gauge is detached before the fields are cleared, so the parent holds no reference to a
    * discarded child.
    */
   private void disposeResult() {
      removeChild(progressGauge);
      progressGauge = null;
      resultSprite = null;
      System.gc();
   }
}
