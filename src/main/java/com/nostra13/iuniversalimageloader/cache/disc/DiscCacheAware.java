package com.nostra13.iuniversalimageloader.cache.disc;

import java.io.File;

/** Interface for disk cache of bitmaps */
public interface DiscCacheAware {
	File get(String key);

	/**
	 * Stores the given file as the cached copy for this key.
	 */
	void put(String key, File file);

	void clear();
}
