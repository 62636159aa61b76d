/*
 * Builds a 40-card deck and shuffles it in place. The constructor creates ids 0 to 39 in four
 * groups of ten, with values 1 to 10. It fetches each face image by id through cardImage and
 * registers one deck sprite with the sprite manager. shuffle moves random cards out to a temporary
 * stack and back in at random positions. It returns every random number it drew, in order.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * This class contains all the cards used in this game.
 * Cards are 40, organized in 4 semi with values in [1,10].
 */
public final class Deck extends CardStack {
	/*
	 * Current card
	 */
	private Card ref;
	
	/*
	 * Graphic deck component
	 */
	private Sprite sprite;
	
	/**
	 * Constructor
	 */
	public Deck() {
		
		// k runs from 0 to 39 as the card id; i is the group and l+1 the value, so i=2, l=4 gives
		// id 24 with value 5.
		int k = 0;
		Image image = (Image) GameContext.getInstance().assets.get("CDRS");
		
		for (int i = 0; i < 4; i++) {
			for (int l = 0; l < 10; l++) {
				Image face = cardImage(k);
				ref = new Card(k++, i, l+1, face);
				
				ErrorReporter.checkNotNull(ref);
				super.cards.addElement(ref);
			}
		}
		
		try {
			// The deck sprite shows the whole "CDRS" image at (10, 80) and is handed to the sprite
			// manager with slot argument 4.
			sprite = new Sprite(1, image, 10, 80);
			SpriteManager.getInstance().setSprite(sprite, 4);
			
		} catch (Exception e) {
			// If the sprite fails, the 40 cards already built are kept.
			ErrorReporter.fail("Creazione sprite mazzo di gioco.");
		}
	}
	
	/**
	 * Remove all elements and objects
	 */
	public final void clear() {
		super.cards.removeAllElements();
		sprite = null;
		System.gc();
	}

	/**
	 * Shuffle the deck
	 * @return the move count followed by the random positions used
	 */
	public final Vector shuffle(){
		CardStack tmp;

		ErrorReporter.checkNotNull(tmp = new CardStack());
		
		int r;
		int s;

		Random rand;
		ErrorReporter.checkNotNull(rand = new Random());
		
		Vector v = new Vector();

		// r is how many cards are moved, from 0 to size-1. nextInt can be negative, so the
		// remainder goes through Math.abs. For example, -83 % 40 = -3 gives r = 3. An empty deck
		// makes % throw ArithmeticException.
		r = Math.abs(rand.nextInt() % super.cards.size());
		v.addElement(new Integer(r));		
		for (int i = 0; i < r; i++) {
			// Each removal shrinks the deck, so every position is drawn against the current size:
			// 40, then 39, and so on.
			s = Math.abs(rand.nextInt() % super.cards.size());
			v.addElement(new Integer(s));
			tmp.push(removeAt(s));
		}
		
		for (int i = 0; i < r; i++) {
			// Positions are drawn against the size as it grows back with each insertion.
			s = Math.abs(rand.nextInt() % super.cards.size());
			v.addElement(new Integer(s));
			insertAt(tmp.pop(), s);
		}
		
		// v holds r first, then r removal positions, then r insertion positions, 2r+1 numbers in
		// all.
		return v;
	}
	
	/**
	 * Get the card draw associated to the id parameter
	 * @param id
	 * @return card draw
	 */
	private static Image cardImage(int id){		
		// Ids 0-9, 10-19, 20-29 and 30-39 each select a run of ten keys sharing the same final
		// letter, one run per group.
		switch (id) {
			case 0: 
				return (Image) GameContext.getInstance().assets.get("CAD");
			case 1: 
				return (Image) GameContext.getInstance().assets.get("CDD");
			case 2: 
				return (Image) GameContext.getInstance().assets.get("CTD");
			case 3: 
				return (Image) GameContext.getInstance().assets.get("CQD");
			case 4: 
				return (Image) GameContext.getInstance().assets.get("CCD");
			case 5: 
				return (Image) GameContext.getInstance().assets.get("CSD");
			case 6: 
				return (Image) GameContext.getInstance().assets.get("CED");
			case 7: 
				return (Image) GameContext.getInstance().assets.get("CFD");
			case 8: 
				return (Image) GameContext.getInstance().assets.get("CVD");
			case 9: 
				return (Image) GameContext.getInstance().assets.get("CRD");
			
			case 10: 
				return (Image) GameContext.getInstance().assets.get("CAC");
			case 11: 
				return (Image) GameContext.getInstance().assets.get("CDC");
			case 12: 
				return (Image) GameContext.getInstance().assets.get("CTC");
			case 13: 
				return (Image) GameContext.getInstance().assets.get("CQC");
			case 14: 
				return (Image) GameContext.getInstance().assets.get("CCC");
			case 15: 
				return (Image) GameContext.getInstance().assets.get("CSC");
			case 16: 
				return (Image) GameContext.getInstance().assets.get("CEC");
			case 17: 
				return (Image) GameContext.getInstance().assets.get("CFC");
			case 18: 
				return (Image) GameContext.getInstance().assets.get("CVC");
			case 19: 
				return (Image) GameContext.getInstance().assets.get("CRC");
			
			case 20: 
				return (Image) GameContext.getInstance().assets.get("CAS");
			case 21: 
				return (Image) GameContext.getInstance().assets.get("CDS");
			case 22: 
				return (Image) GameContext.getInstance().assets.get("CTS");
			case 23: 
				return (Image) GameContext.getInstance().assets.get("CQS");
			case 24: 
				return (Image) GameContext.getInstance().assets.get("CCS");
			case 25: 
				return (Image) GameContext.getInstance().assets.get("CSS");
			case 26: 
				return (Image) GameContext.getInstance().assets.get("CES");
			case 27: 
				return (Image) GameContext.getInstance().assets.get("CFS");
			case 28: 
				return (Image) GameContext.getInstance().assets.get("CVS");
			case 29: 
				return (Image) GameContext.getInstance().assets.get("CRS");
			
			case 30: 
				return (Image) GameContext.getInstance().assets.get("CAB");
			case 31: 
				return (Image) GameContext.getInstance().assets.get("CDB");
			case 32: 
				return (Image) GameContext.getInstance().assets.get("CTB");
			case 33: 
				return (Image) GameContext.getInstance().assets.get("CQB");
			case 34: 
				return (Image) GameContext.getInstance().assets.get("CCB");
			case 35: 
				return (Image) GameContext.getInstance().assets.get("CSB");
			case 36: 
				return (Image) GameContext.getInstance().assets.get("CEB");
			case 37: 
				return (Image) GameContext.getInstance().assets.get("CFB");
			case 38: 
				return (Image) GameContext.getInstance().assets.get("CVB");
			case 39: 
				return (Image) GameContext.getInstance().assets.get("CRB");
		}
		
		// Any id outside 0 to 39 gets null.
		return null;
	}
}
