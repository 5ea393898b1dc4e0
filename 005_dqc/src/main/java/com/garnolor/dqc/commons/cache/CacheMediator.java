/*
 * Relays setDirty to every registered cache while holding the cache list's monitor. It hands out
 * that same list as the lock that caches take, so a clear-all cannot run mid-read.
 */
package com.garnolor.dqc.commons.cache;

import java.util.ArrayList;
import java.util.List;

public class CacheMediator implements ICacheMediator {
    private final List<ICache> caches = new ArrayList<>();

    @Override
    public void register(ICache cache) {
        synchronized (caches) {
            caches.add(cache);
        }
    }

    @Override
    public void setDirty() {
        synchronized (caches) {
            for (ICache cache : caches) {
                cache.setDirty();
            }
        }
    }

    @Override
    public Object getCachesLock() {
        return caches;
    }
}
