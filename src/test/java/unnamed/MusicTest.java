package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Record 1 decides the music at the start; the menu's 4th entry switches it and writes record 1. */
public class MusicTest {
	@Test
	public void musicFollowsRecordOneAndTheMenuSwitchesIt() throws Exception {
		Game.start();
		// written while the loading bar runs, before the game reads the store
		RecordStore store = RecordStore.openRecordStore(Game.STORE, true);
		// Added in order, these become records 1 to 8 of a fresh store: "OFF" is record 1, so
		// music starts off, and "11" is record 7.
		String[] layout = {"OFF", "0", "1", "0", "0", "0", "11", "0"};
		for (int i = 0; i < layout.length; i++)
			store.addRecord(layout[i].getBytes(), 0, layout[i].length());
		store.closeRecordStore();
		MainMenuScreen menu = Game.toMenu();
		assertNull(GameSettings.canvas.currentMusic);
		Sprite button = (Sprite) Game.get(menu, "soundButtonSprite");
		assertSame(menu.assets.get("DOI"), button.image);
		// Three Downs move from the first entry to the 4th, the music switch.
		for (int i = 0; i < 3; i++)
			Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		assertNotNull(GameSettings.canvas.currentMusic);
		assertSame(menu.assets.get("UIN"), button.image);
		assertEquals("ON", Game.text(1));
		Game.press(Game.FIRE);
		assertNull(GameSettings.canvas.currentMusic);
		assertSame(menu.assets.get("DOI"), button.image);
		assertEquals("OFF", Game.text(1));
		// Switching music rewrites record 1 only; record 7 keeps the 11 written above.
		assertEquals(11, Game.record(7));
	}
}
