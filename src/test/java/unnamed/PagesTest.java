/*
 * Drives the main menu into the rules screen and then the info screen, and for each one checks
 * paging by the Up/Down keys and by the on-screen buttons before leaving again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/** Rules (11 pages) and info (3 pages), paged with Up/Down and the buttons, back to the menu. */
public class PagesTest {
	@Test
	public void rulesAndInfoPageAndReturn() throws Exception {
		Game.toMenu();
		browse(1, RulesScreen.class, 10);
		browse(2, InfoScreen.class, 2);
		Game.awaitMenu();
	}

	private static void browse(int entry, final Class screen, int last) throws Exception {
		Game.awaitMenu();
		for (int i = 0; i < entry; i++)
			Game.press(Game.DOWN);
		Game.press(Game.FIRE);
		Game.waitFor("pages", new Game.Condition() { public boolean holds() throws Exception {
			return Game.child(screen) != null && Game.state(Game.child(screen)) == 2; } });
		final Component pages = Game.child(screen);
		assertNotNull(Game.get(pages, "pageImage"));
		// There is one press more than the last index, yet rules page 10 stays 10, so paging stops
		// at the end instead of wrapping.
		for (int i = 0; i <= last; i++)
			Game.press(Game.DOWN);
		assertEquals(last, page(pages));
		Game.press(Game.UP);
		assertEquals(last - 1, page(pages));
		Game.press(Game.LEFT);
		Game.press(Game.FIRE);
		assertEquals(last - 2, page(pages));
		Game.press(Game.RIGHT);
		Game.press(Game.RIGHT);
		Game.press(Game.FIRE);
		assertEquals(last - 1, page(pages));
		// The next browse call and the final awaitMenu both wait for the menu, so this pair must
		// leave the screen.
		Game.press(Game.LEFT);
		Game.press(Game.FIRE);
	}

	private static int page(Component pages) throws Exception {
		return ((Integer) Game.get(pages, "currentPage")).intValue();
	}
}
