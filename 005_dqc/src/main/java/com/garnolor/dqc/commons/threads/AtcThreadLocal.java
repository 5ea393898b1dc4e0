package com.garnolor.dqc.commons.threads;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Thread-local facility whose instances keep their values in one per-thread {@link AtcThreadLocalMap}.
 * The map is created on demand and can be set or released explicitly with
 * {@link #setMap(AtcThreadLocalMap)} and {@link #releaseMap()}.
 *
 * @param <T> type of the stored data
 */
public class AtcThreadLocal<T> {

    /**
     * Per-thread map holding the values of all instances.
     */
    private static final ThreadLocal<AtcThreadLocalMap> MAPTL = new ThreadLocal<AtcThreadLocalMap>();

    @SuppressWarnings("unchecked")
    public T get() {
        // A stored null counts as absent. initialValue() is called again on each get until it
        // returns non-null, and a null initial value is not stored.
        Map<AtcThreadLocal<?>, Object> map = ensureMap();
        T val = (T) map.get(this);
        if (val == null) {
            val = initialValue();
            if (val != null) {
                map.put(this, val);
            }
        }
        return val;
    }

    public void set(T value) {
        Map<AtcThreadLocal<?>, Object> map = ensureMap();
        // Storing null makes the next get() fall back to initialValue().
        map.put(this, value);
    }

    protected T initialValue() {
        return null;
    }

    /**
     * Sets the map which should be used by all AtcThreadLocal instances.
     */
    public static void setMap(AtcThreadLocalMap map) {
        // Installs a map, for example one taken by releaseMap() on another thread, so that all
        // instances see its values here.
        MAPTL.set(map);
    }

    /**
     * Releases and returns this thread's AtcThreadLocal map
     */
    public static AtcThreadLocalMap releaseMap() {
        AtcThreadLocalMap map = MAPTL.get();
        if (map != null) {
            // The next get() or set() on this thread starts with a new, empty map.
            MAPTL.remove();
        }
        return map;
    }

    /**
     * Returns the current thread's map, creating it if it doesn't exist yet.
     */
    @SuppressWarnings("rawtypes")
    private static Map<AtcThreadLocal<?>, Object> ensureMap() {
        AtcThreadLocalMap map = MAPTL.get();
        if (map == null) {
            map = new AtcThreadLocalMap();
            MAPTL.set(map);
        }
        return map.theMap;
    }

    public static class AtcThreadLocalMap {

        @SuppressWarnings("rawtypes")
        private final WeakHashMap<AtcThreadLocal<?>, Object> theMap = new WeakHashMap<AtcThreadLocal<?>, Object>();

        public String toString() {
            return theMap.toString();
        }

        public int size() {
            return theMap.size();
        }
    }

}
