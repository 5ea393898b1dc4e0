/*
 * Stages the operation records of a batch. Records with at least one key go into a UnionKeyGrouper
 * under all of their keys, and records without keys go into a separate object store. The keyless
 * store is handed to the subclass's updateNoKeys when it reaches minGroupSize records, and again
 * through flushNoKeys. Grouped records are left for the subclass's finishBatch to read back by
 * group id, and startBatch resets both stores before a batch begins.
 */
package com.garnolor.dqc.unify.update;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.grouping.UnionKeyGrouper;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.IUpdateCoordinator;
import com.garnolor.dqc.repository.impl.IRepoAccessor;
import com.garnolor.dqc.unify.common.IUpdater.IUpdaterClient;
import com.garnolor.dqc.unify.common.OperationRecordProvider.OperationRecord;

import java.util.Collection;

/**
 * Abstract superclass of all updaters using grouped key updates.
 *
 */
public abstract class AbstractGroupUpdater extends UpdaterBase {

    /**
     * Set from the transaction size argument. It is the count of keyless records that triggers a
     * flush, and subclasses use it as the fewest grouped records gathered before a set is closed.
     */
    protected final int minGroupSize;
    
    protected final UnionKeyGrouper<String, OperationRecord> ukg;
    
    private final IObjectStore<OperationRecord> nkr;
    
    public AbstractGroupUpdater(IRepoAccessor accessor, IUpdateCoordinator coordinator, boolean exclusive, IUpdaterClient client, int tranSize, ISerializer<OperationRecord> oprs, IPerformanceSettings ps, IProcessContext pc) throws Exception {
        super(accessor, coordinator, exclusive, client);
        
        ITemporaryFileProvider tfp = pc.getFileSystem().getTemporaryFileProvider();
        
        this.ukg = new UnionKeyGrouper<>(ComparableComparator.INSTANCE, Serialize.STRING, oprs, ps, tfp);
        this.nkr = new ObjectStore<>(10000, oprs, tfp);
        this.minGroupSize = tranSize;
    }
    
    @Override
    public void dispose() throws Exception {
        nkr.close();
        ukg.close();
    }
    
    @Override
    public void startBatch() throws Exception {
        super.startBatch();
        
        ukg.reset();
        nkr.reset();
    }
    
    @Override
    public void submitRecord(OperationRecord or) throws Exception {
        String[] keys = getAllKeys(or);
        if (keys == null) {
            nkr.write(or);
            // With minGroupSize 100, the hundredth keyless record triggers updateNoKeys on the 100
            // staged records.
            if (nkr.size() >= minGroupSize) {
                updateNoKeys(nkr);
            }
        } else {
            ukg.write(keys, or);
        }
    }
    
    /**
     * Update all the staged records without keys.
     */
    protected void flushNoKeys() throws Exception {
        if (nkr.size() > 0L) {
            updateNoKeys(nkr);
        }
    }
    
    /**
     * Update records with no keys.
     */
    protected abstract void updateNoKeys(IObjectStore<OperationRecord> nkr) throws Exception;
    
    protected void doUpdateNoKeys(IObjectStore<OperationRecord> nkr) throws Exception {
        try {
            nkr.rewind();
            
            // One timestamp is taken for the whole run, so every keyless record in this call is
            // updated with the same value.
            long ts = coordinator.getTimestamp();
            
            OperationRecord or;
            while ((or = nkr.read()) != null) {
                updateRecord(or, ts);
            }
        } finally {
            // The reset runs in finally, so it happens even when an update throws; it is the same
            // call startBatch uses to begin a batch.
            nkr.reset();
        }
    }
    
    private static String[] getAllKeys(OperationRecord or) {
        Collection<String> out = or.getAllKeys();
        // An empty key collection is reported as null, which submitRecord takes as the signal to
        // stage the record as keyless.
        if (out.size() == 0) {
            return null;
        }
        return out.toArray(new String[out.size()]);
    }
    
}
