package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.threads.AtcThreadLocal;
import com.garnolor.dqc.io.ciffile.CifFile;
import com.garnolor.dqc.io.storage.FileBufferProvider;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupBase;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.File;
import java.io.IOException;
import java.util.ListIterator;

/**
 * Lookup for arrays of records with given key
 *
 * @param <K> type of keys
 * @param <R> type of records
 */
public class GenericTableLookup<K, R> extends LookupBase implements ILookupInstance<K, R, Object[]> {
    public static final String CIFID = "GTABLE";

    private final GenericTableData<K, R> data;
    /**
     * Each thread gets its own lookup instance created lazily from the shared table data, so
     * callers on different threads never share cursor state.
     */
    private final AtcThreadLocal<ILookupInstance<K, R, Object[]>> dataInst = new AtcThreadLocal<ILookupInstance<K, R, Object[]>>() {
        @Override
        protected ILookupInstance<K, R, Object[]> initialValue() {
            return data.createInstance();
        }
    };
    private final ISerializer<K> keySerializer;
    private final ISerializer<R> recSerializer;
    private IBufferBase buffer;

    /**
     * Create a lookup for a file
     *
     * @param keySerializer serializer for key type
     * @param recSerializer serializer for record type
     * @param f             CIF file
     * @param useMapped     if true, use memory mapped file (if available)
     * @param ctx           process context
     */
    public GenericTableLookup(ISerializer<K> keySerializer, ISerializer<R> recSerializer, File f, boolean useMapped, IProcessContext ctx) {
        this(keySerializer, recSerializer, new FileBufferProvider(f), useMapped, ctx);
    }

    /**
     * Create a lookup for a file
     *
     * @param keySerializer serializer for key type
     * @param recSerializer serializer for record type
     * @param f             provider of CIF file
     * @param useMapped     if true, use memory mapped file (if available)
     * @param ctx           process context
     */
    public GenericTableLookup(ISerializer<K> keySerializer, ISerializer<R> recSerializer, IBufferProvider f, boolean useMapped, IProcessContext ctx) {
        super(f, useMapped, ctx);
        this.keySerializer = keySerializer;
        this.recSerializer = recSerializer;
        // start() must run before getLookupData(), because it triggers createLookupData, which
        // opens the buffer and builds the shared data.
        start();
        // Raw cast: the shared data object is the GenericTableData built in createLookupData, as
        // declared by getLookupDataClass.
        data = (GenericTableData) getLookupData();
    }

    public int getMemoryMappingLevel() {
        return data.getMemoryMappingLevel();
    }

    @Override
    public ISeekInfo<K, R> seek(int index) throws IOException {
        return getInst().seek(index);
    }

    @Override
    public ISeekInfo<K, R> seek(K key) throws IOException {
        return getInst().seek(key);
    }

    public int findApproximative(K key, int maxErrors, boolean allowShift, IStringLookupFinder.IClient client) throws IOException {
        return getInst().findApproximative(key, maxErrors, allowShift, client);
    }

    @Override
    public ListIterator<Object[]> getIterator(int pos) throws IOException {
        return getInst().getIterator(pos);
    }

    @Override
    public MatchingValueGenerator getMatchingValueGenerator() {
        return getInst().getMatchingValueGenerator();
    }

    @Override
    protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception {
        // The buffer is kept in a field so disposeData can close the same buffer that was opened
        // here.
        buffer = useMapped ? f.getMMBuffer() : f.getBuffer();
        buffer.open();
        // The CIF file reads from the already opened buffer, so the buffer must stay open for as
        // long as this data is used.
        return new LookupObject(new GenericTableData<>(keySerializer, recSerializer, new CifFile(buffer)));
    }

    @Override
    protected void disposeData() throws Exception {
        // Closes the buffer opened in createLookupData; the data built over it must not be used
        // after this.
        buffer.close();
    }

    @Override
    protected Class getLookupDataClass() {
        return GenericTableData.class;
    }

    /**
     * Returns this thread's instance, creating it from the shared data on first use.
     */
    private ILookupInstance<K, R, Object[]> getInst() {
        return dataInst.get();
    }
}
