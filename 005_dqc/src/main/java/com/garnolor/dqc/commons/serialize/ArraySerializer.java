/*
 * Writes and reads arrays as a count followed by the elements, each handled by the inner
 * serializer for the element type. The count goes through Serialize.serializeInt and -1 marks a
 * null array, so deserialize gives back null rather than an empty array.
 */
package com.garnolor.dqc.commons.serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;

public class ArraySerializer<T> implements ISerializer<T[]> {

    private final Class<T> type;
    private final ISerializer<T> inner;
    
    public ArraySerializer(Class<T> type, ISerializer<T> inner) {
        this.type = type;
        this.inner = inner;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void serialize(T[] object, OutputStream output) throws IOException {
        if (object == null) {
            Serialize.serializeInt(-1, output);
        } else {
            Serialize.serializeInt(object.length, output);
            for (int i = 0; i < object.length; i++) {
                inner.serialize(object[i], output);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public T[] deserialize(InputStream input) throws IOException {
        int n = Serialize.deserializeInt(input);
        if (n < 0) return null;
        // A generic T[] cannot be created directly, so the stored element class builds the array;
        // a count of 0 yields an empty array.
        T[] out = (T[])Array.newInstance(type, n);
        for (int i = 0; i < out.length; i++) {
            out[i] = inner.deserialize(input);
        }
        return out;
    }

}
