/*
 * Output strategy that forwards every operation record, changed or unchanged, to the receiver as
 * its result record; discarded records still depend on the export flag.
 */
package com.garnolor.dqc.unify.common;

import com.garnolor.dqc.model.elements.data.IRecordReceiver;

/**
 * Output strategy which sends out both changed and unchanged records.
 */
public class SendAllOutputStrategy extends OutputStrategyBase {

    public SendAllOutputStrategy(IRecordReceiver receiver, boolean exportDiscarded) {
        super(receiver, exportDiscarded);
    }

    /** {@inheritDoc} */
    @Override
    public void submitChangedRecord(OperationRecordProvider.OperationRecord or) throws Exception {
        submitRecord(or);
    }

    /** {@inheritDoc} */
    @Override
    public void submitUnchangedRecord(OperationRecordProvider.OperationRecord or) throws Exception {
        submitRecord(or);
    }

}
