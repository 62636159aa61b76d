/*
 * Holds the single shared AssetStore that every screen uses for image lookups. If the AssetStore
 * constructor throws, the exception is swallowed and assets stays null.
 */
package unnamed;

public final class GameContext {
   private static final GameContext instance = new GameContext();
   public AssetStore assets = null;

   private GameContext() {
      try {
         this.assets = new AssetStore();
      } catch (Exception ignored) {
      }

   }

   public static final GameContext getInstance() {
      return instance;
   }
}
