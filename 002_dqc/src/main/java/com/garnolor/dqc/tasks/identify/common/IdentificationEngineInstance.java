/*
 * Runs an IIdentificationProcessor as a transactional step. It sets itself as the processor's
 * sender, feeds every record from the input queue to the processor, and batches the processor's
 * output into two queues: all records and masters. register must run before run, because run uses
 * the handle it stores. Success is reported only when all input was consumed and finishBatch
 * returned.
 */
package com.garnolor.dqc.tasks.identify.common;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.ITransactionalNode;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.internal.transaction.ILocalTransaction;
import com.garnolor.dqc.model.internal.transaction.IResourceHandle;
import com.garnolor.dqc.model.internal.transaction.TransactionException;
import com.garnolor.dqc.processor.internal.transaction.TransactionalResourceWrapper;

/**
 * Complex step instance performing identification by means of standard engine.
 */
public class IdentificationEngineInstance extends ComplexStepBase implements IIdentifiedRecordSender, ITransactionalNode {
    private final IIdentificationProcessor processor;
    private final IQueueOutputEndpoint in;
    private final QueueBatcher batcherAll, batcherMasters;
    private final IProcessContext ctx;

    // set when the step is registered in a transaction
    private IResourceHandle transactionHandle = null;

    public IdentificationEngineInstance(IIdentificationProcessor processor,
            IQueueOutputEndpoint in, IQueueInputEndpoint outAll, IQueueInputEndpoint outMasters, IProcessContext ctx) {
        this.processor = processor;
        this.in = in;
        // Each output queue gets its own QueueBatcher with 25 as its size argument; both are
        // flushed in run's finally block.
        this.batcherAll = new QueueBatcher(outAll, 25);
        this.batcherMasters = new QueueBatcher(outMasters, 25);
        // From here on, processor results arrive through output and outputMaster.
        this.processor.setSender(this);
        this.ctx = ctx;
    }

    @Override
    public void register(ILocalTransaction transaction) throws TransactionException {
        this.transactionHandle = transaction.enlistResource(new TransactionalResourceWrapper(processor));
    }

    @Override
    public void run() throws Exception {
        transactionHandle.workBegin();

        boolean ok = false;
        try {

            IRecord[] data = in.getBatch();
            // The outer loop runs at most once. It is entered only if the first batch is non-null
            // and is left by break or return. So empty input skips startBatch and finishBatch but
            // still reports success.
            while (data != null) {
                processor.startBatch();
                do {
                    for (int i = 0; i < data.length; i++) {
                        processor.processRecord(data[i]);
                    }
                    data = in.getBatch();
                } while (data != null);

                // when the process is exiting, the work is not finished successfully
                if (ctx.getErrorProcessingSupport().isExiting()) {
                    // Returning here leaves ok false, so finishBatch is skipped and
                    // workDone(false) is reported.
                    return;
                }
                processor.finishBatch();
                break;
            }
            ok = true;
        } finally {
            // The reset and both flushes run on success, early return or exception alike, and
            // always before the outcome is reported to the transaction.
            processor.reset();
            batcherAll.flush();
            batcherMasters.flush();

            transactionHandle.workDone(ok);
        }
    }

    @Override
    public void output(IRecord record) throws InterruptedException {
        batcherAll.addRecord(record);
    }

    @Override
    public void outputMaster(IRecord record) throws InterruptedException {
        // The masters queue gets the result of createCopy, whereas output batches the passed
        // record itself.
        batcherMasters.addRecord(record.createCopy());
    }
}
