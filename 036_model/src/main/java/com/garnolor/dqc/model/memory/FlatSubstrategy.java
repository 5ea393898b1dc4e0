package com.garnolor.dqc.model.memory;

import com.garnolor.dqc.commons.memory.IManagementStrategy;
import com.garnolor.dqc.commons.memory.IMemoryClient;
import com.garnolor.dqc.commons.memory.IMemoryManagerSupport;
import com.garnolor.dqc.commons.memory.IMemoryReporter;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Strategy delegating all memory decisions to a master strategy.
 */
public class FlatSubstrategy implements IManagementStrategy {

    private final boolean debug;
    
    private IManagementStrategy masterStrategy;

    private Map clients = new HashMap();

    public FlatSubstrategy(IManagementStrategy masterStrategy) {
        // Every nested substrategy shares this master, so all allocation decisions are made in one
        // place.
        this.masterStrategy = masterStrategy;
        debug = RuntimeProperties.getBooleanProperty("memoryManager.debug.enabled", false);
        if (debug) System.out.println("... Created FlatSubstrategy");
    }

    public IManagementStrategy createSubstrategy() {
        // The new substrategy is attached to the same master, not to this one, so nesting does not
        // add more layers of delegation.
        return new FlatSubstrategy(masterStrategy);
    }

    /**
     * Registers a memory client.
     *
     * @param client the client instance.
     * @return a memory reporter or null if not used
     */
    public IMemoryReporter register(IMemoryClient client) {
        // The reporter comes from the master and is remembered here, so getManagedItems lists only
        // the clients registered through this substrategy.
        IMemoryReporter rep = masterStrategy.register(client);
        clients.put(client, rep);
        return rep;
    }

    /**
     * Unregisters a memory client.
     *
     * @param client the client instance.
     */
    public void unregister(IMemoryClient client) {
        // The client is removed from the local map first, and the master then returns its memory
        // to the shared pool.
        clients.remove(client);
        masterStrategy.unregister(client);
    }

    /**
     * Returns the reporters of the registered clients.
     *
     * @return the managed items array.
     */
    public IMemoryManagerSupport[] getManagedItems() {
        return (IMemoryManagerSupport[]) clients.values().toArray(new IMemoryManagerSupport[clients.size()]);
    }

    /**
     * Returns the memory used for the given client.
     *
     * @param client the client instance.
     * @return the memory in bytes.
     */
    public long getAllocatedMemory(IMemoryClient client) {
        return masterStrategy.getAllocatedMemory(client);
    }
    

    /**
     * Checks whether the memory is within the allowed memory boundaries and changes the memory size when not.
     *
     * @param client the client causing the memory change.
     * @return the client memory size
     */
    public long updateMemory(IMemoryClient client) {
        return masterStrategy.updateMemory(client);
    }
    
    /**
     * Distributes memory between all clients.
     *
     * @return the amount of free memory in bytes.
     */
    public long optimizeMemory() {
        // Redistribution covers every client of the master, so running it from a substrategy would
        // touch clients it does not own.
        throw new UnsupportedOperationException("optimizeMemory() may be called only on the master strategy");
    }

}
