/*
 * Registry that passes setDirty to its caches and supplies the lock object they share.
 */
package com.garnolor.dqc.commons.cache;

public interface ICacheMediator extends IDirtyListener {
    void register(ICache cache);

    @Override
    void setDirty();

    Object getCachesLock();
}
