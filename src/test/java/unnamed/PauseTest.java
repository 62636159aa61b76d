/*
 * Pauses and resumes the MIDlet in the middle of a human turn, then checks through the pause menu
 * that the match kept its state, hand and selection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Pausing the MIDlet in a match freezes it; on resume the pause menu shows, and "continue" goes on. */
public class PauseTest {
	@Test
	public void resumeShowsPauseMenuOverFrozenMatch() throws Exception {
		Game.toMenu();
		final MatchScreen match = Game.newMatch();
		Game.closeStartMenu(match);
		Game.awaitTurn(match);
		HumanPlayer human = (HumanPlayer) Game.child(match, HumanPlayer.class);
		Game.press(Game.RIGHT);
		// The state and the second card are captured before pausing so they can be compared after
		// continuing.
		int state = Game.state(match);
		Card second = human.pages.peekAt(1);
		CanvasHolder.instance.midlet.pauseApp();
		assertTrue(match.eventsPaused);
		CanvasHolder.instance.midlet.startApp();
		final PauseScreen pause = awaitPauseMenu();
		assertTrue(match.eventsPaused);
		// These presses go to the pause menu, so the human's selection, set to 1 by the earlier
		// RIGHT, must not move.
		Game.press(Game.LEFT);
		Game.press(Game.RIGHT);
		assertEquals(1, human.selectedIndex);
		Game.press(Game.FIRE);
		Game.waitFor("continue", new Game.Condition() { public boolean holds() { return Game.child(PauseScreen.class) == null; } });
		assertFalse(match.eventsPaused);
		assertEquals(state, Game.state(match));
		assertEquals(2, Game.state(human));
		assertEquals(second, human.pages.peekAt(1));
		Game.play(1);
	}

	/**
	 * SaveContinueTest uses this too; it waits until a PauseScreen exists and reports state 2.
	 */
	static PauseScreen awaitPauseMenu() throws Exception {
		Game.waitFor("pause menu", new Game.Condition() { public boolean holds() throws Exception {
			return Game.child(PauseScreen.class) != null && Game.state(Game.child(PauseScreen.class)) == 2; } });
		return (PauseScreen) Game.child(PauseScreen.class);
	}
}
