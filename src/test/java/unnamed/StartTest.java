/*
 * Starts the game and times the loading bar until the intro appears. It then checks that the bar
 * filled and was removed, that music and its label are on, and that a key moves on to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The loading bar fills, the intro follows, a key opens the main menu with music on. */
public class StartTest {
	@Test
	public void loadingBarThenIntroThenMenu() throws Exception {
		Game.start();
		final LoadingBarComponent bar = (LoadingBarComponent) Game.child(LoadingBarComponent.class);
		assertNotNull(bar);
		long begin = System.currentTimeMillis();
		Game.waitFor("intro", new Game.Condition() { public boolean holds() { return Game.child(IntroScreen.class) != null; } });
		long took = System.currentTimeMillis() - begin;
		assertEquals(128, ((Integer) Game.get(bar, "progress")).intValue());
		assertNull(Game.child(LoadingBarComponent.class));
		// Loading must take between 1.5 and 8 seconds, so a bar that jumps straight to the intro
		// or stalls fails here.
		if (took < 1500 || took > 8000)
			throw new AssertionError("loading took " + took + " ms");
		assertNotNull(GameSettings.canvas.currentMusic);
		assertEquals("ON", Game.text(1));
		Game.press(Game.RIGHT);
		Game.waitFor("menu", new Game.Condition() { public boolean holds() { return Game.child(MainMenuScreen.class) != null; } });
		assertNull(Game.child(IntroScreen.class));
	}
}
