/*
 * Base for output strategies that forward records to one receiver. Subclasses decide whether
 * changed and unchanged operation records go out; both are sent as their bare result record.
 * Discarded records are passed on only when exportDiscarded is set, and finish hands completion to
 * the receiver.
 */
package com.garnolor.dqc.unify.common;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;

public abstract class OutputStrategyBase {
    private final IRecordReceiver receiver;
    protected final boolean exportDiscarded;

    public OutputStrategyBase(IRecordReceiver receiver, boolean exportDiscarded) {
        this.receiver = receiver;
        this.exportDiscarded = exportDiscarded;
    }
    
    public boolean needCompleteGroups() {
        return false;
    }

    public void finish() throws Exception {
        receiver.finish();
    }

    /**
     * Unwraps the operation record, so the receiver gets the plain result record rather than the
     * dirty-tracking wrapper.
     */
    protected void submitRecord(OperationRecordProvider.OperationRecord or) throws Exception {
        submitDirectRecord(or.getResultRecord());
    }

    public void submitDirectRecord(IRecord record) throws Exception {
        receiver.submitRecord(record);
    }
    
    public void submitDiscardedRecord(IRecord record) throws Exception {
        if (exportDiscarded) {
            submitDirectRecord(record);
        }
    }

    public abstract void submitChangedRecord(OperationRecordProvider.OperationRecord or) throws Exception;

    public abstract void submitUnchangedRecord(OperationRecordProvider.OperationRecord or) throws Exception;

}
