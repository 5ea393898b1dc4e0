/*
 * Writes the grouped records of a batch without exclusive access. Before writing, it asks the
 * coordinator to lock the keys of the records it is about to write, and it writes them in a
 * transaction only if the lock is granted; otherwise every record in that set goes to the client
 * as discarded. Records read from the grouper are copied into upg while their keys are added to
 * lockItems. tryUpdate runs whenever whole groups totalling at least minGroupSize records have
 * gathered, and once more at the end. startBatch opens a coordinator batch handle that every lock
 * call uses and that finishBatch closes, so startBatch must come before any record is submitted.
 */
package com.garnolor.dqc.unify.update;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.index.StringSet;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.IUpdateCoordinator;
import com.garnolor.dqc.repository.impl.IRepoAccessor;
import com.garnolor.dqc.unify.common.IUpdater.IUpdaterClient;
import com.garnolor.dqc.unify.common.OperationRecordProvider.OperationRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * Update using optimistic access to the repository by grouping updates by shared keys.
 *
 */
public class GroupUpdater extends AbstractGroupUpdater {

    /**
     * Runtime property read once in the constructor, defaulting to false.
     */
    private static final String PROP_LRO = "repository.lockReadOnly";
    
    private final IObjectStore<OperationRecord> upg;
    private final StringSet lockItems;
    private final boolean lockReadOnly;
    
    private IUpdateCoordinator.BatchHandle batch;
    
    public GroupUpdater(IRepoAccessor accessor, IUpdateCoordinator coordinator, IUpdaterClient client, int tranSize, ISerializer<OperationRecord> oprs, IPerformanceSettings ps, IProcessContext pc) throws Exception {
        super(accessor, coordinator, false, client, tranSize, oprs, ps, pc);
        
        ITemporaryFileProvider tfp = pc.getFileSystem().getTemporaryFileProvider();
        
        this.upg = new ObjectStore<>(10000, oprs, tfp);
        this.lockItems = new StringSet(50000, pc);
        this.lockReadOnly = ps.getRuntimeProperties().getBooleanProperty(PROP_LRO, /* default */ false);
    }
    
    @Override
    public void dispose() throws Exception {
        super.dispose();
        
        upg.close();
        lockItems.dispose();
    }
    
    @Override
    public void startBatch() throws Exception {
        super.startBatch();
        
        upg.reset();
        
        batch = coordinator.startBatch();
    }
    
    @Override
    public void finishBatch() throws Exception {
        flushNoKeys();
        
        ukg.rewind();
        
        // With readOnly set and the property false, locks are requested in check-only mode and
        // coordinator.commit is skipped afterwards. In every other combination the lock is
        // committed.
        final boolean checkOnly = readOnly && !lockReadOnly;
        long lastGid = -1L;
        int gsize = 0;
        long[] groupIdA = new long[1];
        
        lockItems.clear();
        OperationRecord or;
        while ((or = ukg.read(groupIdA)) != null) {
            if (groupIdA[0] != lastGid) {
                // As in the exclusive updater, sets are cut only at group boundaries, so a group's
                // records are locked and written together or discarded together.
                if (gsize >= minGroupSize) {
                    tryUpdate(lockItems, upg, checkOnly);
                    gsize = 0;
                }
                lastGid = groupIdA[0];
            }
            
            lockItems.addAll(or.getAllKeys());
            upg.write(or);
            gsize++;
        }
        
        // The grouper is reset before the final tryUpdate, which then handles the records still
        // left in upg.
        ukg.reset();
        
        tryUpdate(lockItems, upg, checkOnly);
        
        coordinator.finishBatch(batch);
        
        super.finishBatch();
    }
    
    @Override
    protected void updateNoKeys(IObjectStore<OperationRecord> nkr) throws Exception {
        Collection<String> pks = new ArrayList<>((int) nkr.size());
        nkr.rewind();
        OperationRecord or;
        while ((or = nkr.read()) != null) {
            pks.addAll(or.getAllKeys());
        }
        
        final boolean checkOnly = readOnly && !lockReadOnly;
        Object locked = coordinator.lock(pks, batch, checkOnly);
        if (locked != null) {
            startTransaction();
            boolean ok = false;
            try {
                doUpdateNoKeys(nkr);
                commitTransaction();
                ok = true;
            } finally {
                if (!ok) {
                    rollbackTransaction();
                }
                if (!checkOnly) {
                    coordinator.commit(locked);
                }
            }
        } else {
            nkr.rewind();
            while ((or = nkr.read()) != null) {
                client.submitDiscardedRecord(or);
            }
            nkr.reset();
        }
    }
    
    private void tryUpdate(Set<String> lockItems, IObjectStore<OperationRecord> recs, boolean checkOnly) throws Exception {
        Object locked = coordinator.lock(lockItems, batch, checkOnly);
        // The key set is cleared as soon as the lock call returns, whatever its result, so
        // gathering the next set starts empty.
        lockItems.clear();
        if (locked != null) {
            recs.rewind();
            startTransaction();
            boolean ok = false;
            try {
                long ts = coordinator.getTimestamp();
                OperationRecord or;
                while ((or = recs.read()) != null) {
                    updateRecord(or, ts);
                }
                commitTransaction();
                ok = true;
            } finally {
                // recs is reset in both branches, so upg is ready for the next set whether its
                // records were written or discarded.
                recs.reset();
                if (!ok) {
                    rollbackTransaction();
                }
                if (!checkOnly) {
                    // The coordinator lock is committed even when the transaction rolled back,
                    // unless in check-only mode.
                    coordinator.commit(locked);
                }
            }
        } else {
            recs.rewind();
            OperationRecord or;
            while ((or = recs.read()) != null) {
                client.submitDiscardedRecord(or);
            }
            recs.reset();
        }
    }
    
}
