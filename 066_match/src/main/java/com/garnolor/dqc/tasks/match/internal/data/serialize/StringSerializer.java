/*
 * Adapts the shared string encoding in Serialize to the ISerializer interface for single String
 * values.
 */
package com.garnolor.dqc.tasks.match.internal.data.serialize;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serializer for string values.
 */
public class StringSerializer implements ISerializer<String> {

    @Override
    public void serialize(String object, OutputStream output) throws IOException {
        // Reading back must use the matching deserializeString call so both sides agree on the
        // byte layout.
        Serialize.serializeString(object, output);

    }

    @Override
    public String deserialize(InputStream input) throws IOException {
        return Serialize.deserializeString(input);
    }
}
