/*
 * Holds the stored metadata of one repository record: its primary key, two timestamps ts and uts,
 * and its RecordKey entries. SERIALIZER writes pk, ts and uts, then the key collection through
 * RecordKey.SERIALIZER, and reads them back in the same order. toString lists the primary key
 * followed by each key entry.
 */
package com.garnolor.dqc.repository.impl;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

public class RecordMeta {

    public static final ISerializer<RecordMeta> SERIALIZER = new ISerializer<RecordMeta>() {
        @Override
        public void serialize(RecordMeta object, OutputStream output) throws IOException {
            object.writeTo(output, RecordKey.SERIALIZER);
        }

        @Override
        public RecordMeta deserialize(InputStream input) throws IOException {
            return new RecordMeta(input, RecordKey.SERIALIZER);
        }
    };

    private final String pk;
    private final long ts;
    private final long uts;
    private final Collection<? extends RecordKey> keys;

    public RecordMeta(String pk, long ts, long uts, Collection<? extends RecordKey> keys) {
        this.pk = pk;
        this.ts = ts;
        this.uts = uts;
        // The collection is kept as given, so later changes to it by the caller show through
        // getKeys.
        this.keys = keys;
    }

    protected RecordMeta(InputStream input, ISerializer ks) throws IOException {
        this.pk = Serialize.deserializeString(input);
        this.ts = Serialize.deserializeLong(input);
        this.uts = Serialize.deserializeLong(input);
        // Deserialized keys always land in a new ArrayList, whatever collection type was written.
        this.keys = Serialize.deserializeCollection(ks, new ArrayList<>(), input);
    }

    public String getPk() {
        return pk;
    }

    public long getTs() {
        return ts;
    }

    public long getUts() {
        return uts;
    }

    public Collection<? extends RecordKey> getKeys() {
        return keys;
    }

    protected final void writeTo(OutputStream output, ISerializer ks) throws IOException {
        Serialize.serializeString(pk, output);
        Serialize.serializeLong(ts, output);
        Serialize.serializeLong(uts, output);
        Serialize.serializeCollection(ks, keys, output);
    }

    public String toString() {
        // The output looks like "p1\t{k1:g:c,k2:g:s}"; with no keys it is "p1\t{}".
        StringBuilder sb = new StringBuilder(pk).append("\t{");
        // d marks that an entry has been written, so commas go only between entries.
        boolean d = false;
        for (RecordKey k : keys) {
            if (d) {
                sb.append(',');
            } else {
                d = true;
            }
            sb.append(k.toString());
        }
        return sb.append('}').toString();
    }
}
