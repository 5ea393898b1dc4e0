/*
 * Lets a step that reads one record flow per input run as a map-reduce job with several inputs.
 * createComplexStep replaces each input endpoint's queue with a TheQueue and then builds the
 * wrapped step on those queues. In the map phase each TheQueue drains its original source. It
 * writes every record, serialized and tagged with its input index, under one shared part key. In
 * the reduce phase the rows are routed back by index into the matching TheQueue while the wrapped
 * step runs on a second thread and reads them as ordinary batches; each queue's stepDone and
 * closed flags coordinate the end of that hand-off.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.annotations.DoNotDocument;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRGroup;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepInstance;
import com.garnolor.dqc.tasks.common.hadoop.StepConfigWrap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Connects single flow steps to multiple inputs
 */
@DoNotDocument
@Invisible
public class SingleFlowWrap extends StepConfigWrap<IComplexStepConfig> implements IMRStepConfig {

    public SingleFlowWrap() {
        this(null);
    }

    protected SingleFlowWrap(IComplexStepConfig config) {
        super(config);
    }

    /**
     * Reports that this step wants no combine pass.
     */
    @Override
    public boolean combine() {
        return false;
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        epm = selectStepEpm(epm);
        Collection<TheQueue> queues = new ArrayList<TheQueue>();
        // Only input endpoints are rewired: the new mapping keeps the endpoint and its queue input
        // side but reads through a TheQueue that wraps the original output queue. A queue's
        // position in the queues array is the index stored with each of its rows, so the reducer
        // can route the row back.
        for (int i=0; i<epm.length; i++) {
            EndPointMapping m = epm[i];
            EndPoint ep = m.getEndPoint();
            if (ep.isInputEndPoint()) {
                IQueueOutputEndpoint qOut = m.getQueueOutputEndpoint();
                TheQueue mq = new TheQueue(qOut, ep.getRecordFormat());
                queues.add(mq);
                epm[i] = new EndPointMapping(ep, m.getQueueInputEndpoint(), mq);
            }
        }
        // The wrapped step is built on the rewritten mappings, so in the reduce phase it pulls its
        // input from the TheQueues and not from the original sources.
        return new InstanceWrap(queues.toArray(new TheQueue[queues.size()]), config.createComplexStep(epm, context));
    }

    /**
     * Runtime that drives both halves of the job; each call of run picks a half from the phase of
     * the context set beforehand.
     */
    private static class InstanceWrap extends ComplexStepBase implements IMRStepInstance  {
        private final TheQueue[] queues;
        private final IComplexStep step;

        private IMRStepContext context;
        private InstanceWrap(TheQueue[] queues, IComplexStep step) {
            this.queues = queues;
            this.step = step;
        }

        @Override
        public void setContext(IMRStepContext context) {
            // The context is forwarded to the wrapped step as well when that step can take one.
            this.context = context;
            if (step instanceof IMRStepInstance) {
                ((IMRStepInstance) step).setContext(context);
            }
        }

        @Override
        public void run() throws Exception {
            // Without a context from setContext there is no phase to run, so nothing happens.
            if (context == null) {
                return;
            }
            switch (context.getPhase()) {
                case MAP:
                    runMap();
                    break;
                case COMBINE:
                    runCombine();
                    break;
                case REDUCE:
                    runReduce();
                    break;
            }
        }

        /**
         * With one input the source is read on the caller's thread. With several, each source is
         * read on its own thread so all are drained at once. Exceptions are held until every
         * thread has joined, and then the first one in input order is thrown.
         */
        private void runMap() throws Exception {
            if (queues.length == 0) {
                return;
            }
            // Every row of this step, from any input, is written under the same part key built
            // from the step's unique id.
            final Object[] partKey = new Object[]{context.getUniqueStepId()};
            if (queues.length == 1) {
                queues[0].read(0, context, partKey);
            } else {
                Thread[] ts = new Thread[queues.length];
                final Exception[] es = new Exception[queues.length];
                for (int i=0; i<queues.length; i++) {
                    final int idx = i;
                    ts[i] = new Thread() {
                        @Override
                        public void run() {
                            try {
                                queues[idx].read(idx, context, partKey);
                            } catch (Exception e) {
                                es[idx] = e;
                            }
                        }
                    };
                }
                for (Thread t : ts) {
                    t.start();
                }
                for (Thread t : ts) {
                    t.join();
                }
                for (Exception e : es) {
                    if (e != null) {
                        throw e;
                    }
                }
            }
        }

        /**
         * Copies every row of each group through unchanged under the group's part, passing null
         * for the two middle arguments.
         */
        private void runCombine() throws Exception {
            IMRGroup grp;
            while ((grp = context.nextGroup()) != null) {
                Object[] part = grp.getPart();
                for (Object[] data : grp) {
                    context.write(part, null, null, data);
                }
            }
        }

        /**
         * The wrapped step runs on its own thread and consumes the TheQueues, while this thread
         * feeds each row into the queue named by its index in data[0]. If no group arrives,
         * nothing runs, not even the wrapped step.
         */
        private void runReduce() throws Exception {
            IMRGroup grp = context.nextGroup();
            if (grp != null) {
                final Exception[] es = new Exception[1];
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            step.run();
                        } catch (Exception e) {
                            es[0] = e;
                        } finally {
                            // Set even when the step fails, so that a feeder blocked in flushBatch
                            // stops waiting for a reader that has ended.
                            for (TheQueue q : queues) {
                                q.stepDone = true;
                            }
                        }
                    }
                };
                t.start();
                do {
                    for (Object[] data : grp) {
                        queues[(Integer) data[0]].put(data);
                    }
                    grp = context.nextGroup();
                } while (grp != null);
                // Closing pushes each queue's partial batch and lets getBatch return null once the
                // queue is empty, which ends the step's reading.
                for (TheQueue q : queues) {
                    q.close();
                }
                // Joins in 20-second slices and reports progress between them, so the framework
                // keeps receiving progress while the step runs long.
                while (t.isAlive()) {
                    context.progress();
                    t.join(20000);
                }
                // A failure inside the step is rethrown here, after its thread has ended.
                if (es[0] != null) {
                    throw es[0];
                }
            }
        }
    }

    /**
     * Queue adapter with two roles: in the map phase read drains the original source, and in the
     * reduce phase put and close fill it while the wrapped step pulls from getBatch.
     */
    private class TheQueue implements IQueueOutputEndpoint {
        private final IQueueOutputEndpoint source;
        private final RecordSerializer rs;
        /**
         * Holds at most 10 batches, so the feeding thread blocks once the step falls that far
         * behind.
         */
        private final BlockingQueue<IRecord[]> bq = new ArrayBlockingQueue<IRecord[]>(10);
        private final Collection<IRecord> batch = new ArrayList<IRecord>();
        /**
         * closed and stepDone are volatile because one thread writes them and another reads them
         * (the feeding thread and the step thread).
         */
        private volatile boolean closed = false;
        private volatile boolean stepDone = false;

        private TheQueue(IQueueOutputEndpoint source, IRecordFormat fmt) {
            this.source = source;
            rs = new RecordSerializer(fmt);
        }

        /**
         * Each row is [idx, serialized record], and the same data array is reused, with only slot
         * 1 changing between writes. The key advances on the first batch boundary at or past
         * 100000 records: with batches of 1000, the first 100000 records get key 0 and the
         * following ones key 1.
         */
        private void read(int idx, IMRStepContext context, Object[] partKey) throws InterruptedException, IOException {
            IRecord[] batch;
            Object[] data = new Object[2];
            data[0] = idx;
            long cnt = 0;
            long keyCounter = 0;
            Object[] keyHolder = new Object[1];
            keyHolder[0] = keyCounter++;
            // key is the same array as keyHolder, so updating keyHolder[0] changes the key of
            // later writes.
            Object[] key = keyHolder;
            while ((batch = source.getBatch()) != null) {
                for (IRecord rec : batch) {
                    data[1] = rs.getBytes(rec);
                    context.write(partKey, key, null, data);
                }
                cnt += batch.length;
                if (cnt >= 100000) {
                    cnt = 0;
                    keyHolder[0] = keyCounter++;
                }
            }
            source.close();
        }

        /**
         * Deserializes one reduce row and hands a batch to the step once 100 records have
         * gathered.
         */
        private void put(Object[] data) {
            batch.add(rs.getRecord((byte[]) data[1]));
            flushBatch(100);
        }

        /**
         * Retries in one-second waits until the queue accepts the batch. If the step has finished
         * in the meantime, the loop stops and the batch is cleared without being queued. An
         * interrupt surfaces as a RuntimeException.
         */
        private void flushBatch(int lim) {
            if (batch.size() >= lim) {
                try {
                    IRecord[] arr = batch.toArray(new IRecord[batch.size()]);
                    while (!stepDone && !bq.offer(arr, 1000, TimeUnit.MILLISECONDS)) {
                        // wait until the step takes the batch or stops reading
                    }
                    batch.clear();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        public IRecord[] getBatch() throws InterruptedException {
            while (true) {
                // Waits in one-second polls and hands out queued batches first. Once the queue is
                // closed, a timed-out poll is followed by one immediate poll, and a null result
                // from it tells the step its input has ended.
                IRecord[] out = bq.poll(1000, TimeUnit.MILLISECONDS);
                if (out != null) {
                    return out;
                }
                if (closed) {
                    return bq.poll();
                }
            }
        }

        public void close() {
            // A limit of 1 pushes even a single pending record before the queue is marked closed,
            // so that batch is queued before getBatch can see closed.
            flushBatch(1);
            closed = true;
        }

        public boolean isClosed() {
            return closed;
        }
    }
}
