/*
 * Map-backed cache whose entries expire a fixed time after they are put and whose size is bounded
 * by an eviction on put. Reads drop an expired entry when they meet it. When a put finds the map
 * full, the entry with the earliest expiry, which is also the earliest put, is evicted and expired
 * entries are purged. setDirty, which the mediator calls on every registered cache, empties the
 * map. Every access to the map is synchronized on the map itself.
 */
package com.garnolor.dqc.commons.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemCache<K,V> implements ICache {
    private static final long DAFAULT_EXPIRATION = 60 * 1000L;
    private static final int DEFAULT_MAX_ITEMS = 100;
    private Map<K, CacheEntry<V>> cache = new HashMap<K, CacheEntry<V>>();
    private long expirationTime;
    private int maxItems;
    /**
     * Key with the earliest remaining expiry, as found by the last expired-only scan. It is null
     * after a full clear and before any scan.
     */
    private K oldestKey;

    /**
     * Create a cache with default expiration and max size.
     */
    public ItemCache() {
        // A fresh mediator is created, so nothing else can mark this cache dirty through it.
        this(new CacheMediator(), DAFAULT_EXPIRATION, DEFAULT_MAX_ITEMS);
    }

    /**
     * Construct cache with custom expiraion.
     *
     * @param mediator Mediator for synchronized and caches cleaning
     * @param expirationTime Time in milis when item expires
     * @param maxItems Max items in cache
     */
    public ItemCache(ICacheMediator mediator, long expirationTime, int maxItems) {
        this.expirationTime = expirationTime;
        this.maxItems = maxItems;

        // Registering lets the mediator empty this cache when it is marked dirty.
        mediator.register(this);
    }

    public void putItem(K key, V value) {
        long expires = System.currentTimeMillis() + expirationTime;
        CacheEntry<V> entry = new CacheEntry<V>(value, expires);
        synchronized (cache) {
            // A full map triggers eviction before the new entry is stored.
            if (cache.size() >= maxItems) {
                removeOldestEntry();
            }
            cache.put(key, entry);
        }
    }

    public V findItem(K key) {
        synchronized (cache) {
            CacheEntry<V> entry = cache.get(key);
            if (entry != null) {
                // Expiry is checked on read. An expired entry is removed and reported as null, the
                // same result as an absent key or a stored null value.
                if (entry.expires > System.currentTimeMillis()) {
                    return entry.value;
                } else {
                    cache.remove(key);
                }
            }
            return null;
        }
    }

    public void removeItem(K key) {
        synchronized (cache) {
            cache.remove(key);
        }
    }

    @Override
    public void setDirty() {
        clear(false);
    }

    private void clear(boolean expiredOnly) {
        synchronized (cache) {
            if (expiredOnly) {
                long now = System.currentTimeMillis();
                // exp starts at the latest expiry a new entry could have, so any live entry with
                // an earlier expiry becomes the candidate. For example, at now 1000 with a 60000
                // ms lifetime, entries expiring at 30000 and 50000 leave the one at 30000 as
                // oldestKey.
                long exp = now + expirationTime;
                oldestKey = null;
                for (Iterator<Map.Entry<K,CacheEntry<V>>> it = cache.entrySet().iterator(); it.hasNext();) {
                    Map.Entry<K, CacheEntry<V>> entry = it.next();
                    CacheEntry<V> ce = entry.getValue();
                    if (ce.expires <= now) {
                        it.remove();
                    } else if (ce.expires  < exp) {
                        exp = ce.expires;
                        oldestKey = entry.getKey();
                    }
                }
            } else {
                cache.clear();
                oldestKey = null;
            }
        }
    }

    private void removeOldestEntry() {
        synchronized (cache) {
            // Without a known oldest key, a scan finds one first. The second scan after the
            // removal recomputes it for the next eviction and drops entries that expired in the
            // meantime.
            if (oldestKey == null) {
                clear(true);
            }
            cache.remove(oldestKey);
            // also cleanup stale entries
            clear(true);
        }
    }

    private static class CacheEntry<V> {
        V value;
        long expires;

        public CacheEntry(V value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }
}
