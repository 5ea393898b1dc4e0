/*
 * A record being built for writing. Each add call stores a value in the field at a zero-based
 * schema index, and unwrap exposes the library object underneath.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version;

public interface IGroup {
    void add(int fieldIndex, int value);

    void add(int fieldIndex, long value);

    void add(int fieldIndex, String value);

    void add(int fieldIndex, boolean value);

    void add(int fieldIndex, float value);

    void add(int fieldIndex, double value);

    Object unwrap();
}
