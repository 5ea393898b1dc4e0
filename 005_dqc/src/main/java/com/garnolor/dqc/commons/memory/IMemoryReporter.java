/*
 * Adds calls that change usage and report access and full events.
 */
package com.garnolor.dqc.commons.memory;

public interface IMemoryReporter extends IMemoryManagerSupport {

    void increaseUsage(long value);

    void decreaseUsage(long value);

    void reportAccess(long value);

    void reportFull(long value);

}
