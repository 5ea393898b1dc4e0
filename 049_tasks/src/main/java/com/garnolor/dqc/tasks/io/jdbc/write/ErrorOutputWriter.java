/*
 * Copies each rejected input record into an error-output record and queues it in batches on the
 * error endpoint. The last output column holds the error text, and the columns before it mirror
 * the input record by position.
 */
package com.garnolor.dqc.tasks.io.jdbc.write;

import com.garnolor.dqc.io.jdbc.writer.ErrorReporting;
import com.garnolor.dqc.io.jdbc.writer.IErrorWriter;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;

public class ErrorOutputWriter implements IErrorWriter {

    private QueueBatcher outBatcher;

    private IRecordFormat outRecFormat;

    private IQueueInputEndpoint outEp;

    private int inSize;

    /**
     * The last output column is kept for the error message. With 5 columns, inSize is 4, so
     * indices 0–3 are copied from the input and index 4 gets the error.
     */
    public ErrorOutputWriter(IQueueInputEndpoint ep, IRecordFormat outputFormat, ErrorReporting eReporting) {
        this.outEp = ep;
        this.outBatcher = new QueueBatcher(ep, 25);
        this.outRecFormat = outputFormat;
        this.inSize = outputFormat.getColumns().length - 1;
        outputFormat.getColumns()[inSize].setUsage(AccessMode.WRITE);
    }

    @Override
    public synchronized void addRecord(Object rec, String error) {
        IRecord outrec = outRecFormat.createNewRecord();
        for (int i = 0; i < inSize; i++) {
            outrec.internalSet(i, ((IRecord)rec).internalGet(i));
        }
        outrec.internalSet(inSize, error);
        try {
            outBatcher.addRecord(outrec);
        } catch (InterruptedException e) {
            // interruption is ignored
        }
    }

    @Override
    public void finish() {
        try {
            // Flushing first pushes any records still held by the batcher before the endpoint
            // closes.
            outBatcher.flush();
            outEp.close();
        } catch (InterruptedException e) {
            // interruption is ignored
        }
    }
}
