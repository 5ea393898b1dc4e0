/*
 * Runs a descriptor-based complex step on one Spark partition through in-memory queues. The
 * constructor wires the config's first endpoint to a QInput and its second to a QOutput, then
 * builds the step against them. process starts one thread that runs and then disposes the step,
 * and a second thread that copies the partition's records into QInput. It returns QOutput as the
 * result iterator, which blocks on the step's output and turns each record into a SparkRecord.
 * Failures from either thread go into a shared slot, and the iterator rethrows them on its next
 * hasNext or next call.
 */
package com.garnolor.dqc.tasks.rd;

import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.QueueFlow;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorFormatter;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.CommonComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.usersteps.ComponentRecordFormat;

import java.util.Iterator;

public class RecordDescriptorSparkRuntime<T extends CommonComplexStepConfigBase> implements ISparkRuntime {
    private final QInput input;
    private final QOutput output;
    private final IComplexStep runtime;
    private final StringBinding bRd;


    public RecordDescriptorSparkRuntime(T config, String rdColumn, IAlgorithmContext ac) throws Exception {
        // The config's endpoints are taken by position: index 0 as input and index 1 as output.
        EndPoint[] eps = config.getEndpoints();
        this.input = new QInput(eps[0].getRecordFormat());
        this.output = new QOutput(eps[1].getRecordFormat());
        // For the input endpoint, QInput is the queue the step reads from; for the output
        // endpoint, QOutput is the queue the step writes to.
        EndPointMapping[] epm = new EndPointMapping[] { new EndPointMapping(eps[0], null, input), new EndPointMapping(eps[1], output, null) };
        this.runtime = config.createComplexStep(epm, ac);
        this.bRd = eps[0].getRecordFormat().createStringBinding(rdColumn, AccessMode.READ);
    }

    /**
     * Scratch array passed to parseDescriptor and reused by every call; its contents are not read
     * here.
     */
    private final int[] counts = new int[2];

    public String getGroupId(IRecord rec) throws Exception {
        String rd = bRd.getString(rec);
        // A record with no descriptor gets a null group id and is not parsed.
        if(rd == null) return null;
        return RecordDescriptorFormatter.parseDescriptor(rd, counts);
    }

    public Iterator<SparkRecord> process(final Iterator<SparkRecord> arg) throws Exception {
        // Consumer thread: runs the step until its input ends. Any exception is stored for the
        // returned iterator to rethrow.
        new Thread(() -> {
            try {
                try {
                    runtime.run();
                } finally {
                    // Releases the step's temporary files once this partition is done; the process
                    // context would only dispose the step when the executor stops.
                    if(runtime instanceof IDisposableHandler) ((IDisposableHandler) runtime).dispose();
                }
            } catch(Exception e){
                output.exc[0] = e;
            }
        }).start();
        // Producer thread: drains the Spark iterator into QInput, and close marks the end so the
        // step's getBatch can return null.
        new Thread(() -> {
            try {
                QueueFlow<IRecord> data = input.data;
                while(arg.hasNext()){
                    data.put(arg.next());
                }
                data.close();
            } catch(Exception e){
                output.exc[0] = e;
            }
        }).start();
        // Blocks until the step emits its first record or closes its output, so the iterator
        // already holds a lookahead record when it is returned.
        output.fetchCurrent();
        return output;
    }


    private static class QInput implements IQueueOutputEndpoint {
        protected final QueueFlow<IRecord> data = new QueueFlow<>(1000);

        protected QInput(IRecordFormat fmt) {}

        @Override
        public IRecord[] getBatch() throws InterruptedException {
            if(data.isClosed()) return null;
            // Batches hold up to 100 records. A null from get ends the batch early: for 37
            // remaining records the caller gets an exact-length array of 37, and a null on the
            // first slot returns null.
            IRecord[] batch = new IRecord[100];
            for(int i=0; i<batch.length; i++){
                IRecord rec = data.get();
                if(rec == null){
                    if(i == 0) return null;
                    IRecord[] out = new IRecord[i];
                    System.arraycopy(batch, 0, out, 0, i);
                    return out;
                }
                batch[i] = rec;
            }
            return batch;
        }

        @Override
        public void close() {
        }

        public boolean isClosed() {
            return data.isClosed();
        }
    }

    private static class QOutput implements IQueueInputEndpoint, Iterator<SparkRecord> {
        private final int cols;
        private final ComponentRecordFormat cfmt;
        protected final QueueFlow<IRecord> data = new QueueFlow<>(1000);
        /**
         * check rethrows a set slot wrapped in a RuntimeException; both threads write slot 0.
         */
        protected final Exception[] exc = new Exception[2];

        protected QOutput(IRecordFormat fmt) {
            // The column count fixes how many values are copied when a plain record is turned into
            // a SparkRecord.
            this.cols = fmt.getColumns().length;
            // Set only for a ComponentRecordFormat, whose outer record is then carried into the
            // SparkRecord.
            this.cfmt = fmt instanceof ComponentRecordFormat ? (ComponentRecordFormat)fmt : null;
        }

        @Override
        public void putBatch(IRecord[] records) throws InterruptedException {
            // Each record of a batch the step emits is put into the queue one by one.
            for(IRecord rec : records) data.put(rec);
        }

        @Override
        public void close() {
            data.close();
        }

        public boolean isClosed() {
            return data.isClosed();
        }

        /**
         * One-record lookahead; null means the step's output is exhausted.
         */
        private SparkRecord current = null;

        @Override
        public boolean hasNext() {
            // Checks first, so a failure in either thread shows up as an exception and not as an
            // early end of data.
            check();
            return current != null;
        }

        @Override
        public SparkRecord next() {
            check();
            SparkRecord out = current;
            // The next record is fetched after the current one is taken, which keeps the lookahead
            // one record ahead of the caller.
            fetchCurrent();
            return out;
        }

        private void check(){
            if(exc[0] != null) throw new RuntimeException(exc[0]);
            if(exc[1] != null) throw new RuntimeException(exc[1]);
        }

        protected void fetchCurrent() {
            try {
                IRecord rec = data.get();
                if(rec == null){
                    current = null;
                    return;
                }
                // SparkRecords pass through unchanged; any other record is copied column by column
                // by internal index, and its record id is kept.
                if(rec instanceof SparkRecord) current = (SparkRecord) rec;
                else {
                    Object[] arr = new Object[cols];
                    for(int i=0; i<arr.length; i++) arr[i] = rec.internalGet(i);
                    long id = rec.getRecordId();
                    if(cfmt == null){
                        current = new SparkRecord(id, arr);
                    } else {
                        current = new SparkRecord(id, arr, cfmt.getOuterRecord(rec));
                    }
                }
            } catch(InterruptedException e){
                // Wrapped because the Iterator methods that call this cannot throw checked
                // exceptions.
                throw new RuntimeException(e);
            }
        }
    }
}
