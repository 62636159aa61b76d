package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Up and Down move the selection border over the five entries, stopping at both ends. */
public class MainMenuTest {
	@Test
	public void upAndDownMoveTheBorder() throws Exception {
		MainMenuScreen menu = Game.toMenu();
		int top = menu.levelSelectSprite.y;
		// Up at the top entry leaves the border where it was.
		Game.press(Game.UP);
		assertEquals(top, menu.levelSelectSprite.y);
		// Six presses on five entries test the stop at the bottom: the index stays at 4.
		for (int i = 0; i < 6; i++)
			Game.press(Game.DOWN);
		assertEquals(4, ((Integer) Game.get(menu, "selectedIndex")).intValue());
		// Each entry is HEIGHT / 8 pixels below the one before it.
		assertEquals(top + 4 * (GameLoopCanvas.HEIGHT / 8), menu.levelSelectSprite.y);
		Game.press(Game.UP);
		assertEquals(top + 3 * (GameLoopCanvas.HEIGHT / 8), menu.levelSelectSprite.y);
	}
}
