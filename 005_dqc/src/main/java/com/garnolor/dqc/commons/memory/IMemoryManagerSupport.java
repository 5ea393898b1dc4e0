/*
 * Declares read access to an item's allocated and used memory.
 */
package com.garnolor.dqc.commons.memory;

public interface IMemoryManagerSupport {

    long getAllocatedMemory();

    long getUsedMemory();

}
