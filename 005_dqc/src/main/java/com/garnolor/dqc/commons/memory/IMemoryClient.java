/*
 * Declares a named memory consumer with size bounds that accepts an assigned size.
 */
package com.garnolor.dqc.commons.memory;

public interface IMemoryClient {

    String getName();

    long getMinMemory();

    long getMaxMemory();

    void setMemorySize(long size);

}
