/*
 * Runs the main menu as a state machine advanced by onTick. STATE_INIT loads the background, and
 * STATE_BUILD_MENU registers the button images, builds and adds their sprites, and then waits in
 * STATE_SHOW. Events 114 and 115 move the highlight over entries 0..4. Event 118 either toggles
 * music (entry 3) or leaves through STATE_LEAVE_MENU, STATE_RELEASE_ASSETS and
 * STATE_OPEN_SELECTED, which swaps this component for the chosen screen or quits. A Dialog message
 * can also jump straight to building the menu or to releasing assets, and the sound choice is
 * saved to a record store.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends Component
{
  /**
   * Copied from GameLoopCanvas.HEIGHT in the static block at the end, and used to lay out the menu
   * in eighths of the screen height.
   */
  public static final int screenHeight;

  private static final int STATE_INIT = 0;
  private static final int STATE_SHOW = 2;
  private static final int STATE_OPEN_SELECTED = 4;
  private static final int STATE_FINISHED = 5;
  private static final int STATE_BUILD_MENU = 7;
  private static final int STATE_RELEASE_ASSETS = 8;
  private static final int STATE_LEAVE_MENU = 9;

  private int state = 0;

  private Sprite backgroundSprite = null;
  private Sprite soundButtonSprite = null;
  /**
   * Highlighted entry, kept between 0 and 4 by onEvent114 and onEvent115; showScreen uses it to
   * pick what opens.
   */
  private int selectedIndex = 0;

  public AssetStore assets;
  /**
   * Set while a music toggle is in progress, so onEvent118 ignores a second press until the toggle
   * finishes.
   */
  public boolean soundPending = false;
  public Sprite playButton = null;
  public Sprite optionsButton = null;
  public Sprite helpButton = null;
  public Sprite exitButton = null;
  public Sprite tutorialButton = null;
  public Sprite levelSelectSprite = null;
  public SpriteManager spriteManager = SpriteManager.getInstance();
  public boolean soundOn;

  public MainMenuScreen(Object owner)
  {
    super(owner);
    this.assets = GameContext.getInstance().assets;
  }

  public final void onMessage(Object arg)
  {
    if (arg instanceof Dialog)
    {
      // A Dialog whose state is 2 rebuilds the menu; any other Dialog state releases the assets.
      state = ((((Dialog) arg).state == 2) ? STATE_BUILD_MENU : STATE_RELEASE_ASSETS);
    }
  }

  public final void onEvent114()
  {
    if (selectedIndex == 0)
    {
      return;
    }

    selectedIndex--;
    updateButtonImages();
  }

  public final void onEvent115()
  {
    if (selectedIndex == 4)
    {
      return;
    }

    selectedIndex++;
    updateButtonImages();
  }

  public final void onEvent118()
  {
    // Every entry except the sound toggle leaves the menu
    if (selectedIndex != 3)
    {
      state = STATE_LEAVE_MENU;
      return;
    }

    if (soundPending)
    {
      return;
    }

    // No current music means sound is off, so this press turns it on; otherwise it turns it off.
    boolean isOn = GameSettings.canvas.currentMusic == null;

    if (isOn)
    {
      enableSound();
    }
    else
    {
      disableSound();
    }
  }

  public final void activate()
  {
  }

  public final void onTick()
  {
    switch (state)
    {
      case STATE_INIT:
        loadMenuAssets();
        createBackground();
        state = STATE_BUILD_MENU;
        break;

      case 1:
        break;

      case STATE_SHOW:
        break;

      case 3:
        break;

      // Runs only after STATE_LEAVE_MENU and STATE_RELEASE_ASSETS have removed the sprites and
      // images, so the next screen starts without the menu's resources.
      case STATE_OPEN_SELECTED:
        showScreen();
        state = STATE_FINISHED;
        break;

      case STATE_BUILD_MENU:
        registerImageKeys();
        createButtons();
        addSprites();
        updateButtonImages();
        state = STATE_SHOW;
        break;

      case STATE_RELEASE_ASSETS:
        releaseAssets();
        state = STATE_OPEN_SELECTED;
        break;

      case STATE_LEAVE_MENU:
        removeSprites();
        state = STATE_RELEASE_ASSETS;
        break;
    }
  }

  public final void onDetach()
  {
  }

  /**
   * Detaches this menu from the canvas first and then attaches the screen for selectedIndex at (0,
   * 0); entry 4 quits instead.
   */
  private void showScreen()
  {
    ((MainCanvas) owner).removeChild(this);

    switch (selectedIndex)
    {
      case 0:
        ((MainCanvas) owner).addChild(new SetupScreen(owner), 0, 0);
        break;

      case 1:
        ((MainCanvas) owner).addChild(new RulesScreen(owner), 0, 0);
        break;

      case 2:
        ((MainCanvas) owner).addChild(new InfoScreen(owner), 0, 0);
        break;

      case 3:
        ((MainCanvas) owner).addChild(new SoundSettingsScreen(owner), 0, 0);
        break;

      case 4:
        CanvasHolder.instance.quit();
        break;

      default:
        break;
    }
  }

  /**
   * Moves the highlight to row selectedIndex + 3, which is the row its button uses in
   * createButtons. For example, with screenHeight 320 and index 1, the highlight is centred at 40
   * * 4 = 160, the options row. Each case then reassigns the images of the buttons that are not
   * selected.
   */
  private void updateButtonImages()
  {
    levelSelectSprite.setPosition(levelSelectSprite.x, screenHeight / 8 * (selectedIndex + 3) - levelSelectSprite.image.getHeight() / 2);

    switch (selectedIndex)
    {
      case 0:
        optionsButton.image = (Image) assets.get("MTR");
        helpButton.image = (Image) assets.get("MTI");
        exitButton.image = (Image) assets.get("MTA");
        tutorialButton.image = (Image) assets.get("MTE");
        break;

      case 1:
        playButton.image = (Image) assets.get("MTG");
        helpButton.image = (Image) assets.get("MTI");
        exitButton.image = (Image) assets.get("MTA");
        tutorialButton.image = (Image) assets.get("MTE");
        break;

      case 2:
        playButton.image = (Image) assets.get("MTG");
        optionsButton.image = (Image) assets.get("MTR");
        exitButton.image = (Image) assets.get("MTA");
        tutorialButton.image = (Image) assets.get("MTE");
        break;

      case 3:
        playButton.image = (Image) assets.get("MTG");
        optionsButton.image = (Image) assets.get("MTR");
        helpButton.image = (Image) assets.get("MTI");
        tutorialButton.image = (Image) assets.get("MTE");
        break;

      case 4:
        playButton.image = (Image) assets.get("MTG");
        optionsButton.image = (Image) assets.get("MTR");
        helpButton.image = (Image) assets.get("MTI");
        exitButton.image = (Image) assets.get("MTA");
        break;
    }
  }

  private void loadMenuAssets()
  {
    assets.put(ResourceIds.MENU_BACKGROUND, "MBGK");
  }

  /**
   * These keys must be registered before createButtons and updateButtonImages read them back from
   * assets.
   */
  private void registerImageKeys()
  {
    assets.put(ResourceIds.SELECT_BORDER, "BRSEL");
    assets.put(ResourceIds.MENU_TEXT_G, "MTG");
    assets.put(ResourceIds.MENU_TEXT_R, "MTR");
    assets.put(ResourceIds.MENU_TEXT_I, "MTI");
    assets.put(ResourceIds.MENU_TEXT_A, "MTA");
    assets.put(ResourceIds.MENU_TEXT_E, "MTE");
    assets.put(ResourceIds.SOUND_OFF, "DOI");
    assets.put(ResourceIds.SOUND_ON, "UIN");
  }

  private void createBackground()
  {
    backgroundSprite = new Sprite(0, (Image) GameContext.getInstance().assets.get("MBGK"), 0, 0);
    SpriteManager.getInstance().setSprite(backgroundSprite, 0);
  }

  /**
   * Removes every image key that loadMenuAssets and registerImageKeys registered and drops every
   * sprite reference, so System.gc can reclaim the images.
   */
  private void releaseAssets()
  {
    assets.remove("BRSEL");
    assets.remove("MBGK");
    assets.remove("MTG");
    assets.remove("MTI");
    assets.remove("MTA");
    assets.remove("MTE");
    assets.remove("DOI");
    assets.remove("UIN");
    assets.remove("MTR");

    backgroundSprite = null;
    playButton = null;
    optionsButton = null;
    helpButton = null;
    exitButton = null;
    tutorialButton = null;
    levelSelectSprite = null;
    soundButtonSprite = null;

    System.gc();
  }

  /**
   * Each button is centred on row 3 through 7 of an eighth-height grid. The sound button sits to
   * the right of centre on the exit row, and its image depends on whether music is currently
   * playing.
   */
  private void createButtons()
  {
    Image playImage = (Image) assets.get("MTG");
    playButton = new Sprite(2, playImage, (GameLoopCanvas.WIDTH - playImage.getWidth()) / 2, screenHeight / 8 * 3 - playImage.getHeight() / 2);

    Image optionsImage = (Image) assets.get("MTR");
    optionsButton = new Sprite(3, optionsImage, (GameLoopCanvas.WIDTH - optionsImage.getWidth()) / 2, screenHeight / 8 * 4 - optionsImage.getHeight() / 2);

    Image helpImage = (Image) assets.get("MTI");
    helpButton = new Sprite(4, helpImage, (GameLoopCanvas.WIDTH - helpImage.getWidth()) / 2, screenHeight / 8 * 5 - helpImage.getHeight() / 2);

    Image exitImage = (Image) assets.get("MTA");
    exitButton = new Sprite(5, exitImage, (GameLoopCanvas.WIDTH - exitImage.getWidth()) / 3, screenHeight / 8 * 6 - exitImage.getHeight() / 2);

    // The image shows the sound state found when the menu is built, so it matches the music that
    // is actually playing.
    Image soundImage = (GameSettings.canvas.currentMusic != null) ? (Image) assets.get("UIN") : (Image) assets.get("DOI");

    soundButtonSprite = new Sprite(5, soundImage, GameLoopCanvas.WIDTH / 2 + GameLoopCanvas.WIDTH / 6, screenHeight / 8 * 6 - soundImage.getHeight() / 2);

    Image tutorialImage = (Image) assets.get("MTE");
    tutorialButton = new Sprite(6, tutorialImage, (GameLoopCanvas.WIDTH - tutorialImage.getWidth()) / 2, screenHeight / 8 * 7 - tutorialImage.getHeight() / 2);

    Image selectImage = (Image) assets.get("BRSEL");
    levelSelectSprite = new Sprite(7, selectImage, (GameLoopCanvas.WIDTH - selectImage.getWidth()) / 2, screenHeight / 5 * 1 - selectImage.getHeight() / 2);
  }

  private void removeSprites()
  {
    spriteManager.clearSlot(2);
    spriteManager.clearSlot(10);
    spriteManager.clearSlot(10);
    spriteManager.clearSlot(10);
    spriteManager.clearSlot(10);
    spriteManager.clearSlot(10);
    spriteManager.clearSlot(2);
  }

  /**
   * Buttons go to layer 10, and the highlight and sound button go to layer 2.
   */
  private void addSprites()
  {
    spriteManager.addSprite(playButton, 10);
    spriteManager.addSprite(optionsButton, 10);
    spriteManager.addSprite(helpButton, 10);
    spriteManager.addSprite(exitButton, 10);
    spriteManager.addSprite(tutorialButton, 10);
    spriteManager.addSprite(levelSelectSprite, 2);
    spriteManager.addSprite(soundButtonSprite, 2);
  }

  /**
   * Returns early, with soundPending still set, if music is already playing.
   */
  private void enableSound()
  {
    soundPending = true;

    if (GameSettings.canvas.currentMusic != null)
    {
      return;
    }

    GameSettings.canvas.playMusic();
    soundButtonSprite.image = (Image) assets.get("UIN");
    soundOn = true;
    saveSoundSetting();
    soundPending = false;
  }

  private void disableSound()
  {
    soundPending = true;
    GameSettings.canvas.stopMusic();
    soundButtonSprite.image = (Image) assets.get("DOI");
    soundOn = false;
    saveSoundSetting();
    soundPending = false;
  }

  /**
   * When the store already exists, only record 1 is rewritten with ON or OFF. Otherwise a new
   * store is created with the sound setting as its first entry, followed by seven integer entries.
   */
  private void saveSoundSetting()
  {
    RecordStore rs = null;
    rs = new RecordStore("_SCOPETTA_RMS_");

    if (rs.exists())
    {
      rs.open();
      if (soundOn)
      {
        rs.writeRecord(1, "ON");
      }
      else
      {
        rs.writeRecord(1, "OFF");
      }
    }
    else
    {
      rs.create();

      if (soundOn)
      {
        rs.add("ON");
      }
      else
      {
        rs.add("OFF");
      }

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
   * Fills screenHeight once, when the class is loaded.
   */
  static
  {
    screenHeight = GameLoopCanvas.HEIGHT;
  }
}
