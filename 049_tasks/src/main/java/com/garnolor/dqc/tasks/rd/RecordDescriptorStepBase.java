package com.garnolor.dqc.tasks.rd;

import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.group.FlowGroupingWorker;
import com.garnolor.dqc.tasks.common.group.RecordDescriptorResolver;

/**
 * Base instance-scoped class for steps grouping records by record descriptor.
 */
public abstract class RecordDescriptorStepBase extends ComplexStepBase implements IFlowGrouper.IClient<IRecord>, IDisposableHandler {
    private final IQueueOutputEndpoint qIn;

    private final QueueBatcher qbOut;

    private final FlowGroupingWorker<IRecord> flowGrouper;

    /**
     * Creates new step
     *
     * @param rdCol         record descriptor column
     * @param fmt           record format of records passing through this task
     * @param qIn             input queue to read records from
     * @param qOut           output queue where records are written
     * @param context        algorithm context
     */
    protected RecordDescriptorStepBase(final String rdCol, final IRecordFormat fmt,
                                      final IQueueOutputEndpoint qIn, final IQueueInputEndpoint qOut,
                                      final IAlgorithmContext context) {
        this.qIn = qIn;
        // Output records are buffered and handed to the output queue in batches of 25.
        this.qbOut = new QueueBatcher(qOut, 25);

        final IProcessContext pc = context.getProcessContext();
        // The grouper resolves each record's descriptor from the rdCol string column and calls
        // back into this step as its client.
        this.flowGrouper = new FlowGroupingWorker<IRecord>(
                 new RecordDescriptorResolver(fmt.createStringBinding(rdCol, AccessMode.READ), pc),
                 fmt.serializer(), this, pc);

        // Registered with the process so dispose() runs when the process is disposed.
        pc.addDisposableHandler(this);
    }

    @Override
    public void run() throws Exception {
        // The hook runs before the grouper is reset, so a subclass can prepare state before any
        // record is submitted.
        startBatch();
        flowGrouper.reset();

        IRecord[] batch;
        // A null batch marks the end of the input queue.
        while ((batch = qIn.getBatch()) != null) {
            for (int i = 0; i < batch.length; i++) {
                flowGrouper.submitItem(batch[i]);
            }
        }

        // finalize process, gather remains
        flowGrouper.finish();
        // The input is closed only after finish(), so records still held by the grouper are
        // flushed first.
        qIn.close();
        // Closing the batcher sends the last partial batch of fewer than 25 records.
        qbOut.close();
    }

    /**
     * Hook method to be executed in the beginning of processing a single batch of data.
     *
     * @throws Exception
     */
    protected void startBatch() throws Exception {
        // NOOP hook
    }
    
    @Override
    public void dispose() throws Exception {
        // NOOP
    }

    /**
     * Outputs record into the output queue
     *
     * @param rec
     *            record to output
     * @throws InterruptedException
     *             if interrupted during blocking operations on queueBatcher
     */
    protected void outputRecord(final IRecord rec) throws InterruptedException {
        // The record may be held until 25 accumulate or the batcher is closed.
        qbOut.addRecord(rec);
    }
}
