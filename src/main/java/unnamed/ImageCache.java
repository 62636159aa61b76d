/*
 * Builds, when the class loads, a 7x7 table of filled RGB images, one for each width and height
 * taken from sizes. getImage returns one by index without creating anything.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageCache {
   private static Image[][] imageSlots;
   /**
    * Sizes run downward, so index 0 is 64 pixels and index 6 is 1. getImage(0, 6) returns a 64x1
    * image.
    */
   public static final int[] sizes = new int[]{64, 32, 16, 8, 4, 2, 1};
   private static int currentWidth;
   private static int currentHeight;
   private static int[] imageData;
   private static int bufferSize;
   /**
    * Declared after sizes, so sizes is already filled when this constructor runs. With the order
    * swapped, the constructor would read a null array.
    */
   private static final ImageCache instance = new ImageCache();

   public ImageCache() {
      imageSlots = new Image[7][7];

      // one translucent filled image for every width/height combination of sizes
      for(int i = 0; i < 7; ++i) {
         for(int j = 0; j < 7; ++j) {
            currentWidth = sizes[j];
            currentHeight = sizes[i];
            bufferSize = currentWidth * currentHeight;
            imageData = new int[bufferSize];

            for(int k = 0; k < bufferSize; ++k) {
               imageData[k] = -1607454672;
            }

            // The first index is the width index and the second is the height index, matching
            // getImage's parameter order.
            imageSlots[j][i] = Image.createRGBImage(imageData, currentWidth, currentHeight, true);
         }
      }

   }

   public static final ImageCache getInstance() {
      return instance;
   }

   public static Image getImage(int widthIndex, int heightIndex) {
      return imageSlots[widthIndex][heightIndex];
   }
}
