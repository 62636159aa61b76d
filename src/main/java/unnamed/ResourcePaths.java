/*
 * Holds only compile-time string constants: absolute classpath paths under /res. Each ends in .png
 * except SOUND_LEVEL_IMAGE_PREFIX.
 */
package unnamed;

/**
 * Paths of the images of the match menus and the sound settings; a prefix is completed with a
 * number and ".png".
 */
public final class ResourcePaths {
	public static final String LOGO_IMAGE = "/res/ppnu.png";
	public static final String BAR_IMAGE = "/res/pgi.png";
	public static final String HINT_IMAGE = "/res/pmp.png";
	public static final String PLAY_BUTTON_IMAGE = "/res/pps.png";
	public static final String CURSOR_IMAGE = "/res/mnn.png";
	public static final String PLUS_IMAGE = "/res/rplg.png";
	public static final String SCORE_TITLE_IMAGE = "/res/irlo.png";
	public static final String DIGITS_IMAGE = "/res/meii.png";
	public static final String CLOCK_IMAGE = "/res/clks.png";
	public static final String HIGH_IMAGE = "/res/tht.png";
	public static final String LOW_IMAGE = "/res/ths.png";
	public static final String TIME_IMAGE = "/res/tsplm.png";
	public static final String BACKGROUND_IMAGE = "/res/mpm.png";
	public static final String FRAME_IMAGE = "/res/isaod.png";
	public static final String ON_BUTTON_IMAGE = "/res/btmn.png";
	public static final String CLOSE_BUTTON_IMAGE = "/res/btost.png";
	public static final String OFF_BUTTON_IMAGE = "/res/btotiv.png";
	/**
	 * Kept without an extension because a number goes before ".png". With 2 the full path becomes
	 * "/res/isndd2.png", so every numbered file must share this stem.
	 */
	public static final String SOUND_LEVEL_IMAGE_PREFIX = "/res/isndd";
}
