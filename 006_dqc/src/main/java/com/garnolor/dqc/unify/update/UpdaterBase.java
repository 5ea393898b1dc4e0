/*
 * Applies incremental record changes to a repository and reports each outcome to a client, inside
 * a coordinator-guarded batch. startBatch enters the coordinator's critical section, updateRecord
 * dispatches each record on its incremental status to the accessor's updater, and finishBatch or
 * finish leaves the section. The optional transaction helpers pair an updater transaction with
 * coordinator transaction tracking. In read-only mode nothing is written, but every record is
 * still reported to the client and counted.
 */
package com.garnolor.dqc.unify.update;

import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.repository.IUpdateCoordinator;
import com.garnolor.dqc.repository.impl.IRepoAccessor;
import com.garnolor.dqc.repository.impl.RecordKey;
import com.garnolor.dqc.repository.impl.RecordMeta;
import com.garnolor.dqc.unify.common.IUpdater;
import com.garnolor.dqc.unify.common.OperationRecordProvider;

import java.util.ArrayList;
import java.util.Collection;

public abstract class UpdaterBase implements IUpdater, IProgresMonitorSupport {
    protected final IRepoAccessor accessor;

    protected final IRepoAccessor.IUpdater updater;

    protected final IUpdateCoordinator coordinator;
    
    /**
     * Passed unchanged to every enterCritical and leaveCritical call, so entry and exit always use
     * the same mode.
     */
    private final boolean exclusive;

    protected final IUpdaterClient client;

    private final ProgressCounter counter = new ProgressCounter();
    
    protected boolean readOnly = false;

    /**
     * Set only after enterCritical returns, so finish releases the section only when it is
     * actually held.
     */
    private boolean inBatchState = false;
    
    private boolean inTranState = false;
    
    /**
     * Reused scratch collections that populateUpdate fills for one record; they are cleared before
     * and after each record so keys never carry over.
     */
    private final Collection<RecordKey> ins = new ArrayList<>();
    private final Collection<RecordKey> del = new ArrayList<>();
    private final Collection<RecordKey> upd = new ArrayList<>();
    
    public UpdaterBase(IRepoAccessor accessor, IUpdateCoordinator coordinator, boolean exclusive, IUpdaterClient client)
            throws Exception {
        this.accessor = accessor;
        this.updater = accessor.getUpdater();
        this.coordinator = coordinator;
        this.exclusive = exclusive;
        this.client = client;
    }
    
	public void initProgressMonitoring(IProgressMonitor progressMonitor, long estimatedTotalWork) {
		this.counter.initProgressMonitoring(progressMonitor, estimatedTotalWork);
	}

    @Override
    public void setTotalWork(long maxCount) {
        this.counter.setMax(maxCount);
    }
    
    @Override
    public void setReadOnly(boolean readonly) {
        this.readOnly = readonly;
    }
    
    @Override
    public long nextId() {
        return accessor.getNextId();
     }

    @Override
    public void setMaxId(long maxId) {
        accessor.setLastId(maxId);
    }

    @Override
    public void startBatch() throws Exception {
        coordinator.enterCritical(exclusive);
        inBatchState = true;
    }

    @Override
    public void finishBatch() throws Exception {
        coordinator.leaveCritical(exclusive);
        inBatchState = false;
        // Ends progress reporting once the batch has released the critical section.
        counter.end();
   }

    @Override
    public void finish() throws Exception {
        // Covers a batch abandoned without finishBatch; when finishBatch already ran, the flag is
        // false and the section is not released twice.
        if (inBatchState) {
            // uncomplete batch, unlock
            coordinator.leaveCritical(exclusive);
            inBatchState = false;
        }
    }
    
    @Override
    public void dispose() throws Exception {
        updater.dispose();
    }
    
    protected void updateRecord(OperationRecordProvider.OperationRecord or, long uts) throws Exception {
        int incrStat = or.getIncrStat();
        boolean dirty = or.isDirty();
        RecordMeta meta = or.getMeta();
        
        // Read-only mode never touches the updater: a status 4 record that is not dirty keeps its
        // stored update timestamp, and any other record is reported with the new one and a false
        // flag.
        if (readOnly) {
            if (incrStat == 4 && !dirty) {
                client.submitUnchangedRecord(or, meta.getUts());
            } else {
                client.submitUpdatedRecord(or, uts, false);
            }
        } else {
            String pk = or.getPk();
            long its = or.getTs();
            IRecord record = or.getResultRecord();

            // Cleared first so the key sets hold only this record's keys when passed to
            // updateKeys.
            clearKeySets();
            or.populateUpdate(ins, del, upd);
            
            // dispatch on the incremental status of the record
            switch(incrStat) {
            // Statuses 3 and 4 write only when dirty, and then pass the stored timestamp from meta
            // instead of the record's own.
            case 3:
            case 4:
                if (dirty) {
                    updater.update(meta, meta.getTs(), record, uts);
                    updater.updateKeys(pk, ins, del, upd);
                    client.submitUpdatedRecord(or, uts, true);
                } else {
                    client.submitUnchangedRecord(or, meta.getUts());
                }
                break;
            // Deletes using the incoming timestamp, then still applies the key changes.
            case 8:
                updater.delete(meta, its, uts);
                updater.updateKeys(pk, ins, del, upd);
                client.submitUpdatedRecord(or, uts, true);
                break;
            case 6:
                updater.update(meta, its, record, uts);
                updater.updateKeys(pk, ins, del, upd);
                client.submitUpdatedRecord(or, uts, true);
                break;
            // When not dirty, the record's timestamp decides: with its 200 and a stored ts of 150
            // the record is rewritten without key changes; with its 150 the client gets the stored
            // update timestamp and a false flag.
            case 2:
                if (dirty) {
                    updater.update(meta, its, record, uts);
                    updater.updateKeys(pk, ins, del, upd);
                    client.submitUpdatedRecord(or, uts, true);
                } else {
                    if (its > meta.getTs()) {
                        updater.update(meta, its, record, uts);
                        client.submitUpdatedRecord(or, uts, true);
                    } else {
                        client.submitUpdatedRecord(or, meta.getUts(), false);
                    }
                }
                break;
                case 1:
                    updater.insert(pk, its, record, uts);
                    updater.updateKeys(pk, ins, del, upd);
                    client.submitUpdatedRecord(or, uts, true);
                    break;
            // Inserts with a null record and no key update.
            case 9:
                updater.insert(pk, its, null, uts);
                client.submitUpdatedRecord(or, uts, true);
                break;
            // Any other status is neither written nor reported to the client, yet it is still
            // counted below.
            default:
                break;
            }
            
            clearKeySets();
        }
        
        // Reached for every call, so progress counts read-only and unhandled records too.
        counter.inc();
    }

    private void clearKeySets() {
        ins.clear();
        del.clear();
        upd.clear();
    }

    /**
     * Does nothing in read-only mode or when a transaction is already open, so repeated calls are
     * harmless; the updater transaction opens before the coordinator is told.
     */
    protected void startTransaction() throws Exception {
        if (!readOnly && !inTranState) {
            updater.startTransaction();
            coordinator.enterTransaction();
            inTranState = true;
        }
    }
    
    /**
     * Ends the coordinator transaction only after the updater commit returns; if the commit
     * throws, inTranState stays true so rollbackTransaction can still run.
     */
    protected void commitTransaction() throws Exception {
        if (!readOnly && inTranState) {
            updater.commitTransaction();
            coordinator.leaveTransaction();
            inTranState = false;
        }
    }

    /**
     * Mirrors commitTransaction, clearing the flag so a later startTransaction can open a new one.
     */
    protected void rollbackTransaction() throws Exception {
        if (!readOnly && inTranState) {
            updater.rollbackTransaction();
            coordinator.leaveTransaction();
            inTranState = false;
        }
    }

}
