package com.garnolor.dqc.unify.common;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Id strategy for IDENTIFY mode which generates negative ids.
 */
public class IdentifyIdStrategy implements IIdStrategy {
    private final AtomicLong current = new AtomicLong(0);

    /** {@inheritDoc} */
    @Override
    public long nextId() {
        // Counts down from zero, so the first id is -1, then -2, and no id from this strategy is
        // ever zero or positive.
        return current.decrementAndGet();
    }

    /** {@inheritDoc} */
    @Override
    public void setLast(long lastId) {
        // The given last id is ignored and the counter goes back to zero, so the next id is -1
        // again.
        current.set(0);
    }

}
