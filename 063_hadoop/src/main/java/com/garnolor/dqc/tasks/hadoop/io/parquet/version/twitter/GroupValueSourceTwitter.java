/*
 * Presents one record read from Parquet as an IGroupValueSource. Typed field reads are forwarded
 * by name and repetition index to the library GroupValueSource. Nested groups, the schema type and
 * binary values come back wrapped in this package's adapters, so callers can walk a whole record
 * without touching library types. A new wrapper is created on every getType, getGroup and
 * getBinary call.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IBinary;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroupType;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroupValueSource;

import parquet.example.data.GroupValueSource;

public class GroupValueSourceTwitter implements IGroupValueSource {

    private final GroupValueSource delegate;

    public GroupValueSourceTwitter(GroupValueSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public IGroupType getType() {
        return new GroupTypeTwitter(delegate.getType());
    }

    /**
     * index selects which repetition of the field to read. getFieldRepetitionCount gives how many
     * repetitions exist, so valid indexes run from 0 to that count minus one.
     */
    @Override
    public IGroupValueSource getGroup(String field, int index) {
        return new GroupValueSourceTwitter(delegate.getGroup(field, index));
    }

    @Override
    public int getFieldRepetitionCount(String field) {
        return delegate.getFieldRepetitionCount(field);
    }

    @Override
    public String getString(String field, int index) {
        return delegate.getString(field, index);
    }

    @Override
    public int getInteger(String field, int index) {
        return delegate.getInteger(field, index);
    }

    @Override
    public long getLong(String field, int index) {
        return delegate.getLong(field, index);
    }

    @Override
    public double getDouble(String field, int index) {
        return delegate.getDouble(field, index);
    }

    @Override
    public float getFloat(String field, int index) {
        return delegate.getFloat(field, index);
    }

    @Override
    public boolean getBoolean(String field, int index) {
        return delegate.getBoolean(field, index);
    }

    /**
     * INT96 values are handed out as their raw bytes with no interpretation, which leaves any
     * conversion to the caller.
     */
    @Override
    public byte[] getInt96(String field, int index) {
        return delegate.getInt96(field, index).getBytes();
    }

    @Override
    public IBinary getBinary(String field, int index) {
        return new BinaryTwitter(delegate.getBinary(field, index));
    }
}
