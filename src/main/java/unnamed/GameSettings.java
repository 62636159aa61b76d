package unnamed;

/**
 * Match state shared by the screens. Records 3 to 8 of "_SCOPETTA_RMS_" hold the saved values.
 */
public final class GameSettings {
	/**
	 * Root component
	 */
	public static MainCanvas canvas;
	
	/**
	 * Rounds played (record 3)
	 */
	public static int roundsPlayed;
	
	/**
	 * Player score (record 4)
	 */
	public static int playerScore;
	
	/**
	 * Computer score (record 5)
	 */
	public static int opponentScore;
	
	/**
	 * Score that ends the match (record 7)
	 */
	public static int targetScore;
	
	/**
	 * Computer's play level 0..2 (record 8)
	 */
	public static int difficulty;
	
	/**
	 * Last round's summary: the player's sweeps, and 1 where the player won most cards, most
	 * coins, the seven of coins and the best-card strength
	 */
	public static int roundPoints, cardsWinner, suitWinner, sevenWinner, strengthWinner;
}
