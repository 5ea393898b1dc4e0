/*
 * Receives the key and value arrays emitted by a processing element.
 */
package com.garnolor.dqc.tasks.profiling.spark;

public interface IProcElementOutput {
    void write(Object[] key, Object[] val);
}
