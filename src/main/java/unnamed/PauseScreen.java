/*
 * Shows a pause overlay with a marker that the player moves between two choices, as a state
 * machine advanced by onTick. STATE_INIT registers images, builds the sprites and an attached
 * Dialog, and starts its transition. Dialog messages then lead to STATE_BUILD_DIALOG, which shows
 * the sprites, or to STATE_RELEASE. In STATE_SHOW, events 116 and 117 slide the marker left or
 * right and event 118 closes the overlay. exitToMenu either ends the match or resumes it,
 * depending on which side the marker is on.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class PauseScreen extends Component
{
  private static final int STATE_INIT = 0;
  private static final int STATE_ACTIVE = 1;
  private static final int STATE_SHOW = 2;
  private static final int STATE_IDLE = 3;
  private static final int STATE_EXIT = 4;
  private static final int STATE_FINISHED = 5;
  private static final int STATE_BUILD_DIALOG = 7;
  private static final int STATE_RELEASE = 8;
  private static final int STATE_DISPOSE = 9;

  private int state = STATE_INIT;

  private Sprite fadeSprite = null;
  private Sprite titleSprite = null;
  private Sprite menuSprite = null;
  private Sprite optionsSprite = null;
  private Sprite helpSprite = null;
  /**
   * x positions for the marker that place it next to the left and right choices; they are computed
   * in createSprites from the marker image width.
   */
  private int leftX;
  private int rightX;
  public Dialog dialog = null;
  public AssetStore assets;
  /**
   * True while the marker is on the right-hand choice. exitToMenu resumes the match when it is
   * true and ends the match when it is false.
   */
  public boolean menuVisible = true;

  public PauseScreen(Object owner)
  {
    super(owner);
    this.assets = GameContext.getInstance().assets;
  }

  public final void onMessage(Object arg)
  {
    if (arg instanceof Dialog)
    {
      // A Dialog whose state is 2 makes the overlay visible; any other Dialog state releases it.
      state = ((((Dialog) arg).state == 2) ? STATE_BUILD_DIALOG : STATE_RELEASE);
    }
  }

  public final void onEvent116()
  {
    // Input is ignored except in STATE_SHOW, so presses during the transitions do nothing.
    if (state != STATE_SHOW)
    {
      return;
    }

    if (menuVisible)
    {
      menuSprite.setPosition(leftX, menuSprite.y);
      menuVisible = false;
    }
  }

  public final void onEvent117()
  {
    if (state != STATE_SHOW)
    {
      return;
    }

    if (!menuVisible)
    {
      menuSprite.setPosition(rightX, menuSprite.y);
      menuVisible = true;
    }
  }

  public final void onEvent118()
  {
    if (state != STATE_SHOW)
    {
      return;
    }

    // Only closes the overlay here; the outcome is read from menuVisible later, in exitToMenu.
    state = STATE_DISPOSE;
  }

  public final void onTick()
  {
    switch (state)
    {
      case STATE_INIT:
        loadAssetIds();
        createSprites();
        createDialog();
        // startTransition is called after the dialog is attached and loaded.
        dialog.startTransition();
        state = STATE_ACTIVE;
        break;

      case STATE_BUILD_DIALOG:
        SpriteManager.getInstance().setSprite(fadeSprite, 2);
        addSpritesToManager();
        state = STATE_SHOW;
        break;

      case STATE_SHOW:
        break;

      case STATE_IDLE:
        break;

      // After the sprites are removed, finishTransition starts the dialog's exit. The screen then
      // waits in STATE_IDLE until a Dialog message moves it to STATE_RELEASE.
      case STATE_DISPOSE:
        removeSprites();
        dialog.finishTransition();
        state = STATE_IDLE;
        break;

      case STATE_RELEASE:
        releaseResources();
        state = STATE_EXIT;
        break;

      // exitToMenu sets STATE_FINISHED, which has no case of its own, so later ticks do nothing.
      case STATE_EXIT:
        exitToMenu();
        break;

      case STATE_ACTIVE: default: break;
    }
  }

  public final void onDetach()
  {
  }

  private static void loadAssetIds()
  {
    AssetStore assets = GameContext.getInstance().assets;
    assets.put(ResourceIds.MENU_BUTTON, "BTMN");
    assets.put(ResourceIds.MNN, "MNN");
    assets.put(ResourceIds.TITLE_PANEL, "TNPI");
    assets.put(ResourceIds.TITLE_OPTIONS, "TIS");
    assets.put(ResourceIds.TITLE_HELP, "TIO");
  }

  /**
   * Lays out the overlay around the height (HEIGHT - 40) / 2. The options and help images sit
   * below the title, and leftX and rightX follow the same formulas as their x positions, offset by
   * 2 and 6, so the marker lines up with them.
   */
  private void createSprites()
  {
    Image titleImage = (Image) assets.get("TNPI");
    titleSprite = new Sprite(4, titleImage, (GameLoopCanvas.WIDTH - titleImage.getWidth()) / 2, (GameLoopCanvas.HEIGHT - 40) / 2 - titleImage.getHeight() / 4);

    Image optionsImage = (Image) assets.get("TIS");
    optionsSprite = new Sprite(4, optionsImage, (GameLoopCanvas.WIDTH - optionsImage.getWidth() * 2) / 3, (GameLoopCanvas.HEIGHT - 40) / 2 + optionsImage.getHeight() * 2);

    Image helpImage = (Image) assets.get("TIO");
    helpSprite = new Sprite(4, helpImage, (GameLoopCanvas.WIDTH + helpImage.getWidth() * 2) / 2, (GameLoopCanvas.HEIGHT - 40) / 2 + helpImage.getHeight() * 2);

    Image menuImage = (Image) assets.get("MNN");
    leftX = (GameLoopCanvas.WIDTH - menuImage.getWidth() * 2) / 3 + 2;
    rightX = (GameLoopCanvas.WIDTH + menuImage.getWidth() * 2) / 2 + 6;

    menuSprite = new Sprite(4, menuImage, rightX, (GameLoopCanvas.HEIGHT - 40) / 2 + menuImage.getHeight() * 2 - 4);
  }

  /**
   * The dialog is added as a child before onLeave is called; its messages come back through
   * onMessage.
   */
  private void createDialog()
  {
    dialog = new Dialog(this, 140, 40, 0, 0, 500, 21);
    addChild(dialog, 1, 0);
    dialog.onLeave();
  }

  private void addSpritesToManager()
  {
    SpriteManager.getInstance().addSprite(menuSprite, 4);
    SpriteManager.getInstance().addSprite(titleSprite, 22);
    SpriteManager.getInstance().addSprite(optionsSprite, 22);
    SpriteManager.getInstance().addSprite(helpSprite, 22);
    SpriteManager.getInstance().addSprite(menuSprite, 23);
  }

  private static void removeSprites()
  {
    SpriteManager.getInstance().clearSlot(4);
    SpriteManager.getInstance().clearSlot(22);
    SpriteManager.getInstance().clearSlot(23);
  }

  /**
   * Detaches the dialog, drops every sprite reference and removes each image key from loadAssetIds
   * before System.gc runs.
   */
  private void releaseResources()
  {
    removeChild(dialog);
    fadeSprite = null;
    titleSprite = null;
    menuSprite = null;
    dialog = null;
    optionsSprite = null;
    helpSprite = null;
    assets.remove("BTMN");
    assets.remove("MNN");
    assets.remove("TNPI");
    assets.remove("TIS");
    assets.remove("TIO");
    System.gc();
  }

  /**
   * With the marker on the left, musicPlaying is set and endMatch is called. With it on the right,
   * event 201 is sent to the match screen and restoreState is called so play continues.
   */
  private void exitToMenu()
  {
    ((MainCanvas) owner).removeChild(this);

    if (menuVisible == false)
    {
      ((MainCanvas) owner).musicPlaying = true;
      GameSettings.canvas.endMatch();
    }
    else
    {
      ((MainCanvas) owner).matchScreen.dispatchEvent(201, null);
      ((MainCanvas) owner).matchScreen.restoreState();
    }

    state = STATE_FINISHED;
  }
}
