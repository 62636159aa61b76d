/*
 * Opens the setup screen twice from the main menu. It first leaves by the back entry, then cycles
 * an option and starts a match, checking the settings a new game sets.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The setup screen: "back" returns to the menu, the third option cycles the difficulty, "new game" starts a match. */
public class SetupTest {
	@Test
	public void backOptionsAndNewGame() throws Exception {
		Game.toMenu();
		Game.press(Game.FIRE);
		SetupScreen setup = awaitSetup();
		Game.press(Game.DOWN);
		// Cursor 5 is the back entry, and FIRE on it returns to the menu.
		assertEquals(5, cursor(setup));
		Game.press(Game.FIRE);
		Game.awaitMenu();
		Game.press(Game.FIRE);
		setup = awaitSetup();
		Game.press(Game.UP);
		assertEquals(2, cursor(setup));
		Sprite option = (Sprite) Game.get(setup, "animSprite3");
		Game.press(Game.FIRE);
		// Each FIRE advances the option image: GE8, then GE6, and after two more presses GE8
		// again, so the cycle holds three images.
		assertSame(GameContext.getInstance().assets.get("GE8"), option.image);
		Game.press(Game.FIRE);
		assertSame(GameContext.getInstance().assets.get("GE6"), option.image);
		Game.press(Game.FIRE);
		Game.press(Game.FIRE);
		assertSame(GameContext.getInstance().assets.get("GE8"), option.image);
		Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.waitFor("match", new Game.Condition() { public boolean holds() { return Game.child(MatchScreen.class) != null; } });
		// Four presses in all leave the difficulty at 2, and starting a match sets the target to
		// 11 and counts its first round.
		assertEquals(2, GameSettings.difficulty);
		assertEquals(11, GameSettings.targetScore);
		assertEquals(1, GameSettings.roundsPlayed);
	}

	private static SetupScreen awaitSetup() throws Exception {
		Game.waitFor("setup", new Game.Condition() { public boolean holds() throws Exception {
			return Game.child(SetupScreen.class) != null && Game.state(Game.child(SetupScreen.class)) == 2; } });
		return (SetupScreen) Game.child(SetupScreen.class);
	}

	private static int cursor(SetupScreen setup) throws Exception {
		return ((Integer) Game.get(setup, "cursorIndex")).intValue();
	}
}
