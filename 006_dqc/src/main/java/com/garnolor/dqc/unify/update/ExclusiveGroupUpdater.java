/*
 * Writes the grouped records of a batch under exclusive access, packing whole groups into
 * transactions so that records read in a row with the same group id land in the same transaction.
 * Keyless records are flushed first, each flush in its own transaction, which is rolled back if an
 * update fails.
 */
package com.garnolor.dqc.unify.update;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.repository.IUpdateCoordinator;
import com.garnolor.dqc.repository.impl.IRepoAccessor;
import com.garnolor.dqc.unify.common.IUpdater.IUpdaterClient;
import com.garnolor.dqc.unify.common.OperationRecordProvider.OperationRecord;

/**
 * Update using exclusive access to the repository by grouping updates by shared keys.
 *
 */
public class ExclusiveGroupUpdater extends AbstractGroupUpdater {

    public ExclusiveGroupUpdater(IRepoAccessor accessor, IUpdateCoordinator coordinator, IUpdaterClient client, int tranSize, ISerializer<OperationRecord> oprs, IPerformanceSettings ps, IProcessContext pc) throws Exception {
        super(accessor, coordinator, true, client, tranSize, oprs, ps, pc);
    }
    
    @Override
    public void finishBatch() throws Exception {
        flushNoKeys();
        
        boolean ok = false;
        try {
            ukg.rewind();
            
            long ts = 0L;
            long lastGid = -1L;
            // Starting at -1 keeps the first group boundary from committing when minGroupSize is
            // 0, since no transaction has been started yet.
            int gsize = -1;
            OperationRecord or;
            long[] groupIdA = new long[1];
            while ((or = ukg.read(groupIdA)) != null) {
                if (groupIdA[0] != lastGid) {
                    // A transaction is closed only at a group boundary once it holds minGroupSize
                    // records. With minGroupSize 100 and groups of 60, 50 and 30, the first two
                    // share one transaction of 110 and the third starts a new one.
                    if (gsize >= minGroupSize) {
                        commitTransaction();
                        gsize = 0;
                    }
                    if (gsize <= 0) {
                        startTransaction();
                        gsize = 0;
                        // Every record written in this transaction shares this timestamp.
                        ts = coordinator.getTimestamp();
                    }
                    lastGid = groupIdA[0];
                }
                
                updateRecord(or, ts);
                
                gsize++;
            }
            
            if (gsize > 0) {
                commitTransaction();
            }
            ok = true;
        } finally {
            ukg.reset();
            if (!ok) {
                // Rolls back only when something in the try failed; super.finishBatch still runs
                // afterwards.
                rollbackTransaction();
            }
            super.finishBatch();
        }
    }
    
    @Override
    protected void updateNoKeys(IObjectStore<OperationRecord> nkr) throws Exception {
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
        }
    }
    
}
