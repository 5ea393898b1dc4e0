/*
 * Per-client bookkeeping for the default strategy: it tracks used memory plus access and full
 * counters that the strategy reads when scoring, and pushes allocation changes to the client.
 */
package com.garnolor.dqc.model.memory;

import com.garnolor.dqc.commons.memory.IMemoryClient;
import com.garnolor.dqc.commons.memory.IMemoryReporter;

public class DefaultReporter implements IMemoryReporter {

    private IMemoryClient client;
    private DefaultStrategy strategy;

    /**
     * Starts at 0 and changes only through setMemorySize.
     */
    private long allocatedMemory;
    private long usedMemory;
    private int accessCounter;
    private int fullCounter;

    public DefaultReporter(IMemoryClient client, DefaultStrategy strategy) {
        this.client = client;
        this.strategy = strategy;
        this.usedMemory = 0;
        this.accessCounter = 0;
        this.fullCounter = 0;
    }

    public IMemoryClient getMemoryClient() {
        return client;
    }

    public void increaseUsage(long size) {
        usedMemory += size;
    }

    public void decreaseUsage(long size) {
        usedMemory -= size;
    }

    public void reportAccess(long size) {
        accessCounter += size;
    }

    public void reportFull(long size) {
        fullCounter += size;
    }

    @Override
    public long getAllocatedMemory() {
        return allocatedMemory;
    }

    public long getUsedMemory() {
        return usedMemory;
    }


    /**
     * Read-and-reset: returns the count since the previous call and clears it, so each scoring
     * pass sees only new accesses.
     */
    public int getAccessCounter() {
        int counter = accessCounter;
        accessCounter = 0;
        return counter;
    }

    /**
     * Same read-and-reset behaviour as getAccessCounter.
     */
    public int getFullCounter() {
        int counter = fullCounter;
        fullCounter = 0;
        return counter;

    }

    /**
     * Records the new allocation and passes it straight to the client so both hold the same value.
     */
    public void setMemorySize(long size) {
        allocatedMemory = size;
        client.setMemorySize(allocatedMemory);
    }

}
