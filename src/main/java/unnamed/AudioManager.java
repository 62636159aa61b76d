package unnamed;

/**
 * Holds the global reference to the game canvas.
 */
public final class AudioManager {
	/**
	 * Game canvas
	 */
	public static ScreenSize instance;
	
	
}
