/*
 * Scores a finished round from the two players' captured stacks and hands control back to the
 * match screen. On its first tick it adds each player's turnCount to the running totals in
 * GameSettings, then awards single points for more cards, the seven of suit 0, six or more suit-0
 * cards and the higher per-suit strength, recording winner flags. It then calls finishRound on its
 * owner, which must be a MatchScreen.
 */
package unnamed;

/**
 * Calculates the results of each round during a match: points, card count,
 * the seven of the first suit, suit majority and card strength.
 */
public final class ResultCalculator extends Component {
    /**
     * Starts at 2, so the first tick scores the round; 0 would instead build the score board and
     * then wait in 1, and -1 matches no case.
     */
    private int phase = 2; 
    // 0: create view; 2: compute scores; -1: done
    
    public Player firstPlayer;
    public Player secondPlayer;
    
    private MenuStateComponent scoreBoard = null;
    
    public ResultCalculator(Component creator, Player human, Player opponent) {
        super(creator);    
        firstPlayer = human;
        secondPlayer = opponent;
    }
    
    public final void onTick() {
        switch (phase) {
            case 0: 
                createView();
                phase = 1;
                break;
            case 1:
                break;
            case 2:
                // Scores are written to GameSettings before finishRound is called, and moving to
                // -1 stops a later tick from adding them a second time.
                computeScores();
                 ((MatchScreen) owner).finishRound();
                phase = -1;
                break;
        }
    }
    
    private void createView() {
        scoreBoard = new MenuStateComponent(this);
        addChild(scoreBoard, 0, 0);
        
    }
    
    private void computeScores() {
        // Somma i punti della mano
        GameSettings.opponentScore += secondPlayer.turnCount;
        GameSettings.playerScore += firstPlayer.turnCount;

        // Chi ha più carte
        GameSettings.roundPoints = firstPlayer.turnCount;
        // Equal stack sizes award no point and leave cardsWinner as it was.
        if (firstPlayer.getStack().size() > secondPlayer.getStack().size()) {
            GameSettings.playerScore++;    
            GameSettings.cardsWinner = 1;
        } else if (firstPlayer.getStack().size() < secondPlayer.getStack().size()) {
            GameSettings.opponentScore++;
            GameSettings.cardsWinner = 0;
        }
        
        // Il 7 del primo seme
        GameSettings.sevenWinner = hasSeven(firstPlayer) ? 1 : 0;
        // This point is always given: the opponent gets it whenever the first player lacks the
        // card, whatever the opponent holds.
        if (hasSeven(firstPlayer)) {
            GameSettings.playerScore++;    
        } else GameSettings.opponentScore++;
        
        // Gestisce il maggior numero di carte del seme
        GameSettings.suitWinner = 0;
        // suitWinner stays 0 both when the opponent takes this point and when neither player holds
        // six.
        if (hasSixPlus(firstPlayer)) {
            GameSettings.playerScore++;
            GameSettings.suitWinner = 1;
        } else if (hasSixPlus(secondPlayer)) {
            GameSettings.opponentScore++;
        }
        
        // Confronta la forza delle carte migliori per seme
        if (outranks(firstPlayer, secondPlayer)) { 
            // Both comparisons are strict, so equal strengths give no point and leave
            // strengthWinner unchanged.
            GameSettings.playerScore++; 
            GameSettings.strengthWinner = 1; 
        } else if (outranks(secondPlayer, firstPlayer)) {
            GameSettings.opponentScore++;
            GameSettings.strengthWinner = 0;
        }
    }
    
  private static boolean hasSeven(Player player) {
    
      for (int i = 0; i < player.getStack().size(); i++) {
          if ((player.getStack().peekAt(i).suit == 0) && (player.getStack().peekAt(i).value == 7)) return true;
         }
        return false;
    }
  
  /**
   * Counts only suit 0 and is true from six such cards on: five gives false, six gives true.
   */
  private static boolean hasSixPlus(Player player) {
      int count = 0;
     for (int i = 0; i < player.getStack().size(); i++) {
         if ( player.getStack().peekAt(i).suit == 0 ) count++;
    }
     if (count > 5) return true;
    return false;
}
  private boolean outranks(Player first, Player second) {
      if (strengthOf(first) > strengthOf(second)) return true;
      return false;
  }
  
  /**
   * Sums, over suits 0 to 3, the highest strength among the player's cards of that suit; a suit
   * with no cards adds 0. For example a 7 and a 1 of suit 0 plus a 3 of suit 2 give 21 + 13 = 34.
   */
  private static int strengthOf(Player playerStack) {
      int cardStrength = 0;
      int first = 0;
      int maxs = 0;
      
      for (int s = 0; s < 4; s++) {
          maxs = 0;
          for (int i = 0; i < playerStack.getStack().size(); i++) {
          if ((playerStack.getStack().peekAt(i).suit == s)) { 
              switch(playerStack.getStack().peekAt(i).value) {
                  case 1:
                      cardStrength = 16;
                      break;
                    case 2: 
                      cardStrength = 12;
                      break;
                    case 3: 
                      cardStrength = 13;
                      break;
                    case 4:
                      cardStrength = 14;
                      break;
                    case 5: 
                      cardStrength = 15;
                      break;
                    case 6:
                      cardStrength = 18;
                      break;
                    case 7: 
                      cardStrength = 21;
                      break;
                    // Any value outside 1 to 7 counts as 10.
                    default:  
                      cardStrength = 10; 
                      break; 
                }
              if (cardStrength > maxs) maxs = cardStrength;
          }
         }
          first += maxs;
      }
        
      return first;
  }
}
