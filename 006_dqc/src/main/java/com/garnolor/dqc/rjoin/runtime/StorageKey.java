/*
 * A lookup key value paired with an optional limit, where a negative limit means none, plus ARRSER
 * for writing arrays of such keys to a stream and reading them back.
 */
package com.garnolor.dqc.rjoin.runtime;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageKey {

    /**
     * Writes the element count, or -1 for a null array, followed by each element's value and
     * limit; deserialize reads the same order and returns null on a negative count.
     */
    public static final ISerializer<StorageKey[]> ARRSER = new ISerializer<StorageKey[]>() {

        public void serialize(StorageKey[] object, OutputStream output) throws IOException {
            if (object == null) {
                Serialize.serializeInt(-1, output);
            } else {
                Serialize.serializeInt(object.length, output);
                for (StorageKey rk : object) {
                    Serialize.serializeString(rk.value, output);
                    Serialize.serializeInt(rk.limit, output);
                }
            }
        }

        public StorageKey[] deserialize(InputStream input) throws IOException {
            int n = Serialize.deserializeInt(input);
            if (n < 0) return null;
            final StorageKey[] out = new StorageKey[n];
            for (int i = 0; i < out.length; i++) {
                String value = Serialize.deserializeString(input);
                int limit = Serialize.deserializeInt(input);
                out[i] = new StorageKey(value, limit);
            }
            return out;
        }
    };

    private final String value;
    private final int limit;

    public StorageKey(String value) {
        this(value, -1);
    }

    public StorageKey(String value, int limit) {
        this.value = value;
        this.limit = limit;
    }

    public String getValue() {
        return value;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Hashing and equality use the value only, so keys that differ just in limit are equal.
     */
    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StorageKey) {
            return value.equals(((StorageKey) obj).value);
        } else return false;
    }

    @Override
    public String toString() {
        // Prints the limit only when set, e.g. ("city", 5) gives "city:5" and ("city") gives
        // "city".
        return (limit < 0 ? value : value + ':' + limit);
    }
}
