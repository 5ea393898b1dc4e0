/*
 * Wraps a library Group so shared code can add typed values by field index. Each add overload
 * forwards to the Group.add overload that has the same value type, and unwrap hands back the raw
 * Group for writers that need the library type.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.version.twitter;

import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroup;

import parquet.example.data.Group;

public class GroupTwitter implements IGroup {

    private final Group group;

    public GroupTwitter(Group group) {
        this.group = group;
    }

    /**
     * The field index is a position in the group's schema, and it is passed through unchanged in
     * every overload.
     */
    @Override
    public void add(int fieldIndex, int value) {
        group.add(fieldIndex, value);
    }

    @Override
    public void add(int fieldIndex, long value) {
        group.add(fieldIndex, value);
    }

    @Override
    public void add(int fieldIndex, String value) {
        group.add(fieldIndex, value);
    }

    @Override
    public void add(int fieldIndex, boolean value) {
        group.add(fieldIndex, value);
    }

    @Override
    public void add(int fieldIndex, float value) {
        group.add(fieldIndex, value);
    }

    @Override
    public void add(int fieldIndex, double value) {
        group.add(fieldIndex, value);
    }

    /**
     * Returns the same Group that was given to the constructor, so any values added through this
     * wrapper are visible to whoever writes it.
     */
    @Override
    public Group unwrap() {
        return group;
    }
}
