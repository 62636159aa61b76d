/*
 * Starts a match and plays the human's first card on each turn until awaitTurn returns false, then
 * checks the round totals.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** A round against the computer, played to its scoring. */
public class RoundTest {
	@Test
	public void roundIsPlayedAndScored() throws Exception {
		Game.toMenu();
		MatchScreen match = Game.newMatch();
		Game.closeStartMenu(match);
		HumanPlayer human = null;
		ComputerPlayer computer = null;
		while (Game.awaitTurn(match)) {
			human = (HumanPlayer) Game.child(match, HumanPlayer.class);
			computer = (ComputerPlayer) Game.child(match, ComputerPlayer.class);
			// This is log output only; nothing asserts these sizes.
			System.out.println("hand " + human.pages.size() + " table " + human.sourceQueue.size() + " taken " + human.queue.size() + "/" + computer.queue.size());
			Game.play(0);
		}
		// A new match sets roundsPlayed to 1, as SetupTest asserts, so 2 means one finished round,
		// and all 40 cards of that round end up in the two taken piles.
		assertEquals(2, GameSettings.roundsPlayed);
		assertEquals(40, human.queue.size() + computer.queue.size());
		assertTrue(GameSettings.playerScore + GameSettings.opponentScore >= 1);
		// the summary and the start menu leave nothing behind on their layers
		Game.closeStartMenu(match);
		Object layer = SpriteManager.getInstance().getSlot(11);
		assertTrue(layer == null || ((Vector) layer).isEmpty());
	}
}
