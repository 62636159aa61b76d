package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The sound settings screen, opened as the menu's showScreen opens it, finds its images and returns. */
public class SoundSettingsTest {
	@Test
	public void opensFindsItsImagesAndReturns() throws Exception {
		MainMenuScreen menu = Game.toMenu();
		// the menu handles its 4th entry in place, so the screen is reached the way showScreen opens it
		java.lang.reflect.Field field = MainMenuScreen.class.getDeclaredField("selectedIndex");
		field.setAccessible(true);
		// Fields are looked up by name, so renaming them breaks this test only when it runs. Index
		// 3 is the 4th entry.
		field.setInt(menu, 3);
		field = MainMenuScreen.class.getDeclaredField("state");
		field.setAccessible(true);
		// State 9 with that index makes the menu open the entry's screen.
		field.setInt(menu, 9);
		Game.waitFor("sound settings", new Game.Condition() { public boolean holds() throws Exception {
			return Game.child(SoundSettingsScreen.class) != null && Game.state(Game.child(SoundSettingsScreen.class)) == 2; } });
		Component screen = Game.child(SoundSettingsScreen.class);
		assertNotNull(((Sprite) Game.get(screen, "frameSprite")).image);
		assertNotNull(((Sprite) Game.get(screen, "soundNumberSprite")).image);
		// Right then Fire switches music off, and text 1 shows it.
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		assertNull(GameSettings.canvas.currentMusic);
		assertEquals("OFF", Game.text(1));
		// The next Fire leaves for the menu.
		Game.press(Game.FIRE);
		Game.awaitMenu();
	}
}
