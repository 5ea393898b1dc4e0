package com.garnolor.dqc.commons.util.collections;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Config store kept in {@link Properties}; reads and writes go to the given properties.
 */
public class PropertiesConfigStore implements IConfigStore {

	private final Properties data;

	public PropertiesConfigStore(Properties data) {
		this.data = data;
	}

	@Override
	public String getValue(String key) {
		// getProperty also looks in the defaults of the properties, and yields null for a value
		// that is not a String.
		return data.getProperty(key);
	}

	/**
	 * Sets the value; a null value removes the key.
	 */
	@Override
	public void setValue(String key, String value) {
		if (value == null) {
			data.remove(key);
		} else {
			data.setProperty(key, value);
		}
	}

	/**
	 * Iterates the string keys with their values; setting the value of an entry writes it to the
	 * properties.
	 */
	@Override
	public Iterator<Map.Entry<String, String>> iterator() {
		// stringPropertyNames is a snapshot of the names, defaults included, leaving out
		// non-String keys and values. Writing values while iterating therefore does not disturb
		// the iteration.
		final Iterator<String> keys = data.stringPropertyNames().iterator();
		return new Iterator<Map.Entry<String, String>>() {
			@Override
			public boolean hasNext() {
				return keys.hasNext();
			}

			@Override
			public Map.Entry<String, String> next() {
				final String key = keys.next();
				return new AbstractMap.SimpleEntry<String, String>(key, data.getProperty(key)) {
					private static final long serialVersionUID = 1L;

					@Override
					public String setValue(String value) {
						// This goes through the store, so a null value removes the key rather than
						// storing null.
						PropertiesConfigStore.this.setValue(key, value);
						return super.setValue(value);
					}
				};
			}
		};
	}

	/**
	 * @return the properties of the store
	 */
	public Properties getData() {
		return data;
	}

	@Override
	public String toString() {
		return data.toString();
	}
}
