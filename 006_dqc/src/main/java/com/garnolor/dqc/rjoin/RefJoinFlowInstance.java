/*
 * Joins each input record with reference records that arrive on a second queue during the same
 * run. A reader thread first loads the reference queue into a lookup storage backed by a temporary
 * file. It then takes buffered input records and passes each to the joiner, which writes results
 * through a batched output. Meanwhile the calling thread computes search keys for every input
 * record and puts them into a data queue, so intake does not wait for the reference load. A reader
 * failure is kept in a field and rethrown by run.
 */
package com.garnolor.dqc.rjoin;

import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.rjoin.runtime.DataQueue;
import com.garnolor.dqc.rjoin.runtime.IRefStorage;
import com.garnolor.dqc.rjoin.runtime.LookupRefStorage;
import com.garnolor.dqc.rjoin.runtime.MatchKeyRuntime;
import com.garnolor.dqc.rjoin.runtime.MatchRecord;
import com.garnolor.dqc.rjoin.runtime.RefJoinRuntime;
import com.garnolor.dqc.rjoin.runtime.RefJoiner;
import com.garnolor.dqc.rjoin.runtime.RefRecord;
import com.garnolor.dqc.rjoin.runtime.StorageKey;
import com.garnolor.dqc.tasks.common.components.UnionKeyRuntime;

import java.util.ArrayList;
import java.util.Collection;

public class RefJoinFlowInstance extends ComplexStepBase implements IDisposableHandler {

    private final MatchKeyRuntime[]                 keyRuntimes;
    private final IObjectConvertor<IRecord, IRecord> refRecMapper;

    private final IQueueOutputEndpoint              qIn;
    private final IQueueOutputEndpoint              qRef;
    private final QueueBatcher                      out;

    private final ITemporaryFile                    tmp;
    private final IRefStorage                       refStorage;
    private final RefJoiner                         joiner;
    /**
     * Carries match records from the calling thread to the reader thread: run calls put and
     * finish, and readInData calls get.
     */
    private final DataQueue<MatchRecord>            queue;

    public RefJoinFlowInstance(MatchKeyRuntime[] keyRuntimes, IObjectConvertor<IRecord, IRecord> refRecMapper,
                               RefJoinRuntime runtime, IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut,
                               IQueueOutputEndpoint qRef, IRecordFormat fmt, RefStorageInfo rsi, IAlgorithmContext ctx)
            throws Exception {

        this.keyRuntimes = keyRuntimes;
        this.refRecMapper = refRecMapper;

        this.qIn = qIn;
        this.qRef = qRef;
        out = new QueueBatcher(qOut, 25);

        IProcessContext pc = ctx.getProcessContext();
        IPerformanceSettings ps = ctx.getPerformanceSettings();

        ITemporaryFileProvider tfp = pc.getFileSystem().getTemporaryFileProvider();
        tmp = tfp.createTemporaryFile();
        refStorage = new LookupRefStorage(tmp.getFile(), rsi, ps, pc);
        joiner = new RefJoiner(runtime, out, ps);
        // Created with a capacity argument of 1000, a serializer for match records in the input
        // format, and the temporary-file provider.
        queue = new DataQueue<>(1000, new MatchRecord.Serializer(fmt), tfp);
        // Registers dispose with the process context, so the queue, storage and temporary file are
        // released by it rather than at the end of run.
        pc.addDisposableHandler(this);
    }

    public void run() throws Exception {
        FlowReader fr = new FlowReader();
        fr.start();

        boolean finished = false;
        try {
            IRecord[] batch;
            // One list is reused for every record, so it is cleared right after each match record
            // is built from it.
            Collection<StorageKey> keys = new ArrayList<>();
            while ((batch = qIn.getBatch()) != null) {
                for (IRecord rec : batch) {
                    IRecord keyRec = refRecMapper.convert(rec);
                    for (MatchKeyRuntime ukr : keyRuntimes) {
                        ukr.addSearchKeys(rec, keyRec, keys);
                    }
                    queue.put(new MatchRecord(rec, keys));
                    keys.clear();
                }
                // Polled after each batch, so a failed reader ends intake with its error instead
                // of the queue filling further.
                if (fr.error != null) {
                    throwError(fr.error);
                }
            }

            // Marks the end of input, so the reader's get returns null once the queue is drained.
            // The join then waits for the last results, and the error is checked again after it.
            queue.finish();
            finished = true;
            fr.join();
            if (fr.error != null) {
                throwError(fr.error);
            }
        } finally {
            qIn.close();
            // If anything fails before the queue is finished, the reader is interrupted and joined
            // so it does not outlive run.
            if (!finished) {
                fr.interrupt();
                fr.join();
            }
            this.out.close();
        }
    }

    @Override
    public void dispose() throws Exception {
        queue.dispose();
        refStorage.dispose();
        tmp.release();
    }

    /**
     * Exceptions are rethrown unchanged; an Error or other Throwable is wrapped in a
     * RuntimeException to fit the throws clause.
     */
    private static void throwError(Throwable t) throws Exception {
        if (t instanceof Exception) {
            throw (Exception) t;
        } else {
            throw new RuntimeException(t);
        }
    }

    /**
     * Runs readRefData and then readInData, so no input record is joined before the reference
     * storage is complete. Any Throwable is kept in error for run to rethrow.
     */
    private class FlowReader extends Thread {
        private Throwable error = null;

        @Override
        public void run() {
            try {
                readRefData();
                readInData();
            } catch (Throwable e) {
                error = e;
            }
        }
    }

    /**
     * For each reference record, every key runtime adds its string keys, and the record is stored
     * with them. The builder is finished only after the queue ends, and it is always disposed.
     */
    private void readRefData() throws Exception {
        IRefStorage.IRefBuilder rb = refStorage.getBuilder(false);

        try {
            Collection<String> keys = new ArrayList<>();
            IRecord[] batch;
            while ((batch = qRef.getBatch()) != null) {
                for (IRecord rec : batch) {
                    for (UnionKeyRuntime ukr : keyRuntimes) {
                        ukr.addKeys(rec, keys);
                    }
                    rb.addRecord(new RefRecord(rec, keys));
                    keys.clear();
                }
            }
            rb.finish();
        } finally {
            qRef.close();
            rb.dispose();
        }
    }

    /**
     * Takes match records until the queue returns null and processes each against a finder over
     * the finished storage. stop runs only on normal completion, while the processor and finder
     * are always disposed.
     */
    private void readInData() throws Exception {
        IRefStorage.IRefFinder refFinder = this.refStorage.getFinder();
        RefJoiner.IProcessor proc = this.joiner.createProcessor(refFinder);
        try {
            proc.start();
            MatchRecord mr;
            while ((mr = queue.get()) != null) {
                proc.process(mr);
            }
            proc.stop();
        } finally {
            proc.dispose();
            refFinder.dispose();
        }
    }
}
