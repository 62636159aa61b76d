/*
 * Runs the setup menu as a tick-driven state machine: the first tick registers images and builds
 * sprites, the next shows the logo, buttons and indicator and then waits for input. Key handlers
 * move a column indicator between three positions and a cursor through entries 1 to 5; a centre
 * press on entries 3 to 5 starts teardown. Teardown takes two ticks, clearing sprite slots and
 * then dropping sprites and images, before the launch state opens the main menu or starts a match.
 * Settings read from a record store at construction fill in the match parameters.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The match setup screen with background, logo, option buttons, and animation.
 * Handles game state transitions, sprite management and resource lifecycle.
 */
public final class SetupScreen extends Component {
    
    private int difficulty = 0; 

    
    /**
     * Cursor coordinates indexed by cursorIndex; every x is 26, and the cursor is drawn 2 pixels
     * below the listed y.
     */
    private int[] xPositions = {26, 26, 26, 26, 26, 26}; 
    private int[] yPositions = {50, 37, 58, 90, 111, 133}; 

    /**
     * Holds one of the STATE_ constants, or 5 after a match is started, a value no onTick case
     * handles.
     */
    private int state = 0;

    // State constants for state machine
    static final int STATE_INITIALIZE = 0;
    static final int STATE_IDLE = 1;
    static final int STATE_INPUT = 2; // menu reacts to input
    static final int STATE_ANIMATE = 3;
    static final int STATE_LAUNCH = 4; // starts the selected entry
    static final int STATE_SHOW_MENU = 7;
    static final int STATE_HIDE_MENU = 8; // releases resources
    static final int STATE_INIT_HIDE_MENU = 9; // removes sprites
 
    /**
     * Settings load before any tick, so variant is already set when registerResources and
     * createSprites choose between the two variant images.
     */
    public SetupScreen(Object parent) {
        super(parent);
        loadSettings();
    }

    private void loadSettings() {
        RecordStore rs = null;
        rs = new RecordStore("_SCOPETTA_RMS_");
        if (rs.exists()) {
            rs.open();
            // Any nonzero stored value turns the variant on.
            variant = rs.getInt(2) == 0 ? false: true;
            startLevel = rs.getInt(3);
            rounds = rs.getInt(4);
            scoreLimit = rs.getInt(5);
            rs.getInt(6);
            timeLimit = rs.getInt(7);
            soundOption = rs.getInt(8);
        } else {
            variant = false;
             timeLimit = 11;
             startLevel = 1;
             scoreLimit = 0;
             rounds = 0;
             soundOption = 1;
            // With no record, the defaults above are used and a new record of eight entries is
            // written, so a later run takes the exists branch.
            rs.create();
            rs.add("ON");
            rs.add(0);
            rs.add(1);
            rs.add(0);
            rs.add(0);
            rs.add(0);
            rs.add(11);
            rs.add(0);
        }
        rs.close();
    }

    /**
     * Column of the indicator: 0 left, 1 centre, 2 right; the handlers keep it within 0 to 2.
     */
    private int column = 1;

    private boolean variant;
    private int timeLimit;

    private int scoreLimit;

    private int rounds;
    private int soundOption;
    private int startLevel;

    // Handles transition commands
    public final void onMessage(Object param) {
        // Only Dialog messages are handled. A result of 2 brings the menu back and any other
        // result removes the sprites, then releases the resources.
        if (param instanceof Dialog) {
            state = (((Dialog) param).state == 2) ?
                STATE_SHOW_MENU : STATE_INIT_HIDE_MENU;
        }
    }
    
    // Acts on the left column, then returns to the centre one
    public final void onEvent114() {
        // onEvent118 moves the cursor up for column 0, then onEvent117 brings column back to 1 and
        // repositions the indicator; the final assignment restores 1 even when those calls
        // returned early outside STATE_INPUT.
        column = 0;
        onEvent118();
        if (column != 1) {
            onEvent117();
        }
        column = 1;
    }
    
    // Acts on the right column, then returns to the centre one
    public final void onEvent115() {
        column = 2;
        onEvent118();
        if (column != 1) {
            onEvent116();
        }
        column = 1;
    }
    
    /**
     * The literal 2 is STATE_INPUT, so column changes are ignored while the menu is building or
     * tearing down.
     */
    public final void onEvent116() {
        if (state != 2) {
            return;
        }
        if (column != 0) {
            column--;
            positionIndicator();
        }
    }
    
    public final void onEvent117() {
        if (state != 2) {
            return;
        }
        if (column != 2) {
            column++;
            positionIndicator();
        }
    }
    
    /**
     * Starts at 3; the left column stops it at 1 and the right column at 5.
     */
    private int cursorIndex = 3;

    /**
     * Every branch depends on STATE_INPUT, which also keeps this method from touching the sprites
     * and position arrays that releaseResources sets to null.
     */
    public final void onEvent118() {
        if (state != STATE_INPUT) {
            return;
        }

        switch (column) {
            case 0:
                if (!variant) {
                     if (cursorIndex > 1) {
                         cursorIndex--;
                         // Without the variant, entry 4 is skipped going up: from 5 the cursor
                         // lands on 3.
                         if (cursorIndex == 4) cursorIndex--;
                     } else {
                         return;
                    }
                } else {
                    if (cursorIndex > 1) {
                    cursorIndex--;
                } else {
                    return;
                }
            }
               
                break;
            case 2:
                if (cursorIndex < 5) {
                    cursorIndex++;
                    // The matching skip going down: from 3 the cursor goes straight to 5.
                    if (!variant && cursorIndex == 4) cursorIndex++;
                } else {
                    return;
                }
                
                    break;
            case 1:
                // A centre press on entries 3 to 5 starts teardown; onTick later picks the action
                // from the same cursorIndex.
                if ((cursorIndex >= 3) && (cursorIndex <= 5)) {
                    state = STATE_INIT_HIDE_MENU;
                    return;
                }
                switch (cursorIndex) {
                    
                case 0:
                  // Each centre press advances this sprite through three images: frame 2 wraps to
                  // 0 and shows GE1, then GE2, then GE3.
                  animFrame1 = animFrame1 + 1;
                        if (animFrame1 >= 3) {
                            animFrame1 = 0;
                        }
                        switch (animFrame1) {
                            case 0:
                                animSprite1.image = (Image) GameContext.getInstance().assets.get("GE1");
                                break;
                            case 1:
                                animSprite1.image = (Image) GameContext.getInstance().assets.get("GE2");
                                break;
                            case 2:
                                animSprite1.image = (Image) GameContext.getInstance().assets.get("GE3");
                                break;
                        }
                        break;
                    case 1:
                        animFrame2 = animFrame2 + 1;
                        if (animFrame2 >= 2) {
                            animFrame2 = 0;
                        }
                        switch (animFrame2) {
                            case 0:
                                animSprite2.image = (Image) GameContext.getInstance().assets.get("GE4");
                                break;
                            case 1:
                                animSprite2.image = (Image) GameContext.getInstance().assets.get("GE5");
                                break;
                        }
                        break;
                    case 2:
                        animFrame3 = animFrame3 + 1;
                        if (animFrame3 >= 3) {
                            animFrame3 = 0;
                        }
                        switch (animFrame3) {
                            case 0:
                                animSprite3.image = (Image) GameContext.getInstance().assets.get("GE6");
                                break;
                            case 1:
                                animSprite3.image = (Image) GameContext.getInstance().assets.get("GE7");
                                break;
                            case 2:
                                animSprite3.image = (Image) GameContext.getInstance().assets.get("GE8");
                                break;
                        }
                    
               break;
                 default: break;
            }
                // Centre presses return here, so only the left and right columns move the cursor
                // sprite.
                return;
            default: break;
        }
       
        // Skipped by every early return at a boundary, so the cursor sprite only moves when
        // cursorIndex changed.
        cursorSprite.setPosition(xPositions[cursorIndex], (yPositions[cursorIndex] + 2));
    }
    
    /**
     * Starting frames match the images given in createSprites (GE3, GE4, GE7), so the first press
     * moves each sprite on to the next image.
     */
    private int animFrame1 = 2;
    private int animFrame2 = 0;
    private int animFrame3 = 1;
    
    public final void onTick() {
        switch (state) {
            case STATE_INITIALIZE:
                // Registration must come first, since createSprites looks the images up by the
                // keys registered here.
                registerResources();
                createSprites();
                state = STATE_SHOW_MENU;
                break;
            case STATE_IDLE:
                break;
            case STATE_INPUT:
                break;
            case STATE_ANIMATE:
                break;
            case STATE_LAUNCH:
                // Entries 1 and 2 match no branch, so the screen then stays in this state.
                if (cursorIndex == 5) openGame(); 
                else if (cursorIndex == 3) startSinglePlayer();
                else if (cursorIndex == 4) { startGame(); };
                   
                break;
            case STATE_SHOW_MENU:
                // setSprite replaces whatever slot 2 held before showButtons appends to it, so
                // showing the menu again after a dialog does not add the buttons twice.
                SpriteManager.getInstance().setSprite(logoSprite, 2);
                showButtons();
                showIndicator();
                state = STATE_INPUT;
                break;
            case STATE_HIDE_MENU:
                releaseResources(); 
               state = STATE_LAUNCH;  
                break;
            case STATE_INIT_HIDE_MENU:
                // Sprites leave their slots one tick before their images are released.
                removeSprites();   
                state = STATE_HIDE_MENU;
                break;
        }
    }
    
    public final void onDetach() {
    }
    
    // Sprite layer indices for depth sorting
    private static final int LAYER_BACKGROUND = 0;
    private static final int LAYER_LOGO = 2;
    private static final int LAYER_BUTTONS = 3;
    private static final int LAYER_INDICATORS = 4;
    /**
     * These constants are slot indices in SpriteManager, which draws slots in ascending order, so
     * a higher value is drawn on top.
     */
    private static final int LAYER_FROGS = 5;
    
    // Menu elements
    private Sprite backgroundSprite = null;
    private Sprite logoSprite = null;
    private Sprite leftButton = null;
    private Sprite centerButton = null;
    private Sprite rightButton = null;
    private Sprite variantSprite = null;
    private Sprite cursorSprite = null;
    private Sprite animSprite1 = null;
    private Sprite animSprite2 = null;
    private Sprite animSprite3 = null;
    private Sprite indicatorSprite = null;
    
    /**
     * Each image is registered under the same name it is fetched and removed by; releaseResources
     * must remove exactly this set.
     */
    private void registerResources() {
        AssetStore rm = GameContext.getInstance().assets;
        
        
        // Register menu resources
        rm.put(ResourceIds.MPM, "MPM");
        rm.put(ResourceIds.ISCAD, "ISCAD");
        rm.put(ResourceIds.BTSNZ, "BTSNZ");
        rm.put(ResourceIds.BNNPT, "BNNPT");
        rm.put(ResourceIds.BTUPTI, "BTUPTI");
        rm.put(ResourceIds.MNN, "MNN");
        
        // Only one of the two variant images is registered; releaseResources tests the same field,
        // and variant is only set in loadSettings, so the same key is removed.
        if (!variant) rm.put(ResourceIds.ITTICA, "ITTICA");
        else rm.put(ResourceIds.ITTICD, "ITTICD");
        rm.put(ResourceIds.FCCAZE, "FCCAZE");
        
        rm.put(ResourceIds.GE1, "GE1");
        rm.put(ResourceIds.GE2, "GE2");
        rm.put(ResourceIds.GE3, "GE3");
        rm.put(ResourceIds.GE4, "GE4");
        rm.put(ResourceIds.GE5, "GE5");
        rm.put(ResourceIds.GE6, "GE6");
        rm.put(ResourceIds.GE7, "GE7");
        rm.put(ResourceIds.GE8, "GE8");
    }
    
    // Initialize sprites once
    private void createSprites() {
        // Background
        backgroundSprite = new Sprite(LAYER_BACKGROUND, (Image) GameContext.getInstance().assets.get("MPM"), 0, 0);
        // The background goes to slot 0, which removeSprites does not clear.
        SpriteManager.getInstance().setSprite(backgroundSprite, LAYER_BACKGROUND);
        
        // Logo
        Image ISCADImage = (Image) GameContext.getInstance().assets.get("ISCAD");
        logoSprite = new Sprite(LAYER_LOGO, ISCADImage, 16, 17);
        
        // Buttons
       Image BTSNZImage = (Image) GameContext.getInstance().assets.get("BTSNZ");
       centerButton = new Sprite(LAYER_BUTTONS + 1, BTSNZImage, 70, 16 + 137 ); 
       Image BNNPTImage = (Image) GameContext.getInstance().assets.get("BNNPT");
       leftButton = new Sprite(LAYER_BUTTONS, BNNPTImage, 19, 16 + 138 ); 
       Image BTUPTIImage = (Image) GameContext.getInstance().assets.get("BTUPTI");
       rightButton = new Sprite(LAYER_BUTTONS + 2, BTUPTIImage, 118, 16 + 137);
       Image MNNImage = (Image)GameContext.getInstance().assets.get("MNN");
       // Placed at y 183, horizontally near the centre; positionIndicator later sets its x for the
       // current column.
       indicatorSprite = new Sprite(6, MNNImage, (GameLoopCanvas.WIDTH - MNNImage.getWidth()) / 2 + 3 + 1, 183);
       Image ITTICAImage = null;
       if (!variant) ITTICAImage = (Image) GameContext.getInstance().assets.get("ITTICA");
       else ITTICAImage = (Image) GameContext.getInstance().assets.get("ITTICD");
       variantSprite = new Sprite(LAYER_BUTTONS + 1, ITTICAImage, 38, 42);
       Image FCCAZEImage = (Image) GameContext.getInstance().assets.get("FCCAZE");
       cursorSprite = new Sprite(LAYER_FROGS, FCCAZEImage, xPositions[cursorIndex], yPositions[cursorIndex] + 2);
       Image GE1 = (Image) GameContext.getInstance().assets.get("GE3");
       animSprite1 = new Sprite(LAYER_FROGS, GE1, 108, 50);
       Image GE2 = (Image) GameContext.getInstance().assets.get("GE4");
       animSprite2 = new Sprite(LAYER_FROGS, GE2, 108, 42);
       Image GE3 = (Image) GameContext.getInstance().assets.get("GE7");
       animSprite3 = new Sprite(LAYER_FROGS, GE3, 108, 63);
      
       // setSprite first replaces slot 3, then the three addSprite calls turn it into a collection
       // drawn in this order.
       SpriteManager.getInstance().setSprite(variantSprite, LAYER_BUTTONS);
       SpriteManager.getInstance().addSprite(cursorSprite, LAYER_BUTTONS);
       SpriteManager.getInstance().addSprite(animSprite2, LAYER_BUTTONS);
       SpriteManager.getInstance().addSprite(animSprite3, LAYER_BUTTONS);
    }
    
    private void showButtons() {
               
        // Buttons join the logo in slot 2, so they are drawn over the background and under the
        // sprites in slot 3.
        SpriteManager.getInstance().addSprite(leftButton, LAYER_LOGO);
        SpriteManager.getInstance().addSprite(centerButton, LAYER_LOGO);
        SpriteManager.getInstance().addSprite(rightButton, LAYER_LOGO);
        positionIndicator();
    }
    
    /**
     * Clears slots 2, 4 and 3, which hold the logo and buttons, the indicator, and the variant,
     * cursor and animated sprites.
     */
    private static void removeSprites() {
        SpriteManager.getInstance().clearSlot(LAYER_LOGO);
        SpriteManager.getInstance().clearSlot(LAYER_BUTTONS + 1);
        SpriteManager.getInstance().clearSlot(LAYER_BUTTONS);
    }
    
    private void showIndicator() {
        SpriteManager.getInstance().addSprite(indicatorSprite, LAYER_INDICATORS);
    }
    
    /**
     * Computes x from the screen width W and image width w; for instance W 176 and w 20 give 19
     * for column 0, 78 for column 1 and 138 for column 2, since 156 * 8 is multiplied before
     * dividing by 9.
     */
    private void positionIndicator() {
        Image MNNImage = (Image)GameContext.getInstance().assets.get("MNN");
        switch (column) {
            case 0:
                indicatorSprite.setPosition(((GameLoopCanvas.WIDTH - (MNNImage.getWidth())) / 4) / 2
                 - MNNImage.getWidth() / 2 + 10, indicatorSprite.y);
                break;
            case 1:
                indicatorSprite.setPosition((((GameLoopCanvas.WIDTH - (MNNImage.getWidth())) / 2)) , indicatorSprite.y);
                break;
            case 2:
                indicatorSprite.setPosition((( GameLoopCanvas.WIDTH - (MNNImage.getWidth())) * 8/9)
                 +  MNNImage.getWidth() / 2 - 10, indicatorSprite.y);
                break;
            default: break;
        }
    }
    
    /**
     * Runs after removeSprites, so dropping these references leaves no slot pointing at them.
     */
    private void releaseResources() {        
        backgroundSprite = null;
        logoSprite = null;
        leftButton = null;
        centerButton = null;
        rightButton = null;
        indicatorSprite = null;
        variantSprite = null;
        animSprite1 = null;
        animSprite2 = null;
        animSprite3 = null;
        cursorSprite = null;
        
        AssetStore rm = GameContext.getInstance().assets;
        
        rm.remove("MPM");
        rm.remove("ISCAD");
        rm.remove("BTSNZ");
        rm.remove("BNNPT");
        rm.remove("BTUPTI");
        rm.remove("MNN");
        
        if (!variant) rm.remove("ITTICA");
        else rm.remove("ITTICD");
        rm.remove("FCCAZE");
        
        rm.remove("GE1");
        rm.remove("GE2");
        rm.remove("GE3");
        rm.remove("GE4");
        rm.remove("GE5");
        rm.remove("GE6");
        rm.remove("GE7");
        rm.remove("GE8");
        
        xPositions = null;
        yPositions = null;
          
        System.gc();
    }
    
    private void openGame() {
         
          ((MainCanvas)owner).removeChild(this);
          ((MainCanvas)owner).addChild(new MainMenuScreen(owner), 0, 0);
    }
    
    /**
     * Copies the values read by loadSettings into GameSettings, leaves the owner paused, and
     * removes this screen before the owner starts the match.
     */
    private void startGame() {
        GameSettings.roundsPlayed = startLevel;
         GameSettings.opponentScore = scoreLimit;
         GameSettings.playerScore = rounds;
         GameSettings.targetScore = timeLimit;
         GameSettings.difficulty = soundOption;
      
        ((MainCanvas)owner).isPaused = true;
       
        ((MainCanvas)owner).removeChild(this);
        ((MainCanvas)owner).startMatch();
        // 5 matches no onTick case, so later ticks do nothing here.
        state = 5;
    }
    
    /**
     * Starts from round 1 with both scores 0; difficulty 1 gives a target of 16, and 0 or any
     * other value gives 11.
     */
    private void startSinglePlayer() {
       GameSettings.roundsPlayed = 1;
       
       GameSettings.opponentScore = 0;
       GameSettings.playerScore = 0;
       
       int newtimeLimit = 11; 
       switch (difficulty) {
           case 0:
               newtimeLimit = 11;
               break;
           case 1:
               newtimeLimit = 16;
               break;
       }
       
       GameSettings.targetScore = newtimeLimit;
       // Passes the current frame of the third animated sprite, 0 to 2, as set by centre presses
       // while cursorIndex is 2.
       GameSettings.difficulty = animFrame3;
       
       ((MainCanvas)owner).isPaused = false;

       ((MainCanvas)owner).removeChild(this);
       ((MainCanvas)owner).startMatch();
       state = 5;
    }
   
}
