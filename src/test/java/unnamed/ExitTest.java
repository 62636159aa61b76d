/*
 * Presses Down four times and then Fire from the main menu, then polls until the MIDlet's screen
 * and game thread are gone.
 */
package unnamed;

import static org.junit.Assert.assertNull;

import org.junit.Test;

/** The 5th entry ends the MIDlet and its game loop. */
public class ExitTest {
	@Test
	public void fifthEntryEndsTheMidlet() throws Exception {
		Game.toMenu();
		final GameLoopCanvas canvas = CanvasHolder.instance;
		// Taken before the presses so its end can still be checked after shutdown.
		final Thread loop = canvas.gameThread;
		for (int i = 0; i < 4; i++)
			Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.waitFor("destroyed", new Game.Condition() { public boolean holds() { return canvas.midlet.screen == null && !loop.isAlive(); } });
		assertNull(Game.get(canvas, "loopThread"));
	}
}
