/*
 * Key-value cache contract; in LruCache, getFullness is the entry count divided by capacity.
 */
package com.garnolor.dqc.addresses.commons.searching;

/**
 * Interface cache
 */
public interface ICache {
	void put(Object key, Object value);

	boolean isFull();

	float getFullness();

	int size();

	Object get(Object key);

	void clear();

	boolean containsKey(Object key);
}
