/*
 * Adapts the shared long encoding in Serialize to the ISerializer interface for boxed Long values.
 */
package com.garnolor.dqc.tasks.match.internal.data.serialize;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serializer for Long values
 */
public class LongSerializer implements ISerializer<Long> {

    @Override
    public void serialize(Long object, OutputStream output) throws IOException {
        // A null Long fails on unboxing before anything is written.
        Serialize.serializeLong(object, output);
    }

    @Override
    public Long deserialize(InputStream input) throws IOException {
        return Serialize.deserializeLong(input);
    }
}
