package unnamed;

/**
 * Dialog that places its title, button, back and arrow images
 * at fixed positions derived from the screen size.
 */
public final class PlacedLayout extends Dialog {
	private final int screenWidth = GameLoopCanvas.gameWidth, screenHeight = GameLoopCanvas.gameHeight;
	
	/**
	 * Constructor
	 * @param parent parent component
	 * @param id component id
	 * @param bx passed to the dialog
	 * @param by passed to the dialog
	 * @param bqx passed to the dialog
	 * @param bqy passed to the dialog
	 * @param btx passed to the dialog
	 */
	public PlacedLayout(Component parent, int id, int bx, int by, int bqx, int bqy, int btx) {
		super(parent, id, bx, by, bqx, bqy, btx);
	}
	
    /**
     * Layout the GUI Elements
     */
	public final void layoutElements () {
		// Targets are measured from screenWidth and screenHeight minus the image size.
		titleX =  screenWidth - titleImage.getWidth();
		titleY =  screenHeight - titleImage.getHeight();
		buttonX = screenWidth;
		buttonY = screenHeight - buttonImage.getHeight();
		backX = screenWidth - backImage.getWidth();
		backY = screenHeight;
		arrowX = screenWidth;
		arrowY =  screenHeight;
		
		// Each start lies halfWidth and halfHeight away from its target, with the sign choosing
		// the side: title up-left, button right and up, back left and down, arrow right and down.
		// For example, titleX 100 with halfWidth 88 gives 12.
		titleStartX = titleX - halfWidth;
		titleStartY = titleY - halfHeight;
		buttonStartX = buttonX + halfWidth;
		buttonStartY = buttonY - halfHeight;
		backStartX = backX - halfWidth;
		backStartY = backY + halfHeight;
		
		arrowStartX = arrowX + halfWidth;
		arrowStartY = arrowY + halfHeight;
		
		// Tracks begin at the target positions, not the starts.
		titleXAnim = new CoordinateTrack(titleX);
		buttonXAnim = new CoordinateTrack(buttonX);
		backXAnim = new CoordinateTrack(backX);
		arrowXAnim = new CoordinateTrack(arrowX);
		
		titleYAnim = new CoordinateTrack(titleY);
		buttonYAnim = new CoordinateTrack(buttonY);
		backYAnim = new CoordinateTrack(backY);
		arrowYAnim = new CoordinateTrack(arrowY);
		
	}
}
