package com.garnolor.dqc.commons.util;

import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class MapUtil {

	/**
	 * Sort a map by its values using a given comparator and return a map with the entries in that order.
	 * 
	 * @param input
	 * @param valueComparator
	 * @return map with entries ordered by values
	 */
	public static <K, V> Map<K, V> sortMapByValues(Map<K, V> input, Comparator<V> valueComparator) {
		// create a tree map according to the values
		Map<V, Set<K>> tree = new TreeMap<V, Set<K>>(valueComparator);
		for (Map.Entry<K, V> entry : input.entrySet()) {
			Set<K> keys = tree.get(entry.getValue());
			if (keys == null) {
				keys = new HashSet<K>();
				tree.put(entry.getValue(), keys);
			}
			keys.add(entry.getKey());
		}

		Map<K, V> out = new LinkedHashMap<K, V>();
		for (Map.Entry<V, Set<K>> entry : tree.entrySet()) {
			for (K key : entry.getValue()) {
				// The value stored is the key's own value from the input map, not the tree key,
				// which for comparator-equal values may be a different instance.
				out.put(key, input.get(key));
			}
		}

		return out;
	}
	
	/**
	 * null insensitive call to putAll() method for a map. If both targetMap and sourceMap are not null,
	 * calls targetMap.putAll(sourceMap).
	 * 
	 * @param targetMap
	 * @param sourceMap
	 */
	public static <K, V> void safeputAll(Map<K, V> targetMap, Map<K, V> sourceMap) {
		// A null on either side makes this a no-op.
		if (targetMap != null && sourceMap != null) {
			targetMap.putAll(sourceMap);
		}
	}
}
