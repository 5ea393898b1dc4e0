package com.garnolor.dqc.unify.common;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/// Holder of information about the record's group
public class GroupingInfo {
    /// Serializer of the grouping info.
    public static final ISerializer<GroupingInfo> SERIALIZER = new GroupingInfoSerializer();

    /// ID / Code of the block
    private final long id;
    /// Number of Candidates in the block
    private final int count;
    /// Index of the Candidate in the block
    private final int index;

    /**
     * Create holder of group info
     * @param id block's ID / Code
     * @param count number of Candidates in the block
     * @param index index of the Candidate in the block
     */
    public GroupingInfo(long id, int count, int index) {
        this.id = id;
        this.count = count;
        this.index = index;
    }

    public long getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Formatted record descriptor of this holder
     * @return descriptor built from the ID, the count and the 1-based index
     */
    public String getRecordDescriptor() {
        // The stored index is 0-based, so one is added to give the 1-based position shown in the
        // descriptor; index 0 of a block of 3 is shown as 1 of 3.
        return RecordDescriptorFormatter.formatDescriptor(String.valueOf(id), count, index + 1);
    }

    /**
     * @return {@link #getRecordDescriptor()} result
     */
    @Override
    public String toString() {
        return getRecordDescriptor();
    }

    /// Serializer of the grouping info.
    private static class GroupingInfoSerializer implements ISerializer<GroupingInfo> {
        @Override
        public void serialize(GroupingInfo object, OutputStream output) throws IOException {
            // All three fields are written as longs in the order id, count, index; deserialize
            // reads them back in the same order, so the two methods must change together.
            Serialize.serializeLong(object.id, output);
            Serialize.serializeLong(object.count, output);
            Serialize.serializeLong(object.index, output);
        }

        @Override
        public GroupingInfo deserialize(InputStream input) throws IOException {
            long id = Serialize.deserializeLong(input);
            // Count and index were written from ints, so narrowing the long back to int restores
            // them exactly.
            int count = (int) Serialize.deserializeLong(input);
            int index = (int) Serialize.deserializeLong(input);
            return new GroupingInfo(id, count, index);
        }
    }
}
