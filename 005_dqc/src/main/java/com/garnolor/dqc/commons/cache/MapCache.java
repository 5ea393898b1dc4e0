package com.garnolor.dqc.commons.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Values are computed once per key and kept until the mediator or this cache marks it dirty.
 */
public abstract class MapCache<K, V> implements ICache {
    private final Map<K,V> map = new HashMap<K, V>();
    private final ICacheMediator mediator;

    /**
     * Creates a MapCache
     *
     * @param mediator Mediator for synchronization, cleaning
     */
    public MapCache(ICacheMediator mediator) {
        this.mediator = mediator;
        mediator.register(this);
    }

    /**
     * Get cached value for given parameters. The {@link #getKey(Object...)}
     * and {@link #calculateValue(Object...)} will be called to obtain the cache
     * key and value.
     *
     * @param params Parameters for key and value
     * @return Value from cache
     */
    public V getValue(Object... params) {
        final K key = getKey(params);

        // A fast read under the shared lock, so it cannot overlap a clear from setDirty.
        synchronized (mediator.getCachesLock()) {
            synchronized (map) {
                if (map.containsKey(key)) {
                    return map.get(key);
                }
            }
        }
        // Recheck under the map lock, so concurrent misses compute the value once; calculateValue
        // runs while holding this lock.
        synchronized (map) {
            if (!map.containsKey(key)) {
                V value = calculateValue(params);
                map.put(key, value);
            }

            return map.get(key);
        }
    }

    /**
     * Called to obtain cache key from {@link #getValue(Object...)}
     *
     * @param params Parameters passed from {@link #getValue(Object...)}
     * @return Key for cache
     */
    protected abstract K getKey(Object... params);

    /**
     * If value was not found in map in then this method is called and
     * value is put to map.
     *
     * @param params Parameters from {@link #getValue(Object...)}
     * @return Value for map by given parameters
     */
    protected abstract V calculateValue(Object... params);

    @Override
    public void setDirty() {
        // Same lock order as getValue, mediator first and then map, so the two cannot deadlock.
        synchronized (mediator.getCachesLock()) {
            synchronized (map) {
                map.clear();
            }
        }
    }
}
