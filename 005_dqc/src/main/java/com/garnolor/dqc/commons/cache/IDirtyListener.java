/*
 * Receiver of a signal that cached state is stale.
 */
package com.garnolor.dqc.commons.cache;

public interface IDirtyListener {
    void setDirty();
}
