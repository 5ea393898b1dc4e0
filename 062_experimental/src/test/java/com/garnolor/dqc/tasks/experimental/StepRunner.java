package com.garnolor.dqc.tasks.experimental;

import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.RecordQueue;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultAlgorithmContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.model.memory.DefaultMemoryManager;
import com.garnolor.dqc.model.memory.FlatEqualStrategy;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.StepCounterId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test support: runs one step the way the runner does, without a plan. Records made from rows of
 * values are fed to the input endpoints, each from its own thread, the complex step made by
 * createComplexStep runs, its queues are closed afterwards, and every output endpoint's records
 * come back as rows of values in format column order. A filter step made by createFilter gets
 * each input record in turn.
 */
public class StepRunner {

    /**
     * One process context is shared by every queue this runner builds and by every algorithm
     * context it hands out.
     */
    private final DefaultProcessContextImpl pc = new DefaultProcessContextImpl();

    public DefaultProcessContextImpl getProcessContext() {
        return pc;
    }

    /**
     * Each call gets its own memory manager with a flat limit of 64L << 20 = 67,108,864 bytes (64
     * MiB).
     */
    public IAlgorithmContext context(String id) {
        return new DefaultAlgorithmContext(id, pc, new CounterGroup(new StepCounterId("step", id)),
                new DefaultMemoryManager(new FlatEqualStrategy(64L << 20)), DefaultPerformanceSettings.INSTANCE);
    }

    /**
     * Values go to the format's columns by position: a short row leaves the remaining columns
     * unset, and a row longer than the format throws ArrayIndexOutOfBoundsException.
     */
    public static IRecord record(IRecordFormat fmt, Object[] row) {
        IRecord rec = fmt.createNewRecord();
        ColumnInfo[] cols = fmt.getColumns();
        for (int c = 0; c < row.length; c++) {
            fmt.createBinding(cols[c].getName(), AccessMode.WRITE).set(rec, row[c]);
        }
        return rec;
    }

    /**
     * Returns one entry per format column, in column order, whether or not the column was ever
     * set.
     */
    public static Object[] values(IRecord rec) {
        IRecordFormat fmt = rec.getRecordFormat();
        ColumnInfo[] cols = fmt.getColumns();
        Object[] row = new Object[cols.length];
        for (int c = 0; c < cols.length; c++) {
            row[c] = fmt.createBinding(cols[c].getName(), AccessMode.READ).get(rec);
        }
        return row;
    }

    /**
     * Runs a complex step. {@code inputs} maps input endpoint names to their rows; the result maps
     * output endpoint names to the rows they received. Endpoints named in {@code unconnected} get
     * no mapping, as the runner gives none to an endpoint without connections.
     */
    public Map<String, List<Object[]>> run(IComplexStepConfig step, Map<String, Object[][]> inputs, String... unconnected)
            throws Exception {
        List<EndPoint> eps = new ArrayList<>(Arrays.asList(step.getEndpoints()));
        // Dropped before the mapping array is sized, so the step gets no mapping at all for these
        // endpoints.
        eps.removeIf(ep -> Arrays.asList(unconnected).contains(ep.getName()));
        EndPointMapping[] epm = new EndPointMapping[eps.size()];
        List<IQueueInputEndpoint> stepOuts = new ArrayList<>();
        List<IQueueOutputEndpoint> stepIns = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        Map<String, List<Object[]>> result = new HashMap<>();
        for (int i = 0; i < epm.length; i++) {
            EndPoint ep = eps.get(i);
            IRecordFormat fmt = ep.getRecordFormat();
            // One queue per endpoint. On an input endpoint the feeder thread writes and the step
            // reads; on an output endpoint the step writes and a collector thread reads.
            RecordQueue q = new RecordQueue(fmt, new String[] {ep.getName()}, pc);
            if (ep.isInputEndPoint()) {
                IQueueInputEndpoint feed = q.createInputEndpoint();
                IQueueOutputEndpoint qOut = q.createOutputEndpoint();
                stepIns.add(qOut);
                epm[i] = new EndPointMapping(ep, null, qOut);
                List<IRecord> recs = new ArrayList<>();
                // An input endpoint with no entry in inputs gets no rows, but its feed is still
                // closed, so the step sees an empty input.
                for (Object[] row : inputs.getOrDefault(ep.getName(), new Object[0][])) {
                    recs.add(record(fmt, row));
                }
                threads.add(new Thread(() -> {
                    try {
                        if (!recs.isEmpty()) {
                            feed.putBatch(recs.toArray(new IRecord[0]));
                        }
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    } finally {
                        // Closing in finally ends the step's input even when the put was
                        // interrupted or there was nothing to put.
                        feed.close();
                    }
                }));
            } else {
                IQueueInputEndpoint qIn = q.createInputEndpoint();
                stepOuts.add(qIn);
                epm[i] = new EndPointMapping(ep, qIn, null);
                threads.add(collector(q.createOutputEndpoint(), result, ep.getName()));
            }
        }
        // Feeders and collectors start before the step runs, so input is available and output is
        // drained while run is working.
        threads.forEach(Thread::start);
        try {
            step.createComplexStep(epm, context("step")).run();
        } finally {
            // the runner closes the step's queues once run returns
            stepIns.forEach(IQueueOutputEndpoint::close);
            stepOuts.forEach(IQueueInputEndpoint::close);
            // Joined only after every queue is closed, so each collector has seen the end of its
            // queue and result is complete when returned.
            for (Thread t : threads) {
                t.join();
            }
        }
        return result;
    }

    /**
     * Runs a filter step over rows of its "in" format. The result maps "out" to the rows after
     * filtering and each further output endpoint (e.g. a report) to the rows it received.
     */
    public Map<String, List<Object[]>> filter(IFilterStepConfig step, Object[][] rows) throws Exception {
        EndPoint[] eps = step.getEndpoints();
        List<EndPointMapping> epm = new ArrayList<>();
        List<IQueueInputEndpoint> stepOuts = new ArrayList<>();
        List<Thread> collectors = new ArrayList<>();
        Map<String, List<Object[]>> result = new HashMap<>();
        // Stays null if the step has no "in" endpoint; the first row then fails in record.
        IRecordFormat inFmt = null;
        for (EndPoint ep : eps) {
            // "in" and "out" get no queue: the filter receives each input record directly and
            // changes it in place. Every other endpoint (e.g. a report) gets a queue and a
            // collector.
            if (ep.getName().equals(IFilterStep.INPUT_ENDPOINT_NAME)) {
                inFmt = ep.getRecordFormat();
            } else if (!ep.getName().equals(IFilterStep.OUTPUT_ENDPOINT_NAME)) {
                RecordQueue q = new RecordQueue(ep.getRecordFormat(), new String[] {ep.getName()}, pc);
                IQueueInputEndpoint qIn = q.createInputEndpoint();
                stepOuts.add(qIn);
                epm.add(new EndPointMapping(ep, qIn, null));
                collectors.add(collector(q.createOutputEndpoint(), result, ep.getName()));
            }
        }
        collectors.forEach(Thread::start);
        List<Object[]> out = new ArrayList<>();
        try {
            IFilterStep filter = step.createFilter(epm.toArray(new EndPointMapping[0]), context("step"));
            // One per-thread instance serves all rows, since they are filtered on this single
            // thread.
            IFilterStep.IFilterStepFilter f = filter.createPerThreadInstance();
            for (Object[] row : rows) {
                IRecord rec = record(inFmt, row);
                f.filterRow(rec);
                // Read after filterRow, so "out" holds the record as the filter left it, one row
                // per input row.
                out.add(values(rec));
            }
            // Called before the queues are closed, so anything onFinish writes to further outputs
            // still reaches the collectors.
            filter.onFinish();
        } finally {
            stepOuts.forEach(IQueueInputEndpoint::close);
            for (Thread t : collectors) {
                t.join();
            }
        }
        result.put(IFilterStep.OUTPUT_ENDPOINT_NAME, out);
        return result;
    }

    /**
     * The list is put into result before the thread starts, so an endpoint that receives nothing
     * still maps to an empty list. A null batch marks the end of the queue.
     */
    private static Thread collector(IQueueOutputEndpoint collect, Map<String, List<Object[]>> result, String name) {
        // Synchronized because the collector thread fills it while the caller reads it only after
        // join.
        List<Object[]> rows = Collections.synchronizedList(new ArrayList<>());
        result.put(name, rows);
        return new Thread(() -> {
            try {
                IRecord[] batch;
                while ((batch = collect.getBatch()) != null) {
                    for (IRecord r : batch) {
                        rows.add(values(r));
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                collect.close();
            }
        });
    }

    /** Sets the format of the named endpoint of a step (the format its upstream step would give). */
    public static void setFormat(IProcessStepConfig step, String endPoint, IRecordFormat fmt) {
        // Only the first endpoint with the name is changed; an unknown name throws.
        for (EndPoint ep : step.getEndpoints()) {
            if (ep.getName().equals(endPoint)) {
                ep.setRecordFormat(fmt);
                return;
            }
        }
        throw new IllegalArgumentException("no endpoint " + endPoint);
    }
}
