/*
 * Buffers entries into fixed-size batches on the caller's thread and hands each full batch to one
 * background thread, which feeds the entries to the delegate processor. A fixed pool of queueSize
 * empty lists circulates through idleQueue: submitBatch takes an idle list to become the new
 * current batch, and the worker clears the used list and returns it when done. At most queueSize
 * batches are pending, and the caller blocks once all of them are busy. waitFinished detects an
 * idle worker by taking every list out of the pool and putting it back. The first failure on the
 * worker thread is stored and rethrown on the caller's next submitBatch or on dispose.
 */
package com.garnolor.dqc.io.data;

import com.garnolor.dqc.commons.properties.IRuntimeProperties;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Decorator of another {@link IDataProcessor} class which buffers entries
 * into a batches and passes them to the delegate processor from some other thread.
 * <p>Properties:
 * <ul>
 *  <li>asyncProcessor.queue = number of preallocated buffers, default is 10</li>
 *  <li>asyncProcessor.chunk = size of single batch, default is 1000</li>
 * </ul>
 * </p>
 */
public class AsyncDataProcessor<E> implements IDataProcessor<E> {
    /**
     * Both properties are read once in the constructor, so changing them later has no effect on an
     * existing instance.
     */
    private static final String PROP_QUEUE = "asyncProcessor.queue";
    private static final String PROP_BATCH = "asyncProcessor.chunk";

    private final int queueSize;
    private final int batchSize;
    private final ExecutorService executorService;
    private final IDataProcessor<E> processorDelegate;

    /**
     * Together with currenBatch there are queueSize+1 lists in total, and any list that is neither
     * idle nor current has been submitted to the worker.
     */
    private final BlockingQueue<Collection<E>> idleQueue;
    /**
     * Filled by process on the caller's thread and swapped for an idle list on each submit, so the
     * worker never reads a list that is still being filled.
     */
    private volatile Collection<E> currenBatch;

    /**
     * Written under the lock in setException on the worker thread, then read and cleared by
     * checkException on the caller thread.
     */
    private Throwable exception = null;

    public AsyncDataProcessor(IRuntimeProperties rp, IDataProcessor<E> processorDelegate) {
        this.queueSize = rp.getIntProperty(PROP_QUEUE, 10);
        this.batchSize = rp.getIntProperty(PROP_BATCH, 1000);
        this.processorDelegate = processorDelegate;
        this.executorService = Executors.newSingleThreadExecutor();

        // The capacity equals the number of circulating lists, so the worker's put back into this
        // queue never has to wait for space.
        this.idleQueue = new LinkedBlockingQueue<>(queueSize);
        for (int i = 0; i < queueSize; i++) {
            idleQueue.add(new ArrayList<>(batchSize));
        }
        this.currenBatch = new ArrayList<>(batchSize);
    }

    @Override
    public void reset() throws Exception {
        // Waiting first ensures no worker task is still feeding the delegate while it resets;
        // buffered entries that were never submitted are dropped by the clear.
        waitFinished();
        currenBatch.clear();
        processorDelegate.reset();
    }

    @Override
    public void process(E entry) throws Exception {
        currenBatch.add(entry);
        // With the default batchSize of 1000, the 1000th entry triggers the hand-off.
        if (currenBatch.size() >= batchSize) {
            submitBatch(false);
        }
    }

    @Override
    public void finish() throws Exception {
        // Submits the current list even if it holds fewer than batchSize entries or none at all,
        // and returns without waiting for the worker.
        submitBatch(true);
    }

    @Override
    public void waitFinished() throws InterruptedException {
        // Taking all queueSize lists can only succeed after every submitted batch has been
        // returned in the worker's finally block, so this blocks until the worker is idle; it does
        // not rethrow stored failures.
        Collection<Collection<E>> save = new ArrayList<>(queueSize);
        for (int i = 0; i < queueSize; i++) {
            save.add(idleQueue.take());
        }
        for (Collection<E> batch : save) {
            idleQueue.add(batch);
        }
    }

    @Override
    public void dispose() throws Exception {
        waitFinished();
        // By this point waitFinished has drained every submitted task, so shutdown only stops the
        // idle thread.
        executorService.shutdown();
        processorDelegate.dispose();
        checkException();
    }

    /**
     * Rethrows the stored failure once and clears it; Exceptions are thrown as they are, while
     * Errors and other Throwables are wrapped in RuntimeException.
     */
    private void checkException() throws Exception {
        if (exception != null) {
            synchronized (this) {
                Throwable t = exception;
                if (t != null) {
                    exception = null;
                    if (t instanceof Exception) {
                        throw (Exception) t;
                    } else {
                        throw new RuntimeException(t);
                    }
                }
            }
        }
    }

    private void setException(Throwable t) {
        // Only the first failure is kept; later ones are discarded.
        if (exception == null) {
            synchronized (this) {
                if (exception == null) {
                    exception = t;
                }
            }
        }
    }

    private void submitBatch(final boolean finish) throws Exception {
        // A failure from an earlier batch surfaces here, before the current list is handed over.
        checkException();
        final Collection<E> batch = currenBatch;
        // Blocks while all queueSize lists are in flight, which limits how far the caller can run
        // ahead of the worker.
        currenBatch = idleQueue.take();
        // The executor has a single thread, so batches run in submission order and the finishing
        // batch runs after all earlier ones.
        executorService.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    for (E entry : batch) {
                        processorDelegate.process(entry);
                    }
                    // Cleared on success here and again in finally, so a failed buffer goes back
                    // to the pool empty.
                    batch.clear();
                    // The delegate's finish runs only after this batch's entries succeed; if an
                    // entry throws, finish is skipped and the failure is stored.
                    if (finish) {
                        processorDelegate.finish();
                    }
                } catch (Throwable t) {
                    setException(t);
                } finally {
                    batch.clear();
                    // Returning the list to the pool is the event that waitFinished and a blocked
                    // submitBatch are waiting for.
                    idleQueue.put(batch);
                }
                return null;
            }
        });
    }
}
