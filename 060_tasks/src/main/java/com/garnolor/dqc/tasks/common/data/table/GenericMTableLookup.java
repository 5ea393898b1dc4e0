/*
 * Exposes a GenericMTableData table through the LookupBase shared-data life cycle, so that many
 * users can share one loaded copy. createLookupData opens the file buffer, mapped or plain, and
 * parses it into GenericMTableData, keeping the buffer so disposeData can close it. Each
 * ILookupInstance method is passed on to a LookupInstance that belongs to the calling thread and
 * is created lazily from the shared data. The constructor sets the serializers before calling
 * start() and getLookupData(), since createLookupData reads them.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.threads.AtcThreadLocal;
import com.garnolor.dqc.io.ciffile.CifFile;
import com.garnolor.dqc.io.storage.IBufferBase;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupBase;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.IOException;
import java.util.ListIterator;

public class GenericMTableLookup<K, R>  extends LookupBase implements ILookupInstance<K, R, Object[]> {

    public static final String CIFID = "GMTABLE";

    private final GenericMTableData<K, R> data;
    /**
     * Gives each thread its own LookupInstance with its own cursors, while the data under them
     * stays shared.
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

    public GenericMTableLookup(ISerializer<K> keySerializer, ISerializer<R> recSerializer, IBufferProvider f, boolean useMapped, IProcessContext ctx) {
        super(f, useMapped, ctx);
        this.keySerializer = keySerializer;
        this.recSerializer = recSerializer;
        start();
        this.data = (GenericMTableData<K, R>) getLookupData();
    }

    public int getMemoryMappingLevel() {
        return data.getMemoryMappingLevel();
    }

    public ISeekInfo<K, R> seek(int index) throws IOException {
        return getInst().seek(index);
    }

    public ISeekInfo<K, R> seek(K key) throws IOException {
        return getInst().seek(key);
    }

    public int findApproximative(K key, int maxErrors, boolean allowShift, IStringLookupFinder.IClient client) throws IOException {
        return getInst().findApproximative(key, maxErrors, allowShift, client);
    }

    public ListIterator<Object[]> getIterator(final int pos) throws IOException {
        return getInst().getIterator(pos);
    }

    public MatchingValueGenerator getMatchingValueGenerator() {
        return getInst().getMatchingValueGenerator();
    }

    @Override
    protected ISharedDataCreator.ISharedDataCreatorObject createLookupData() throws Exception {
        // Kept in a field because disposeData must close the same buffer that was opened here.
        buffer = useMapped ? f.getMMBuffer() : f.getBuffer();
        buffer.open();
        return new LookupBase.LookupObject(new GenericMTableData<K, R>(keySerializer, recSerializer, new CifFile(buffer)));
    }

    @Override
    protected void disposeData() throws Exception {
        buffer.close();
    }

    @Override
    protected Class getLookupDataClass() {
        return GenericMTableData.class;
    }

    private ILookupInstance<K, R, Object[]> getInst() {
        return dataInst.get();
    }
}
