/*
 * Identifies an iterable section by its step id and id column.
 */
package com.garnolor.dqc.online.io;

public interface IIterableNode {
    String getStepId();
    String getIdColumn();
}
