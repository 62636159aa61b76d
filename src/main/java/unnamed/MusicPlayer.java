package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * This is a wrapper of a MIDP Player class
 */
public final class MusicPlayer {
	/**
	 * Sound file stream
	 */
	public InputStream stream = null;
	
	/**
	 * Current player
	 */
	public Player player = null;
	
	/**
	 * Mime Type of this sound (e.g. audio/midi or audio/wav).
	 */
	public String mimeType;
	
	/**
	 * Resource name
	 */
	public String resourceName;

	/**
	 * Constructor
	 * 
	 * @param resourceName name of resource (filename)
	 * @param mimeType mimetype of resource ("audio/midi","audio/wav")
	 */
	public MusicPlayer(String resourceName, String mimeType) {
		this.mimeType = mimeType;
		
		try {
			this.resourceName = resourceName;
			// Each step is written to loadStatus before it runs, so a failure report names the
			// step that failed. CanvasHolder.instance must be set before any MusicPlayer is built.
			CanvasHolder.instance.loadStatus = "GetStream";
			stream = getClass().getResourceAsStream(resourceName);
			
			CanvasHolder.instance.loadStatus = "Loading";
			player = Manager.createPlayer(stream, this.mimeType);
			
			CanvasHolder.instance.loadStatus = "Prefetch";
			
			CanvasHolder.instance.loadStatus = "Fine";
		} catch (Exception e) {
			ErrorReporter.report(e, "Sound", "Sound", CanvasHolder.instance.loadStatus);
		}
	}
	
	/**
	 * Recreate the player from the resource
	 */

	private void reload() {
		try {
			stream = getClass().getResourceAsStream(resourceName);

			CanvasHolder.instance.loadStatus = "Loading";
			player = Manager.createPlayer(stream, mimeType);
			
			CanvasHolder.instance.loadStatus = "Prefetch";
			
			CanvasHolder.instance.loadStatus = "Fine";
		}
		catch (Exception e) {
			ErrorReporter.report(e, "Sound", "Sound", CanvasHolder.instance.loadStatus);
		}
	}
	
	/**
	 * Play the sound
	 */
	public final void play(int loop) {
		try {
			// The loop count can only be set on a player that is not started, so a playing player
			// is stopped first.
			if (player.getState() == Player.STARTED)
				stop();
			
			// A closed player cannot be started again, so a new one is created from the resource.
			if (player.getState() == Player.CLOSED)
				reload();
			
			player.setLoopCount(loop);
			player.start();
		}
		catch (Exception e) {
			ErrorReporter.report(e, "Sound", "Play", "");
		}
	}
	
	/**
	 * Stop playing the sound
	 */
	public final void stop() {
		// Only MediaException is caught here; other exceptions reach the caller.
		try {
			if (player.getState() != Player.CLOSED)
				player.stop();
		}
		catch (MediaException e) {
			ErrorReporter.report(e, "Sound", "Stop", "");
		}
	}
}
