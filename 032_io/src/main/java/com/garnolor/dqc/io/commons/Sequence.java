package com.garnolor.dqc.io.commons;

import java.math.BigInteger;

/**
 * In-memory sequence of ids starting at 1.
 * This sequence is independent of database.
 *
 */
public class Sequence {

    /**
     * Ids start at 1; a long is never realistically exhausted before wrapping.
     */
    private long nextId = 1;

    /**
     * Synchronized so concurrent callers never receive the same id.
     */
    public synchronized BigInteger getNextId() {
        return BigInteger.valueOf(nextId++);
    }
}
