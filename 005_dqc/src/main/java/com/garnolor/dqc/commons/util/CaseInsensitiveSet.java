package com.garnolor.dqc.commons.util;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Set of strings that compares its elements case insensitively but keeps the case in which an
 * element was first added. Iteration follows the insertion order.
 */
public class CaseInsensitiveSet extends AbstractSet<String> {

    /** map of normalized (upper case) -> original element */
    private final Map<String, String> map = new LinkedHashMap<String, String>();

    public CaseInsensitiveSet() {
    }

    public CaseInsensitiveSet(Collection<String> elements) {
        addAll(elements);
    }

    private static String normalize(Object s) {
        // Locale.ROOT keeps case folding independent of the default locale. Null maps to a null
        // key, which LinkedHashMap accepts, so null is a valid element.
        return s == null ? null : s.toString().toUpperCase(Locale.ROOT);
    }

    @Override
    public boolean add(String s) {
        String key = normalize(s);
        // A duplicate that differs only in case is rejected, and the first spelling is kept.
        if (map.containsKey(key)) {
            return false;
        }
        map.put(key, s);
        return true;
    }

    @Override
    public boolean contains(Object o) {
        // The instanceof check stops a non-string whose toString matches an element from counting
        // as contained.
        return (o == null || o instanceof String) && map.containsKey(normalize(o));
    }

    @Override
    public boolean remove(Object o) {
        // Checked through contains so that non-strings are never removed by their toString.
        if (!contains(o)) {
            return false;
        }
        map.remove(normalize(o));
        return true;
    }

    @Override
    public Iterator<String> iterator() {
        return map.values().iterator();
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public void clear() {
        map.clear();
    }
}
