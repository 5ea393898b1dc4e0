/*
 * Writes each submitted record straight to the repository with exclusive access, grouping the
 * writes into transactions of tranSize records. Each transaction stamps its records with the
 * wall-clock time taken when it starts, and finishBatch commits whatever transaction is still
 * open.
 */
package com.garnolor.dqc.unify.update;

import com.garnolor.dqc.repository.IUpdateCoordinator;
import com.garnolor.dqc.repository.impl.IRepoAccessor;
import com.garnolor.dqc.unify.common.IUpdater.IUpdaterClient;
import com.garnolor.dqc.unify.common.OperationRecordProvider.OperationRecord;

/**
 * Updater performing direct update in chunks of given number of records.
 *
 */
public class DirectUpdater extends UpdaterBase {
    
    private final int tranSize;
    
    private long tranCount;
    private long currentUpdateTime;
    
    public DirectUpdater(IRepoAccessor accessor, IUpdateCoordinator coordinator, IUpdaterClient client, int tranSize) throws Exception {
        super(accessor, coordinator, true, client);
        
        this.tranSize = tranSize;
    }
    
    @Override
    public void startBatch() throws Exception {
        super.startBatch();
        tranCount = 0L;
    }
    
    @Override
    public void submitRecord(OperationRecord or) throws Exception {
        transact();
        updateRecord(or, currentUpdateTime);
    }
    
    @Override
    public void finishBatch() throws Exception {
        if (tranCount > 0L) {
            commitTransaction();
            tranCount = 0L;
        }
        super.finishBatch();
    }
    
    @Override
    public void dispose() throws Exception {
    }
    
    private void transact() throws Exception {
        // With tranSize 3 and seven records, commits happen before the fourth and seventh records
        // and at finishBatch, giving transactions of 3, 3 and 1. A tranSize of 0 or less never
        // commits here, so the whole batch becomes one transaction.
        if (tranSize > 0 && tranCount >= tranSize) {
            commitTransaction();
            tranCount = 0L;
        }
        if (tranCount == 0L) {
            startTransaction();
            currentUpdateTime = System.currentTimeMillis();
        }
        tranCount++;
    }
    
}
