package com.garnolor.dqc.commons.util.collections;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Config store kept in a map. A store created over a given map reads and writes that map.
 */
public class MapConfigStore implements IConfigStore {

	private final Map<String, String> data;

	/**
	 * Creates a store over a new empty map.
	 */
	public MapConfigStore() {
		// LinkedHashMap keeps insertion order, so iteration and toString follow the order in which
		// keys were first set.
		this(new LinkedHashMap<String, String>());
	}

	/**
	 * Creates a store over the given map; changes of the store go to the map.
	 */
	public MapConfigStore(Map<String, String> data) {
		this.data = data;
	}

	@Override
	public String getValue(String key) {
		return data.get(key);
	}

	/**
	 * Sets the value; a null value removes the key.
	 */
	@Override
	public void setValue(String key, String value) {
		if (value == null) {
			data.remove(key);
		} else {
			data.put(key, value);
		}
	}

	@Override
	public Iterator<Map.Entry<String, String>> iterator() {
		// The entries belong to the map itself, so Entry.setValue and Iterator.remove change the
		// store directly.
		return data.entrySet().iterator();
	}

	/**
	 * @return the map of the store
	 */
	public Map<String, String> getData() {
		return data;
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
