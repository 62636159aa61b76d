package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite is a graphic component
 * represented by an image.
 */
public class Sprite {
	/**
	 * Image X coordinate
	 */
	public int x = 0;
	
	/**
	 * Image Y coordinate
	 */
	public int y = 0;
	
	/**
	 * Graphic component
	 */
	public Image image = null;
	
	/**
	 * Is visible
	 */
	public boolean visible = true;
	
	/**
	 * Is highlighted
	 */
	public boolean highlighted = false;
	
	/**
	 * Constructor 
	 * @param sprite id
	 */
	public Sprite(int sprite) {
		
	}
	
	/**
	 * Constructor
	 * @param id sprite id
	 * @param file path of the image
	 * @param x image x coordinate
	 * @param y image y coordinate
	 */
	public Sprite(int id, String file, int x, int y) {
		// On a load failure the constructor returns early, leaving image null and the position at
		// 0,0. paint then draws nothing.
		try	{
			image = ImageUtils.loadImage(file);
		} catch (Exception e) {
			ErrorReporter.report(e, "ObjSprite", "ObjSprite", "Nome file '" + file + "'");
			return;
		}

		setPosition(x, y);
	}
	
	/**
	 * Constructor
	 * @param id sprite id
	 * @param source image
	 * @param x image x coordinate
	 * @param y image y coordinate
	 */
	public Sprite(int id, Image source, int x, int y) {
		this.image = source;
		setPosition(x, y);
	}

	/**
	 * Paints into the input graphic context
	 * @param g graphic context
	 */
	public void draw(Graphics g){
		// Anchor 0 is taken as top-left, so x and y are the image's top-left corner.
		if (image != null) {
			if (visible)
				g.drawImage(image, x, y, 0);
		}
	}
	
	/**
	 * Set image position  
	 * @param x image x coordinate
	 * @param y image y coordinate
	 */
	public final void setPosition(int x, int y){
		this.x = x;
		this.y = y;
	}
}
