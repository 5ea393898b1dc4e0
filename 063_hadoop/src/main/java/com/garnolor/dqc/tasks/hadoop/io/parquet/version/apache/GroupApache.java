/*
 * Wraps a Parquet Group so shared code can fill records through IGroup. Each add forwards to the
 * Group overload for the same Java type, with the field index counted from zero in schema order.
 * ParquetWriterApache casts back to this class and calls unwrap, so any group it writes must be
 * made here.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroup;

import org.apache.parquet.example.data.Group;

public class GroupApache implements IGroup {
    private final Group group;

    public GroupApache(Group group) {
        this.group = group;
    }

    @Override
    public void add(int fieldIndex, int value) {
        this.group.add(fieldIndex, value);
    }

    @Override
    public void add(int fieldIndex, long value) {
        this.group.add(fieldIndex, value);
    }

    @Override
    public void add(int fieldIndex, String value) {
        this.group.add(fieldIndex, value);
    }

    @Override
    public void add(int fieldIndex, boolean value) {
        this.group.add(fieldIndex, value);
    }

    @Override
    public void add(int fieldIndex, float value) {
        this.group.add(fieldIndex, value);
    }

    @Override
    public void add(int fieldIndex, double value) {
        this.group.add(fieldIndex, value);
    }

    /**
     * The covariant return type gives callers the Group without a cast.
     */
    @Override
    public Group unwrap() {
        return this.group;
    }
}
