/*
 * Declares a memory strategy that registers clients for reporters, reports allocations, rebalances
 * memory and creates nested substrategies.
 */
package com.garnolor.dqc.commons.memory;

public interface IManagementStrategy {

    IManagementStrategy createSubstrategy();

    IMemoryReporter register(IMemoryClient client);

    void unregister(IMemoryClient client);

    IMemoryManagerSupport[] getManagedItems();

    long getAllocatedMemory(IMemoryClient client);

    long updateMemory(IMemoryClient client);

    long optimizeMemory();

}
