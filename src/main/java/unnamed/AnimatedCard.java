package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends the Sprite class to add animation capabilities to card movements.
 * Supports front and back card display with smooth motion calculations. Handles
 * directional movement with speed parameters.
 */
public final class AnimatedCard extends Sprite {

    // Two possible faces
    public Image frontImage;
    public Image backImage;

    // Movement state
    public boolean moving = false;

    // Absolute positioning
    public CoordinateTrack xInterpolator, yInterpolator;

    // Directional movement
    public CoordinateTrack xSpeed, ySpeed;

    // Destination for absolute movement
    private int targetX, targetY;

    // Current face of the card
    public boolean flipped = false;

    public AnimatedCard(int layer, Image front, Image back, int x, int y) {
        super(layer, (Image) null, x, y);

        frontImage = front;
        backImage = back;

        xInterpolator = new CoordinateTrack(x);
        yInterpolator = new CoordinateTrack(y);

    }

    // Start moving
    public final void startMove() {
        moving = true;
    }

    // Set the destination
    public final void setTarget(int x, int y) {
        targetX = x;
        targetY = y;

        // Needs the current position; call it before startMove or step will use null speed tracks.
        xSpeed = ImageUtils.createSlideInterpolator(250, 10, (targetX - super.x));
        ySpeed = ImageUtils.createSlideInterpolator(250, 10, (targetY - super.y));
    }

    // Update movement for this step
    public final void step() {
        if (moving) {
            // Get the next position
            xInterpolator.add(xSpeed);
            yInterpolator.add(ySpeed);

            // If this step is going to be the last one, finish
            if ((java.lang.Math.abs(xInterpolator.getSeconds() - targetX) <= java.lang.Math.abs(xSpeed.getSeconds()))
            &&  (java.lang.Math.abs(yInterpolator.getSeconds() - targetY) <= java.lang.Math.abs(ySpeed.getSeconds()))) {
                xInterpolator.setSeconds(targetX);
                yInterpolator.setSeconds(targetY);
                setPosition(targetX, targetY);
                moving = false;
                return;
            }

            // Otherwise, just set the interpolated position
            setPosition(xInterpolator.getSeconds(), yInterpolator.getSeconds());
        }
    }

    public final void showFront() {
        flipped = false;
    }

    public final void showBack() {
        flipped = true;
    }

    public final void draw(Graphics g) {
        g.drawImage((flipped) ? backImage : frontImage, x, y, 0);
    }
}
