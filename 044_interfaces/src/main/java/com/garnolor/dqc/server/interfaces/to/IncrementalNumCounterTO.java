/*
 * Adds a long maximum to a numeric counter, with MAX_UNKNOWN defined as the constant -1.
 */
package com.garnolor.dqc.server.interfaces.to;

public class IncrementalNumCounterTO extends NumCounterTO {
    public static final int MAX_UNKNOWN = -1;
    private long max;

    public long getMax() {
        return max;
    }

    public void setMax(long max) {
        this.max = max;
    }
}
