/*
 * Hands out increasing long numbers from one counter per key object and process context, stored as
 * a context attribute under GlobalSequence.class.
 */
package com.garnolor.dqc.model.environment;

import java.util.concurrent.atomic.AtomicLong;

public class GlobalSequence {

    private AtomicLong current = new AtomicLong();

    private GlobalSequence(long start) {
        current.set(start);
    }

    /**
     * Synchronized on the class so two callers can't both miss the attribute and create separate
     * counters; start counts only on first creation and is ignored afterwards.
     */
    public static synchronized GlobalSequence getInstance(Object keyObject, IProcessContext context, long start) {
        GlobalSequence out = context.getAttribute(GlobalSequence.class, keyObject);
        if(out==null) {
            out = new GlobalSequence(start);
            context.setAttribute(GlobalSequence.class, keyObject, out);
        }
        return out;
    }

    /**
     * Returns the current value, then increments it atomically: with start 5 successive calls
     * return 5, 6, 7.
     */
    public long next() {
        return current.getAndIncrement();
    }
}
