/*
 * Holds a memory client's name and its minimum and maximum memory bounds, and leaves applying an
 * assigned size to subclasses.
 */
package com.garnolor.dqc.commons.memory;

public abstract class BaseMemoryClient implements IMemoryClient {

    private String name;

    private long minMemory;

    /**
     * Starts at the largest long value and minMemory at zero; neither setter checks one bound
     * against the other.
     */
    private long maxMemory = Long.MAX_VALUE;

    public BaseMemoryClient(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public long getMinMemory() {
        return minMemory;
    }

    public void setMinMemory(long minMemory) {
        this.minMemory = minMemory;
    }

    @Override
    public long getMaxMemory() {
        return maxMemory;
    }

    public void setMaxMemory(long maxMemory) {
        this.maxMemory = maxMemory;
    }

    @Override
    public abstract void setMemorySize(long size);

}
