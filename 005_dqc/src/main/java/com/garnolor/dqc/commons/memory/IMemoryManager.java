/*
 * Declares a manager that registers clients, updates and optimizes their memory and hands out
 * named submanagers; two constants name its debug property keys.
 */
package com.garnolor.dqc.commons.memory;

public interface IMemoryManager {

    String DEBUG_ENABLED_PROP = "memoryManager.debug.enabled";

    String DEBUG_FULL_DELAY_PROP = "memoryManager.debug.fullDelay";

    IMemoryReporter register(IMemoryClient client);

    void unregister(IMemoryClient client);

    IMemoryManagerSupport[] getManagedItems();

    long updateMemory(IMemoryClient client);

    void optimizeMemory();

    IMemoryManager getSubmanager(String name);

}
