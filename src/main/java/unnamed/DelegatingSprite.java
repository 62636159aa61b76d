package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Sprite that leaves its painting to another component.
 */
public final class DelegatingSprite extends Sprite {
	private LoadingBarComponent renderer = null;
	
	/**
	 * Constructor
	 * @param sprite sprite id
	 * @param target component that paints this sprite
	 */
	public DelegatingSprite(int sprite, LoadingBarComponent target) {
		super(sprite);
		renderer = target;
	}

	/* (non-Javadoc)
	 * @see Sprite#draw(javax.microedition.lcdui.Graphics)
	 */
	public final void draw(Graphics g) {
		// Ignores image, position and visible and leaves everything to renderer, which must be
		// non-null.
		renderer.paint(g);
	}
}
