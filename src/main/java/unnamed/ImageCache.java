/*
 * Caches file icons in a lazily created static map keyed by File. A load that errors returns null
 * and is not stored, so a later call tries it again; clearCache drops the map, and the next load
 * recreates it.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {
	private static Map cache;

	public static FileIcon2 loadImage(File file) {
		if (cache == null) {
			cache = new HashMap();
		}

		FileIcon2 icon = (FileIcon2) cache.get(file);
		if (icon != null) {
			return icon;
		} else {
			icon = new FileIcon2(file);
			// 4 is MediaTracker.ERRORED
			if (icon.getImageLoadStatus() == 4) {
				return null;
			}
			cache.put(file, icon);
			return icon;
		}
	}

	public static void clearCache() {
		cache = null;
	}
}
