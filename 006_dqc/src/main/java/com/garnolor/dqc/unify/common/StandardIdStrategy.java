package com.garnolor.dqc.unify.common;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Simple strategy which just increment every new id by one.
 *
 */
public class StandardIdStrategy implements IIdStrategy {
    private final AtomicLong current = new AtomicLong();

    /** {@inheritDoc} */
    @Override
    public long nextId() {
        return current.incrementAndGet();
    }

    /** {@inheritDoc} */
    @Override
    public void setLast(long lastId) {
        current.set(lastId);
    }

}
