package com.garnolor.dqc.commons.threads;

import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * Managed executors thread pool for runnable sets
 */
public class RunnableSetsProviderByThreadPool {
    private final LinkedListMemoryCareful<AsyncExecutor> idleExecutors = new LinkedListMemoryCareful<AsyncExecutor>();
    private final LinkedListMemoryCareful<AsyncExecutor> usedExecutors = new LinkedListMemoryCareful<AsyncExecutor>();
    private final long cleanoutIntervalMs;
    private final long checkTimeoutedExecutorsIntervalMs;
    private final CleanoutTimeoutedExecutors cleanoutTimeoutedExecutorsThread = new CleanoutTimeoutedExecutors();

    /**
     * The cleanout interval must be zero or more, and zero removes every idle executor on each
     * pass. The check interval is handed to Thread.sleep, so a negative value throws
     * IllegalArgumentException there, which ends the cleanup thread through its outer catch.
     */
    public RunnableSetsProviderByThreadPool(long cleanoutIntervalMs, long checkTimeoutedRunnersIntervalMs) {
        this.checkTimeoutedExecutorsIntervalMs = checkTimeoutedRunnersIntervalMs;
        AssertUtil.assertTrue(cleanoutIntervalMs >= 0, "Cleanout interval must be greater or equal to zero.");
        this.cleanoutIntervalMs = cleanoutIntervalMs;
        cleanoutTimeoutedExecutorsThread.start();
    }

    public RunnablesSetAsyncExecutor createExecutorsSet() {
        return new RunnablesSetAsyncExecutor(this);
    }

    /**
     * All of this runs under the pool monitor. The wrapper constructor calls setTask, which stamps
     * lastUsedMs and sets the thread name, before the executor is added to the used list.
     */
    AsyncExecutorWrapper getExecutor(Runnable task, String name, AsyncExecutorResult result) throws Throwable {
        synchronized (this) {
            try {
                ensureIdleExecutor();
            } catch (Throwable t) {
                throw t;
            }
            AsyncExecutor idleExecutor = idleExecutors.removeFirst();
            AsyncExecutorWrapper runnerWrapper = new AsyncExecutorWrapper(idleExecutor, task, name, result);
            usedExecutors.addFirst(idleExecutor);
            return runnerWrapper;
        }
    }

    /**
     * A new executor starts its thread as soon as it is built, and one is made only when the idle
     * list is empty, so the pool grows only as far as concurrent demand requires.
     */
    private void ensureIdleExecutor() throws Throwable {
        if (idleExecutors.isEmpty()) {
            AsyncExecutor runner = new AsyncExecutor();
            idleExecutors.addFirst(runner);
        }
    }

    /**
     * Removes the executor from the used ones without returning it to the idle pool, so it is not used again.
     */
    public void deleteFromPool(AsyncExecutor runner) {
        synchronized (this) {
            usedExecutors.remove(runner);
        }
    }

    /**
     * An executor goes back to idle only if it was still in the used list. For example, cancel and
     * the worker's own report can both return the same executor, but only the first call moves it.
     */
    private void returnToPool(AsyncExecutor runner) {
        synchronized (this) {
            if (usedExecutors.remove(runner)) {
                idleExecutors.addFirst(runner);
            }
        }
    }

    /**
     * Each executor's dispose blocks until its worker thread exits, which includes waiting for a
     * running task to finish, and it does so while the pool monitor is held. Removing the element
     * moves the list cursor back, so next() carries on with the following element.
     */
    public synchronized void dispose() {
        AsyncExecutor next;
        usedExecutors.rewind();
        while ((next = usedExecutors.next()) != null) {
            next.dispose();
            usedExecutors.remove(next);
        }
        idleExecutors.rewind();
        while ((next = idleExecutors.next()) != null) {
            next.dispose();
            idleExecutors.remove(next);
        }
        cleanoutTimeoutedExecutorsThread.finish();
    }

    class AsyncExecutorWrapper extends LinkedListEntry<AsyncExecutorWrapper> {
        private AsyncExecutor runner;
        private final AsyncExecutorResult result;

        /**
         * Binding the task here means setTask's preconditions apply; an executor that already
         * holds a task makes this constructor throw.
         */
        public AsyncExecutorWrapper (AsyncExecutor asyncExecutor, Runnable task, String name, AsyncExecutorResult result) {
            this.runner = asyncExecutor;
            asyncExecutor.setTask(task, name, this);
            this.result = result;
        }

        /**
         * Waits until returnToPool or deleteFromPool clears runner. It returns true once the task
         * has ended, or false if the waiting thread is interrupted.
         */
        public synchronized boolean join() {
            synchronized (this) {
                while (runner != null) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return false;
                    }
                }
                return true;
            }
        }

        public AsyncExecutor getRunner() {
            return runner;
        }

        public void returnToPool(Throwable t) {
            synchronized (this) {
                RunnableSetsProviderByThreadPool.this.returnToPool(runner);
                if (t != null) {
                    result.setT(t);
                }
                runner = null;
                notifyAll();
            }
        }

        public String getName() {
            return runner.getName();
        }

        /**
         * Starts the bound task on its worker. The result's throwable is overwritten with the
         * outcome of starting it, which is null on success, and true means the task was started.
         */
        public boolean run() {
            Throwable t = runner.run();
            result.setT(t);
            return t == null;
        }

        /**
         * Clears a task that has not yet run and puts the executor back in the idle list at once,
         * without waiting for the worker.
         */
        public void cancel() {
            runner.cancel();
            RunnableSetsProviderByThreadPool.this.returnToPool(runner);
        }

        public void deleteFromPool(Throwable t) {
            synchronized (this) {
                RunnableSetsProviderByThreadPool.this.deleteFromPool(runner);
                if (t != null) {
                    result.setT(t);
                }
                runner = null;
                notify();
            }
        }

    }

    private class CleanoutTimeoutedExecutors extends Thread {

        public CleanoutTimeoutedExecutors() {
            setDaemon(true);
            //noinspection HardCodedStringLiteral
            setName("CleanoutTimeoutedRunners");
        }

        private volatile boolean stopped = false;

        @Override
        public void run() {
            try {
                AsyncExecutor next;
                while (!stopped) {
                    synchronized (RunnableSetsProviderByThreadPool.this) {
                        long now = System.currentTimeMillis();
                        idleExecutors.rewind();
                        while ((next = idleExecutors.next()) != null) {
                            // Age is measured from the last task assignment, not from the time a
                            // task finished. With an interval of 60000 ms, an executor assigned at
                            // time t is disposed on the first pass at or after t + 60000.
                            if (now - next.getLastUsedMs() >= cleanoutIntervalMs) {
                                idleExecutors.remove(next);
                                next.dispose();
                            }
                        }
                    }
                    // The sleep happens outside the pool monitor, so getExecutor and returnToPool
                    // are not blocked between passes, and finish uses interrupt to end the sleep
                    // early.
                    try {
                        sleep(checkTimeoutedExecutorsIntervalMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            } catch (Exception e) {
                // the cleanout thread ends on an unexpected failure
            }
        }

        public void finish() {
            stopped = true;
            interrupt();
        }
    }

}
