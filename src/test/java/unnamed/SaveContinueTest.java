/*
 * Plays one card, forces the scores to 3 and 5, and quits through the pause menu, then checks the
 * stored records. It then zeroes the scores and resumes through setup, so the scores can only come
 * back from storage.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Quitting a match from the pause menu stores records 2-8; Play -> "continue" resumes from them. */
public class SaveContinueTest {
	@Test
	public void quitSavesAndContinueResumes() throws Exception {
		Game.toMenu();
		MatchScreen match = Game.newMatch();
		Game.closeStartMenu(match);
		Game.awaitTurn(match);
		Game.play(0);
		GameSettings.playerScore = 3;
		GameSettings.opponentScore = 5;
		CanvasHolder.instance.midlet.pauseApp();
		CanvasHolder.instance.midlet.startApp();
		PauseTest.awaitPauseMenu();
		// LEFT before FIRE picks quitting, while in PauseTest FIRE alone continues.
		Game.press(Game.LEFT);
		Game.press(Game.FIRE);
		Game.awaitMenu();
		assertEquals(1, Game.record(2));
		assertEquals(1, Game.record(3));
		// Records 4 and 5 hold the forced player and opponent scores, and record 7 holds the
		// target of 11 that SetupTest sees for a new game.
		assertEquals(3, Game.record(4));
		assertEquals(5, Game.record(5));
		assertEquals(11, Game.record(7));
		assertEquals(1, Game.record(8));
		GameSettings.playerScore = 0;
		GameSettings.opponentScore = 0;
		Game.press(Game.FIRE);
		Game.waitFor("setup", new Game.Condition() { public boolean holds() throws Exception {
			return Game.child(SetupScreen.class) != null && Game.state(Game.child(SetupScreen.class)) == 2; } });
		Game.press(Game.DOWN);
		// From a fresh menu one DOWN reaches 5 in SetupTest, but with a save present it reaches 4.
		assertEquals(4, ((Integer) Game.get(Game.child(SetupScreen.class), "cursorIndex")).intValue());
		Game.press(Game.FIRE);
		Game.waitFor("match", new Game.Condition() { public boolean holds() { return Game.child(MatchScreen.class) != null; } });
		match = (MatchScreen) Game.child(MatchScreen.class);
		assertEquals(3, GameSettings.playerScore);
		assertEquals(5, GameSettings.opponentScore);
		Game.closeStartMenu(match);
		Game.awaitTurn(match);
		assertNotNull(Game.child(match, HumanPlayer.class));
	}
}
