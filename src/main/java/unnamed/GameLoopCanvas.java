package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import main.Scopa_lo;

/**
 * Drives the game on its own thread. Each visible frame polls keys, dispatches event 0 as a tick
 * and paints, skipping paints when frames run long. Keys reach the root component as event codes:
 * presses 108 to 128, releases 129 to 149.
 */
public final class GameLoopCanvas extends GameCanvas implements Runnable {
	/*--------------------------------------------------
	 *  Key codes
	 *--------------------------------------------------
	 */
	// fire and direction keys
	public static int KEY_CLEAR = FIRE;
	/**
	 * KEY_LEFT is taken from the UP action, KEY_RIGHT from DOWN, KEY_UP from LEFT and KEY_DOWN
	 * from RIGHT. keyPressed, keyReleased and pollKeys use the same pairing, so change them
	 * together. mapKeys replaces these defaults with device key codes.
	 */
	public static int KEY_LEFT = UP;
	public static int KEY_RIGHT = DOWN;
	public static int KEY_UP = LEFT;	
	public static int KEY_DOWN = RIGHT;
	public static int KEY_SOFT_LEFT = GAME_A;
	public static int KEY_SOFT_RIGHT = GAME_B;

	// extra keys
	public static int KEY_FIRE_ALT = GAME_C;
	public static int KEY_FIRE_ALT2 = GAME_D;
	
	// numeric keypad
	public static int KEY_0 = KEY_NUM0;
	public static int KEY_1 = KEY_NUM1;
	public static int KEY_2 = KEY_NUM2;
	public static int KEY_3 = KEY_NUM3;
	public static int KEY_4 = KEY_NUM4;
	public static int KEY_5 = KEY_NUM5;
	public static int KEY_6 = KEY_NUM6;
	public static int KEY_7 = KEY_NUM7;
	public static int KEY_8 = KEY_NUM8;
	public static int KEY_9 = KEY_NUM9;
	public static int KEY_STAR = Canvas.KEY_STAR;
	public static int KEY_POUND = Canvas.KEY_POUND;
	
	/**
	 * Held flags last from press to release. Pressed flags last only until the next frame clears
	 * them.
	 */
	private boolean centerHeld = false;
	private boolean leftHeld = false;
	private boolean rightHeld = false;
	private boolean upHeld = false;
	private boolean downHeld = false;
	
	/*
	 * Receiver of the input and tick events
	 */
	private Component rootComponent;
	
	
	/*--------------------------------------------------
	 *  Attributes
	 *--------------------------------------------------
	 */
	
	/** 
	 * Context's of this screen
	 */
	public static Graphics draw;
	
	/**
	 * Midlet
	 */
	public Scopa_lo midlet;
	
	/**
	 * Highest number of frames skipped in a row
	 */
	private int maxFrameSkip;
	
	/**
	 * Screen size
	 */
	public static int viewWidth,
	
	/**
	 * Screen size
	 */
	viewHeight,
	
	/**
	 * Half game width
	 */
	gameWidth,
	
	/**
	 * Half game height
	 */
	gameHeight,
	
	/**
	 * Centering offset
	 */
	centerLeft,
	
	/**
	 * Centering offset
	 */
	centerRight,
	
	/**
	 * Game width
	 */
	normalWidth,
	
	/**
	 * Game height
	 */
	normalHeight;
	
	/**
	 * Fixed game area that the screens lay out in
	 */
	public static final int WIDTH = 176, HEIGHT = 208;
	
	/**
	 * Thread allowed to run the game loop
	 */
	private volatile Thread loopThread = null;
	
	/**
	 * Frames skipped since the last paint
	 */
	private long frameCounter = 0;
	
	/**
	 * Frames to skip before the next paint
	 */
	private long framesToSkip = 0;
	
	/**
	 * Thread running the game loop
	 */
	public Thread gameThread;
	
	/**
	 * Start time of the current frame
	 */
	public long frameStartTime; 
	
	/**
	 * Duration of the last painted frame
	 */
	public long frameDuration;
	
	/**
	 * Background already painted
	 */
	private boolean booleanBackGround;
	
	/**
	 * Background colour
	 */
	private int bkgRed, bkgGreen, bkgBlue;
	
	/**
	 * Pressed in the current frame
	 */
	public boolean centerPressed;
	
	/**
	 * Pressed in the current frame
	 */
	public boolean leftPressed;
	
	/**
	 * Pressed in the current frame
	 */
	public boolean rightPressed;
	
	/**
	 * Pressed in the current frame
	 */
	public boolean upPressed;
	
	/**
	 * Pressed in the current frame
	 */
	public boolean downPressed;
	
	/**
	 * Set after a handled key event, so key polling is skipped once
	 */
	private boolean keyEventActive;
	
	/**
	 * Last polled key states
	 */
	private int keyStates;
	
	/**
	 * Set when polling found a newly pressed key
	 */
	public boolean inputChanged;
	
	/**
	 * Alternates on every input change
	 */
	public boolean toggleSent;
	
	/**
	 * Current loading step
	 */
	public String loadStatus;
	
	/*--------------------------------------------------
	 *  Constructor
	 *--------------------------------------------------
	 */
	
	/**
	 * Constructor
	 * @param mid midlet
	 */
	public GameLoopCanvas(Scopa_lo mid) {
		// false means key events are not suppressed, so keyPressed and keyReleased are delivered
		// alongside getKeyStates polling.
		super(false);
		keyEventActive = false;
		inputChanged = false;
		toggleSent = false;
		booleanBackGround = false;
		bkgRed = 0;
		bkgGreen = 0;
		bkgBlue = 0;
		// Caps framesToSkip, so at most 15 ticks run between paints.
		maxFrameSkip = 15;
		
		midlet = mid;
		
		// Full-screen mode is set before getWidth and getHeight are read. paint reads them again
		// on its first call.
		setFullScreenMode(true);
        
        // Get Screen Dimensions
		viewWidth = getWidth();
		viewHeight = getHeight();
        
        // Fixed game area that paint centers on the screen.
        normalWidth = WIDTH;
		normalHeight = HEIGHT;
        
        // Initialize Display
	    Display d = Display.getDisplay(midlet);
	    
	    boolean color =  d.isColor();
        int numColors = d.numColors();
        int numAlpha = d.numAlphaLevels();

        // Create graphic context
        draw = getGraphics();

		// publish this canvas through the global reference
		CanvasHolder.instance = this;

        // get key configurations
        mapKeys();
	}

	/**
	 * Start game game 
	 */
	public final void startGame() {
		// The controller must exist before the loop starts, since every frame dispatches to it.
		createController();
        // Each call makes a new thread. loopThread names only the newest, so an older loop exits
        // at its next check.
        loopThread = new Thread(this);
        loopThread.start();
	}
	
	/**
	 * Resume game after app is paused 
	 */
	public final void resumeGame() {	
		// Not guarded here; a failure reaches startApp, which ignores it.
		rootComponent.dispatchEvent(201, null);
	}
	
	/**
	 * Pause game
	 */
	public final void pauseGame() {
		try  {
			// Exceptions are swallowed, including a pause before the controller exists.
			rootComponent.dispatchEvent(200, null);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Stop the game loop
	 */
	private void stopThread() {
		loopThread = null;
	}
	
	/**
	 * Stop the game and close the midlet
	 */
	public final void quit() {
		// Clearing loopThread makes the game loop exit at its next check.
		stopThread();
		midlet.destroyApp(true);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {		
		// Compared against loopThread on every frame.
		gameThread = Thread.currentThread();
        
		try	{
			// Runs until loopThread no longer names this thread. While the canvas is hidden, no
			// input is polled, no tick is sent and nothing is painted.
			while (gameThread == loopThread) {
				frameStartTime = System.currentTimeMillis();	  // frame start time

	            if (isShown()) {	            	
	            	// Polling comes before the Pressed flags are cleared, so within one frame a
	            	// key is dispatched at most once, whether it came from an event or from
	            	// polling.
	            	pollKeys();
	    			
	            	centerPressed = false;
					leftPressed = false;
					rightPressed = false;
					upPressed = false;
					downPressed = false;

	                // send tick event to controller
	                sendTick();

	            	// The frame budget is 10 ms. A painted frame taking 35 ms sets framesToSkip to
	            	// 3, so three ticks run without painting before the next paint. 200 ms gives
	            	// 20, capped at maxFrameSkip (15).
	            	if (frameCounter >= framesToSkip) {
	    				// paint the game
	            		repaint();
	            		serviceRepaints();
	            		
						// compute game speed based upon actual framerate
						frameCounter=0;
			            frameDuration = System.currentTimeMillis() - frameStartTime;
						if (frameDuration < 10L) {
							// wait out the rest of the frame
							synchronized (this) {
								// frameDuration is under 10 here, so the wait is 1..10 ms and
								// never wait(0), which would block until notified. wait needs the
								// monitor, hence the synchronized block.
								this.wait(10L - frameDuration);
							}
							framesToSkip=0;
						}
						else { 
							framesToSkip = frameDuration / 10L;
							if (framesToSkip > maxFrameSkip) 
								framesToSkip = maxFrameSkip;

							// Frames that overran yield instead of waiting, giving other threads a
							// turn.
							Thread.yield(); 
						}
						
					} else {  
						frameCounter++;
					}
	            }
			}
		} catch (InterruptedException e) {
			// An interrupt during the frame wait leaves the loop for good; the thread ends after
			// the report.
			ErrorReporter.report(e, "SwatGameCanvas", "Run()", "");
		}
	}
	
	/**
	 * Send tick event to the root component
	 */
	private void sendTick() {
		// Event 0 is the per-frame tick.
		rootComponent.dispatchEvent(0, null);
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.game.GameCanvas#keyPressed(int)
	 */
	public final void keyPressed(int keyCode) {
		// Each release code is its press code plus 21, e.g. 114 and 135, or 118 and 139.
		keyEventActive = false;

		if (keyCode == KEY_5 || keyCode == KEY_CLEAR || keyCode == FIRE) {
			// Dispatches only on the first press. Repeats while held are dropped until the key is
			// released.
			if (!centerHeld && !centerPressed) {
				rootComponent.dispatchEvent(118, null);
				centerPressed = true;
			}
	        centerHeld = true;
		} else if (keyCode == KEY_2 || keyCode == KEY_LEFT || keyCode == UP) {
			if (!leftHeld && !leftPressed) {
				rootComponent.dispatchEvent(114, null);
				leftPressed = true;
			}
	        leftHeld = true;
		} else if (keyCode == KEY_8 || keyCode == KEY_RIGHT	|| keyCode == DOWN) {
			if (!rightHeld && !rightPressed) {
				rootComponent.dispatchEvent(115, null);
				rightPressed = true;
			}
	        rightHeld = true;
		} else if (keyCode == KEY_4 || keyCode == KEY_UP || keyCode == LEFT) {
			if (!upHeld && !upPressed) {
				rootComponent.dispatchEvent(116, null);
				upPressed = true;
			}
	        upHeld = true;
		} else if (keyCode == KEY_6 || keyCode == KEY_DOWN || keyCode == RIGHT) {
			if (!downHeld && !downPressed) {
				rootComponent.dispatchEvent(117, null);
				downPressed = true;
			}
	        downHeld = true;
		} else if (keyCode == KEY_0) {
			// Numeric, star and pound keys return before keyEventActive is set, so they do not
			// suppress the next polling pass.
			rootComponent.dispatchEvent(119, null);
			return;
		} else if (keyCode == KEY_1) {
			rootComponent.dispatchEvent(120, null);
			return;
		} else if (keyCode == KEY_3) {
			rootComponent.dispatchEvent(122, null);
			return;
		} else if (keyCode == KEY_7) {
			rootComponent.dispatchEvent(126, null);
			return;
		} else if (keyCode == KEY_9) {
			rootComponent.dispatchEvent(128, null);
			return;
		} else if (keyCode == KEY_STAR) {
			rootComponent.dispatchEvent(108, null);
			return;
		} else if (keyCode == KEY_POUND) {
			rootComponent.dispatchEvent(109, null);
			return;
		} else if (keyCode == KEY_SOFT_LEFT || keyCode == 9) {
			rootComponent.dispatchEvent(110, null);
		} else if (keyCode == KEY_SOFT_RIGHT || keyCode == 10) {
			rootComponent.dispatchEvent(111, null);
		} else if (keyCode == KEY_FIRE_ALT || keyCode == 11) {
			rootComponent.dispatchEvent(112, null);
		} else if (keyCode == KEY_FIRE_ALT2 || keyCode == 12) {
			rootComponent.dispatchEvent(113, null);
		} else {
			return;
		}
		
		// Reached only for direction, fire and soft keys. The next pollKeys then skips its polled
		// check once, so the same key is not dispatched again from key states.
		keyEventActive = true;
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.game.GameCanvas#keyReleased(int)
	 */
	public final void keyReleased(int keyCode) {
		// Cleared first, so releasing a numeric or unmatched key leaves polling enabled.
		keyEventActive = false;

		if (keyCode == KEY_5 || keyCode == KEY_CLEAR || keyCode == FIRE) {
			rootComponent.dispatchEvent(139, null);
	        centerHeld = false;
		} else if (keyCode == KEY_2 || keyCode == KEY_LEFT || keyCode == UP) {
			rootComponent.dispatchEvent(135, null);
	        leftHeld = false;
		} else if (keyCode == KEY_8 || keyCode == KEY_RIGHT	|| keyCode == DOWN) {
			rootComponent.dispatchEvent(136, null);
	        rightHeld = false;
		} else if (keyCode == KEY_4 || keyCode == KEY_UP || keyCode == LEFT) {
			rootComponent.dispatchEvent(137, null);
	        upHeld = false;
		} else if (keyCode == KEY_6 || keyCode == KEY_DOWN || keyCode == RIGHT) {
			rootComponent.dispatchEvent(138, null);
	        downHeld = false;
		} else if (keyCode == KEY_0) {
			rootComponent.dispatchEvent(140, null);
			return;
		} else if (keyCode == KEY_1) {
			rootComponent.dispatchEvent(141, null);
			return;
		} else if (keyCode == KEY_3) {
			rootComponent.dispatchEvent(143, null);
			return;
		} else if (keyCode == KEY_7) {
			rootComponent.dispatchEvent(147, null);
			return;
		} else if (keyCode == KEY_9) {
			rootComponent.dispatchEvent(149, null);
			return;
		} else if (keyCode == KEY_STAR) {
			rootComponent.dispatchEvent(129, null);
			return;
		} else if (keyCode == KEY_POUND) {
			rootComponent.dispatchEvent(130, null);
			return;
		} else if (keyCode == KEY_SOFT_LEFT || keyCode == 9) {
			rootComponent.dispatchEvent(131, null);
		} else if (keyCode == KEY_SOFT_RIGHT || keyCode == 10) {
			rootComponent.dispatchEvent(132, null);
		} else if (keyCode == KEY_FIRE_ALT || keyCode == 11) {
			rootComponent.dispatchEvent(133, null);
		} else if (keyCode == KEY_FIRE_ALT2 || keyCode == 12) {
			rootComponent.dispatchEvent(134, null);
		} else {
			return;
		}
		
		keyEventActive = true;
	}

	/**
	 * keystates bitmap
	 * 256 - action key
	 *  64 - right
	 *  32 - down
	 *   4 - up
	 *   2 - left
	 */
	private void pollKeys() {
		// Runs once per frame, before the Pressed flags are cleared. A press already flagged by
		// keyPressed this frame is not dispatched again here.
		inputChanged = false;
		keyStates = getKeyStates();

		// Polled bits map as in the key constants: LEFT_PRESSED drives the up events,
		// RIGHT_PRESSED down, UP_PRESSED left and DOWN_PRESSED right.
		if (!keyEventActive) {
			// While a key stays down, its Held flag stops a repeat press event, but inputChanged
			// is still set every frame. A release event follows once the bit is clear.
			if ((keyStates & LEFT_PRESSED) != 0 && !upPressed) {
				if (!upHeld)
					rootComponent.dispatchEvent(116, null);
				
				upHeld = true;
				upPressed = true;
				inputChanged = true;
	        } else {
	        	if (upHeld)
	        		rootComponent.dispatchEvent(137, null);

	        	upHeld = false;
	        }
			
			if ((keyStates & RIGHT_PRESSED) != 0 && !downPressed) {
				if (!downHeld)
					rootComponent.dispatchEvent(117, null);
				
				downHeld = true;
				downPressed = true;
				inputChanged = true;
	        } else {
	        	if (downHeld)
	        		rootComponent.dispatchEvent(138, null);

	        	downHeld = false;
	        }
			
			if ((keyStates & UP_PRESSED) != 0 && !leftPressed) {
				if (!leftHeld)
					rootComponent.dispatchEvent(114, null);
				
				leftHeld = true;
				leftPressed = true;
				inputChanged = true;
	        } else {
	        	if (leftHeld)
	        		rootComponent.dispatchEvent(135, null);

	        	leftHeld = false;
	        }
			
			if ((keyStates & DOWN_PRESSED) != 0 && !rightPressed) {
				if (!rightHeld)
					rootComponent.dispatchEvent(115, null);
				
				rightHeld = true;
				rightPressed = true;
				inputChanged = true;
	        } else {
	        	if (rightHeld)
	        		rootComponent.dispatchEvent(136, null);
	        	
	        	rightHeld = false;
	        }

			if ((keyStates & FIRE_PRESSED) != 0 && !centerPressed) {
				if (!centerHeld)
					rootComponent.dispatchEvent(118, null);
				
				centerHeld = true;
				centerPressed = true;
				inputChanged = true;
	        } else {
	        	if (centerHeld)
	        		rootComponent.dispatchEvent(139, null);
	        	
	        	centerHeld = false;
	        }
    	}
		// Cleared after every pass, so one key event suppresses only one polling pass.
		keyEventActive = false;

		// toggleSent flips on every frame with input, so event 101 goes out on every second such
		// frame.
		if (inputChanged) {
			if (!toggleSent) {
				rootComponent.dispatchEvent(101, new Integer(0));
				toggleSent = true;
			} else {
				toggleSent = false;
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#paint(javax.microedition.lcdui.Graphics)
	 */
	public final void paint(Graphics g){
		// Paint the game
		draw=g;
		
		if (!booleanBackGround){
			// Runs on the first paint only. The background is filled once, and later paints redraw
			// just the game area.
			booleanBackGround = true;
			
			viewWidth =  getWidth();
			viewHeight = getHeight();
			
			// These offsets center the 176x208 area; a 240x320 screen gives 32 and 56. They are
			// negative on smaller screens.
			centerLeft=(viewWidth-normalWidth)/2;
			centerRight=(viewHeight-normalHeight)/2;
			gameWidth=normalWidth/2;
			gameHeight=normalHeight/2;
			
			draw.setColor(bkgRed, bkgGreen, bkgBlue);
			draw.fillRect(0, 0, viewWidth, viewHeight);
		}
	
		// Game Board
		drawBoard();
	}
	
	/**
	 * Draw all sprites inside the centered game area
	 */
	private void drawBoard() {
		// Sprites draw in game-area coordinates, with (0,0) at the area's top-left.
		draw.setClip(centerLeft, centerRight, normalWidth, normalHeight);
		draw.translate(centerLeft, centerRight);
		
		SpriteManager.getInstance().drawAll(draw);
	
		// The clip is reset while still translated, so (-centerLeft, -centerRight) lands on the
		// screen origin. Swapping these two lines would shift the clip.
		draw.setClip(-centerLeft, -centerRight, viewWidth, viewHeight);
		draw.translate(-centerLeft, -centerRight);
	}

	/**
	 * Create the main controller
	 */
	private void createController () {		
		// The root component has no parent.
		rootComponent = new MainCanvas(null);
	}
	
	/**
	 * Associate game special keys with phone keys
	 */
	private void mapKeys() {
		// get key configurations
        KEY_CLEAR = getKeyCode(FIRE);
		// getKeyCode turns each game action into this device's key code, so keyPressed can compare
		// raw codes.
		KEY_LEFT = getKeyCode(UP);
		KEY_RIGHT = getKeyCode(DOWN);
		KEY_UP = getKeyCode(LEFT);
		KEY_DOWN = getKeyCode(RIGHT);

		// Fixed values, not queried from the device. keyPressed also accepts 9 to 12 for the same
		// keys.
		KEY_SOFT_LEFT = -6;
		KEY_SOFT_RIGHT = -7;
		KEY_FIRE_ALT = -8;
		KEY_FIRE_ALT2 = -9;
	}
}
