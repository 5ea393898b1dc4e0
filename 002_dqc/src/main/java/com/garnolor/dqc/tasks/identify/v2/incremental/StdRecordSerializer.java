package com.garnolor.dqc.tasks.identify.v2.incremental;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Record serializer of the repository data file: the standard serializer of the record format
 * (record id, then the columns in format order).
 */
public class StdRecordSerializer implements ISerializer {
    private final ISerializer ser;

    public StdRecordSerializer(IRecordFormat fmt) {
        // The format's serializer is fetched once here and used for every record this instance
        // reads or writes.
        this.ser = fmt.serializer();
    }

    public void serialize(Object object, OutputStream output) throws IOException {
        ser.serialize(object, output);
    }

    public Object deserialize(InputStream input) throws IOException {
        return ser.deserialize(input);
    }
}
