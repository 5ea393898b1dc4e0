/*
 * Named memory manager that hands registration, listing and memory updates to a replaceable
 * management strategy, leaving actual allocation and release to subclasses.
 */
package com.garnolor.dqc.model.memory;

import com.garnolor.dqc.commons.memory.IManagementStrategy;
import com.garnolor.dqc.commons.memory.IMemoryClient;
import com.garnolor.dqc.commons.memory.IMemoryManager;
import com.garnolor.dqc.commons.memory.IMemoryManagerSupport;
import com.garnolor.dqc.commons.memory.IMemoryReporter;

public abstract class BaseMemoryManager implements IMemoryManager {

    private String name;
    private IManagementStrategy strategy;

    public BaseMemoryManager(String name, IManagementStrategy strategy) {
        this.name = name;
        this.strategy = strategy;
    }

    public String getName() {
        return name;
    }

    public IManagementStrategy getStrategy() {
        return strategy;
    }

    /**
     * Registrations are held by the strategy, so after a swap, later calls no longer see clients
     * registered under the previous one.
     */
    public void setStrategy(IManagementStrategy strategy) {
        this.strategy = strategy;
    }

    public IMemoryReporter register(IMemoryClient client) {
        return strategy.register(client);
    }

    public void unregister(IMemoryClient client) {
        strategy.unregister(client);
    }

    public IMemoryManagerSupport[] getManagedItems() {
        return strategy.getManagedItems();
    }

    public long updateMemory(IMemoryClient client) {
        return strategy.updateMemory(client);
    }

    /**
     * Has no submanagers: returns null whatever the name.
     */
    public IMemoryManager getSubmanager(String name) {
        return null;
    }

    /**
     * Subclasses decide whether a request of this size can be granted and report the outcome.
     */
    public abstract boolean allocateMemory(long size);

    public abstract void freeMemory(long size);
}
