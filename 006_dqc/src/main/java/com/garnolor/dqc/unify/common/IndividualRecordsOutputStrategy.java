package com.garnolor.dqc.unify.common;

import com.garnolor.dqc.model.elements.data.IRecordReceiver;

/**
 * Output strategy which sends out only changed records.
 */
public class IndividualRecordsOutputStrategy extends OutputStrategyBase {

    public IndividualRecordsOutputStrategy(IRecordReceiver receiver, boolean exportDiscarded) {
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
        // unchanged records are skipped
    }

}
