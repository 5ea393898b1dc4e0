/*
 * Reporter created for each client by FlatEqualStrategy.register. Both allocated and used memory
 * are read back from the strategy's allocation record for the client. Usage deltas are only added
 * to a local counter, and full reports just print and optionally pause when debugging is on.
 */
package com.garnolor.dqc.model.memory;

import com.garnolor.dqc.commons.memory.IManagementStrategy;
import com.garnolor.dqc.commons.memory.IMemoryClient;
import com.garnolor.dqc.commons.memory.IMemoryReporter;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;

/**
 * Memory reporter for actions.
 */
public class SimpleMemoryReporter implements IMemoryReporter {

    private final boolean debug;
    private final int fullDelay;
    
    private IMemoryClient client;
    private IManagementStrategy strategy;
    private long usage;


    public SimpleMemoryReporter(IMemoryClient client, IManagementStrategy strategy) {
        this.client = client;
        this.strategy = strategy;
        this.debug = RuntimeProperties.getBooleanProperty("memoryManager.debug.enabled", false);
        this.fullDelay = RuntimeProperties.getIntProperty("memoryManager.debug.fullDelay", 0);
    }


    public long getAllocatedMemory() {
        return strategy.getAllocatedMemory(client);
    }
    public long getUsedMemory() {
        // Used memory is the allocated size, not the accumulated usage value.
        return getAllocatedMemory();
    }
    
    public void increaseUsage(long delta) {
        usage += delta;
    }
    
    public void decreaseUsage(long delta) {
        usage -= delta;
    }

    public void reportAccess(long size) {  }

    public void reportFull(long size) {
        if (debug) {
            System.out.println("memory full " + size);
            
            if (fullDelay > 0) {
                // Pauses for fullDelay milliseconds; an interruption simply ends the pause.
                try { Thread.sleep(fullDelay); } catch (InterruptedException e) {}
            }
        }
    }
}
