package unnamed;

/**
 * Holds the global reference to the game canvas.
 */
public final class CanvasHolder {
	/**
	 * Game canvas
	 */
	public static GameLoopCanvas instance;
	
	
}
