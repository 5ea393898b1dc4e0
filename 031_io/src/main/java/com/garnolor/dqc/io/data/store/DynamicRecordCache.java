package com.garnolor.dqc.io.data.store;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.memory.IMemoryManager;
import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.IOException;

/**
 * Cache for records. Use {@link #putRecord(IRecord)} for storing a record and {@link #getRecord()} for reading a record.
 * <b>NOT THREAD SAFE</b>.
 * 
 */
public class DynamicRecordCache extends DynamicObjectStore {

    /**
     * Creates {@link DynamicRecordCache}.
     * 
     * @param memManager
     *                   memory manager that decide when to use memory buffer
     * @param osc
     *                   Object size counter
     * @param ser
     *                   Object serializer
     * @param tfp
     *                   Temporary filed provider
     */
    public DynamicRecordCache(IMemoryManager memManager, IObjectSizeCounter osc, ISerializer ser, ITemporaryFileProvider tfp) {
        super(memManager, osc, ser, tfp);
    }

    /**
     * Builds the cache from a record format, taking its object size counter and serializer, so
     * stored records are sized and serialized the way that format defines.
     */
    public DynamicRecordCache(IMemoryManager memManager, ITemporaryFileProvider tfp, IRecordFormat rf) {
        this(memManager, rf.objectSizeCounter(), rf.serializer(), tfp);
    }

    /**
     * Read one record from cache.
     * @return - read record
     */
    public IRecord getRecord() throws IOException {
        // The cast holds only while every stored object went in through putRecord; objects written
        // straight through write would fail here with a ClassCastException.
        return (IRecord) read();
    }

    /**
     * Puts record to cache.
     * @param rec
     *                - record we'd like to store in cache
     * @throws IOException
     *                       if an I/O error occures
     */
    public void putRecord(IRecord rec) throws IOException {
        // Memory or temporary file is chosen by the memory manager given at construction, not by
        // this method.
        write(rec);
    }

}
