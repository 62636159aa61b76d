/*
 * Rewrites the saved records before any match starts, then opens the setup screen's second entry
 * and plays hand card 0 on every turn until a round breaks the tie. It then steps past the summary
 * to the end view, checks which result sprite sits on layer 10, and returns to the menu.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** A saved match near its target, continued to the win or lose view and back to the menu. */
public class MatchEndTest {
	@Test
	public void continuedMatchEndsInWinOrLoseView() throws Exception {
		Game.toMenu();
		RecordStore store = RecordStore.openRecordStore(Game.STORE, false);
		// These are record id and value pairs, written as decimal text. Records 4 and 5 get 10
		// each and record 7 gets 11, so one more point can end the match.
		int[][] records = {{2, 1}, {4, 10}, {5, 10}, {6, 0}, {7, 11}};
		for (int i = 0; i < records.length; i++) {
			byte[] value = Integer.toString(records[i][1]).getBytes();
			store.setRecord(records[i][0], value, 0, value.length);
		}
		store.closeRecordStore();
		Game.press(Game.FIRE);
		Game.waitFor("setup", new Game.Condition() { public boolean holds() throws Exception {
			return Game.child(SetupScreen.class) != null && Game.state(Game.child(SetupScreen.class)) == 2; } });
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.waitFor("match", new Game.Condition() { public boolean holds() { return Game.child(MatchScreen.class) != null; } });
		final MatchScreen match = (MatchScreen) Game.child(MatchScreen.class);
		// Rounds repeat while the scores stay level. Starting from 10 each, unequal scores mean
		// some side gained a point and so stands at 11 or more, which the assertion below relies
		// on.
		while (GameSettings.playerScore == GameSettings.opponentScore) {
			Game.closeStartMenu(match);
			while (Game.awaitTurn(match))
				Game.play(0);
		}
		assertTrue(GameSettings.playerScore >= 11 || GameSettings.opponentScore >= 11);
		Game.waitFor("summary", new Game.Condition() { public boolean holds() throws Exception {
			Component menu = Game.child(match, StartMenuScreen.class);
			return menu != null && Game.state(menu) == 2; } }, 30000);
		final StartMenuScreen menu = (StartMenuScreen) Game.child(match, StartMenuScreen.class);
		// The first Fire leaves the round's summary; the second leads to the end view, state 11.
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		Game.waitFor("end view", new Game.Condition() { public boolean holds() throws Exception { return Game.state(menu) == 11; } });
		boolean won = GameSettings.playerScore > GameSettings.opponentScore;
		// Slot 10 of the sprite manager is a Vector; exactly one of the two result sprites should
		// be in it.
		Vector layer = (Vector) SpriteManager.getInstance().getSlot(10);
		assertEquals(won, layer.contains(Game.get(menu, "highSprite")));
		assertEquals(!won, layer.contains(Game.get(menu, "lowSprite")));
		Game.press(Game.FIRE);
		Game.awaitMenu();
		assertEquals(null, GameSettings.canvas.matchScreen);
	}
}
