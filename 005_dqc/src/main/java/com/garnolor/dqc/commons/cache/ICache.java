/*
 * Cache that discards its contents when setDirty is called.
 */
package com.garnolor.dqc.commons.cache;

public interface ICache {
    void setDirty();
}
