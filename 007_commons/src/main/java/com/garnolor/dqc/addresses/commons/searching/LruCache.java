package com.garnolor.dqc.addresses.commons.searching;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class LruCache implements ICache {
	/**
	 * Mapa klic -> zaznam v cachi
	 */
	private final Map map = new HashMap();

	/**
	 * Order of recency: index 0 is the most protected, the last element is evicted first.
	 */
	private final LinkedList lru = new LinkedList();

	private final int size;

	public LruCache(int size) {
		this.size = size;
	}

	@Override
	public void clear() {
		map.clear();
		lru.clear();
	}

	/**
	 * Evicts the last list entry; throws on an empty list.
	 */
	public void remove() {
		CacheValueEntry last = (CacheValueEntry) lru.removeLast();
		map.remove(last.getKey());
	}

	@Override
	public Object get(Object key) {
		CacheValueEntry e = (CacheValueEntry) map.get(key);
		if (e == null) {
			return null;
		}

		// A hit moves the entry only one step forward, so an entry needs repeated hits to reach
		// the front.
		e.inc(); //inkrementuji a presouvam pouze o 1 pozici vpred.
		moveUp(e);
		return e.getValue();
	}

	private void moveUp(CacheValueEntry e) {
		// Stored positions go stale when other entries are inserted or removed before them, so
		// the current index is looked up in the list.
		int pos = lru.indexOf(e);

		//pokud jsem uplne dopredu, tak neni kam posouvat
		if (pos == 0) return;

		//odstranim ho a vlozim dopredu
		lru.remove(pos);
		lru.add(pos - 1, e);
		e.setPosition(pos - 1);
	}


	@Override
	public void put(Object key, Object value) {
		// Putting an existing key first drops its old list node; the map keeps only the
		// newest entry.
		CacheValueEntry old = (CacheValueEntry) map.remove(key);
		if (old != null) {
			lru.remove(old);
		}
		if (isFull()) {
			remove();
		}

		CacheValueEntry e = new CacheValueEntry(key, value);
		map.put(key, e);

		// New entries go in at 80% of the list, e.g. size 50 gives index 40, so they are evicted
		// before older entries that were hit.
		int pos = (int) (lru.size() * .8);   // 80% cesta v seznamu
		lru.add(pos, e);
		e.setPosition(pos);
	}

	@Override
	public int size() {
		return map.size();
	}

	@Override
	public boolean containsKey(Object key) {
		return map.containsKey(key);
	}

	@Override
	public boolean isFull() {
		// A size of 0 or less makes every put evict first, and remove then fails on an empty list.
		return size() >= size;
	}

	@Override
	public float getFullness() {
		// Ratio of entries to capacity, e.g. 25 of 100 gives 0.25.
		return (float) size() / size;
	}

	/**
	 * Holder zaznamu v cachi
	 */
	public class CacheValueEntry {
		private int cnt = 0;

		/**
		 * Pozice v seznamu
		 */
		private int position;

		public CacheValueEntry(Object key, Object value) {
			this.key = key;
			this.value = value;
		}

		public int getPosition() {
			return position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		public void inc() {
			cnt++;
		}

		public void dec() {
			cnt--;
		}

		/**
		 * Klic
		 */
		private Object key;

		/**
		 * Hodnota
		 */
		private Object value;


		public Object getKey() {
			return key;
		}

		public void setKey(Object key) {
			this.key = key;
		}

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}
	}
}
