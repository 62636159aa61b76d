package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays the player's current score and optional match information. Uses
 * tiled bitmap font rendering to draw numeric characters.
 */
public final class ScoreDisplay extends Sprite {
    
    // Tileset image
    private Image digitsImage = null;
    
    // X position and width of each char in the tileset
    private static final int[] digitX = { 0, 18, 29, 46, 63, 81, 98, 115, 130, 147 };
    /**
     * Indexed by digit (char - 48), so the strings may hold only '0'..'9'; a minus sign would
     * index out of range.
     */
    private static final int[] digitWidths = { 17, 10, 16, 16, 17, 16, 16, 14, 16, 14 };
    
    private String levelText = null;
    private String middleText = null;
    private String rightText = null;
    
    /**
     * The level is drawn left-aligned from x 124, while the two scores are centred horizontally.
     */
    private int startX1 = 124;
    private int rowY1 = 21 + 13;
    private int startXMiddle = 0;
    private int rowY2 = 71 + 21;
    private int startXRight = 0;
    private int rowY3 = 138;
    
    public ScoreDisplay(int layer) {
        super(layer);
        
        // Register rm asset
        GameContext.getInstance().assets.put(ResourceIds.NMG, "NMG");
        
        // Load rm asset
        digitsImage = (Image)GameContext.getInstance().assets.get("NMG");
        
        // The scores are captured once at construction, so a later change to GameSettings is not
        // shown.
        levelText = new Integer(GameSettings.roundsPlayed).toString();
        middleText = new Integer(GameSettings.playerScore).toString();
        rightText = new Integer(GameSettings.opponentScore).toString();
        
        // Values set, so center them
       for (int i = 0; i < middleText.length(); i++) {
           // Find each char's image in the digits array
           startXMiddle += digitWidths[middleText.charAt(i) - 48];
           
           // Space between digits
           if (i < middleText.length() - 1) {
              startXMiddle++; 
           }
        }
        
        // Correct the center position of the text
        startXMiddle = (GameLoopCanvas.WIDTH - startXMiddle) / 2;
        
        // Righthand side
        for (int i = 0; i < rightText.length(); i++) {
           // Find each char's image in the digits array
           startXRight += digitWidths[rightText.charAt(i) - 48];
           
           // Space between digits
           if (i < rightText.length() - 1) {
              startXRight++; 
           }
        }
        
        // Correct the center position of the text
        startXRight = (GameLoopCanvas.WIDTH - startXRight) / 2;
    }
    
    // Keeps track of where to draw the next character
    private int drawX = 0;
    
    public final void draw(Graphics g) {
        drawX = startX1;
        
        // Levelscore printing
        for (int i = 0; i < levelText.length(); i++) {
            // Draw the tiles piece of the char
            g.drawRegion(digitsImage,
                digitX[levelText.charAt(i) - 48], 0,
                digitWidths[levelText.charAt(i) - 48], 17, 0,
                drawX, rowY1, 0);
                
            // Correct the space for the next char
            drawX += digitWidths[levelText.charAt(i) - 48] + 1;
        }
        
        // Righscore printing
        drawX = startXRight;
        for (int i = 0; i < rightText.length(); i++) {
            // Draw the tiles piece of the char
            g.drawRegion(digitsImage,
                digitX[rightText.charAt(i) - 48], 0,
                digitWidths[rightText.charAt(i) - 48], 17, 0,
                drawX, rowY3, 0);
                
            // Correct the space for the next char
            drawX += digitWidths[rightText.charAt(i) - 48] + 1;
        }
        
        // Middle printing
        drawX = startXMiddle;
        for (int i = 0; i < middleText.length(); i++) {
            // Draw the tiles piece of the char
            g.drawRegion(digitsImage,
                digitX[middleText.charAt(i) - 48], 0,
                digitWidths[middleText.charAt(i) - 48], 17, 0,
                drawX, rowY2, 0);
                
            // Correct the space for the next char
            drawX += digitWidths[middleText.charAt(i) - 48] + 1;
        }
    }
    
    /**
     * Removes the asset registered in the constructor; draw must not run after this because the
     * strings are null.
     */
    public final void release() {
        // Release rm asset
        GameContext.getInstance().assets.remove("NMG");
        levelText = null;
        middleText = null;
        rightText = null;
    }
}
