/*
 * Builds the game canvas once, shows it, then either starts its loop or resumes it depending on
 * whether a pause came first. pauseApp forwards the pause to the canvas and sets a flag, so the
 * next startApp resumes the game instead of starting another loop thread.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameLoopCanvas;

public class Scopa_lo extends MIDlet {
	/*--------------------------------------------------
	 *  Attributes
	 *--------------------------------------------------
	 */
	
	/** 
	 * Game view
	 */
	public GameLoopCanvas screen;
	
	/*
	 * Game is created
	 */
	private boolean initialized = false;
	
	/*
	 * Game is paused
	 */
	private boolean paused = false;
	
	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	public void startApp() {
		
		// createScreen checks the flag again under its lock, so concurrent calls build at most one
		// canvas.
		if (!initialized)
			createScreen();
		
		Display.getDisplay(this).setCurrent(screen);
        
        try {
        	// On the first start a new loop thread is launched; after pauseApp, the existing game
        	// is resumed instead.
        	if(!paused)
        		screen.startGame();
        	else {
        		screen.resumeGame();
        		paused = false;
        	}
        } catch (Exception e) {
        	// start errors are ignored
        }
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp() {
		screen.pauseGame();
		paused = true;
	}

	/* (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional) {
		// Dropping the reference before System.gc lets the canvas be collected before the platform
		// is told the MIDlet has ended.
		screen = null;
		
		System.gc();
		notifyDestroyed();
	}
	
    

	/**
	 * Inizializzo l'applicazione
	 */
	private synchronized void createScreen(){
		if (initialized)
			return;
		
		try {   
			screen = new GameLoopCanvas(this);  
			initialized = true;
		} catch (Exception e) {
			initialized = false;
		}
	}
}
