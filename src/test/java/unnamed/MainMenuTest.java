package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: Up and Down move the selection border over the five entries, stopping at both ends. */
public class MainMenuTest {
	@Test
	public void upAndDownMoveTheBorder() throws Exception {
		Game.toMenu();
		final MainMenuScreen menu = (MainMenuScreen) Game.child(MainMenuScreen.class);
		Game.waitFor("menu shown", new Game.Condition() { public boolean holds() throws Exception { return Game.state(menu) == 2; } });
		int top = menu.levelSelectSprite.y;
		Game.press(Game.UP);
		assertEquals(top, menu.levelSelectSprite.y);
		for (int i = 0; i < 6; i++)
			Game.press(Game.DOWN);
		assertEquals(4, ((Integer) Game.get(menu, "selectedIndex")).intValue());
		assertEquals(top + 4 * (ScreenSize.HEIGHT / 8), menu.levelSelectSprite.y);
		Game.press(Game.UP);
		assertEquals(top + 3 * (ScreenSize.HEIGHT / 8), menu.levelSelectSprite.y);
	}
}
