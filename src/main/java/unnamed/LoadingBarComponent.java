/*
 * Shows a splash image and a 128-pixel progress bar while loading, then tells the owning canvas
 * once the bar is full. Each tick adds the progressBar track to progressCounter and reads its
 * getSeconds value as the filled width. paint redraws the whole screen from that width. On detach
 * it drops its image and tracks and clears sprite slot 0, the slot the constructor filled.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoadingBarComponent extends unnamed.Component {

	private Image image;
	private int imageX;
	private int imageY;
	private int progressIndex;
	private int progress;
	private CoordinateTrack progressCounter;
	private CoordinateTrack progressBar;
	private int barX;
	private int barY;
	private int step;
	private int shade;
	private boolean finished;

	public LoadingBarComponent(Object parent) {
		super(parent);
		this.finished = false;
		this.image = ImageUtils.loadImage(ResourceIds.SPLASH_IMAGE);
		this.imageX = (GameLoopCanvas.WIDTH - this.image.getWidth()) / 2;
		// The image is centred but raised 6 pixels; the bar sits 24 pixels above the bottom,
		// centred across its 128 pixels.
		this.imageY = (GameLoopCanvas.HEIGHT - this.image.getHeight()) / 2 - 6;
		this.progressCounter = new CoordinateTrack(0);
		this.progressBar = ImageUtils.createSlideInterpolator(3000, 10, 128);
		this.step = 1;
		this.barX = (GameLoopCanvas.WIDTH - 128) / 2;
		this.barY = GameLoopCanvas.HEIGHT - 24;
		DelegatingSprite lights = new DelegatingSprite(0,
				this);
		SpriteManager.getInstance().setSprite(lights, 0);
	}

	public final void dispatchEvent(int signal, Object payload) {
		super.dispatchEvent(signal, payload);
	}

	public final void paint(Graphics graphics) {
		graphics.setColor(255, 255, 255);
		graphics.fillRect(0, 0, GameLoopCanvas.WIDTH, GameLoopCanvas.HEIGHT);
		graphics.drawImage(this.image, this.imageX, this.imageY, 0);
		// Filled columns fade from white toward blue. Example: progress 64 gives step 255 / 65 =
		// 3, so column 63 has shade 189 and colour (66, 66, 255).
		this.step = 255 / (this.progress + 1);
		int next = 0;
		while (true) {
			this.progressIndex = next;
			if (this.progressIndex >= this.progress) {
				break;
			}
			this.shade = this.progressIndex * this.step;
			if (this.shade > 255) {
				this.shade = 255;
			}
			graphics.setColor(255 - this.shade, 255 - this.shade, 255);
			graphics.fillRect(this.barX + this.progressIndex, this.barY, 1, 8);
			next = this.progressIndex + 1;
		}
		this.step = 1;
		// Unfilled columns start at progress + 1 and darken going right with shade index / 2:
		// column 127 gets shade 63, colour (65, 65, 65).
		int start = this.progress;
		while (true) {
			this.progressIndex = start + 1;
			if (this.progressIndex >= 128) {
				break;
			}
			this.shade = this.progressIndex * this.step / 2;
			if (this.shade > 128) {
				this.shade = 128;
			}
			graphics.setColor(128 - this.shade, 128 - this.shade, 128
					- this.shade);
			graphics.fillRect(this.barX + this.progressIndex, this.barY, 1, 8);
			start = this.progressIndex;
		}
		// A black frame 4 pixels outside the 128 by 8 bar.
		graphics.setColor(0);
		graphics.drawLine(this.barX - 4, this.barY - 4, this.barX + 128 + 4,
				this.barY - 4);
		graphics.drawLine(this.barX - 4, this.barY + 8 + 4, this.barX + 128 + 4,
				this.barY + 8 + 4);
		graphics.drawLine(this.barX - 4, this.barY - 4, this.barX - 4, this.barY
				+ 8 + 4);
		graphics.drawLine(this.barX + 128 + 4, this.barY - 4, this.barX + 128
				+ 4, this.barY + 8 + 4);
	}

	public final void onTick() {
		if (this.finished) {
			return;
		}
		this.progressCounter.add(this.progressBar);
		this.progress = this.progressCounter.getSeconds();
		// Clamped and flagged so endLoading is called only once even though ticks keep arriving.
		if (this.progress >= 128) {
			this.progress = 128;
			this.finished = true;
			((MainCanvas) this.owner).endLoading();
		}
	}

	public final void onMessage(Object message) {
	}

	/**
	 * The inherited detach casts the owner to Component while onTick casts it to MainCanvas, so
	 * the owner must satisfy both.
	 */
	public final void onDetach() {
		super.onDetach();
		this.image = null;
		this.progressCounter = null;
		this.progressBar = null;
		SpriteManager.getInstance().clearSlot(0);
		System.gc();
	}

	public final void onLeave() {
	}

}
