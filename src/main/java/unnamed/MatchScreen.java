/*
 * Runs one match of a card game as a tick-driven state machine. onTick switches on the state
 * field, and callbacks from the child screens and the pause screen move it to the next state. A
 * new game opens with a start menu, a timed shuffle and a draw of one card per side; the draw
 * repeats on ties, and its result decides who plays first, after which the drawn sprites are
 * dragged back to the deck. Each deal gives both hands three cards, plus four table cards on the
 * first deal, and animates them from the deck position before handing the turn to the human or
 * computer player, which share the table arrays held here. finishRound tears the objects down and
 * restarts from state 0, and saveSettings writes the scores and the turn to a record store that
 * the constructor can read back.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class MatchScreen extends Component
{
	/**
	 * Current step of onTick: 0 loads assets, 12 and 13 show the start menu, 14 to 18 and 1 run
	 * the opening draw, 21 to 25 gather the drawn cards, 20 and 26 to 29 deal and animate, 30 to
	 * 33 hand over a turn, and 34 to 37 end the deal; 39 parks the machine while paused or after
	 * the match ends.
	 */
	private int state = 0;

	// Card stacks
	private Deck deck = null;

	// Cards laid out on the table
	private CardStack roundCards = new CardStack();

	/**
	 * Cards drawn for the human in the opening draw; only the top card is compared in
	 * evaluateRound.
	 */
	private CardStack humanPile = new CardStack();

	/**
	 * Same for the computer; its card is always drawn first.
	 */
	private CardStack computerPile = new CardStack();

	// Child screens
	private StartMenuScreen startMenu = null;
	/**
	 * Shown during the opening draw; it gets showMainImage or showSecondImage depending on the
	 * winner, and finish once the drawn cards are back on the deck.
	 */
	private DrawResultScreen resultMenu = null;

	// Sprites
	private Sprite backgroundSprite;

	// Added to sprite slot 4
	private Sprite selectorSprite;

	// Game limits
	private int upperLimit;
	/**
	 * Both limits start from GameSettings and are replaced by stored values in loadSavedState;
	 * once a score reaches upperLimit without a tie, saveSettings no longer writes.
	 */
	private int lowerLimit;

	/**
	 * One timer shared by the two timed waits (states 15 and 38); each wait calls reset when it
	 * ends, before the other one uses it.
	 */
	private ActionTimer gameTimer;

	// Sprites of sprite slot 3, removed one by one at the end of a match
	private Vector cardQueue;

	// Player state
	private boolean humanTurn;

	/**
	 * Created in initializeObjects and released in clearGameObjects, so it is null between
	 * finishRound and the next state-0 tick.
	 */
	private HumanPlayer humanHand = null;

	private ComputerPlayer computerHand = null;

	private ResultCalculator summary = null;

	/**
	 * True only when loading was requested and the stored entry at index 2 is non-zero; then
	 * closing the start menu of a new game skips the opening draw and deals at once.
	 */
	private boolean loadSaved;
	/**
	 * Read from index 6, where 0 means the human starts, and copied to humanTurn.
	 */
	private boolean startsWithHuman;
	/**
	 * True until the first deal of a match has placed its four table cards; later deals add none.
	 */
	private boolean firstRound;
	/**
	 * Cleared by finishRound; while true the start menu opens unpaused and, unless a save was
	 * loaded, the opening draw is played.
	 */
	private boolean newGame;
	// State to return to after the pause screen
	private int savedState;
	/**
	 * -1 until selectHumanHand (0) or selectComputerHand (1); state 36 calls startExit only on the
	 * selected hand.
	 */
	private int selectedHand;
	private boolean gameOver;

	// Card animators of both hands and their target positions
	private AnimatedCard humanCards[];
	private AnimatedCard computerCards[];
	/**
	 * Fixed slots of the three hand cards: both hands use the same x values and differ only in y,
	 * 144 for the human and 11 for the computer. The players receive these arrays in
	 * initializeObjects.
	 */
	private int humanX[];
	private int humanY[];
	private int computerX[];
	private int computerY[];

	/**
	 * Number of opening draws so far; each draw lands 8 pixels further right, e.g. the third at x
	 * = 71 + 8 * 2 = 87.
	 */
	private int moveCount;
	/**
	 * Added to 3 to give each drawn card sprite its own id; waitAndStart resets it.
	 */
	private int spriteIndex;
	/**
	 * Result of the last opening draw: 1 when the computer's card is higher, 0 when the human's
	 * is, 2 on a tie (also the start value).
	 */
	private int roundResult;
	private Sprite dragSprite;
	/**
	 * Both tracks are created in waitAndStart, so moveTracks and dragTo need that state to have
	 * run first.
	 */
	private CoordinateTrack xTrack;
	private CoordinateTrack yTrack;
	/**
	 * Rebuilt on every dragTo call; their getSeconds values serve as the arrival tolerance.
	 */
	private CoordinateTrack xCurve;

	private CoordinateTrack yCurve;

	/**
	 * Prepares fields only; images, players and the deck are created on the first tick in state 0.
	 * When flag is true, loadSavedState replaces the GameSettings limits, the saved-game flag and
	 * the starting turn.
	 */
	public MatchScreen(Object o, boolean flag)
	{
		super(o);
		gameTimer = new ActionTimer();
		cardQueue = null;
		selectedHand = -1;
		gameOver = false;
		humanCards = null;
		computerCards = null;
		humanX = (new int[]
				{
						72, 104, 137
				});
		humanY = (new int[]
				{
						144, 144, 144
				});
		computerX = (new int[]
				{
						72, 104, 137
				});
		computerY = (new int[]
				{
						11, 11, 11
				});
		tableCards = null;
		newGame = true;
		firstRound = true;
		roundCards.size();
		restartPending = false;
		moveCount = 0;
		spriteIndex = 0;
		roundResult = 2;
		dragSprite = null;
		xTrack = null;
		yTrack = null;
		xCurve = null;
		yCurve = null;
		upperLimit = GameSettings.targetScore;
		lowerLimit = GameSettings.difficulty;
		loadSaved = flag;
		if (flag)
		{
			loadSavedState();
		}
	}

	/**
	 * Reads indices 2 to 8 in the layout saveSettings writes. Without a store it creates one with
	 * eight default entries and uses upperLimit 11, lowerLimit 1 and a computer start.
	 */
	private void loadSavedState()
	{
		Object obj = null;
		RecordStore recordstore;
		if ((recordstore = new RecordStore("_SCOPETTA_RMS_")).exists())
		{
			recordstore.open();
			loadSaved = recordstore.getInt(2) != 0;
			GameSettings.roundsPlayed = recordstore.getInt(3);
			GameSettings.playerScore = recordstore.getInt(4);
			GameSettings.opponentScore = recordstore.getInt(5);
			// saveSettings writes 0 here when humanTurn is true, so 0 restores a human turn.
			startsWithHuman = recordstore.getInt(6) == 0;
			upperLimit = recordstore.getInt(7);
			lowerLimit = recordstore.getInt(8);
		} else
		{
			loadSaved = false;
			upperLimit = 11;
			lowerLimit = 1;
			startsWithHuman = false;
			recordstore.create();
			recordstore.add("ON");
			recordstore.add(0);
			recordstore.add(1);
			recordstore.add(0);
			recordstore.add(0);
			recordstore.add(0);
			recordstore.add(11);
			recordstore.add(0);
		}
		recordstore.close();
		humanTurn = startsWithHuman;
	}

	/**
	 * Any StartMenuScreen passed in sends the machine straight to state 1, the next opening draw.
	 */
	public final void onMessage(Object obj)
	{
		if (obj instanceof StartMenuScreen)
		{
			state = 1;
		}
	}

	public final void onHide()
	{
		showLoadingScreen();
	}

	/**
	 * Writes nothing once the match is decided, i.e. scores differ and one has reached upperLimit:
	 * 11 to 9 with limit 11 is skipped, while 11 to 11 is still saved. flag goes to index 2, which
	 * loadSavedState turns back into loadSaved.
	 */
	public final void saveSettings(boolean flag)
	{
		Object obj;
		if (GameSettings.opponentScore != GameSettings.playerScore && (GameSettings.opponentScore >= upperLimit || GameSettings.playerScore >= upperLimit))
		{
			return;
		}
		obj = null;
		RecordStore recordstore;
		if ((recordstore = new RecordStore("_SCOPETTA_RMS_")).exists())
		{
			recordstore.open();
		} else
		{
			recordstore.create();
			recordstore.add("ON");
			recordstore.add(0);
			recordstore.add(1);
			recordstore.add(0);
			recordstore.add(0);
			recordstore.add(0);
			recordstore.add(11);
			recordstore.add(0);
		}
		if (flag)
		{
			recordstore.setInt(2, 1);
		} else
		{
			recordstore.setInt(2, 0);
		}
		recordstore.setInt(3, GameSettings.roundsPlayed);
		recordstore.setInt(4, GameSettings.playerScore);
		recordstore.setInt(5, GameSettings.opponentScore);
		// Index 6 holds 0 for the human's turn and 1 for the computer's.
		if (humanTurn)
		{
			recordstore.setInt(6, 0);
		} else
		{
			recordstore.setInt(6, 1);
		}
		recordstore.setInt(7, upperLimit);
		recordstore.setInt(8, lowerLimit);
		recordstore.close();
	}

	public final void onPause()
	{
		showLoadingScreen();
	}

	/**
	 * Remembers the current state and parks in 39 while a PauseScreen child is on the owner
	 * canvas; restoreState brings the state back. The guard keeps a second pause from overwriting
	 * savedState with 39 or adding another pause screen.
	 */
	private void showLoadingScreen()
	{
		if (state != 39)
		{
			savedState = state;
			dispatchEvent(200, null);
			((MainCanvas) owner).addChild(new PauseScreen(owner), 23415, 0);
			state = 39;
		}
	}

	public final void restoreState()
	{
		state = savedState;
	}

	/**
	 * Runs one step per tick. Most cases do their work once and move on; 13, 19, 31, 33 and 37
	 * return at once, and 15, 16, 17, 22, 27, 28, 29 and 38 repeat until a timer or an animation
	 * finishes.
	 */
	public final void onTick()
	{
		switch (state)
		{
		case 0:
			loadImages();
			initializeObjects();
			firstRound = true;
			state = 12;
			return;
		case 1:
			evaluateRound();
			// The computer's drawn card appears at the selector sprite and travels first (state
			// 17), then the human's (state 16).
			spawnSprite(computerPile.peek().image, selectorSprite.x, selectorSprite.y);
			state = 17;
			return;
		case 12:
		{
			startMenu = new StartMenuScreen(this);
			startMenu.paused = !newGame;
			addChild(startMenu, 0, 0);
			state = 13;
			return;
		}
		case 13:
			return;
		case 14:
			resultMenu = new DrawResultScreen(this);
			addChild(resultMenu, 0, 0);
			state = 15;
			return;
		case 15:
			waitAndStart();
			return;
		case 16:
			// Bottom row at y 148, shifted by the draw count.
			if (!dragTo(71 + 8 * (moveCount - 1), 148))
			{
				state = 18;
			}
			return;
		case 17:
			if (!dragTo(71 + 8 * (moveCount - 1), 13))
			{
				spawnSprite(humanPile.peek().image, selectorSprite.x, selectorSprite.y);
				state = 16;
			}
			return;
		case 18:
			// A tie loops back to state 1 for another pair. Otherwise a higher computer card (1)
			// gives the human the first turn, and 0 gives it to the computer.
			if (roundResult != 2)
			{
				state = 24;
				if (roundResult == 1)
				{
					resultMenu.showSecondImage();
					humanTurn = true;
					return;
				}
				resultMenu.showMainImage();
				humanTurn = false;
				return;
			}
			state = 1;
			return;
		case 19:
			return;
		case 20:
			selectorSprite.highlighted = true;
			System.out.println((new StringBuffer()).append("#------------ ").append(deck.size()).append(" ------------#").toString());
			// The player whose turn it is gets cards first. deck.pop runs six times, ten on the
			// first deal, with no size check here; state 29 only enters 20 when deck.size() is
			// above 0.
			if (humanTurn)
			{
				for (int i = 0; i < 3; i++)
				{
					humanHand.addPage(deck.pop());
				}

				for (int i = 0; i < 3; i++)
				{
					computerHand.addPage(deck.pop());
				}

			} else
			{
				for (int j = 0; j < 3; j++)
				{
					computerHand.addPage(deck.pop());
				}

				for (int k = 0; k < 3; k++)
				{
					humanHand.addPage(deck.pop());
				}

			}
			// Only the first deal lays out table cards and computes their slots, which
			// createTableCards later reads.
			if (firstRound)
			{
				for (int l = 0; l < 4; l++)
				{
					roundCards.push(deck.pop());
				}

				layoutTable();
			}
			createHumanCards();
			createComputerCards();
			state = 26;
			return;
		case 21:
			// Takes the last sprite in slot 3 each time. The loop ends only when the Vector from
			// getSlot(3) is empty, so it depends on removeSprite in state 22 taking the sprite out
			// of that same Vector.
			if (cardQueue.size() > 0)
			{
				dragSprite = (Sprite) cardQueue.lastElement();
				moveTracks(dragSprite.x, dragSprite.y);
				state = 22;
				return;
			}
			resultMenu.finish();
			state = 25;
			return;
		case 22:
			if (!dragTo(selectorSprite.x, selectorSprite.y))
			{
				SpriteManager.getInstance().removeSprite(dragSprite, 3);
				state = 21;
			}
			return;
		case 23:
			cardQueue = (Vector) SpriteManager.getInstance().getSlot(3);
			state = 21;
			return;
		case 24:
			state = 23;
			return;
		case 25:
			// Replaces the deck used by the opening draw and rebuilds the selector at the deck
			// position before the 2-second shuffle in state 38.
			SpriteManager.getInstance().removeSprite(selectorSprite, 4);
			selectorSprite = null;
			deck = new Deck();
			createSelector();
			state = 38;
			return;
		case 26:
			if (humanTurn)
			{
				state = 27;
				return;
			}
			state = 28;
			return;
		case 27:
			animateHumanCards();
			return;
		case 28:
			animateComputerCards();
			return;
		case 29:
			animateTableCards();
			return;
		case 30:
			// State 31 then idles until a public method such as startNextRound or requestSummary
			// moves the machine on.
			humanHand.setAnimators(tableCards, humanCards);
			humanHand.beginSequence();
			state = 31;
			return;
		case 31:
			return;
		case 32:
			computerHand.setAnimators(tableCards, computerCards);
			computerHand.startTurn();
			state = 33;
			return;
		case 33:
			return;
		case 34:
		{
			summary = new ResultCalculator(this, humanHand, computerHand);
			addChild(summary, 100, 10);
			// Flipping here makes the other player receive cards first in the next round's deal.
			humanTurn = !humanTurn;
			state = 35;
			return;
		}
		case 36:
			// With selectedHand still -1 neither hand exits, but the state still advances to 37.
			if (selectedHand == 0)
			{
				humanHand.startExit();
			} else if (selectedHand == 1)
			{
				computerHand.startExit();
			}
			state = 37;
			return;
		case 37:
			return;
		case 38:
			waitThenSummary(2000);
			return;
		default:
			return;
		}
	}

	public final void onDetach()
	{
		deck.clear();
		deck = null;
		roundCards.clear();
		roundCards = null;
		humanPile.clear();
		humanPile = null;
		computerPile.clear();
		computerPile = null;
		startMenu = null;
		resultMenu = null;
		backgroundSprite = null;
		selectorSprite = null;
		gameTimer = null;
		cardQueue = null;
		removeChild(humanHand);
		humanHand = null;
		removeChild(computerHand);
		computerHand = null;
		humanCards = null;
		computerCards = null;
		tableCards = null;
		tableX = null;
		tableY = null;
		SpriteManager.getInstance().clear();
		unloadImages();
		System.gc();
	}

	/**
	 * Counts the round, frees sprites, players and deck, and restarts at state 0, which reloads
	 * everything and reopens the start menu paused. With newGame now false, that menu leads to
	 * state 25 and a deal without an opening draw, or ends the match when gameOver.
	 */
	public final void finishRound()
	{
		removeChild(summary);
		summary = null;
		GameSettings.roundsPlayed++;
		clearGameObjects();
		newGame = false;
		gameOver = isMatchOver();
		state = 0;
	}

	private static boolean isMatchOver()
	{
		// A tie never ends the match, even when both scores are over the limit; this check uses
		// GameSettings.targetScore, not the per-match upperLimit.
		return GameSettings.opponentScore != GameSettings.playerScore && (GameSettings.opponentScore >= GameSettings.targetScore || GameSettings.playerScore >= GameSettings.targetScore);
	}

	public final void selectHumanHand()
	{
		selectedHand = 0;
	}

	public final void selectComputerHand()
	{
		selectedHand = 1;
	}

	public final void requestSummary()
	{
		state = 34;
	}

	/**
	 * A decided match calls endMatch on the owner and parks in 39; a new game not loaded from a
	 * save plays the opening draw (14); anything else goes to state 25 and deals with the current
	 * humanTurn.
	 */
	public final void onStartMenuClosed()
	{
		removeChild(startMenu);
		startMenu = null;
		if (gameOver)
		{
			((MainCanvas) owner).endMatch();
			state = 39;
			return;
		}
		if (newGame)
		{
			if (!loadSaved)
			{
				state = 14;
				return;
			}
		}
		state = 25;
	}

	public final void onResultMenuClosed()
	{
		removeChild(resultMenu);
		resultMenu = null;
		state = 25;
	}

	/**
	 * Passes the turn, recomputes slots for the current table size and restarts each table card's
	 * motion; state 29 steps them and picks the next player. tableCards must hold at least
	 * roundCards.size() entries, because updateTableCards indexes it by that count.
	 */
	public final void startNextRound()
	{
		humanTurn = !humanTurn;
		layoutTable();
		updateTableCards();
		state = 29;
	}

	/**
	 * Copies the non-null entries into an array one shorter, so exactly one entry is expected to
	 * be null. Both players then get the new array, so all three keep referring to one table.
	 */
	public final void removeEmptyCards()
	{
		if (tableCards.length <= 0)
		{
			return;
		}
		AnimatedCard acard[] = new AnimatedCard[tableCards.length - 1];
		int i = 0;
		for (int j = 0; j < tableCards.length; j++)
		{
			if (tableCards[j] != null)
			{
				acard[i++] = tableCards[j];
			}
		}

		tableCards = acard;
		humanHand.animators = tableCards;
		computerHand.animators = tableCards;
	}

	/**
	 * Appends card while keeping order, e.g. [A, B] plus C gives [A, B, C]; in slot 3, A, B and
	 * then C are moved to the end in that order.
	 */
	public final void addCard(AnimatedCard card)
	{
		AnimatedCard acard[] = new AnimatedCard[tableCards.length + 1];
		int i = 0;
		Object notInterleavable = SpriteManager.getInstance().getSlot(3);
		Object list;
		for (int j = 0; j < tableCards.length; j++)
		{
			acard[i++] = tableCards[j];
			// Move the card to the end of the sprite slot so it is drawn on top
			if (notInterleavable instanceof Vector)
			{
				list = (Vector) notInterleavable;
				((Vector) (list)).removeElement(tableCards[j]);
				((Vector) (list)).addElement(tableCards[j]);
			}
		}

		if (notInterleavable instanceof Vector)
		{
			list = (Vector) notInterleavable;
			((Vector) (list)).removeElement(card);
			((Vector) (list)).addElement(card);
		}
		acard[i] = card;
		tableCards = acard;
		humanHand.animators = tableCards;
		computerHand.animators = tableCards;
	}

	/**
	 * Steps each hand card once per tick and decides only when none is moving. With the human
	 * starting, the computer's cards animate next; otherwise this is the second animation, which
	 * leads to the table (first deal) or to the computer's turn.
	 */
	private void animateHumanCards()
	{
		boolean flag = false;
		for (int i = 0; i < 3; i++)
		{
			humanCards[i].setTarget(humanX[i], humanY[i]);
			humanCards[i].step();
			if (humanCards[i].moving)
			{
				flag = true;
			}
		}

		if (!flag)
		{
			if (humanTurn)
			{
				state = 28;
			} else
			if (firstRound)
			{
				createTableCards();
				state = 29;
				firstRound = false;
			} else
			{
				state = 32;
				selectorSprite.highlighted = false;
			}
		}
	}

	/**
	 * Mirror of animateHumanCards: with the computer starting, the human's cards animate next;
	 * otherwise this ends the deal and goes to the table or to the human's turn.
	 */
	private void animateComputerCards()
	{
		boolean flag = false;
		for (int i = 0; i < 3; i++)
		{
			computerCards[i].setTarget(computerX[i], computerY[i]);
			computerCards[i].step();
			if (computerCards[i].moving)
			{
				flag = true;
			}
		}

		if (!flag)
		{
			if (humanTurn)
			{
				if (firstRound)
				{
					createTableCards();
					state = 29;
					firstRound = false;
				} else
				{
					state = 30;
					selectorSprite.highlighted = false;
				}
			} else
			{
				state = 27;
			}
		}
	}

	/**
	 * Each card starts at the selector sprite with its face from the hand's page and CDRS as
	 * second image, and is added to slot 3 already moving to its slot.
	 */
	private void createHumanCards()
	{
		humanCards = new AnimatedCard[3];
		computerCards = new AnimatedCard[3];
		for (int i = 0; i < 3; i++)
		{
			humanCards[i] = new AnimatedCard(i, humanHand.getPage(i).image, (Image) GameContext.getInstance().assets.get("CDRS"), selectorSprite.x, selectorSprite.y);
			humanCards[i].setTarget(humanX[i], humanY[i]);
			humanCards[i].startMove();

			SpriteManager.getInstance().addSprite(humanCards[i], 3);
		}

	}

	private void createComputerCards()
	{
		// As for the human, except each card is switched to its back with showBack.
		computerCards = new AnimatedCard[3];
		for (int i = 0; i < 3; i++)
		{
			computerCards[i] = new AnimatedCard(i, computerHand.getPage(i).image, (Image) GameContext.getInstance().assets.get("CDRS"), selectorSprite.x, selectorSprite.y);
			computerCards[i].setTarget(computerX[i], computerY[i]);
			computerCards[i].showBack();
			computerCards[i].startMove();
			SpriteManager.getInstance().addSprite(computerCards[i], 3);
		}

	}

	/**
	 * Spacing is the card width plus 3 when the row fits in maxTableWidth, else the width split
	 * evenly; e.g. with maxTableWidth 192 and 40-wide cards, 4 cards need 172 and get 43 each,
	 * while 6 need 258 and get 192 / 6 = 32.
	 */
	private void layoutTable()
	{
		int j = roundCards.size();
		Image image = (Image) GameContext.getInstance().assets.get("CAC");
		// Card spacing: full card width if all cards fit, otherwise squeezed
		int k;
		if (MatchScreen.maxTableWidth >= j * (image.getWidth() + 3))
		{
			k = image.getWidth() + 3;
		} else
		{
			k = MatchScreen.maxTableWidth / j;
		}
		tableX = null;
		tableY = null;
		tableX = new int[j];
		tableY = new int[j];
		for (int l = 0; l < j; l++)
		{
			// Rows start at x 24, half of the 48 pixels subtracted for maxTableWidth, at the
			// selector's y, so selectorSprite must exist.
			tableX[l] = k * l + 24;
			tableY[l] = selectorSprite.y;
		}

		// Both players receive the same two arrays.
		humanHand.setSlots(tableX, tableY);
		computerHand.setSlots(tableX, tableY);
	}

	private void updateTableCards()
	{
		int i = roundCards.size();
		for (int j = 0; j < i; j++)
		{
			tableCards[j].startMove();
		}

	}

	/**
	 * Needs tableX and tableY from layoutTable for the same card count; state 20 calls layoutTable
	 * on the first deal before this runs.
	 */
	private void createTableCards()
	{
		int i = roundCards.size();
		tableCards = new AnimatedCard[i];
		for (int j = 0; j < i; j++)
		{
			tableCards[j] = new AnimatedCard(j, roundCards.peekAt(j).image, (Image) GameContext.getInstance().assets.get("CDRS"), selectorSprite.x, selectorSprite.y);
			tableCards[j].setTarget(tableX[j], tableY[j]);
			tableCards[j].startMove();
			SpriteManager.getInstance().addSprite(tableCards[j], 3);
		}

	}

	/**
	 * Setting restartPending after startNextRound makes the next finished table animation handle
	 * only empty hands; otherwise state 29 falls back to the normal branch one tick later.
	 */
	public final void onRestartRequest()
	{
		startNextRound();
		restartPending = true;
	}

	/**
	 * When all cards have stopped: with both hands empty it deals again (20) while the deck has
	 * cards, else ends the deal (36); otherwise the player whose turn it is plays. With
	 * restartPending set and a hand still holding cards, the state stays 29 for one more tick.
	 */
	private void animateTableCards()
	{
		int i = roundCards.size();
		boolean flag = false;
		int j = 0;
		do
		{
			if (j >= i)
			{
				break;
			}
			tableCards[j].setTarget(tableX[j], tableY[j]);
			tableCards[j].step();
			if (tableCards[j].moving)
			{
				flag = true;
			}
			j++;
		} while (true);
		if (!flag)
		{
			if (!restartPending)
			{
				selectorSprite.highlighted = false;
				if (humanHand.getPageCount() == 0 && computerHand.getPageCount() == 0)
				{
					if (deck.size() > 0)
					{
						state = 20;
					} else
					{
						state = 36;
					}
				} else
				if (humanTurn)
				{
					state = 30;
				} else
				{
					state = 32;
				}
			} else
			{
				selectorSprite.highlighted = false;
				restartPending = false;
				if (humanHand.getPageCount() != 0 || computerHand.getPageCount() != 0)
				{
					return;
				}
				if (deck.size() > 0)
				{
					state = 20;
				} else
				{
					state = 36;
				}
			}
		}
	}

	/**
	 * Each object has its own try, so a failure is reported and the rest are still built, leaving
	 * that field unset. Both players share the new roundCards and their hand slot arrays.
	 */
	private void initializeObjects()
	{
		try
		{
			roundCards = new CardStack();
		}
		catch (Exception exception)
		{
			ErrorReporter.report(exception, "Match", "mf_in\u00ectializeObjects", "GiocatoreUmano");
		}
		try
		{
			humanHand = new HumanPlayer(this, roundCards, humanX, humanY);
			addChild(humanHand, 1000, 0);
		}
		catch (Exception exception)
		{
			ErrorReporter.report(exception, "Match", "mf_in\u00ectializeObjects", "GiocatoreUmano");
		}
		try
		{
			computerHand = new ComputerPlayer(this, roundCards, computerX, computerY);
			addChild(computerHand, 2000, 0);
		}
		catch (Exception exception)
		{
			ErrorReporter.report(exception, "Match", "mf_in\u00ectializeObjects", "GiocatoreComputer");
		}
		try
		{
			deck = new Deck();
		}
		catch (Exception exception)
		{
			ErrorReporter.report(exception, "Match", "mf_in\u00ectializeObjects", "MazzoDiGioco");
		}
	}

	private void createSelector()
	{
		selectorSprite = new Sprite(1, (Image) GameContext.getInstance().assets.get("CDRS"), 0, 0);
		// Fixed at x 13 and centred vertically, e.g. a 60-pixel image on a 176-pixel canvas sits
		// at y (176 - 60) / 2 = 58.
		selectorSprite.setPosition(13, ((GameLoopCanvas.HEIGHT - selectorSprite.image.getHeight()) / 2));
		SpriteManager.getInstance().addSprite(selectorSprite, 4);
	}

	private void loadImages()
	{
		// Registers every card image plus CDRS, CDRSL and CSG under the names later passed to get;
		// unloadImages removes the same set.
		AssetStore assetstore = GameContext.getInstance().assets;
		assetstore.put(ResourceIds.CAB, "CAB");
		assetstore.put(ResourceIds.CDB, "CDB");
		assetstore.put(ResourceIds.CTB, "CTB");
		assetstore.put(ResourceIds.CQB, "CQB");
		assetstore.put(ResourceIds.CCB, "CCB");
		assetstore.put(ResourceIds.CSB, "CSB");
		assetstore.put(ResourceIds.CEB, "CEB");
		assetstore.put(ResourceIds.CFB, "CFB");
		assetstore.put(ResourceIds.CVB, "CVB");
		assetstore.put(ResourceIds.CRB, "CRB");
		assetstore.put(ResourceIds.CAC, "CAC");
		assetstore.put(ResourceIds.CDC, "CDC");
		assetstore.put(ResourceIds.CTC, "CTC");
		assetstore.put(ResourceIds.CQC, "CQC");
		assetstore.put(ResourceIds.CCC, "CCC");
		assetstore.put(ResourceIds.CSC, "CSC");
		assetstore.put(ResourceIds.CEC, "CEC");
		assetstore.put(ResourceIds.CFC, "CFC");
		assetstore.put(ResourceIds.CVC, "CVC");
		assetstore.put(ResourceIds.CRC, "CRC");
		assetstore.put(ResourceIds.CAD, "CAD");
		assetstore.put(ResourceIds.CDD, "CDD");
		assetstore.put(ResourceIds.CTD, "CTD");
		assetstore.put(ResourceIds.CQD, "CQD");
		assetstore.put(ResourceIds.CCD, "CCD");
		assetstore.put(ResourceIds.CSD, "CSD");
		assetstore.put(ResourceIds.CED, "CED");
		assetstore.put(ResourceIds.CFD, "CFD");
		assetstore.put(ResourceIds.CVD, "CVD");
		assetstore.put(ResourceIds.CRD, "CRD");
		assetstore.put(ResourceIds.CAS, "CAS");
		assetstore.put(ResourceIds.CDS, "CDS");
		assetstore.put(ResourceIds.CTS, "CTS");
		assetstore.put(ResourceIds.CQS, "CQS");
		assetstore.put(ResourceIds.CCS, "CCS");
		assetstore.put(ResourceIds.CSS, "CSS");
		assetstore.put(ResourceIds.CES, "CES");
		assetstore.put(ResourceIds.CFS, "CFS");
		assetstore.put(ResourceIds.CVS, "CVS");
		assetstore.put(ResourceIds.CRS, "CRS");
		assetstore.put(ResourceIds.CDRS, "CDRS");
		assetstore.put(ResourceIds.CDRSL, "CDRSL");
		// Background sprite goes to slot 0
		assetstore.put(ResourceIds.CSG, "CSG");
		try
		{
			backgroundSprite = new Sprite(0, (Image) GameContext.getInstance().assets.get("CSG"), 0, 0);
			SpriteManager.getInstance().setSprite(backgroundSprite, 0);
		}
		catch (Exception exception)
		{
			ErrorReporter.report(exception, "Match", "mf_initializeImages", "ImpostazioneSfondo");
		}
	}

	private static void unloadImages()
	{
		ResourceRegistry assetstore = GameContext.getInstance().assets;
		assetstore.remove(ResourceIds.CAB);
		assetstore.remove(ResourceIds.CDB);
		assetstore.remove(ResourceIds.CTB);
		assetstore.remove(ResourceIds.CQB);
		assetstore.remove(ResourceIds.CCB);
		assetstore.remove(ResourceIds.CSB);
		assetstore.remove(ResourceIds.CEB);
		assetstore.remove(ResourceIds.CFB);
		assetstore.remove(ResourceIds.CVB);
		assetstore.remove(ResourceIds.CRB);
		assetstore.remove(ResourceIds.CAC);
		assetstore.remove(ResourceIds.CDC);
		assetstore.remove(ResourceIds.CTC);
		assetstore.remove(ResourceIds.CQC);
		assetstore.remove(ResourceIds.CCC);
		assetstore.remove(ResourceIds.CSC);
		assetstore.remove(ResourceIds.CEC);
		assetstore.remove(ResourceIds.CFC);
		assetstore.remove(ResourceIds.CVC);
		assetstore.remove(ResourceIds.CRC);
		assetstore.remove(ResourceIds.CAD);
		assetstore.remove(ResourceIds.CDD);
		assetstore.remove(ResourceIds.CTD);
		assetstore.remove(ResourceIds.CQD);
		assetstore.remove(ResourceIds.CCD);
		assetstore.remove(ResourceIds.CSD);
		assetstore.remove(ResourceIds.CED);
		assetstore.remove(ResourceIds.CFD);
		assetstore.remove(ResourceIds.CVD);
		assetstore.remove(ResourceIds.CRD);
		assetstore.remove(ResourceIds.CAS);
		assetstore.remove(ResourceIds.CDS);
		assetstore.remove(ResourceIds.CTS);
		assetstore.remove(ResourceIds.CQS);
		assetstore.remove(ResourceIds.CCS);
		assetstore.remove(ResourceIds.CSS);
		assetstore.remove(ResourceIds.CES);
		assetstore.remove(ResourceIds.CFS);
		assetstore.remove(ResourceIds.CVS);
		assetstore.remove(ResourceIds.CRS);
		assetstore.remove(ResourceIds.CDRS);
		assetstore.remove(ResourceIds.CDRSL);
		assetstore.remove(ResourceIds.CSG);
	}

	// Shuffles the deck while waiting, then starts drawing cards for the first turn
	private void waitAndStart()
	{
		// start runs on every tick of state 15. While at most 5000 ms have elapsed, the deck is
		// shuffled four more times per tick and the state is kept; afterwards the selector,
		// counters and tracks are set up for the draw.
		gameTimer.start();
		if (gameTimer.getElapsedMillis() <= 5000L)
		{
			deck.shuffle();
			deck.shuffle();
			deck.shuffle();
			deck.shuffle();
			return;
		}
		gameTimer.reset();
		createSelector();
		moveCount = 0;
		spriteIndex = 0;
		xTrack = new CoordinateTrack();
		yTrack = new CoordinateTrack();
		state = 1;
	}

	/**
	 * Same wait as waitAndStart with limit i (2000 from state 38); it ends by moving to the deal
	 * in state 20.
	 */
	private void waitThenSummary(int i)
	{
		gameTimer.start();
		if (gameTimer.getElapsedMillis() <= (long) i)
		{
			deck.shuffle();
			deck.shuffle();
			deck.shuffle();
			deck.shuffle();
			return;
		}
		gameTimer.reset();
		state = 20;
	}

	/**
	 * Pops the computer's card, then the human's, and compares top values; e.g. 7 against 3 gives
	 * 1, which state 18 turns into a human first turn. moveCount advances even on a tie.
	 */
	private void evaluateRound()
	{
		computerPile.push(deck.pop());
		humanPile.push(deck.pop());
		int i;
		if (computerPile.peek().value > humanPile.peek().value)
		{
			i = 1;
		} else
		if (computerPile.peek().value < humanPile.peek().value)
		{
			i = 0;
		} else
		{
			i = 2;
		}
		roundResult = i;
		moveCount++;
	}

	/**
	 * Adds the card as a new slot-3 sprite and starts both tracks at its position, so dragTo moves
	 * it from there.
	 */
	private void spawnSprite(Image image, int i, int j)
	{
		dragSprite = new Sprite(3 + spriteIndex++, image, i, j);
		SpriteManager.getInstance().addSprite(dragSprite, 3);
		moveTracks(i, j);
	}

	private void moveTracks(int i, int j)
	{
		xTrack.setSeconds(i);
		yTrack.setSeconds(j);
	}

	// Moves the dragged sprite one step towards (i, j); returns false once it has arrived
	private boolean dragTo(int i, int j)
	{
		// Each call adds a fresh slide interpolator for the remaining distance on each axis. When
		// both track values are within the interpolators' getSeconds of the target, the sprite
		// snaps exactly onto it and false ends the drag.
		xCurve = ImageUtils.createSlideInterpolator(250, 10, i - dragSprite.x);
		yCurve = ImageUtils.createSlideInterpolator(250, 10, j - dragSprite.y);
		xTrack.add(xCurve);
		yTrack.add(yCurve);
		if (Math.abs(xTrack.getSeconds() - i) <= xCurve.getSeconds() && Math.abs(yTrack.getSeconds() - j) <= yCurve.getSeconds())
		{
			dragSprite.setPosition(i, j);
			return false;
		} else
		{
			dragSprite.setPosition(xTrack.getSeconds(), yTrack.getSeconds());
			return true;
		}
	}

	/**
	 * Players are removed as children before onDetach runs on them; after this, roundCards, deck
	 * and both players are null until initializeObjects runs in state 0.
	 */
	private void clearGameObjects()
	{
		SpriteManager.getInstance().clearSlot(3);
		SpriteManager.getInstance().clearSlot(4);
		SpriteManager.getInstance().clearSlot(2);
		roundCards = null;
		removeChild(humanHand);
		humanHand.onDetach();
		humanHand = null;
		removeChild(computerHand);
		computerHand.onDetach();
		computerHand = null;
		deck = null;
		SpriteManager.getInstance().removeSprite(selectorSprite, 4);
		selectorSprite = null;
	}

	/**
	 * Shared with both players through setAnimators and their animators fields; addCard and
	 * removeEmptyCards replace the array instead of resizing it.
	 */
	private AnimatedCard tableCards[];
	private int tableX[];
	private int tableY[];
	/**
	 * Width available to the table row, leaving 24 pixels on each side of the canvas.
	 */
	private static final int maxTableWidth;
	/**
	 * Set by onRestartRequest and cleared the next time every table card has stopped.
	 */
	private boolean restartPending;
	static
	{
		maxTableWidth = GameLoopCanvas.WIDTH - 48;
	}
}
