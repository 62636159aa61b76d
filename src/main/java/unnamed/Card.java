package unnamed;

import javax.microedition.lcdui.Image;

public final class Card {
	public int suit, value;
	public Image image;

	// 0-Carte di oro, 1-Carte di coppe, 2-Carte di spade, 3-Carte di bastoni
	static {
		String[] suitNames = new String[] { "Denari", "Coppe", "Spade", "Bastoni" };
	}

	/**
	 * suit must be 0..3 and value 0..10. Otherwise ErrorReporter.fail is called before the field
	 * is set.
	 */
	public Card(int id, int suit, int value, Image image)
	{
		this.image = image;
		if ((suit < 0) || (suit > 3))
			ErrorReporter.fail("Seme illegale per l'oggetto carta");

		this.suit = suit;
		if ((value < 0) || (value > 10))
			ErrorReporter.fail("Valore illegale per l'oggetto carta");

		this.value = value;
	}
}
