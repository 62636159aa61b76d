/*
 * A sprite that fills a rectangle with tiles from ImageCache and then draws a three-line border.
 * setBounds splits the width and height into counts of 64, 32, down to 1 pixel steps, and draw
 * lays one tile row per height step and one tile per width step. setBounds must be called before
 * draw, and releaseSteps drops the counts, so draw cannot follow it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TiledFrame extends Sprite {
	private int left =0 ;
	private int right = 0;
	private int top = 0;
	private int bottom = 0;
	private int[] segmentsX = null;
	private int[] segmentsY = null;
	private int step;
	/**
	 * The loop cursors and counters are kept as fields rather than locals.
	 */
	private int cursorX;
	private int cursorY;
	private int columnCount;
	private int rowCount;

	public int levelIndex;
	public int rowIndex;
	public int colIndex;
	public int innerIndex;
	public ImageCache tileSet = null;
	
	public TiledFrame(int index){ 
		super(index);
		this.tileSet = ImageCache.getInstance();
		this.segmentsX = new int[7];
		this.segmentsY = new int[7];
	}
	
	public final void setBounds(int left, int top, int right, int bottom){ 
		int remainingWidth = Math.abs(right - left);
		int remainingHeight = Math.abs(bottom - top);
		
		// Count how many steps of 64, 32, ..., 1 pixels fill each side.
		this.step = 64;
		// For a width of 100 this gives counts 1, 1, 0, 0, 1, 0, 0 (64+32+4). Anything beyond 127
		// stays in the 64 count, so a width of 300 gives 4 there.
		for (int i = 0; i < 7; i++) {
			this.segmentsX[i] = remainingWidth / this.step;
			this.segmentsY[i] = remainingHeight / this.step;
			
			remainingWidth -= this.segmentsX[i] * this.step;
			remainingHeight -= this.segmentsY[i] * this.step;
			this.step /= 2;
		}
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
	
	public final void draw(Graphics g){ 
		this.cursorY = 0;
		for (this.levelIndex = 0; this.levelIndex < 7; this.levelIndex++) {
			this.rowCount = this.segmentsY[this.levelIndex];
			for (this.rowIndex = 0; this.rowIndex < this.rowCount; this.rowIndex++) {
				this.cursorX = 0;
				for (this.colIndex = 0; this.colIndex < 7; this.colIndex++) {
					this.columnCount = this.segmentsX[this.colIndex];
					for (this.innerIndex = 0; this.innerIndex < this.columnCount; this.innerIndex++) {
						// The column index chooses the tile width and the level index the tile
						// height; the cursors advance by ImageCache.sizes for those indices.
						g.drawImage(ImageCache.getImage(this.colIndex, this.levelIndex), this.left + this.cursorX, this.top + this.cursorY, 0);
						this.cursorX += ImageCache.sizes[this.colIndex];
					}
				}
				this.cursorY += ImageCache.sizes[this.levelIndex];
			}
		}
		g.setColor(0, 0, 0);
		// The outer line is black, the line one pixel inside is white, and the line two pixels
		// inside is black; the -1 keeps the outer rectangle within the right minus left pixels.
		g.drawRect(this.left, this.top, this.right - this.left - 1, this.bottom - this.top - 1);
		g.drawRect(this.left + 2, this.top + 2, this.right - this.left - 5, this.bottom - this.top - 5);
		g.setColor(255, 255, 255);
		g.drawRect(this.left + 1, this.top + 1, this.right - this.left - 3, this.bottom - this.top - 3);
	}
	
	public final void releaseSteps(){ 
		this.segmentsX = null;
		this.segmentsY = null;
	}
}
