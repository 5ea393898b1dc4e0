package com.garnolor.dqc.unify.common;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;

/**
 * Simple receiver which just throw away all records.
 */
public class TrashReceiver implements IRecordReceiver {
    public static final IRecordReceiver INSTANCE = new TrashReceiver();

    private TrashReceiver() {}
    
    @Override
    public void submitRecord(IRecord record) throws Exception {
        /* do nothing */
    }

    @Override
    public void finish() throws Exception {
        /* do nothing */
    }

}
