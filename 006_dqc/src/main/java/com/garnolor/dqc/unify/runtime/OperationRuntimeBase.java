/*
 * Common base for operation runtimes linked in a chain. Each runtime holds the next
 * IOperationProcessor as its receiver and forwards batch start and finish, finish, total work and
 * ident records to it. Subclasses decide what to do with each record and call submitRecord to pass
 * it on. Every submitted record advances a ProgressCounter that reports into a "processed" counter
 * from the context's counter group. Hooks such as key population, merging and expansion do nothing
 * here. setReceiver must be called before any forwarding method, because those use the receiver
 * without a null check.
 */
package com.garnolor.dqc.unify.runtime;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.model.monitoring.StdProgressMonitor;
import com.garnolor.dqc.unify.common.IOperationProcessor;
import com.garnolor.dqc.unify.common.IOperationRuntime;
import com.garnolor.dqc.unify.common.IdentRecord;
import com.garnolor.dqc.unify.common.OperationRecordProvider;
import com.garnolor.dqc.unify.common.ProcessingMode;

import java.util.concurrent.Semaphore;

/**
 * Do not use on its own, this is support class for operation handling.
 */
public abstract class OperationRuntimeBase implements IOperationRuntime {
    protected final int op;
    protected final OperationContext operationContext;
    protected final ILocLogger logger;
    /**
     * The single permit makes submitRecord calls from different threads reach the receiver one at
     * a time and keeps the progress count consistent.
     */
    private Semaphore sem = new Semaphore(1);
    private final IncrementalNumCounter subCounter;
    private final ProgressCounter pcFlow = new ProgressCounter();
    private IOperationProcessor receiver;
    /**
     * Stored for subclasses; this class never reads it.
     */
    protected ProcessingMode processingMode;

    protected OperationRuntimeBase(int op, OperationContext operationContext) {
        this.op = op;
        this.operationContext = operationContext;
        this.logger = operationContext.getLogger();

        subCounter = operationContext.getCounterGroup().createIncNumCounter("processed", BaseCounter.Unit.WORKUNIT);
    }

    /**
     * This runtime reports through a sub-monitor bound to the processed counter. The same parent
     * monitor and estimate are handed on to the receiver, so one call initializes the whole chain.
     */
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        IProgressMonitor subMon = new StdProgressMonitor(subCounter, monitor);
        pcFlow.initProgressMonitoring(subMon, estimatedTotal);
        ProgressMonitorUtil.initProgressMonitoring(receiver, monitor, estimatedTotal);
    }

    @Override
    public void close() throws Exception {
        //do nothing by default
    }

    @Override
    public void setReceiver(IOperationProcessor receiver) {
        this.receiver = receiver;
    }

    @Override
    public void setProcessingMode(ProcessingMode processingMode) {
        this.processingMode = processingMode;
    }

    @Override
    public void startBatch() throws Exception {
        receiver.startBatch();
    }

    @Override
    public void finishBatch() throws Exception {
        // Local progress is ended before the receiver finishes its batch.
        pcFlow.end();
        receiver.finishBatch();
    }

    @Override
    public void finish() throws Exception {
        receiver.finish();
    }

    @Override
    public void processExpandedRecord(OperationRecordProvider.OperationRecord or) throws Exception {
        // do nothing here, subclass implements this if needed
    }

    @Override
    public void populateKeys(OperationRecordProvider.OperationRecord or) throws Exception {
        // do nothing here, subclass implements this if needed
    }

    /**
     * Returns 0 when a subclass tracks no ids.
     */
    @Override
    public long getMaxUsedId(IRecord record) throws Exception {
        // do nothing here, subclass implements this if needed
        return 0;
    }

    @Override
    public void mergeRecord(IRecord record, IRecord oldRecord) {
        // do nothing here, subclass implements this if needed
    }

    @Override
    public void resetOutputAttributes(IRecord record) {
    }

    @Override
    public void setTotalWork(long total) {
        // Sets the local maximum, then propagates the same total down the chain.
        pcFlow.setMax(total);
        receiver.setTotalWork(total);
    }

    @Override
    public void processIdentRecord(IdentRecord ir) throws Exception {
        receiver.processIdentRecord(ir);
    }

    /**
     * Passes the record to the receiver and counts progress; calls are serialized.
     * @param or record to pass on
     */
    protected void submitRecord(OperationRecordProvider.OperationRecord or) throws Exception {
        // acquire can throw InterruptedException before the permit is taken. The release sits in
        // finally, so an exception from the receiver does not leave the permit held and block
        // later submits.
        sem.acquire();
        try {
            pcFlow.inc();
            receiver.processRecord(or);
        } finally {
            sem.release();
        }
    }
}
