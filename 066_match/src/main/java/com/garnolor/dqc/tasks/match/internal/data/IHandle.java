/*
 * Comparable record handle made of a long value and an int index, with MIN and MAX bounds.
 */
package com.garnolor.dqc.tasks.match.internal.data;

public interface IHandle extends Comparable<IHandle> {
    IHandle MAX = new MultiStoreHandle(Long.MAX_VALUE, Integer.MAX_VALUE);
    IHandle MIN = new MultiStoreHandle(-1, -1);

    long getHandle();
    int getIndex();
}
