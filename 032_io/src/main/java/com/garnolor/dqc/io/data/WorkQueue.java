package com.garnolor.dqc.io.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Asynchronous processor of batches of type B.
 */
public class WorkQueue<B> {

    public interface IProcessor<B> {
        void process(B batch) throws Exception;
    }

    private final int numProc;
    private final ExecutorService executor;

    private final BlockingQueue<B> idleQueue;
    private final BlockingQueue<IProcessor<B>> procQueue;

    private Throwable exception = null;

    /**
     * The idle queue starts empty; add fills it. Each processor is used by at most one task at a
     * time.
     */
    public WorkQueue(int qSize, IProcessor<B>[] processors, ExecutorService executor) {
        this.numProc = processors.length;
        this.executor = executor;

        this.idleQueue = new LinkedBlockingQueue<>(qSize);
        this.procQueue = new LinkedBlockingQueue<>(processors.length);
        for (IProcessor<B> proc : processors) {
            procQueue.add(proc);
        }
    }

    /**
     * @return non-blocking retrieve of idle batch
     */
    public B poll() throws Exception {
        return idleQueue.poll();
    }

    /**
     * Blocking retrieve from pool of idle batches.
     */
    public B take() throws Exception {
        return idleQueue.take();
    }

    /**
     * Manually adds a batch into queue.
     * Could be used for initial fill of an idle queue before starting any processing.
     */
    public void add(B batch) {
        idleQueue.add(batch);
    }

    /**
     * Asynchronous processing of given batch. Implicitly waits for idle processor.
     */
    public void put(final B batch) throws Exception {
        // Reports the first failure of an earlier batch on the caller thread and clears it.
        checkException();

        // Remove processor from idle queue
        final IProcessor<B> proc = procQueue.take();

        // Run processing task
        executor.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    proc.process(batch);
                } catch (Throwable t) {
                    setException(t);
                } finally {
                    // Processor and batch are returned even on failure, so finish and take do not
                    // hang.
                    procQueue.put(proc);
                    // With a full idle queue this put blocks the worker thread.
                    idleQueue.put(batch);
                }
                return null;
            }
        });
    }

    /**
     * Waits until all pending operations are finished.
     */
    public void finish() throws Exception {
        // Taking every processor waits for all running tasks, then the processors are returned.
        Collection<IProcessor<B>> save = new ArrayList<>(numProc);
        for (int i = 0; i < numProc; i++) {
            save.add(procQueue.take());
        }
        for (IProcessor<B> proc : save) {
            procQueue.add(proc);
        }
        checkException();
    }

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
        if (exception == null) {
            synchronized (this) {
                if (exception == null) {
                    exception = t;
                }
            }
        }
    }
}
