/*
 * Exposes one Parquet record from the example Group API as IGroupValueSource. Each getter forwards
 * the field name and index to the held source. The index picks among a field's values, from 0 to
 * getFieldRepetitionCount minus one, so an optional field with no value has a count of 0. Nested
 * groups, types and binaries are wrapped in a fresh adapter on every call.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.apache;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IBinary;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroupType;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroupValueSource;

import org.apache.parquet.example.data.GroupValueSource;

public class GroupValueSourceApache implements IGroupValueSource {
    private final GroupValueSource delegate;

    public GroupValueSourceApache(GroupValueSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public IGroupType getType() {
        // A new wrapper is made on every call, so callers may keep the returned object across
        // lookups.
        return new GroupTypeApache(delegate.getType());
    }

    @Override
    public IGroupValueSource getGroup(String field, int index) {
        // The nested record gets its own adapter, so nested fields are read with the same
        // name-and-index getters.
        return new GroupValueSourceApache(delegate.getGroup(field, index));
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
    public byte[] getInt96(String field, int index) {
        // INT96 comes back as a plain byte array taken from Binary.getBytes, unlike getBinary,
        // which wraps the Binary.
        return delegate.getInt96(field, index).getBytes();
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

    @Override
    public IBinary getBinary(String field, int index) {
        return new BinaryApache(delegate.getBinary(field, index));
    }
}
