/*
 * Memory manager that delegates each client operation to one management strategy and caches named
 * submanagers, each built on a substrategy that the parent strategy creates. A runtime property,
 * read once in the constructor, decides whether submanager messages are printed.
 */
package com.garnolor.dqc.model.memory;

import com.garnolor.dqc.commons.memory.IManagementStrategy;
import com.garnolor.dqc.commons.memory.IMemoryClient;
import com.garnolor.dqc.commons.memory.IMemoryManager;
import com.garnolor.dqc.commons.memory.IMemoryManagerSupport;
import com.garnolor.dqc.commons.memory.IMemoryReporter;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;

import java.util.HashMap;
import java.util.Map;

public class DefaultMemoryManager implements IMemoryManager {

    private IManagementStrategy strategy;
    /**
     * Submanagers by name; an entry is added on the first request for that name and is never
     * removed.
     */
    private Map subManagers = new HashMap();
    private final boolean debug;

    public DefaultMemoryManager(IManagementStrategy strategy) {
        this.strategy = strategy;
        // Defaults to false when the property is absent.
        this.debug = RuntimeProperties.getBooleanProperty("memoryManager.debug.enabled",false);
    }

    public IMemoryReporter register(IMemoryClient client) {
        // Printed on every registration, regardless of the debug flag.
        System.out.println("client registered");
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

    @Override
    public void optimizeMemory() {
        strategy.optimizeMemory();
    }

    public IMemoryManager getSubmanager(String name) {
        // The message is printed on every call, including calls that return a cached submanager.
        if (debug) System.out.println("... Creating submanager " + name);
        IMemoryManager mm = (IMemoryManager) subManagers.get(name);
        if (mm == null) {
            IManagementStrategy subStrategy = strategy.createSubstrategy();
            mm = new DefaultMemoryManager(subStrategy);
            subManagers.put(name, mm);
        }
        return mm;
    }
}
