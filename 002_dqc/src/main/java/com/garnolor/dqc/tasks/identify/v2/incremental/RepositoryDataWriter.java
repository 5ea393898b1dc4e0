/*
 * Writes a new repository data file: the header for the format comes first, then each record is
 * appended as an OK flag, a 4-byte length, the serialized bytes and the key string, the layout
 * that the reader and Repository parse.
 */
package com.garnolor.dqc.tasks.identify.v2.incremental;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.stream.OpenByteArrayOutputStream;
import com.garnolor.dqc.io.stream.PositionAwareOutputStream;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RepositoryDataWriter {
    private final ISerializer recordSerializer;
    private final PositionAwareOutputStream os;
    private final OpenByteArrayOutputStream baos = new OpenByteArrayOutputStream();

    public RepositoryDataWriter(File file, IRecordFormat fmt) throws IOException {
        recordSerializer = new com.garnolor.dqc.tasks.identify.v2.incremental.StdRecordSerializer(fmt);
        // FileOutputStream truncates any existing file; records sit in the buffer until close
        // flushes them.
        os = new PositionAwareOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        os.write(SerializationUtils.serializeString(Repository.createHeaderString(fmt)));
    }

    public void addRecord(IRecord rec, String key) throws IOException {
        // baos is reused for each record, and only its first size() bytes are valid after
        // serializing.
        baos.reset();
        recordSerializer.serialize(rec, baos);
        byte[] buf = baos.getInternalByteArray();
        int len = baos.size();
        os.write(SerializationUtils.serializeInt(Repository.RECORD_OK_FLAG));
        os.write(SerializationUtils.serializeInt(len));
        os.write(buf, 0, len);
        os.write(SerializationUtils.serializeString(key));
    }

    public void close() throws IOException {
        baos.cleanup();
        os.close();
    }

    /**
     * The count of bytes written through the wrapper; read before addRecord, it is the offset of
     * that record's flag.
     */
    public long getPosition() {
        return os.getPosition();
    }
}
