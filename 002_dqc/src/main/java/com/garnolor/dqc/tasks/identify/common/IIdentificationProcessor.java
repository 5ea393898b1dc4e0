/*
 * Processor driven by IdentificationEngineInstance: setSender first, then startBatch,
 * processRecord per record, finishBatch, and reset in every case.
 */
package com.garnolor.dqc.tasks.identify.common;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.internal.transaction.ITransactional;

public interface IIdentificationProcessor extends ITransactional {
    void setSender(IIdentifiedRecordSender out);

    void startBatch() throws Exception;

    void finishBatch() throws Exception;

    void processRecord(IRecord data) throws Exception;

    void reset() throws Exception;
}
