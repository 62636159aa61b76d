/*
 * Animates a dialog whose four corner images and a tiled frame slide apart and back together, as a
 * state machine that advances one step per onTick. The first tick (state 4) loads the images, lays
 * out the corners, creates the sprites and builds the slide interpolators, then idles in state 0.
 * startTransition adds the sprites to the layer and enters state 1, where the corners slide
 * outward each tick until they open (state 2) and the owner is notified. finishTransition starts
 * state 3, where they slide back; the dialog then hides, releases its images, notifies the owner
 * again and stops in state 6.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Dialog extends Component {
	/**
	 * Starting at 4 makes the first onTick build everything before the dialog can be opened from
	 * state 0.
	 */
	public int state = 4;
	public Image titleImage = null;
	public Image buttonImage = null;
	public Image backImage = null;
	public Image arrowImage = null;

	public Sprite titleSprite = null;
	public Sprite buttonSprite = null;
	public Sprite backSprite = null;
	public Sprite arrowSprite = null;

	/**
	 * Closed-layout corner positions set by layoutElements; the coordinate tracks and the sprites
	 * are created at these values.
	 */
	public int titleX, titleY, buttonX, buttonY, backX, backY, arrowX, arrowY;

	/**
	 * Open positions, half the dialog size outside the closed layout; the opening slide ends once
	 * the title reaches its values here.
	 */
	public int titleStartX, titleStartY, buttonStartX, buttonStartY, backStartX, backStartY, arrowStartX, arrowStartY;

	public int width = 0;
	public int halfWidth = 0;
	public int height = 0;
	public int halfHeight = 0;

	/**
	 * SpriteManager slot that holds the frame and all four corners; hideSprites clears this slot
	 * as a whole.
	 */
	public int layer = 0;
	/**
	 * Offsets added to every track value in moveSprites, so the tracks work relative to the
	 * dialog's own origin.
	 */
	public int marginY = 0;
	public int marginX = 0;
	public int spinnerSize = 0;

	public CoordinateTrack spinnerAnimX, titleXAnim, buttonXAnim, backXAnim, arrowXAnim;
	public CoordinateTrack spinnerAnimY, titleYAnim, buttonYAnim, backYAnim, arrowYAnim;
	
	public TiledFrame progressBar = null;
	
	/**
	 * Parameter y becomes marginY, x becomes marginX and invMargin becomes spinnerSize. The halves
	 * are truncated, so a width of 101 gives a halfWidth of 50. Nothing is loaded until the first
	 * onTick.
	 */
	public Dialog(Object owner, int width, int height, int y, int x, int invMargin, int layer) {
		super(owner);
		this.width = width;
		this.halfWidth = this.width / 2;
		this.height = height;
		this.halfHeight = this.height / 2;
		this.layer = layer;
		this.marginY = y;
		this.marginX = x;
		this.spinnerSize = invMargin;
	}

	
	public final void onMessage(Object message) {}

	public final void paint(Graphics g) {}

	/**
	 * Leaving the screen advances the state machine by one step, the same as a tick.
	 */
	public final void onLeave() {onTick();}

	public final void onTick() {
		switch (this.state) {
		case 0:
			return;
		case 1:
			// On X, title and back subtract the step while button and arrow add it; on Y, title
			// and button subtract while back and arrow add. Each corner therefore moves away from
			// the shared meeting point.
			this.titleXAnim.subtract(this.spinnerAnimX);
			this.buttonXAnim.add(this.spinnerAnimX);
			this.backXAnim.subtract(this.spinnerAnimX);
			this.arrowXAnim.add(this.spinnerAnimX);
			this.titleYAnim.subtract(this.spinnerAnimY);
			this.buttonYAnim.subtract(this.spinnerAnimY);
			this.backYAnim.add(this.spinnerAnimY);
			this.arrowYAnim.add(this.spinnerAnimY);
			// Only the title's tracks are tested. Snapping all eight tracks to their open values
			// makes the other corners finish on exact positions as well.
			if (this.titleXAnim.getSeconds() <= this.titleStartX && this.titleYAnim.getSeconds() <= this.titleStartY) {
				this.titleXAnim.setSeconds(this.titleStartX);
				this.buttonXAnim.setSeconds(this.buttonStartX);
				this.backXAnim.setSeconds(this.backStartX);
				this.arrowXAnim.setSeconds(this.arrowStartX);
				this.titleYAnim.setSeconds(this.titleStartY);
				this.buttonYAnim.setSeconds(this.buttonStartY);
				this.backYAnim.setSeconds(this.backStartY);
				this.arrowYAnim.setSeconds(this.arrowStartY);
				this.state = 2;
				((Component)this.owner).onMessage(this);
			}
			// This runs on the finishing tick too, so the snapped positions are the ones that get
			// drawn.
			this.moveSprites();
			return;
		case 2:
			return;
		case 3:
			// State 3 uses the opposite sign for every track, bringing the corners back toward
			// each other.
			this.titleXAnim.add(this.spinnerAnimX);
			this.buttonXAnim.subtract(this.spinnerAnimX);
			this.backXAnim.add(this.spinnerAnimX);
			this.arrowXAnim.subtract(this.spinnerAnimX);
			this.titleYAnim.add(this.spinnerAnimY);
			this.buttonYAnim.add(this.spinnerAnimY);
			this.backYAnim.subtract(this.spinnerAnimY);
			this.arrowYAnim.subtract(this.spinnerAnimY);
			// Completion is tested against titleX and titleY, the closed position. The tracks are
			// then reset to the open values rather than the closed ones, and the sprites leave the
			// layer.
			if (this.titleXAnim.getSeconds() >= this.titleX && this.titleYAnim.getSeconds() >= this.titleY) {
				this.titleXAnim.setSeconds(this.titleStartX);
				this.buttonXAnim.setSeconds(this.buttonStartX);
				this.backXAnim.setSeconds(this.backStartX);
				this.arrowXAnim.setSeconds(this.arrowStartX);
				this.titleYAnim.setSeconds(this.titleStartY);
				this.buttonYAnim.setSeconds(this.buttonStartY);
				this.backYAnim.setSeconds(this.backStartY);
				this.arrowYAnim.setSeconds(this.arrowStartY);
				this.hideSprites();
				this.state = 5;
			}
			// This runs after hideSprites, while arrowImage is still loaded, so the frame's bounds
			// can still be computed.
			this.moveSprites();
			return;
		case 4:
			// The order matters: layoutElements reads image sizes, createSprites uses the laid-out
			// coordinates, and the slide interpolators need only the width and height.
			this.loadImages();
			this.layoutElements();
			this.createSprites();
			this.createSpinner();
			this.state = 0;
			return;
		// The owner receives its second notification here (the first came when the dialog finished
		// opening). In state 6 onTick does nothing more.
		case 5:
			this.releaseImages();
			this.releaseSprites();
			((Component)this.owner).onMessage(this);
			this.state = 6;
			return;
		default:
			return;
		}
	}

	public final void startTransition(){ 
		// Only the idle state 0 can open the dialog. The sprites are added and positioned before
		// the first slide tick.
		if (this.state == 0) {
			this.state = 1;
			this.showSprites();
			this.moveSprites();
		}
	}

	public final void finishTransition(){ 
		// Only an open dialog can begin closing; calls made in any other state are ignored.
		if (this.state == 2) {
			this.state = 3;
			return;
		}
	}

	private void loadImages() {
		this.titleImage = ImageUtils.loadImage(ResourceIds.DIALOG_TOP_LEFT);
		this.buttonImage = ImageUtils.loadImage(ResourceIds.DIALOG_TOP_RIGHT);
		this.backImage = ImageUtils.loadImage(ResourceIds.DIALOG_BOTTOM_LEFT);
		this.arrowImage = ImageUtils.loadImage(ResourceIds.DIALOG_BOTTOM_RIGHT);
	}

	private void createSprites() {
		// The frame is given index 4 and the corners indices 0 to 3.
		this.progressBar = new TiledFrame(4);
		this.titleSprite = new Sprite(0, this.titleImage, this.titleX, this.titleY);
		this.buttonSprite = new Sprite(1, this.buttonImage, this.buttonX, this.buttonY);
		this.backSprite = new Sprite(2, this.backImage, this.backX, this.backY);
		this.arrowSprite = new Sprite(3, this.arrowImage, this.arrowX, this.arrowY);
	}


	/** TO_REDEFINE **/
	public void layoutElements() {
		// Closed layout: the four corners meet at (GameLoopCanvas.gameWidth, GameLoopCanvas.gameHeight). Each start
		// position lies half the dialog size further out, so a width of 100 moves title 50 left
		// and button 50 right.
		this.titleX = GameLoopCanvas.gameWidth - this.titleImage.getWidth();
		this.titleY = GameLoopCanvas.gameHeight - this.titleImage.getHeight();
		this.buttonX = GameLoopCanvas.gameWidth;
		this.buttonY = GameLoopCanvas.gameHeight - this.buttonImage.getHeight();
		this.backX = GameLoopCanvas.gameWidth - this.backImage.getWidth();
		this.backY = GameLoopCanvas.gameHeight;
		this.arrowX = GameLoopCanvas.gameWidth;
		this.arrowY = GameLoopCanvas.gameHeight;
		this.titleStartX = this.titleX - this.halfWidth;
		this.titleStartY = this.titleY - this.halfHeight;
		this.buttonStartX = this.buttonX + this.halfWidth;
		this.buttonStartY = this.buttonY - this.halfHeight;
		this.backStartX = this.backX - this.halfWidth;
		this.backStartY = this.backY + this.halfHeight;
		this.arrowStartX = this.arrowX + this.halfWidth;
		this.arrowStartY = this.arrowY + this.halfHeight;
		// The tracks start at the closed positions, so the opening slide begins with the corners
		// together.
		this.titleXAnim = new CoordinateTrack(this.titleX);
		this.buttonXAnim = new CoordinateTrack(this.buttonX);
		this.backXAnim = new CoordinateTrack(this.backX);
		this.arrowXAnim = new CoordinateTrack(this.arrowX);
		this.titleYAnim = new CoordinateTrack(this.titleY);
		this.buttonYAnim = new CoordinateTrack(this.buttonY);
		this.backYAnim = new CoordinateTrack(this.backY);
		this.arrowYAnim = new CoordinateTrack(this.arrowY);
	}

	private void createSpinner() {
		// Each interpolator gets spinnerSize, 10 and half the dialog size along its axis, which is
		// the distance each corner travels.
		this.spinnerAnimX = ImageUtils.createSlideInterpolator(this.spinnerSize, 10, this.width / 2);
		this.spinnerAnimY = ImageUtils.createSlideInterpolator(this.spinnerSize, 10, this.height / 2);
	}

	private void releaseImages() {
		this.titleImage = null;
		this.buttonImage = null;
		this.backImage = null;
		this.arrowImage = null;
	}

	private void releaseSprites() {
		this.titleSprite = null;
		this.buttonSprite = null;
		this.backSprite = null;
		this.arrowSprite = null;
	}

	private void showSprites() {
		SpriteManager.getInstance().addSprite(this.progressBar, this.layer);
		SpriteManager.getInstance().addSprite(this.titleSprite, this.layer);
		SpriteManager.getInstance().addSprite(this.buttonSprite, this.layer);
		SpriteManager.getInstance().addSprite(this.backSprite, this.layer);
		SpriteManager.getInstance().addSprite(this.arrowSprite, this.layer);
	}

	private void hideSprites() {
		SpriteManager.getInstance().clearSlot(this.layer);
	}

	private void moveSprites() {
		// The frame runs from the title's top-left to the arrow's far corner (arrow position plus
		// arrow image size), with the margins applied to both ends. It reads arrowImage, so it
		// works only while the images are loaded.
		this.progressBar.setBounds(
					this.titleXAnim.getSeconds() 
					+ this.marginX, this.titleYAnim.getSeconds() 
					+ this.marginY, this.arrowXAnim.getSeconds() 
					+ this.marginX + this.arrowImage.getWidth(), 
					this.arrowYAnim.getSeconds() 
					+ this.marginY + this.arrowImage.getHeight()
				);
		this.titleSprite.setPosition(this.titleXAnim.getSeconds() + this.marginX, this.titleYAnim.getSeconds() + this.marginY);
		this.buttonSprite.setPosition(this.buttonXAnim.getSeconds() + this.marginX, this.buttonYAnim.getSeconds() + this.marginY);
		this.backSprite.setPosition(this.backXAnim.getSeconds() + this.marginX, this.backYAnim.getSeconds() + this.marginY);
		this.arrowSprite.setPosition(this.arrowXAnim.getSeconds() + this.marginX, this.arrowYAnim.getSeconds() + this.marginY);
	}
	
	/**
	 * progressBar must be non-null here, which holds only once the state-4 tick has run
	 * createSprites. After this the tracks are gone, so the dialog cannot animate again.
	 */
	public final void onDetach() {
		this.titleImage = null;
		this.buttonImage = null;
		this.backImage = null;
		this.arrowImage = null;
		this.titleSprite = null;
		this.buttonSprite = null;
		this.backSprite = null;
		this.arrowSprite = null;
		this.titleXAnim = null;
		this.buttonXAnim = null;
		this.backXAnim = null;
		this.arrowXAnim = null;
		this.titleYAnim = null;
		this.buttonYAnim = null;
		this.backYAnim = null;
		this.arrowYAnim = null;
		this.spinnerAnimY = null;
		this.spinnerAnimX = null;
		this.progressBar.releaseSteps();
		this.progressBar = null;
		System.gc();
	}
}
