/*
 * Pairs an input record with its search keys. Its Serializer writes the keys first and then the
 * record, using the record format's serializer.
 */
package com.garnolor.dqc.rjoin.runtime;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

/**
 *  MatchLookup record
 *
 */
public class MatchRecord {
    private final IRecord record;
    private final StorageKey[] keys;

    public MatchRecord(final IRecord record, final Collection<StorageKey> keys) {
        // The keys are copied into an array, so later changes to the collection do not affect this
        // record.
        this(record, keys.toArray(new StorageKey[keys.size()]));
    }
    private MatchRecord(final IRecord record, final StorageKey[] keys) {
        this.record = record;
        this.keys = keys;
    }

    public IRecord getRecord() {
        return record;
    }

    public StorageKey[] getKeys() {
        return keys;
    }

    public String toString() {
        // The keys come first, then the record's own text.
        return ArrayUtil.toString(keys) + record.toString();
    }

    public static class Serializer implements ISerializer<MatchRecord> {

        private final ISerializer<IRecord> inner;

        public Serializer(final IRecordFormat fmt) {
            this.inner = fmt.serializer();
        }

        @Override
        public void serialize(final MatchRecord object, final OutputStream output) throws IOException {
            // deserialize reads back in the same order, keys first and then the record, so both
            // methods must be changed together.
            StorageKey.ARRSER.serialize(object.keys, output);
            inner.serialize(object.record, output);
        }

        @Override
        public MatchRecord deserialize(final InputStream input) throws IOException {
            final StorageKey[] keys = StorageKey.ARRSER.deserialize(input);
            final IRecord record = inner.deserialize(input);
            // Uses the private constructor, so the deserialized array is used as it is, without a
            // copy.
            return new MatchRecord(record, keys);
        }
    }
}
