package com.garnolor.dqc.commons.util;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of a map which is case insensitive in key parameters but case preserving. The functions of {@link Map} interface are reimplemented with the keys normalized to upper case ({@link #normalize(String)}.
 * <p>
 * The {@link #entrySet()}, {@link #keySet()} and {@link #values()} collections
 * have
 * implemented removal from the entry set.
 * </p>
 * <p>
 * Synchronization of the object is implemented in all methods.
 * </p>
 * 
 * 
 * @param <V>
 *            value type
 */
public class CaseInsensitiveKeyMap<V> implements Map<String, V> {

	/** map of uppercase->original keys */
	private final Map<String, String>		keyMapping;
	/** map of original keys -> values */
	private final Map<String, V>				map;

	/**
	 * Constructor: Create empty map
	 */
	public CaseInsensitiveKeyMap() {
		keyMapping = new HashMap<String, String>();
		map = new LinkedHashMap<String, V>();
	}

	/**
	 * Constructor: initialize this map from existing map
	 * 
	 * @param map
	 *            existing map, converted to this map
	 */
	public CaseInsensitiveKeyMap(Map<String, ? extends V> map) {
		this();
		this.putAll(map);
	}

	/**
	 * Normalize the string by converting to uppercase, according to locale (and safely)
	 * 
	 * @param key
	 *            input key
	 * @return normalized string
	 */
	protected String normalize(String key) {
		return StringUtil.toUpperCaseSafe(key);
	}

	/*--------------------------------------------------------------------- BASIC MAP INTERFACE ----------------------------------------------------------------------*/

	/**
	 * Synchronized clear.
	 */
	@Override
	public synchronized void clear() {
		map.clear();
		keyMapping.clear();
	}

	/**
	 * Synchronized check for key.
	 */
	@Override
	public synchronized boolean containsKey(Object key) {
		if (key instanceof String) {
			key = normalize((String) key);
		}
		// Only String keys are normalized; other key types are looked up as they are and never
		// match, because stored keys are always normalized Strings.
		return keyMapping.containsKey(key);
	}

	/**
	 * Synchronized check for value.
	 */
	@Override
	public synchronized boolean containsValue(Object value) {
		return map.containsValue(value);
	}

	/**
	 * Synchronized get for a value.
	 */
	@Override
	public synchronized V get(Object key) {
		Object mapKey = key;
		if (key instanceof String) {
			mapKey = normalize((String) key);
		}
		// containsKey is used instead of a null check on get, so the method distinguishes an
		// absent key from a null mapping.
		if (keyMapping.containsKey(mapKey)) {
			String realKey = keyMapping.get(mapKey);
			return map.get(realKey);
		} else {
			return null;
		}
	}

	/**
	 * Synchronized check for empty map.
	 */
	@Override
	public synchronized boolean isEmpty() {
		return map.isEmpty();
	}

	/**
	 * Synchronized put.
	 */
	@Override
	public synchronized V put(String key, V value) {
		// The old entry is removed first, so a key that differs only in case replaces the stored
		// original spelling instead of adding a second entry to map.
		V old = remove(key);
		map.put(key, value);
		// Both maps must stay in step: keyMapping holds one normalized key for every original key
		// in map.
		keyMapping.put(normalize(key), key);

		return old;
	}

	/**
	 * Synchronized put all.
	 */
	@Override
	public synchronized void putAll(Map<? extends String, ? extends V> t) {

		final Iterator<? extends Map.Entry<? extends String, ? extends V>> iterator = t.entrySet().iterator();

		while (iterator.hasNext()) {
			final Map.Entry<? extends String, ? extends V> entry = iterator.next();

			put(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Synchronized remove
	 */
	@Override
	public synchronized V remove(Object key) {
		Object mapKey = key;
		if (key instanceof String) {
			mapKey = normalize((String) key);
		}
		if (keyMapping.containsKey(mapKey)) {
			String realKey = keyMapping.remove(mapKey);
			return map.remove(realKey);
		} else {
			return null;
		}
	}

	/**
	 * Synchronized size.
	 */
	@Override
	public synchronized int size() {
		return map.size();
	}

	/**
	 * Get entry set, which has to sense also removal - see {@link CaseInsensitiveKeyMap}
	 */
	@Override
	public synchronized Set<Entry<String, V>> entrySet() {
		return new MySet<Entry<String, V>>(map.entrySet(), new IRemovalHandler<Entry<String, V>>() {
			@Override
			public void removeElement(Entry<String, V> element) {
				// The view removes the entry from map through the underlying iterator; this
				// handler only removes the matching keyMapping entry, keeping the two maps
				// consistent.
				keyMapping.remove(normalize(element.getKey()));
			}
		});
	}

	/**
	 * Get key set, which has to sense also removal - see {@link CaseInsensitiveKeyMap}
	 */
	@Override
	public synchronized Set<String> keySet() {
		return new MySet<String>(map.keySet(), new IRemovalHandler<String>() {
			@Override
			public void removeElement(String key) {
				keyMapping.remove(normalize(key));
			}
		});
	}

	/**
	 * Get values collection, which has to sense also removal - see {@link CaseInsensitiveKeyMap}
	 */
	@Override
	public synchronized Collection<V> values() {
		// Values are iterated through the entry set, so removing a value can identify its key and
		// clear it from keyMapping.
		return new MyValuesCollection<V>(map.entrySet(), new IRemovalHandler<String>() {
			@Override
			public void removeElement(String key) {
				keyMapping.remove(normalize(key));
			}
		});
	}

	/*-------------------------------------------------------------------- SPECIAL SELF-WRITTEN CLASSES --------------------------------------------------------------------------*/

	/**
	 * internal interface for handling the removal from collection, which has to be sensitive to removal in {@link CaseInsensitiveKeyMap}
	 * 
	 * @param <V>
	 *            the particular type of object in the collection, from which removal has to be handled
	 */
	private static interface IRemovalHandler<V> {

		/**
		 * Do something when the element has been removed from collection
		 * 
		 * @param element
		 *            the removed element
		 */
		void removeElement(V element);
	}

	/**
	 * Reimplementation of an {@link java.util.Set}, which correctly handles removal. Uses internal {@link MyIterator} - see it for more detail(s).
	 * 
	 * @param <T>
	 *            type of values
	 */
	private static class MySet<T> extends AbstractSet<T> {

		/** inner set */
		private Set<T>										set;

		/** removal handler */
		private IRemovalHandler<T>	removeHandler;

		/**
		 * Constructor
		 * 
		 * @param set
		 *            inner set
		 * @param removeHandler
		 *            handler for removal
		 */
		private MySet(Set<T> set, IRemovalHandler<T> removeHandler) {
			this.set = set;
			this.removeHandler = removeHandler;
		}

		/**
		 * Synchronized iterator - see produced {@link MyIterator}
		 */
		@Override
		public Iterator<T> iterator() {
			// Only removal through the iterator is propagated; other mutating calls that
			// AbstractSet does not route through the iterator are not overridden.
			return new MyIterator<T>(set.iterator(), removeHandler);
		}

		/**
		 * Get size
		 */
		@Override
		public int size() {
			return set.size();
		}
	}

	/**
	 * Reimplementation of {@link Iterator}, which correctly handles the stored values (by handler), when the removal operation is called
	 * 
	 * @param <V>
	 *            the type of the elements
	 */
	private static class MyIterator<V> implements Iterator<V> {
		/** modified iterator */
		private Iterator<V>				iterator;

		/** (previously) required value (useful for removal) */
		private V									value;

		/** value removal handler */
		private IRemovalHandler<V>	handler;

		/**
		 * Constructor
		 * 
		 * @param iterator
		 *            underlying iterator
		 * @param handler
		 *            removal handler
		 */
		private MyIterator(Iterator<V> iterator, IRemovalHandler<V> handler) {
			this.iterator = iterator;
			this.handler = handler;
		}

		/**
		 * Check hasNext
		 */
		@Override
		public boolean hasNext() {
			return iterator.hasNext();
		}

		/**
		 * Get next
		 */
		@Override
		public synchronized V next() {
			// The last returned element is remembered so remove() can notify the handler with it.
			value = iterator.next();
			return value;
		}

		/**
		 * Remove
		 */
		@Override
		public synchronized void remove() {
			// The underlying remove runs first; if it throws, for example when next was not
			// called, the handler is not invoked.
			iterator.remove();
			handler.removeElement(value);
		}
	}

	/**
	 * Special collection for remembering the value entries in {@link CaseInsensitiveKeyMap}. The collection has correct behavior on element removal.
	 * 
	 * @param <V>
	 *            type of values
	 */
	private static class MyValuesCollection<V> extends AbstractCollection<V> {
		/** removal handler (for keys) */
		private IRemovalHandler<String>										removeHandler;

		/** inner map as entry set, used inside the collection */
		private Set<Entry<String, V>>	entrySet;

		/**
		 * Constructor
		 * 
		 * @param entrySet
		 *            entry set to store internally
		 * @param removeHandler
		 *            removal handler for removing keys from {@link CaseInsensitiveKeyMap}
		 */
		private MyValuesCollection(Set<Entry<String, V>> entrySet, IRemovalHandler<String> removeHandler) {
			this.removeHandler = removeHandler;
			this.entrySet = entrySet;
		}

		/**
		 * Get iterator, which responds to remove operation - see {@link MyValuesIterator}
		 */
		@Override
		public Iterator<V> iterator() {
			return new MyValuesIterator<V>(entrySet.iterator(), removeHandler);
		}

		/**
		 * Get size
		 */
		@Override
		public int size() {
			return entrySet.size();
		}
	}

	/**
	 * Special iterator for getting all inner values from collection. The key is mapped to the value, {@link MyValuesCollection} propagates the removal to the {@link CaseInsensitiveKeyMap} via key
	 * 
	 * @param <V>
	 *            type of values
	 */
	private static class MyValuesIterator<V> implements Iterator<V> {

		/** entry set iterator */
		private Iterator<Entry<String, V>>	iterator;

		/** remembered entry key in current state, so we can later use it for removal */
		private String 						currentKey = null;

		/** handler of removal */
		private IRemovalHandler<String>		handler;

		/**
		 * constructor
		 * 
		 * @param iterator
		 *            entry set iterator
		 * @param handler
		 *            removal handler of keys
		 */
		private MyValuesIterator(Iterator<Entry<String, V>> iterator, IRemovalHandler<String> handler) {
			this.iterator = iterator;
			this.handler = handler;
		}

		/**
		 * Get has next
		 */
		@Override
		public boolean hasNext() {
			return iterator.hasNext();
		}

		/**
		 * Get next (the value, not entry)
		 */
		@Override
		public V next() {
			Entry<String, V> entry = iterator.next();
			// The key is captured with each value because the value alone cannot locate the
			// keyMapping entry.
			currentKey = entry.getKey();
			return entry.getValue();
		}

		/**
		 * Remove the current entry
		 */
		@Override
		public void remove() {
			iterator.remove();
			// The underlying remove runs first and throws when next was not called, so the handler
			// never receives the initial null key.
			handler.removeElement(currentKey);
		}
	}
}
