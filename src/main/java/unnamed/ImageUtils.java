package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Utility methods for motion interpolators and images.
 */
public final class ImageUtils {

    /**
     * Creates a Coordinate interpolator that represents a smooth motion
     * function for animating panning between two values.
     * 
     * @param maxSpeed The initial value of the speed track
     * @param startSpeed The step of the speed track
     * @param duration The distance to cover
     * @return The calculated slide interpolator
     */
    public static CoordinateTrack createSlideInterpolator(int maxSpeed, int startSpeed, int duration) {
        
        // Create default
        CoordinateTrack currentValue = new CoordinateTrack();
        CoordinateTrack currentSpeed = new CoordinateTrack();
        
        // Set initial
        currentValue.setSeconds(duration);
        currentSpeed.setSeconds(maxSpeed);
        currentSpeed.divideSeconds(startSpeed);

        // Add the speed interpolator to the value interpolator
        currentValue.divide(currentSpeed);

        return currentValue;
    }

    /**
     * Loads an image from the specified path
     * @param path The path to the image file
     * @return The loaded Image, or null if loading failed
     */
    public static Image loadImage(String path) {
    
        // Tries to load the requested image; if unsuccessful, returns null
        try {
            // Any failure is reported and gives null, so callers must handle a missing image.
            return Image.createImage(path);
        } catch (Exception e) {
            ErrorReporter.report(e, "General", "LoadImage", path);
            return null;
        }
    }
    
   /**
     * Crops a region from a source image
     * 
     * @param source The source image
     * @param sourceX X-coordinate of the region's top-left corner
     * @param sourceY Y-coordinate of the region's top-left corner
     * @param sourceWidth Width of the region
     * @param sourceHeight Height of the region
     * @return A new Image containing the cropped region
     */
    public static Image cropImage(Image source, int sourceX, int sourceY, int sourceWidth, int sourceHeight) {
    
        // Needs width * height ints twice; a region outside the source makes getRGB throw.
        int[] pixels = new int[sourceWidth * sourceHeight];
        int[] targetPixels = new int[sourceWidth * sourceHeight]; // Destinazione dei pixel con trasparenza
        
        // Extract the ARGB pixel data
        source.getRGB(pixels, 0, sourceWidth, sourceX, sourceY, sourceWidth, sourceHeight);
        
        // Copy each pixel, replacing those whose shifted top byte equals 0xFF with opaque black
        for (int i = 0; i < (sourceWidth * sourceHeight); i++) {
            // pixels >> 24 is an arithmetic shift, so a fully opaque pixel gives -1, not 0xFF. The
            // test is therefore always true and each pixel is copied unchanged.
            targetPixels[i] = ((pixels[i] >> 24) != 0xFF) ? pixels[i] : 0xFF000000;         
        } 
        // Rebuild the image and return it
        return Image.createRGBImage(targetPixels, sourceWidth, sourceHeight, true);
    }
}
