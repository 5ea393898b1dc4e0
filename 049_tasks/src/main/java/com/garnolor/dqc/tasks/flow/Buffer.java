/*
 * Decouples an upstream queue from a downstream one by buffering records in two object stores,
 * with a separate sender thread. run reads input batches, writes them into buffers[0] under a lock
 * and notifies the sender. The sender waits for data, swaps the two stores under the lock, then
 * drains the swapped-out store to a QueueBatcher outside the lock, so reading input and sending
 * output overlap. level counts records buffered but not yet sent and is published as the
 * saturation counter; time the sender spends waiting goes into the waiting counter. The stores are
 * closed through the process's disposable handler.
 */
package com.garnolor.dqc.tasks.flow;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.NumCounter;
import com.garnolor.dqc.tasks.common.config.CommonComplexStepConfigBase;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

@Algorithm(largeIcon = "icons/Buffer.large.png", category = @AlgorithmCategory("category.flow_control"))
public class Buffer extends CommonComplexStepConfigBase {
    public Buffer() {
        super(null);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // Input queue, output queue and record format come from the base configuration class.
        return new TheInstance(getInputQueue(epm), getOutputQueue(epm), getRecordFormat(), context);
    }

    private static class TheInstance extends ComplexStepBase implements IDisposableHandler {
        private final IQueueOutputEndpoint qIn;
        private final QueueBatcher out;
        /**
         * buffers[0] is always the write side and buffers[1] the read side; they are swapped only
         * while holding lock.
         */
        private final IObjectStore<IRecord>[] buffers;
        private final Sender sender;
        private final ILocLogger logger;
        private final NumCounter saturation;
        private final NumCounter waiting;
        private final AtomicLong level;
        private final Object lock;
        /**
         * Set before the sender thread starts; after that it is read and changed only while
         * holding lock.
         */
        private boolean running;
        /**
         * Written by the sender thread and read by run only after the join, so it is volatile.
         */
        private volatile Throwable senderError;

        private TheInstance(IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IRecordFormat fmt, IAlgorithmContext context) {
            this.level = new AtomicLong();
            this.lock = new Object();
            this.qIn = qIn;
            this.out = new QueueBatcher(qOut, 25);
            IProcessContext pc = context.getProcessContext();
            ISerializer<IRecord> ser = fmt.serializer();
            ITemporaryFileProvider tfp = pc.getFileSystem().getTemporaryFileProvider();
            // Both stores use the same serializer taken from the record format and the same
            // temporary file provider.
            this.buffers = new IObjectStore[]{ new ObjectStore<IRecord>(10000, ser, tfp), new ObjectStore<IRecord>(10000, ser, tfp) };
            this.logger = pc.getLocalizedLogger();
            this.sender = new Sender();
            this.saturation = context.getMonitoringSupport().createNumCounter("saturation", BaseCounter.Unit.RECORD);
            this.waiting = context.getMonitoringSupport().createNumCounter("waiting", BaseCounter.Unit.MILISECOND);
            pc.addDisposableHandler(this);
        }

        @Override
        public void dispose() throws Exception {
            buffers[0].close();
            buffers[1].close();
        }

        @Override
        public void run() throws Exception {
            // Everything is reset at the start so the same instance can run again.
            buffers[0].reset();
            buffers[1].reset();
            saturation.reset();
            waiting.reset();
            level.set(0);
            senderError = null;
            running = true;
            Thread senderThread = new Thread(sender);
            senderThread.start();
            try {
                IRecord[] batch;
                // A whole batch is written under the lock, so the sender can never swap the stores
                // partway through a batch.
                while ((batch = qIn.getBatch()) != null) {
                    synchronized (lock) {
                        for (int i = 0; i < batch.length; i++)
                            buffers[0].write(batch[i]);
                        saturation.setValue(level.addAndGet(batch.length));
                        lock.notify();
                    }
                }
                qIn.close();
            } finally {
                // end buffer thread
                synchronized (lock) {
                    running = false;
                    lock.notify();
                }
                // wait until it exits
                senderThread.join();
                // finish output
                out.close();
            }
            if (senderError != null)
                throw new Exception(senderError);
        }

        private class Sender implements Runnable {
            @Override
            public void run() {
                try {
                    long wait = 0;
                    for (; ; ) {
                        synchronized (lock) {
                            // Time spent blocked is added up in nanoseconds around each wait.
                            while (buffers[0].size() == 0) {
                                if (!running)
                                    return;
                                wait -= System.nanoTime();
                                lock.wait();
                                wait += System.nanoTime();
                            }
                            // After the swap, the filled store becomes buffers[1] and is read
                            // without the lock while run keeps writing into the empty one.
                            IObjectStore<IRecord> x = buffers[0];
                            buffers[0] = buffers[1];
                            buffers[1] = x;
                        }
                        // Only whole milliseconds are added once at least 1,000,000 ns have built
                        // up, e.g. 2,500,000 ns adds 2 ms and the leftover 0.5 ms is discarded by
                        // the reset.
                        if (wait >= 1000000) {
                            waiting.setValue(waiting.getValue() + wait / 1000000);
                            wait = 0;
                        }
                        read();
                    }
                } catch (Throwable e) {
                    // An error here ends the sender thread with a log entry; run then waits
                    // for the thread, closes the output and reports the error.
                    senderError = e;
                    logger.fatal("tasks.buffer.exception", e);
                }
            }

            /**
             * Saturation is lowered every 20 records and once at the end, e.g. 45 records give
             * -20, -20, -5.
             */
            private void read() throws IOException, InterruptedException {
                int cnt = 0;
                buffers[1].rewind();
                IRecord rec;
                while ((rec = buffers[1].read()) != null) {
                    out.addRecord(rec);
                    if (++cnt >= 20) {
                        saturation.setValue(level.addAndGet(-cnt));
                        cnt = 0;
                    }
                }
                saturation.setValue(level.addAndGet(-cnt));
                // Empties the drained store so it can take the writer's role after the next swap.
                buffers[1].reset();
            }

        }
    }
}
