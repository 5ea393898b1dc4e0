/*
 * Immutable key entry pairing an operation code and key string with a group id and a center flag.
 * Equality and hashing use only op and key, so two entries differing only in gid or center are
 * equal, and update reports whether those two fields changed. SERIALIZER writes and reads the
 * fields in order: int op, string key, string gid, then one byte for center.
 */
package com.garnolor.dqc.repository.impl;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecordKey {

    public static final ISerializer<RecordKey> SERIALIZER = new ISerializer<RecordKey>() {
        @Override
        public void serialize(RecordKey object, OutputStream output) throws IOException {
            object.writeTo(output);
        }

        @Override
        public RecordKey deserialize(InputStream input) throws IOException {
            return new RecordKey(input);
        }
    };

    private final int op;
    private final String key;
    private final String gid;
    private final boolean center;

    public RecordKey(int op, String key, String gid, boolean center) {
        this.op = op;
        this.key = key;
        this.gid = gid;
        this.center = center;
    }

    protected RecordKey(InputStream input) throws IOException {
        this.op = Serialize.deserializeInt(input);
        this.key = Serialize.deserializeString(input);
        this.gid = Serialize.deserializeString(input);
        // Any byte other than 1, including -1 at end of stream, reads as false.
        this.center = (input.read() == 1);
    }

    protected void writeTo(OutputStream output) throws IOException {
        Serialize.serializeInt(op, output);
        Serialize.serializeString(key, output);
        Serialize.serializeString(gid, output);
        output.write(center ? 1 : 0);
    }

    public int getOp() {
        return op;
    }

    public String getKey() {
        return key;
    }

    public String getGid() {
        return gid;
    }

    public boolean isCenter() {
        return center;
    }

    /**
     * Returns a copy keeping this op and key but taking rk's gid and center when either differs,
     * or null when nothing changed; e.g. gid "g" center true against gid "g" center false gives a
     * new key with center false.
     */
    public RecordKey update(RecordKey rk) {
        if (!gid.equals(rk.gid) || center != rk.center) {
            return new RecordKey(op, key, rk.gid, rk.center);
        }
        return null;
    }

    public int hashCode() {
        // Uses the same fields as equals; op 2 and key "a" give 2 * 2521 + 97 = 5139.
        return op * 2521 + key.hashCode();
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RecordKey)) {
            return false;
        }
        RecordKey ork = (RecordKey) obj;
        if (op != ork.op) {
            return false;
        }
        return key.equals(ork.key);
    }

    public String toString() {
        // Prints key, gid and "c" for center or "s" otherwise, e.g. "k:g:c".
        return key + ':' + gid + ':' + (center ? 'c' : 's');
    }
}
