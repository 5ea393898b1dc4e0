/*
 * Writes a handle as its int store index followed by its long handle value, and reads the two
 * fields back in the same order.
 */
package com.garnolor.dqc.tasks.match.internal.data.serialize;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.MultiStoreHandle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serializes and deserializes {@link MultiStoreHandle}
 *
 */
public class HandleSerializer implements ISerializer<IHandle> {

    /**
     * Shared instance; the serializer keeps no state between calls.
     */
    public static ISerializer<IHandle> INSTANCE = new HandleSerializer();

    @Override
    public void serialize(IHandle object, OutputStream os) throws IOException {
        Serialize.serializeInt(object.getIndex(), os);
        Serialize.serializeLong(object.getHandle(), os);
    }

    @Override
    public IHandle deserialize(InputStream is) throws IOException {
        int index = Serialize.deserializeInt(is);
        long handle = Serialize.deserializeLong(is);
        // Whatever IHandle implementation was written, reading always rebuilds it as a
        // MultiStoreHandle.
        return new MultiStoreHandle(handle, index);
    }
}
