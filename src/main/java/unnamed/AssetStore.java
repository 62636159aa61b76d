/*
 * Loads an image resource into the inherited registry under a key. A key already present returns
 * true without loading again, and a failed load is reported and returns false.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class AssetStore extends ResourceRegistry {
	/**
	 * Last loaded image
	 */
	public Image image;

	public final boolean put(String file, String key){
		if (super.indexOf(key) == -1) {	
			try	{
				image = Image.createImage(file);
				super.put(image, key);
			} catch (IOException err) {
				ErrorReporter.report(err, "ImageResource", "LoadFromFile", "Nome file '" + file + "'");
				return false;
			}
		}
		
		return true;
	}
}
