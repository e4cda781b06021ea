/*
 * Declares a keyed memory cache whose put reports success as a boolean and whose keys can be
 * listed.
 */
package com.nostra13.iuniversalimageloader.cache.memory;

import java.util.Collection;

/** Interface for memory cache */
public interface MemoryCacheAware<K, V> {
	V get(K key);

	boolean put(K key, V value);

	void remove(K key);

	void removeString(String key);

	void clear();

	Collection<K> keys();
}
