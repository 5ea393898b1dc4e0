package com.garnolor.dqc.io.data.store;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.IOException;

/**
 * Simple record cache.
 * Delegate to {@link ObjectStore}.
 * 
 */
public class RecordCache extends ObjectStore {

    /**
     * Creates {@link RecordCache}.
     * 
     * @param inMemory
     *                        element count that decides when to use memory buffer
     * @param tfp
     *                        temporary file provider
     * @param ser
     *                        Object serializer
     */
    public RecordCache(int inMemory, ITemporaryFileProvider tfp, ISerializer ser) {
        super(inMemory, ser, tfp);
    }

    /**
     * Takes the serializer from the record format; inMemory is the element count kept in memory
     * before the temporary file is used.
     */
    public RecordCache(int inMemory, ITemporaryFileProvider tfp, IRecordFormat rf) {
        super(inMemory, rf.serializer(), tfp);
    }

    /**
     * Read one record from cache.
     * 
     * @return read record
     */
    public IRecord getRecord() throws IOException {
        // The cast assumes every stored object is a record, which holds while writes go only
        // through putRecord.
        return (IRecord) read();
    }

    /**
     * Puts record to cache.
     * @param rec
     *                record we'd like to store in cache
     * @throws IOException
     *                       if an I/O error occures
     */
    public void putRecord(IRecord rec) throws IOException {
        write(rec);
    }
}
