/*
 * Plays the computer's turn as a state machine advanced once per onTick. startTurn sets state 1,
 * which runs findBestCombination and then prepareSelection. That step pairs each hand card in
 * pages with every group of table cards in sourceQueue whose values add up to it, and keeps the
 * highest-scoring group. State 2 waits timeLimit milliseconds and then goes to a capture (4, 3,
 * 101, 5) or to a discard (100, 6). bestEntry, selectedIndex, pendingIndex and score are shared
 * across these steps, and their meaning depends on the current state.
 */
package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ComputerPlayer extends Player
{
  public ActionTimer timer = new ActionTimer();
  /**
   * Delay in milliseconds between each visible step of the turn, so that the cursor and card
   * markers move at a pace the player can follow.
   */
  private int timeLimit = 250;

  /**
   * Result of the last enumerateSubsets call, holding one Entry per matching group of table cards.
   */
  public Vector candidates;

  public Entry currentEntry;
  /**
   * Highest-scoring capture found so far; advancePath walks its indices one table card per
   * interval.
   */
  public Entry bestEntry = null;

  /**
   * Hand position of bestEntry, or -1 when no hand card can capture anything.
   */
  public int bestIndex = -1;
  public int bestCount = 0;

  public Random random = new Random();

  public boolean awaitingInput;
  public int pathStep = 0;
  public boolean pathDone = false;

  private static int highPoints = 20;
  private static int midPoints = 10;
  private static int lowPoints = 3;
  private static int basePoints = 1;

  public ComputerPlayer(Object owner, CardStack hand, int[] xPositions, int[] yPositions)
  {
    super(owner, hand);
    this.slotXs = xPositions;
    this.slotYs = yPositions;
    originX = 25;
    originY = 13;
    labelX = 12;
    labelY = 11;
    iconX = 16;
    iconY = 49;
  }

  public final void startTurn()
  {
    state = 1;
  }

  public final void onTick()
  {
    switch (state)
    {
      case 0:
        break;

      case 1:
        hideSprites();
        loadAssets();
        showCursor();

        findBestCombination();
        prepareSelection();
        moveCursor();
        break;

      case 2:
        timer.start();
        if (timer.getElapsedMillis() >= timeLimit)
        {
          // awaitingInput is true only when a capture was chosen, so a turn with no capture goes
          // straight to discarding (state 100).
          state = (awaitingInput ? 4 : 100);
          timer.reset();
          timer.start();
        }
        break;

      case 3:
        timer.start();
        if (timer.getElapsedMillis() >= timeLimit)
        {
          advancePath();
          moveCursor();
          timer.reset();
          timer.start();
        }
        if (pathDone)
        {
          // pathDone is set by advancePath only after every index of bestEntry has been marked, so
          // state 101 commits the capture after the last marker has had its own interval.
          state = 101;
        }
        break;

      case 4:
        // Resets the walk over bestEntry.indices before state 3 starts stepping through it.
        pathStep = 0;
        pathDone = false;
        state = 3;
        break;

      case 5:
        updateAndAdvance();
        hideSprites();
        break;

      case 6:
        hideSprites();
        ((MatchScreen) owner).startNextRound();
        state = 0;
        break;

      case 8:
        updateAnimators();
        break;

      case 9:
        ((MatchScreen) owner).requestSummary();
        state = 0;
        break;

      case 100:
        removeSelected();
        hideSprites();
        break;

      case 101:
        timer.start();
        if (timer.getElapsedMillis() >= timeLimit)
        {
          commitSelection();
          hideSprites();
          state = 5;
          timer.reset();
          timer.start();
        }
        break;

      default:
        break;
    }
  }

  /**
   * Scans every hand card against every matching subset and keeps the entry with the most points.
   * Because the test is >=, a tie goes to the later hand card or subset. When the table is empty,
   * enumerateSubsets returns null and the scan stops with bestIndex at -1. The method ends by
   * setting state 2, and prepareSelection relies on that, because markCard only moves the hand
   * cursor in state 2.
   */
  private void findBestCombination()
  {
    bestIndex = -1;
    currentEntry = null;
    bestEntry = null;
    bestCount = 0;
    candidates = null;

    if (pages.size() == 0)
    {
      return;
    }

    for (int handIndex = 0; handIndex < pages.size(); handIndex++)
    {
      candidates = enumerateSubsets(pages.peekAt(handIndex).value, pages.peekAt(handIndex).suit);
      if (candidates == null)
      {
        break;
      }

      int entryIndex = 0;
      while (entryIndex < candidates.size())
      {
        currentEntry = (Entry)candidates.elementAt(entryIndex);

        // A scoring single-card match ends the search for this hand card
        if (currentEntry.indices.length == 1 && currentEntry.points > 0)
        {
          if (currentEntry.points >= bestCount)
          {
            bestEntry = currentEntry;
            bestCount = currentEntry.points;
            bestIndex = handIndex;
          }
          break;
        }

        if (currentEntry.points >= bestCount)
        {
          bestEntry = currentEntry;
          bestCount = currentEntry.points;
          bestIndex = handIndex;
        }

        entryIndex++;
      }
    }

    selectedIndex = bestIndex;
    state = 2;
  }

  private void prepareSelection()
  {
    // With no capture, a random hand card is discarded. For example, nextInt() gives -7 with 3
    // cards: -7 % 3 is -1, and abs gives index 1. The result always lies in 0..size-1.
    if (selectedIndex == -1)
    {
      selectedIndex = Math.abs(random.nextInt() % pages.size());
      markCard();
      awaitingInput = false;
    }
    else
    {
      markCard();
      ((MatchScreen) owner).selectComputerHand();
      awaitingInput = true;
    }
  }

  /**
   * Called once per interval in state 3. Each call sets pendingIndex to the next table index in
   * bestEntry and toggles its marker. The call after the last index sets pathDone instead.
   */
  private void advancePath()
  {
    if (pathStep < bestEntry.indices.length)
    {
      pendingIndex = bestEntry.indices[pathStep];
      markCard();
      pathStep++;
    }
    else
    {
      pathDone = true;
    }
  }

  /**
   * In state 2, moves the cursor onto the chosen hand card and clears score, the running sum that
   * canAddItem builds while table cards are marked. In state 3, toggles the marker over table card
   * pendingIndex.
   */
  private void markCard()
  {
    if (state == 2)
    {
      int cardIndex = ((Integer) selections.elementAt(selectedIndex)).intValue();
      moveSprite(slotXs[cardIndex] - 11, slotYs[cardIndex] - 11);

      score = 0;
      dragAnimators[((Integer) selections.elementAt(selectedIndex)).intValue()].showFront();
    }
    else if (state == 3)
    {
      moveSprite(itemXs[pendingIndex] - 11, itemYs[pendingIndex] - 11);
    }
  }

  private static void loadAssets()
  {
    AssetStore assets = GameContext.getInstance().assets;
    assets.put(ResourceIds.MNN_CURSOR, "MNNC");
    assets.put(ResourceIds.SCREEN, "SCR");
  }

  private void showCursor()
  {
    if (selections.size() > 0)
    {
      int cardIndex = ((Integer) selections.elementAt(0)).intValue();
      ResourceRegistry registry = GameContext.getInstance().assets;
      fxSprite = new Sprite(4, (Image) registry.get("MNNC"), slotXs[cardIndex] + 4, slotYs[cardIndex] + 34);
      SpriteManager.getInstance().addSprite(fxSprite, 10);
    }
  }

  /**
   * In state 3, a table card that is already marked is unmarked and refundScore is called. An
   * unmarked card gets a marker only if canAddItem accepts it. In any other state, a new cursor
   * sprite is created.
   */
  private void moveSprite(int x, int y)
  {
    Sprite sprite = null;
    ResourceRegistry registry = GameContext.getInstance().assets;

    if (state == 3 && slotSprites[pendingIndex] != null)
    {
      SpriteManager.getInstance().removeSprite(slotSprites[pendingIndex], 5);
      slotSprites[pendingIndex] = null;
      refundScore();
    }
    else if (state == 3)
    {
      if (canAddItem() == false)
      {
        return;
      }

      sprite = new Sprite(6, (Image) registry.get("SCR"), x, y);
      slotSprites[pendingIndex] = sprite;
      SpriteManager.getInstance().addSprite(sprite, 5);
    }
    else
    {
      cursorSprite = new Sprite(6, (Image) registry.get("SCR"), x, y);
      SpriteManager.getInstance().addSprite(cursorSprite, 5);
    }
  }

  /**
   * Accepts table card pendingIndex only if marking it keeps the running score at or below the
   * hand card's value. For example, with hand 7, score 3 and a table 4, the total is 7, which is
   * not above 7, so score becomes 7. The loop first rejects a card whose value differs from the
   * hand card whenever some table card equals the hand value exactly.
   */
  private boolean canAddItem()
  {
    Card handCard = pages.peekAt(selectedIndex);
    Card tableCard = sourceQueue.peekAt(pendingIndex);

    for (int index = 0; index < sourceQueue.size(); index++)
    {
      if (sourceQueue.peekAt(pendingIndex).value != handCard.value && sourceQueue.peekAt(index).value == handCard.value)
      {
        return false;
      }
    }

    if ((tableCard.value + score) <= handCard.value)
    {
      score += tableCard.value;
      return true;
    }

    return false;
  }

  // Scoring weights depend on the difficulty setting
  private static int pointsFor(int value, int suit)
  {
    switch (GameSettings.difficulty)
    {
      case 0:
        lowPoints = highPoints = midPoints = 1;
        basePoints = 1;
        break;
      case 1:
        highPoints = 20;
        midPoints = 10;
        lowPoints = 3;
        basePoints = 1;
        break;
      case 2:
        highPoints = 20;
        midPoints = 10;
        lowPoints = 3;
        basePoints = 1;
        break;
      default:
        break;
    }

    switch (value)
    {
      case 1:
      case 5:
        return lowPoints;
      case 6:
        if (suit == 0)
        {
          return midPoints;
        }
        return lowPoints;
      case 7:
        if (suit == 0)
        {
          return highPoints;
        }
        return lowPoints;
      default:
        return basePoints;
    }
  }

  // Collects every combination of table cards whose values add up to the given value
  private Vector enumerateSubsets(int value, int suit)
  {
    int tableSize = sourceQueue.size();

    if (tableSize == 0)
    {
      return null;
    }

    int total = 0;

    Vector subsets = new Vector();

    for (int size = 1; size <= tableSize; size++)
    {
      int last;
      int[] indices = new int[size];

      last = indices.length - 1;
      int carry = 0;

      for (int idx = 0; idx < size; idx++)
      {
        indices[idx] = idx;
      }

      while (indices[0] < (tableSize - (size - 1)))
      {
        // A position that has just run past its limit marks an invalid combination, so the sum is
        // only computed when it has not.
        if (indices[last - carry] != tableSize - carry)
        {
          int sum = 0;

          for (int j = 0; j < size; j++)
          {
            sum += sourceQueue.peekAt(indices[j]).value;
          }

          if (value == sum)
          {
            // An entry's points are the hand card's weight plus each captured card's weight. For
            // example, on difficulty 1 a hand 7 of suit 0 taking a 3 and a 4 scores 20 + 1 + 1 =
            // 22.
            total = pointsFor(value, suit);

            for (int j = 0; j < size; j++)
            {
              total += pointsFor(sourceQueue.peekAt(indices[j]).value, sourceQueue.peekAt(indices[j]).suit);
            }

            final int finalTotal = total;
            // Entry copies indices because the odometer keeps changing the same array afterwards.
            subsets.addElement(new Entry(indices, finalTotal));
          }
        }

        while (indices[last - carry] == (tableSize - carry))
        {
          carry++;
        }

        indices[last - carry]++;

        if (carry > 0)
        {
          for (; --carry >= 0; )
          {
            indices[last - carry] = indices[(last - (carry + 1))] + 1;
          }

          carry = 0;
        }
      }
    }

    return subsets;
  }

  /**
   * Sends every marked table card, and then the hand card, toward originX/originY (25, 13).
   */
  private void commitSelection()
  {
    int slotIndex = 0;

    for (slotIndex = 0; slotIndex < slotSprites.length; slotIndex++)
    {
      if (slotSprites[slotIndex] != null)
      {
        animators[slotIndex].setTarget(originX, originY);
        animators[slotIndex].startMove();
      }
    }

    dragAnimators[((Integer) selections.elementAt(selectedIndex)).intValue()].showFront();
    dragAnimators[((Integer) selections.elementAt(selectedIndex)).intValue()].setTarget(originX, originY);
    dragAnimators[((Integer) selections.elementAt(selectedIndex)).intValue()].startMove();
  }

  /**
   * Discards the hand card: it is shown face up, handed to the match screen, and moved from pages
   * onto the table. selections is shrunk at the same index, so both lists stay aligned by hand
   * position.
   */
  private void removeSelected()
  {
    dragAnimators[((Integer) selections.elementAt(selectedIndex)).intValue()].showFront();
    ((MatchScreen) owner).addCard(dragAnimators[((Integer) selections.elementAt(selectedIndex)).intValue()]);

    sourceQueue.push(pages.removeAt(selectedIndex));
    selections.removeElementAt(selectedIndex);

    // With cards left in hand, state 6 starts the next round; an empty hand calls onRestartRequest
    // and goes idle.
    if (pages.size() >= 1)
    {
      state = 6;
    }
    else
    {
      ((MatchScreen) owner).onRestartRequest();
      state = 0;
    }
  }

  /**
   * One capture option: the table indices it takes and its total points from pointsFor.
   */
  private static class Entry
  {
    public int[] indices;
    public int points;

    Entry(int[] source, int points)
    {
      indices = new int[source.length];

      for (int idx = 0; idx < source.length; idx++)
      {
        this.indices[idx] = source[idx];
      }

      this.points = points;
    }
  }
}
