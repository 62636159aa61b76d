/*
 * Shows one intro image and hands control back to its owner on any of the listed events. The first
 * tick creates the image sprite, places it in SpriteManager slot 0 and moves to state 1, after
 * which ticks do nothing. Each onEvent handler casts the owner to MainCanvas and calls endIntro.
 * Detaching clears the whole sprite manager.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IntroScreen extends Component {
	/**
	 * State 0 means the sprite is not built yet; state 1 means it is on screen.
	 */
	private int state = 0;
	
	private Sprite sprite5 = null;
	
	public IntroScreen(Object owner) { 
		super(owner);
	}
	
	public void onMessage(Object message) { }
	
	public void paint(Graphics g) { }
	
	/**
	 * Every one of these handlers requires the owner to be a MainCanvas, or the cast throws.
	 */
	public void onEvent114() {
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent117() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent116() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent118() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent115() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent110() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent111() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent112() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent113() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent119() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent120() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent121() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent122() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent123() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent124() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent125() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent126() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent127() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent128() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent108() { 
		((MainCanvas)this.owner).endIntro();
	}
	public void onEvent109() { 
		((MainCanvas)this.owner).endIntro();
	}
	
	public void onLeave() {}
	
	public void onTick() {
		switch (this.state) {
			case 0:
				// If sprite creation fails, the error is reported and the state stays 0, so the
				// next tick retries and reports again.
				try {
					this.sprite5 = new Sprite(0, ResourceIds.INTRO_IMAGE, 0, 0);
				} catch(Exception e) {
					ErrorReporter.report(e, "Intro", "OnFrame", "STATO_INIZIALIZZAZIONE");
					return;
				}
				SpriteManager.getInstance().setSprite(this.sprite5, 0);
				this.state = 1;
				return;
		}
	}
	
	public void onDetach(){
		this.sprite5 = null;
		// This clears every sprite the manager holds, not only the intro image.
		SpriteManager.getInstance().clear();
	}
}
