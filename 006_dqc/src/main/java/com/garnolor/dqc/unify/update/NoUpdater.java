/*
 * Implements IUpdater without writing anything. Ids come from the supplied id strategy, and each
 * submitted record goes straight to the client as updated if dirty or unchanged otherwise, with 0L
 * as the second argument. The batch, progress and read-only calls do nothing.
 */
package com.garnolor.dqc.unify.update;

import com.garnolor.dqc.unify.common.IIdStrategy;
import com.garnolor.dqc.unify.common.IUpdater;
import com.garnolor.dqc.unify.common.OperationRecordProvider.OperationRecord;

/**
 * Updater doing no updates.
 *
 */
public class NoUpdater implements IUpdater {
    
    protected final IIdStrategy idStrategy;
    protected final IUpdaterClient client;
    
    public NoUpdater(IIdStrategy idStrategy, IUpdaterClient client) {
        this.idStrategy = idStrategy;
        this.client = client;
    }
    
    @Override
    public void setTotalWork(long total) {
    }
    
    @Override
    public void setReadOnly(boolean readOnly) {
    }
    
    @Override
    public long nextId() {
        return idStrategy.nextId();
    }
    
    @Override
    public void setMaxId(long maxId) {
        // The given maximum is handed to the strategy as its last id.
        idStrategy.setLast(maxId);
    }
    
    @Override
    public void startBatch() {
    }
    
    @Override
    public void submitRecord(OperationRecord or) throws Exception {
        // Dirty records are passed on as updated, the rest as unchanged.
        if (or.isDirty()) {
            client.submitUpdatedRecord(or, 0L, false);
        } else {
            client.submitUnchangedRecord(or, 0L);
        }
    }
    
    @Override
    public void finishBatch() {
    }
    
    @Override
    public void finish() {
    }
    
    @Override
    public void dispose() {
    }
    
}
