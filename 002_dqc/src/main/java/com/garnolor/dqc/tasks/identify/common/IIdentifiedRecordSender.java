package com.garnolor.dqc.tasks.identify.common;

import com.garnolor.dqc.model.elements.data.IRecord;

/**
 * Sender for identified records.
 */
public interface IIdentifiedRecordSender {

    /**
     * Sends record to output.
     *
     * @param record Identified record
     * @throws InterruptedException Operation interrupted
     */
    public void output(IRecord record) throws InterruptedException;

    /**
     * Sends record to master output.
     *
     * @param data Identified record
     * @throws InterruptedException Operation interrupted
     */
    public void outputMaster(IRecord data) throws InterruptedException;
}
