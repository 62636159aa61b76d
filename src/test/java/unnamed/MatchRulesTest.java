/*
 * Checks the match rules without key input. Helpers build HumanPlayer and ComputerPlayer screens
 * on a fresh MatchScreen over hand-made card stacks. They drive those screens by calling their
 * event and tick methods directly, and reach private members through reflection. The emulator is
 * started once so that GameSettings.canvas exists for every MatchScreen. Tests write the static
 * GameSettings values they depend on, such as difficulty, the scores and the target, before
 * reading results back from them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the match rests on, through screens built with the cards each case needs. */
public class MatchRulesTest {
	/**
	 * Suit codes as the helpers take them. contents() maps a card to suit*10 + value - 1, so these
	 * suits with values 1..10 fill indices 0..39.
	 */
	private static final int COINS = 0, CUPS = 1, SWORDS = 2, CLUBS = 3;

	@BeforeClass
	public static void start() throws Exception {
		Game.start();
	}

	/**
	 * Pushes one Card per {suit, value} pair in array order, passing the pair's index first and
	 * null last.
	 */
	private static CardStack stack(int[][] cards) {
		CardStack stack = new CardStack();
		for (int i = 0; i < cards.length; i++)
			stack.push(new Card(i, cards[i][0], cards[i][1], null));
		return stack;
	}

	private static AnimatedCard[] animators(int count) {
		AnimatedCard[] animators = new AnimatedCard[count];
		for (int i = 0; i < count; i++)
			animators[i] = new AnimatedCard(i, null, null, 0, 0);
		return animators;
	}

	/**
	 * Sizes the slot arrays and table animators to the table already held in sourceQueue, and the
	 * hand animators to the hand. Only then does it add the hand cards one by one, so the table
	 * must come through the constructor first.
	 */
	private static void deal(Player screen, int[][] hand) {
		int size = screen.sourceQueue.size();
		screen.setSlots(new int[size], new int[size]);
		screen.setAnimators(animators(size), animators(hand.length));
		CardStack cards = stack(hand);
		for (int i = 0; i < cards.size(); i++)
			screen.addPage(cards.peekAt(i));
	}

	/** The player's screen at its turn, hand card 'card' picked. */
	private static HumanPlayer player(int[][] hand, int[][] table, int card) {
		// beginSequence and a tick start the turn. onEvent117 raises selectedIndex until it
		// reaches 'card', onEvent118 picks that card, and the last tick brings the screen to its
		// marking state. 'card' must be below the hand size, or the loop never ends.
		HumanPlayer player = new HumanPlayer(new MatchScreen(GameSettings.canvas, false), stack(table), new int[] {72, 104, 137}, new int[] {144, 144, 144});
		deal(player, hand);
		player.beginSequence();
		player.onTick();
		while (player.selectedIndex < card)
			player.onEvent117();
		player.onEvent118();
		player.onTick();
		return player;
	}

	/**
	 * pendingIndex is only ever moved forward here, so reaching a lower index needs onEvent116
	 * first. The return value is true when the slot now shows a mark; false means the card was
	 * refused or unmarked.
	 */
	private static boolean mark(HumanPlayer player, int index) {
		while (player.pendingIndex < index)
			player.onEvent117();
		player.onEvent118();
		player.onTick();
		return player.slotSprites[index] != null;
	}

	/**
	 * Searches only the class's own declared methods by name, taking the first match whatever its
	 * parameters. It invokes with a null receiver when given a Class, which is how the static
	 * methods are reached.
	 */
	private static Object call(Object target, String name, Object[] args) throws Exception {
		Class type = target instanceof Class ? (Class) target : target.getClass();
		Method[] methods = type.getDeclaredMethods();
		for (int i = 0; i < methods.length; i++)
			if (methods[i].getName().equals(name)) {
				methods[i].setAccessible(true);
				return methods[i].invoke(target instanceof Class ? null : target, args);
			}
		throw new NoSuchMethodException(name);
	}

	@Test
	public void cancelDropsTheMarksAndKeepsSelectorAndIndexInStep() throws Exception {
		HumanPlayer player = player(new int[][] {{CUPS, 8}, {CUPS, 9}}, new int[][] {{CUPS, 3}, {SWORDS, 5}}, 1);
		assertTrue(mark(player, 0));
		// onEvent122 cancels the pick: state falls back to 2, the mark's sprite goes, and
		// selection returns to hand card 0, with fxSprite at slotXs[0] + 9.
		player.onEvent122();
		assertEquals(2, player.state);
		assertNull(player.slotSprites[0]);
		assertEquals(0, player.selectedIndex);
		assertEquals(player.slotXs[0] + 9, player.fxSprite.x);
		player.onEvent118();
		player.onTick();
		// score holds the marked total and restarts at 0 for the new pick, the 8.
		assertEquals(0, player.score);
		assertTrue(mark(player, 1));
		assertFalse(player.isPageFull());
		// onEvent116 moves pendingIndex back from 1 to 0. Marking the 3 then makes 5 + 3 = 8, the
		// played value, so isPageFull turns true.
		player.onEvent116();
		assertTrue(mark(player, 0));
		assertTrue(player.isPageFull());
	}

	@Test
	public void whatAPlayedCardMayTake() throws Exception {
		// a single table card of equal value must be taken first
		HumanPlayer player = player(new int[][] {{CUPS, 7}}, new int[][] {{CUPS, 3}, {SWORDS, 4}, {COINS, 7}}, 0);
		// The table holds 3, 4 and coins 7 against a played 7. The 3 and the 4 are refused even
		// though they add up to 7, and score ends at 7 from the single card.
		assertFalse(mark(player, 0));
		assertFalse(mark(player, 1));
		assertTrue(mark(player, 2));
		assertEquals(7, player.score);
		// marked cards may not pass the card's value; unmarking gives the value back
		player = player(new int[][] {{CUPS, 7}}, new int[][] {{CUPS, 3}, {SWORDS, 5}, {COINS, 4}}, 0);
		// Marking the 3 leaves 4 to go. The 5 is then refused (3 + 5 = 8 > 7), and the 4 completes
		// 7.
		assertTrue(mark(player, 0));
		assertFalse(mark(player, 1));
		assertTrue(mark(player, 2));
		assertTrue(player.isPageFull());
		// Two onEvent116 calls take pendingIndex from 2 back to 0, so mark() toggles the 3 off. It
		// returns false and score drops from 7 to 4.
		player.onEvent116();
		player.onEvent116();
		assertFalse(mark(player, 0));
		assertEquals(4, player.score);
		assertFalse(player.isPageFull());
		// '1' with marks that do not add up takes nothing and lays nothing
		player.onEvent120();
		// The state stays 3, and both stacks keep their sizes: 1 card in hand and 3 on the table.
		assertEquals(3, player.state);
		assertEquals(1, player.pages.size());
		assertEquals(3, player.sourceQueue.size());
		// a card is laid only when no set of table cards adds up to it
		player = player(new int[][] {{CUPS, 7}}, new int[][] {{CUPS, 1}, {SWORDS, 2}, {COINS, 4}, {CLUBS, 9}}, 0);
		// From 1, 2, 4 and 9, the sum 1 + 2 + 4 makes 7. After the 4 is removed, 7 cannot be made,
		// but 12 (1 + 2 + 9) and 9 (the 9 alone) still can. An empty table makes nothing.
		Object[] seven = {new Integer(7)};
		assertEquals(Boolean.FALSE, call(player, "noSubsetSums", seven));
		player.sourceQueue.removeAt(2);
		assertEquals(Boolean.TRUE, call(player, "noSubsetSums", seven));
		assertEquals(Boolean.FALSE, call(player, "noSubsetSums", new Object[] {new Integer(12)}));
		assertEquals(Boolean.FALSE, call(player, "noSubsetSums", new Object[] {new Integer(9)}));
		player.sourceQueue.clear();
		assertEquals(Boolean.TRUE, call(player, "noSubsetSums", seven));
		// the computer follows the same rules when it marks
		ComputerPlayer computer = computer(1, new int[][] {{CUPS, 7}}, new int[][] {{CUPS, 3}, {SWORDS, 5}, {COINS, 7}, {CLUBS, 4}});
		// The test forces the marking state and sets pendingIndex by hand, so canAddItem judges
		// one table card at a time.
		computer.state = 3;
		computer.pendingIndex = 0;
		assertEquals(Boolean.FALSE, call(computer, "canAddItem", new Object[0]));
		computer.pendingIndex = 2;
		assertEquals(Boolean.TRUE, call(computer, "canAddItem", new Object[0]));
		// With the 7 gone, score is set as if the 3 were marked. The 5 would make 8 and is
		// refused; the 4 makes 7, is accepted and is added to score.
		computer.sourceQueue.removeAt(2);
		computer.score = 3;
		computer.pendingIndex = 1;
		assertEquals(Boolean.FALSE, call(computer, "canAddItem", new Object[0]));
		computer.pendingIndex = 2;
		assertEquals(Boolean.TRUE, call(computer, "canAddItem", new Object[0]));
		assertEquals(7, computer.score);
	}

	/** Takes the one table card with the picked hand card, which empties the table. */
	private static AnimatedCard sweep(HumanPlayer player) throws Exception {
		// Points the owner MatchScreen's private fields at this test's objects before onEvent120
		// sends the move. The computer side is a fresh one-card hand.
		String[] names = {"tableCards", "humanHand", "computerHand"};
		Object[] values = {player.animators, player, computer(0, new int[][] {{CUPS, 1}}, new int[0][])};
		for (int i = 0; i < names.length; i++) {
			Field field = MatchScreen.class.getDeclaredField(names[i]);
			field.setAccessible(true);
			field.set(player.owner, values[i]);
		}
		assertTrue(mark(player, 0));
		player.onEvent120();
		// Ticking until state 5 ends lets the move finish; activeAnimator then holds the sweep's
		// card.
		while (player.state == 5)
			player.onTick();
		return player.activeAnimator;
	}

	@Test
	public void aSweepShowsItsCardInPlaceOfTheLastOne() throws Exception {
		// A hand of 7 and 5 faces a lone coins 7. The 7 takes the only table card, and turnCount
		// counts one sweep.
		HumanPlayer player = player(new int[][] {{CUPS, 7}, {SWORDS, 5}}, new int[][] {{COINS, 7}}, 0);
		AnimatedCard first = sweep(player);
		assertEquals(1, player.turnCount);
		assertTrue(SpriteManager.getInstance().containsSprite(first, 2));
		// This builds a second sweep: one new table 5, fresh slots and a table animator, the kept
		// hand animators, and a new turn. The remaining 5 is now at hand index 0.
		player.sourceQueue.push(new Card(9, CUPS, 5, null));
		player.setSlots(new int[1], new int[1]);
		player.setAnimators(animators(1), player.dragAnimators);
		player.beginSequence();
		player.onTick();
		player.onEvent118();
		player.onTick();
		AnimatedCard second = sweep(player);
		// Layer 2 holds only the latest sweep card, not the first.
		assertEquals(2, player.turnCount);
		assertTrue(SpriteManager.getInstance().containsSprite(second, 2));
		assertFalse(SpriteManager.getInstance().containsSprite(first, 2));
	}

	/** The computer's plan for its turn: the hand card it plays and the table cards it takes. */
	private static ComputerPlayer computer(int difficulty, int[][] hand, int[][] table) {
		// Difficulty is static, so it must be set before the screen is built. startTurn and one
		// tick then make the computer choose its move.
		GameSettings.difficulty = difficulty;
		ComputerPlayer computer = new ComputerPlayer(new MatchScreen(GameSettings.canvas, false), stack(table), new int[] {72, 104, 137}, new int[] {11, 11, 11});
		deal(computer, hand);
		computer.startTurn();
		computer.onTick();
		return computer;
	}

	@Test
	public void computersChoice() throws Exception {
		int[][] hand = {{CUPS, 7}, {SWORDS, 6}};
		int[][] table = {{CUPS, 3}, {SWORDS, 4}, {COINS, 6}};
		// Level 0 plays the 7 with bestCount 3. Level 2 plays the 6 for the coins 6 at table index
		// 2, with bestCount 13, and leaves that hand card's animator unflipped.
		ComputerPlayer easy = computer(0, hand, table);
		assertEquals(0, easy.selectedIndex);
		assertEquals(3, easy.bestCount);
		assertTrue(easy.awaitingInput);
		ComputerPlayer hard = computer(2, hand, table);
		assertEquals(1, hard.selectedIndex);
		assertEquals(13, hard.bestCount);
		assertEquals(2, ((int[]) Game.get(Game.get(hard, "bestEntry"), "indices"))[0]);
		assertFalse(hard.dragAnimators[1].flipped);
		// the most valuable set of table cards wins, wherever the search finds it
		ComputerPlayer best = computer(1, new int[][] {{CUPS, 10}}, new int[][] {{COINS, 7}, {CUPS, 3}, {SWORDS, 8}, {CUPS, 2}});
		assertEquals(22, best.bestCount);
		assertEquals(1, ((int[]) Game.get(Game.get(best, "bestEntry"), "indices"))[1]);
		GameSettings.difficulty = 1;
		// At level 1, pointsFor gives coins 1→3, 5→3, 6→10, 7→20 and 1 for any other value. Cups
		// get the same figures capped at 3.
		int[] expected = {3, 1, 1, 1, 3, 10, 20, 1, 1, 1};
		for (int value = 1; value <= 10; value++) {
			assertEquals(expected[value - 1], ((Integer) call(ComputerPlayer.class, "pointsFor", new Object[] {new Integer(value), new Integer(COINS)})).intValue());
			assertEquals(expected[value - 1] > 3 ? 3 : expected[value - 1], ((Integer) call(ComputerPlayer.class, "pointsFor", new Object[] {new Integer(value), new Integer(CUPS)})).intValue());
		}
		// every set of table cards that adds up is a candidate
		ComputerPlayer computer = computer(0, new int[][] {{CUPS, 10}}, new int[][] {{CUPS, 1}, {SWORDS, 2}, {COINS, 4}, {CLUBS, 3}, {CUPS, 6}});
		// From 1, 2, 4, 3 and 6, the sets adding to 7 are 4 + 3, 1 + 6 and 1 + 2 + 4, with the
		// three-card set last. For 10 the sets are 4 + 6, 1 + 3 + 6 and 1 + 2 + 4 + 3, with the
		// four-card set last. 17 exceeds the whole table's 16, so no set makes it.
		Vector seven = (Vector) call(computer, "enumerateSubsets", new Object[] {new Integer(7), new Integer(CUPS)});
		assertEquals(3, seven.size());
		assertEquals(2, ((int[]) Game.get(seven.elementAt(1), "indices")).length);
		assertEquals(3, ((int[]) Game.get(seven.elementAt(2), "indices")).length);
		Vector ten = (Vector) call(computer, "enumerateSubsets", new Object[] {new Integer(10), new Integer(CUPS)});
		assertEquals(3, ten.size());
		assertEquals(4, ((int[]) Game.get(ten.elementAt(2), "indices")).length);
		assertEquals(0, ((Vector) call(computer, "enumerateSubsets", new Object[] {new Integer(17), new Integer(CUPS)})).size());
		// with nothing to take a random hand card is laid
		boolean[] seen = new boolean[3];
		for (int i = 0; i < 60; i++) {
			ComputerPlayer discard = computer(1, new int[][] {{CUPS, 8}, {SWORDS, 9}, {COINS, 10}}, new int[][] {{CUPS, 6}, {SWORDS, 1}});
			assertEquals(-1, discard.bestIndex);
			assertFalse(discard.awaitingInput);
			seen[discard.selectedIndex] = true;
		}
		assertTrue(seen[0] && seen[1] && seen[2]);
		ComputerPlayer emptyTable = computer(1, new int[][] {{CUPS, 8}}, new int[0][]);
		assertEquals(-1, emptyTable.bestIndex);
		assertEquals(0, emptyTable.selectedIndex);
	}

	/** The scores a round adds, and the summary, for the cards each side took and its sweeps. */
	private static int[] score(int[][] player, int playerSweeps, int[][] opponent, int opponentSweeps) throws Exception {
		// The taken piles go into 'queue' and the sweeps into turnCount. The summary flags start
		// at -1, so any flag still at -1 was not written by computeScores.
		HumanPlayer human = player(new int[][] {{CUPS, 1}}, new int[0][], 0);
		ComputerPlayer computer = computer(0, new int[][] {{CUPS, 1}}, new int[0][]);
		human.queue = stack(player);
		computer.queue = stack(opponent);
		human.turnCount = playerSweeps;
		computer.turnCount = opponentSweeps;
		GameSettings.playerScore = 0;
		GameSettings.opponentScore = 0;
		GameSettings.cardsWinner = GameSettings.suitWinner = GameSettings.sevenWinner = GameSettings.strengthWinner = -1;
		call(new ResultCalculator(null, human, computer), "computeScores", new Object[0]);
		return new int[] {GameSettings.playerScore, GameSettings.opponentScore};
	}

	private static int[][] suit(int suit, int[] values) {
		int[][] cards = new int[values.length][];
		for (int i = 0; i < values.length; i++)
			cards[i] = new int[] {suit, values[i]};
		return cards;
	}

	private static int[][] join(int[][][] parts) {
		Vector all = new Vector();
		for (int i = 0; i < parts.length; i++)
			for (int j = 0; j < parts[i].length; j++)
				all.addElement(parts[i][j]);
		int[][] cards = new int[all.size()][];
		all.copyInto(cards);
		return cards;
	}

	private static final int[] ONE_TO_SEVEN = {1, 2, 3, 4, 5, 6, 7}, ALL = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

	@Test
	public void roundScoring() throws Exception {
		// The player holds 1 to 7 of three suits: 21 cards, 7 coins and three 7s worth 21 each.
		// The opponent holds the other 19 cards. The player scores 2 sweeps + 4 = 6, and the
		// opponent scores its 1 sweep.
		int[][] player = join(new int[][][] {suit(COINS, ONE_TO_SEVEN), suit(CUPS, ONE_TO_SEVEN), suit(SWORDS, ONE_TO_SEVEN)});
		int[][] opponent = join(new int[][][] {suit(COINS, new int[] {8, 9, 10}), suit(CUPS, new int[] {8, 9, 10}), suit(SWORDS, new int[] {8, 9, 10}), suit(CLUBS, ALL)});
		int[] scores = score(player, 2, opponent, 1);
		assertEquals(6, scores[0]);
		assertEquals(1, scores[1]);
		assertEquals(2, GameSettings.roundPoints);
		assertEquals(1, GameSettings.cardsWinner);
		assertEquals(1, GameSettings.suitWinner);
		assertEquals(1, GameSettings.sevenWinner);
		assertEquals(1, GameSettings.strengthWinner);
		// Swapping the piles with no sweeps gives all 4 points to the opponent and sets every flag
		// to 0.
		scores = score(opponent, 0, player, 0);
		assertEquals(0, scores[0]);
		assertEquals(4, scores[1]);
		assertEquals(0, GameSettings.cardsWinner);
		assertEquals(0, GameSettings.suitWinner);
		assertEquals(0, GameSettings.sevenWinner);
		assertEquals(0, GameSettings.strengthWinner);
		// ties score nothing: 15 cards and 4 coins each, best-card strength 21 + 18 + 21 = 60 on both sides
		player = join(new int[][][] {suit(CUPS, ALL), suit(COINS, new int[] {1, 2, 3, 6}), suit(CLUBS, new int[] {7})});
		opponent = join(new int[][][] {suit(SWORDS, ALL), suit(COINS, new int[] {4, 5, 7, 8}), suit(CLUBS, new int[] {6})});
		// Only the seven of coins scores. Level card counts and strength leave their flags at -1,
		// but the four-all coin count sets suitWinner to 0.
		scores = score(player, 0, opponent, 0);
		assertEquals(0, scores[0]);
		assertEquals(1, scores[1]);
		assertEquals(-1, GameSettings.cardsWinner);
		assertEquals(0, GameSettings.suitWinner);
		assertEquals(0, GameSettings.sevenWinner);
		assertEquals(-1, GameSettings.strengthWinner);
		// the best-card strength table
		int[][][] hands = {{{COINS, 7}, {CUPS, 6}, {SWORDS, 1}, {CLUBS, 5}}, {{COINS, 2}, {CUPS, 3}, {SWORDS, 4}, {CLUBS, 10}}, {{COINS, 8}, {COINS, 9}, {COINS, 1}}};
		// Only each suit's strongest card counts: 7→21, 6→18, 1→16, 5→15, 4→14, 3→13, 2→12, 10→10.
		// The all-coins hand scores just the ace's 16.
		int[] strength = {21 + 18 + 16 + 15, 12 + 13 + 14 + 10, 16};
		for (int i = 0; i < hands.length; i++) {
			HumanPlayer human = player(new int[][] {{CUPS, 1}}, new int[0][], 0);
			human.queue = stack(hands[i]);
			assertEquals(strength[i], ((Integer) call(ResultCalculator.class, "strengthOf", new Object[] {human})).intValue());
		}
	}

	/**
	 * The three static methods take no arguments and read the scores from GameSettings, so over()
	 * writes them first.
	 */
	private static boolean over(int player, int opponent) throws Exception {
		GameSettings.playerScore = player;
		GameSettings.opponentScore = opponent;
		return ((Boolean) call(MatchScreen.class, "isMatchOver", new Object[0])).booleanValue();
	}

	private static boolean won() throws Exception {
		return ((Boolean) call(StartMenuScreen.class, "isPlayerLeft", new Object[0])).booleanValue();
	}

	@Test
	public void matchEndsAtTheTargetWithALead() throws Exception {
		// With a target of 11, a match ends only when a side has reached the target and leads. So
		// 11 to 10 and 9 to 12 end, while level scores go on. A tie makes isPlayerLeft and
		// shouldShowTitle false.
		GameSettings.targetScore = 11;
		assertFalse(over(10, 9));
		assertFalse(over(11, 11));
		assertFalse(over(13, 13));
		assertTrue(over(11, 10));
		assertTrue(won());
		assertTrue(over(9, 12));
		assertFalse(won());
		assertEquals(Boolean.TRUE, call(StartMenuScreen.class, "shouldShowTitle", new Object[0]));
		over(12, 12);
		assertFalse(won());
		assertEquals(Boolean.FALSE, call(StartMenuScreen.class, "shouldShowTitle", new Object[0]));
		GameSettings.targetScore = 16;
		assertFalse(over(12, 11));
	}

	private static String contents(CardStack cards) {
		// Fails on any value outside 1..10 or on a repeated card. The 40-character string of 0s
		// and 1s therefore compares card sets regardless of order.
		boolean[] seen = new boolean[40];
		for (int i = 0; i < cards.size(); i++) {
			Card card = cards.peekAt(i);
			assertTrue(card.value >= 1 && card.value <= 10);
			assertFalse(seen[card.suit * 10 + card.value - 1]);
			seen[card.suit * 10 + card.value - 1] = true;
		}
		StringBuffer all = new StringBuffer();
		for (int i = 0; i < 40; i++)
			all.append(seen[i] ? '1' : '0');
		return all.toString();
	}

	@Test
	public void deckHasFortyDistinctCardsAndShuffleKeepsThem() throws Exception {
		// Each shuffle returns a count n followed by 2n more elements, and keeps the same 40
		// cards. At least one of ten shuffles must change the order.
		Deck deck = new Deck();
		assertEquals(40, deck.size());
		String all = contents(deck);
		assertEquals(40, all.replaceAll("0", "").length());
		StringBuffer order = new StringBuffer();
		for (int i = 0; i < 40; i++)
			order.append(deck.peekAt(i).suit).append(deck.peekAt(i).value);
		boolean moved = false;
		for (int i = 0; i < 10; i++) {
			Vector moves = deck.shuffle();
			assertEquals(2 * ((Integer) moves.elementAt(0)).intValue() + 1, moves.size());
			assertEquals(40, deck.size());
			assertEquals(all, contents(deck));
			StringBuffer now = new StringBuffer();
			for (int j = 0; j < 40; j++)
				now.append(deck.peekAt(j).suit).append(deck.peekAt(j).value);
			moved |= !now.toString().equals(order.toString());
		}
		assertTrue(moved);
		assertNotNull(deck.pop());
		assertEquals(39, deck.size());
	}

	@Test
	public void rewritingOneRecordKeepsTheOthers() throws Exception {
		// Waits for the intro, by which time the game has created and filled the store read below.
		Game.waitFor("first start", new Game.Condition() { public boolean holds() { return Game.child(IntroScreen.class) != null; } });
		unnamed.RecordStore store = new unnamed.RecordStore(Game.STORE);
		assertTrue(store.exists());
		store.open();
		assertEquals("ON", store.getString(1));
		// Holds the expected integers for records 2 to 8 at index id - 1. Index 0 is unused
		// because record 1 holds text.
		int[] layout = {0, 0, 1, 0, 0, 0, 11, 0};
		for (int i = 2; i <= 8; i++)
			assertEquals(layout[i - 1], store.getInt(i));
		// Rewriting records 4 and 1 and then reopening must keep both changes and leave records 2,
		// 3 and 5 to 8 as they were.
		store.setInt(4, 9);
		store.writeRecord(1, "OFF");
		store.close();
		store.open();
		assertEquals("OFF", store.getString(1));
		layout[3] = 9;
		for (int i = 2; i <= 8; i++)
			assertEquals(layout[i - 1], store.getInt(i));
		store.close();
		assertFalse(new unnamed.RecordStore("_NO_SUCH_STORE_").exists());
	}

	@Test
	public void animatedCardReachesItsTargetAndStops() throws Exception {
		// The 1000-step limit keeps the loop finite. The card must land exactly on 72,144, clear
		// moving, and stay put on one more step.
		AnimatedCard card = new AnimatedCard(0, null, null, 13, 84);
		card.setTarget(72, 144);
		card.startMove();
		int steps = 0;
		while (card.moving && steps < 1000) {
			card.setTarget(72, 144);
			card.step();
			steps++;
		}
		assertFalse(card.moving);
		assertEquals(72, card.x);
		assertEquals(144, card.y);
		card.step();
		assertEquals(72, card.x);
		// 300 additions of this interpolator bring the track to 127 seconds, and the 301st brings
		// it to 128.
		CoordinateTrack bar = new CoordinateTrack(0);
		CoordinateTrack tick = ImageUtils.createSlideInterpolator(3000, 10, 128);
		for (int i = 0; i < 300; i++)
			bar.add(tick);
		assertEquals(127, bar.getSeconds());
		bar.add(tick);
		assertEquals(128, bar.getSeconds());
	}
}
