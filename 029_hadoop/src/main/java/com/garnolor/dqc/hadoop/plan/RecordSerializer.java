/*
 * Turns records into byte arrays and back using the format's serializer. One output buffer and one
 * input stream are reused across calls, so calls on the same instance must not overlap.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.stream.OpenByteArrayInputStream;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class RecordSerializer {
    private final ISerializer<IRecord> ser;
    private final ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
    private final OpenByteArrayInputStream bais = new OpenByteArrayInputStream();

    public RecordSerializer(IRecordFormat fmt) {
        this.ser = fmt.serializer();
    }

    public byte[] getBytes(IRecord rec) {
        // Resetting first discards the previous record's bytes. toByteArray returns a new array,
        // so earlier results stay valid after later calls. IOException is rethrown unchecked.
        baos.reset();
        try {
            ser.serialize(rec, baos);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return baos.toByteArray();
    }

    public IRecord getRecord(byte[] data) {
        // Points the reused stream at the given bytes and reads exactly one record; IOException is
        // rethrown unchecked.
        bais.setInternalByteArray(data);
        try {
            return ser.deserialize(bais);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
