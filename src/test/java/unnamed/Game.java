package unnamed;

import java.lang.reflect.Field;
import java.util.Vector;

import org.microemu.app.Headless;

/**
 * Test harness: starts the MIDlet headless in MicroEmulator once per JVM, presses keys on its
 * canvas and polls the game's own objects.
 */
public final class Game {
	/**
	 * The negative values are the game-action codes the canvas receives. 49 and 51 are the
	 * character codes of '1' and '3'.
	 */
	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, KEY_1 = 49, KEY_3 = 51;
	/**
	 * This is the record store the game writes, which the tests read and rewrite.
	 */
	public static final String STORE = "_SCOPETTA_RMS_";

	public interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Headless.main runs at most once per JVM, so every test class shares one running MIDlet.
	 */
	private static boolean started = false;

	/** Starts the MIDlet and waits for the main menu. */
	public static synchronized MainMenuScreen toMenu() throws Exception {
		start();
		waitFor("intro", new Condition() { public boolean holds() { return child(IntroScreen.class) != null; } });
		press(FIRE);
		return awaitMenu();
	}

	/** Waits for the main menu to take keys. */
	public static MainMenuScreen awaitMenu() throws Exception {
		waitFor("menu", new Condition() { public boolean holds() throws Exception {
			// State 2 is the menu's idle state. The longer timeout covers a first start.
			return child(MainMenuScreen.class) != null && state(child(MainMenuScreen.class)) == 2; } }, 30000);
		return (MainMenuScreen) child(MainMenuScreen.class);
	}

	public static synchronized void start() throws Exception {
		if (!started) {
			started = true;
			System.setProperty("java.awt.headless", "true");
			// With --rms memory the record stores live only in memory, so each JVM starts with
			// fresh records.
			Headless.main(new String[] {"--appclassloader", "system", "--rms", "memory", "--logCallLocation", "false", "main.Scopa_lo"});
		}
		waitFor("root", new Condition() { public boolean holds() { return GameSettings.canvas != null; } });
	}

	/**
	 * A key press and release, then time for a few ticks. The keys go in while the game loop waits
	 * between frames (holding the canvas's monitor keeps it there), so they never meet a tick.
	 */
	public static void press(int code) throws InterruptedException {
		GameLoopCanvas canvas = CanvasHolder.instance;
		synchronized (canvas) {
			// wait(1) gives up the monitor so the loop can reach its wait between frames. A dead
			// thread also ends the spin.
			while (canvas.gameThread.isAlive() && canvas.gameThread.getState() != Thread.State.TIMED_WAITING)
				canvas.wait(1);
			canvas.keyPressed(code);
			canvas.keyReleased(code);
		}
		// Leaves time for the ticks that react to the key.
		Thread.sleep(80);
	}

	public static void waitFor(String what, Condition condition) throws Exception {
		waitFor(what, condition, 20000);
	}

	public static void waitFor(String what, Condition condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			Thread.sleep(20);
		}
	}

	/** The root's child of this type, or null. */
	public static Component child(Class type) {
		return child(GameSettings.canvas, type);
	}

	public static Component child(Component parent, Class type) {
		// A null parent, or one without children, gives null rather than throwing.
		Vector children = parent == null ? null : parent.children;
		if (children != null)
			for (int i = 0; i < children.size(); i++)
				if (type.isInstance(children.elementAt(i)))
					return (Component) children.elementAt(i);
		return null;
	}

	/** From the main menu: Play, then "new game" (or the entry at cursor index 'entry'), up to the match's start menu. */
	public static MatchScreen newMatch() throws Exception {
		press(FIRE);
		waitFor("setup", new Condition() { public boolean holds() throws Exception { return child(SetupScreen.class) != null && state(child(SetupScreen.class)) == 2; } });
		press(FIRE);
		waitFor("match", new Condition() { public boolean holds() { return child(MatchScreen.class) != null; } });
		return (MatchScreen) child(MatchScreen.class);
	}

	/** Closes the match's start menu (the summary view first, where it shows). */
	public static void closeStartMenu(final MatchScreen match) throws Exception {
		final Condition menuWaits = new Condition() { public boolean holds() throws Exception {
			Component menu = child(match, StartMenuScreen.class);
			return menu != null && state(menu) == 2; } };
		waitFor("start menu", menuWaits, 30000);
		// The paused summary takes one extra FIRE before the closing press.
		if (((Boolean) get(child(match, StartMenuScreen.class), "paused")).booleanValue())
			press(FIRE);
		press(FIRE);
		waitFor("start menu closed", new Condition() { public boolean holds() { return child(match, StartMenuScreen.class) == null; } }, 30000);
	}

	/** Waits for the player's turn; false if the round was scored first. */
	public static boolean awaitTurn(final MatchScreen match) throws Exception {
		// If roundsPlayed changes while waiting, the round was scored before the player's turn
		// came.
		final int round = GameSettings.roundsPlayed;
		waitFor("player's turn", new Condition() { public boolean holds() throws Exception {
			Component human = child(match, HumanPlayer.class);
			return GameSettings.roundsPlayed != round || human != null && state(human) == 2; } }, 120000);
		return GameSettings.roundsPlayed == round;
	}

	/**
	 * Plays hand card 'card': marks the table cards it must take (a single card of equal value
	 * first, else the first set that adds up to it) and presses '1'. Returns the marked indices.
	 */
	public static int[] play(int card) throws Exception {
		final HumanPlayer human = (HumanPlayer) child((Component) child(MatchScreen.class), HumanPlayer.class);
		// RIGHT only moves the selection forward, so this assumes it starts at or below 'card'.
		while (human.selectedIndex < card)
			press(RIGHT);
		int value = human.pages.peekAt(card).value;
		// The marks are worked out from the table before the card leaves the hand.
		int[] take = capture(human.sourceQueue, value);
		press(FIRE);
		// State 3 is where table cards get marked.
		waitFor("table", new Condition() { public boolean holds() throws Exception { return state(human) == 3; } });
		for (int i = 0; i < take.length; i++) {
			while (human.pendingIndex < take[i])
				press(RIGHT);
			press(FIRE);
			waitFor("mark", new Condition() { public boolean holds() throws Exception { return state(human) == 3; } });
		}
		press(KEY_1);
		waitFor("move", new Condition() { public boolean holds() throws Exception { return state(human) != 3; } });
		return take;
	}

	/** The table indices a card of this value must take, none when nothing adds up to it. */
	public static int[] capture(CardStack table, int value) {
		// A single card of equal value wins over any sum, for example a 7 on a table of 3, 4 and 7
		// takes only the 7.
		for (int i = 0; i < table.size(); i++)
			if (table.peekAt(i).value == value)
				return new int[] {i};
		// Bit i of 'set' includes table card i, so a table of 3 cards tries masks 1 to 7. The
		// first mask that sums to the value wins, and the cost grows as 2^n.
		for (int set = 1; set < (1 << table.size()); set++) {
			int sum = 0, count = 0;
			for (int i = 0; i < table.size(); i++)
				if ((set & (1 << i)) != 0) {
					sum += table.peekAt(i).value;
					count++;
				}
			if (sum == value) {
				int[] take = new int[count];
				for (int i = 0, k = 0; i < table.size(); i++)
					if ((set & (1 << i)) != 0)
						take[k++] = i;
				return take;
			}
		}
		return new int[0];
	}

	/** A field of the object, private ones included. */
	public static Object get(Object object, String name) throws Exception {
		// Walks up the superclasses so inherited fields such as state are found. The most derived
		// declaration of the name wins.
		for (Class c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static int state(Object object) throws Exception {
		// The named field must be an int, since it is read back boxed as an Integer.
		return ((Integer) get(object, "state")).intValue();
	}

	public static int record(int id) throws Exception {
		return Integer.parseInt(text(id));
	}

	public static String text(int id) throws Exception {
		// With false the store is not created, and a missing store throws.
		javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore(STORE, false);
		try {
			// The record bytes are decoded with the platform's default charset.
			return new String(store.getRecord(id));
		} finally {
			store.closeRecordStore();
		}
	}
}
