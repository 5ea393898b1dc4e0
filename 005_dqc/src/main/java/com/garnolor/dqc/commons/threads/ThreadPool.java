package com.garnolor.dqc.commons.threads;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Makes possible to keep a pool of started threads that are waiting for a {@link Runnable} to be executed.
 */
public class ThreadPool {

    /**
     * Guarded by its own monitor together with runningWorkers and finished; a worker is in exactly
     * one of the two collections.
     */
    private final LinkedList<PoolWorker> idleWorkers;
    private final Set<PoolWorker> runningWorkers;

    private final ILogger logger;

    /** Whether the pool is destroyed. */
    private boolean finished = false;

    /**
     * Default wait for a free worker used by execute(Runnable); zero means wait indefinitely.
     */
    private long timeout = 0;

    public ThreadPool(int poolSize, String prefix, ILogger logger) {
        this(poolSize, prefix, logger, 0);
    }

    public ThreadPool(int poolSize, String prefix, ILogger logger, long timeout) {
        this.logger = logger;
        this.timeout = timeout;
        // Create the workers to work on the pool
        idleWorkers = new LinkedList<>();
        runningWorkers = new HashSet<>();
        for (int i = 0; i < poolSize; i++) {
            PoolWorker worker = new PoolWorker(prefix + "Worker " + i);
            idleWorkers.add(worker);
        }
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public int idleSize() {
        return idleWorkers.size();
    }

    public int runningSize() {
        return runningWorkers.size();
    }

    public void start() {
        for (PoolWorker worker : idleWorkers) {
            worker.start();
        }
    }

    /**
     * Method that destroys the pool. It marks all threads to finish. If the timeout elapses and the threads are still working, they're interrupted.
     *
     * @param timeout maximum time to wait for the completion, in milliseconds.<br>
     * Passing zero as timeout will wait indefinitely.
     */
    public void stop(long timeout) {
        // One deadline is shared by all joins, so the whole stop waits at most about timeout
        // milliseconds, not timeout per worker.
        long deadline = System.currentTimeMillis() + timeout;
        List<PoolWorker> workers = new ArrayList<>();

        // Workers are snapshotted under the lock so they can be joined without holding it.
        synchronized (idleWorkers) {
            finished = true;
            workers.addAll(idleWorkers);
            workers.addAll(runningWorkers);
        }

        for (PoolWorker worker : workers) {
            worker.finish();
        }

        boolean interrupted = false;
        for (PoolWorker worker : workers) {
            // stop may be called from one of the workers itself
            if (worker.equals(Thread.currentThread())) {
                continue;
            }
            // Once interrupted, remaining workers are not waited for and only interrupted if still
            // alive.
            if (!interrupted) {
                try {
                    // Math.max(1, ...) prevents a zero wait after the deadline, because join(0)
                    // would wait forever.
                    long waitTime = timeout == 0 ? 0 : Math.max(1, deadline - System.currentTimeMillis());
                    worker.join(waitTime);
                } catch (InterruptedException ignore) {
                    interrupted = true;
                }
            }
            if (worker.isAlive()) {
                worker.interrupt();
            }
        }

        synchronized (idleWorkers) {
            // Wakes execute() callers waiting for a free worker so they return false.
            finished = true;
            idleWorkers.notifyAll();
        }
    }

    /**
     * @see #execute(Runnable, long)
     *
     * @param task task to be executed
     * @return whether the task was handed over to a worker of the pool
     * @throws InterruptedException if waiting for a free worker is interrupted
     */
    public boolean execute(Runnable task) throws InterruptedException {
        return execute(task, timeout);
    }

    /**
     * Runs the task in the pool. If there's no thread readily available, it waits until one is available. Each thread runs 1 task at a time.
     *
     * @param task task to be executed
     * @param timeout maximum time to wait for a free worker, in milliseconds.<br>
     * Passing zero as timeout will wait indefinitely.
     * @return whether the task was handed over to a worker of the pool
     * @throws InterruptedException if waiting for a free worker is interrupted
     */
    public boolean execute(Runnable task, long timeout) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeout;
        long nextTimeout = timeout;

        PoolWorker worker = null;

        synchronized (idleWorkers) {
            // A zero timeout waits indefinitely; otherwise the remaining time is recomputed after
            // every wake-up, including spurious ones.
            while (!finished && idleWorkers.isEmpty() && (timeout == 0 || nextTimeout > 0)) {
                idleWorkers.wait(timeout == 0 ? 0 : nextTimeout);

                nextTimeout = deadline - System.currentTimeMillis();
            }

            if (finished || idleWorkers.isEmpty()) {
                return false;
            }

            worker = idleWorkers.removeFirst();
            // The task is set while still holding the pool lock, so the worker cannot be handed
            // out twice.
            runningWorkers.add(worker);

            worker.setTask(task);
        }
        return true;
    }

    /** A single worker working on the pool */
    private class PoolWorker extends Thread {
        /** Whether the simple loop should finish. */
        private boolean finishing = false;

        /** The task to be executed. */
        private Runnable task;

        public PoolWorker(String name) {
            super(name);
        }

        /** Finishes the worker loop.*/
        public void finish() {
            synchronized (this) {
                finishing = true;
                notify();
            }
        }

        /**
         * Sets the task to be executed. It assumes the previous task has already been executed.
         * @param task task
         */
        public void setTask(Runnable task) {
            synchronized (this) {
                // A worker is only taken from the idle list after clearing task, so a non-null
                // task here means it was handed out twice.
                AssertUtil.assertNull(this.task, "Previous task has not been executed!");
                this.task = task;

                notify();
            }
        }

        @SuppressWarnings("ThrowFromFinallyBlock")
        @Override
        public void run() {
            while (true) {
                synchronized (this) {
                    // wait until something's running
                    while (task == null) {
                        // finish
                        if (finishing) {
                            return;
                        }
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            // ignore
                        }
                    }
                }
                try {
                    task.run();
                } catch (Throwable e) {
                    logger.warn("Task '" + task.toString() + "' run in ThreadPool failed.", e);
                } finally {
                    // Clears thread-local state so the next task on this reused thread does not
                    // see it.
                    AtcThreadLocal.releaseMap();
                    synchronized (idleWorkers) {
                        runningWorkers.remove(this);
                        idleWorkers.addLast(this);
                        // some thread may be waiting for the idle worker to be added
                        idleWorkers.notify();

                        // Cleared inside the pool lock after the worker is back on the idle list;
                        // setTask cannot run before this because it needs the same lock first in
                        // execute().
                        task = null;
                    }
                }
            }
        }
    }
}
