package com.garnolor.dqc.tasks.profiling.common;

/**
 * Util class for distributing buffer sizes when needed to control amount and
 * size of array allocations and group several buffers together. Mainly intended
 * to allocate a large number of relatively small arrays per one big array by
 * estimated size of small arrays with some degree of control.
 *
 */
public class ArraySizeDistributor {
    
    // rough number of bytes per one entry
    private static final int BYTECOEF = 128;
    
    // byte sizes are rounded up to blocks of this size
    private static final int BUFALGN = 4096;
    
    // total size of regular cache array in entries 
    private final int sparingTotal;
    
    // size of large buffer in entries
    private final int large;
    
    // number of subscribers sharing the regular cache
    private int subscriberCount = 0;
    
    /**
     * Constructor.
     * @param total total cache size in entries 
     * @param largePercent percent of cache size to devote to large buffer
     * @param largeWeight divisor applied to the large buffer share
     */
    public ArraySizeDistributor(int total, int largePercent, int largeWeight) {
        // Percent is clamped to 1..99 and weight to at least 1, so the large share can never be
        // the whole total and there is never a division by zero.
        largePercent = Math.max(1, Math.min(99, largePercent));
        largeWeight =  Math.max(1, largeWeight);
        // Integer arithmetic, evaluated left to right: total 10000, 25 percent, weight 2 gives
        // 10000*25/100/2 = 1250 large entries.
        this.large = total * largePercent/100/largeWeight;
        this.sparingTotal = total - large;
    }
    
    /**
     * Resets the subscriber count.
     */
    public void reset() {
        subscriberCount = 0;
    }
    
    /**
     * Add subscriber to common cache allocation unit.
     */
    public void addSubscriber() {
        subscriberCount++;
    }
    
    /**
     * @return destributed regular size of the cache array so far in entries 
     */
    public int askSparingSize() {
        // With no subscribers yet the whole regular share goes to one caller, which avoids
        // dividing by zero.
        return sparingTotal/Math.max(1, subscriberCount);
    }
    
    /**
     * @return destributed regular size of the cache array so far in bytes 
     */
    public int askSparingBytes() {
        // This rounds up to the next 4096 boundary and always adds a block, even when already
        // aligned: 32 entries give 32*128 = 4096, which becomes 8192 bytes, and 0 entries give
        // 4096.
        return (askSparingSize()*BYTECOEF + BUFALGN) & ~(BUFALGN-1);
    }

    /**
     * @return large cache array size in entries
     */
    public int askLargeSize() {
        return large;
    }

    /**
     * True only if some part of the total cache size remains for regular arrays.
     */
    public boolean isSparing() {
        return sparingTotal > 0;
    }
}
