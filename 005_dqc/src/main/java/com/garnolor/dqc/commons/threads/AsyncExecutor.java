/*
 * Wraps one worker thread that runs a series of tasks, one at a time, and all shared state is
 * guarded by the executor object itself. setTask stores a task and the wrapper to report back to,
 * run sets a ready flag and notifies the worker, and the worker runs the task outside the lock.
 * When the task ends, the worker clears this thread's AtcThreadLocal map and the task, then calls
 * the wrapper's returnToPool. dispose marks the worker finished and blocks on a semaphore that the
 * worker releases as it exits. The class extends LinkedListEntry so the pool can keep it in its
 * intrusive lists.
 */
package com.garnolor.dqc.commons.threads;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.concurrent.Semaphore;

/**
 * Simple one-task thread running wrapper capable of repetitive runs and disposing
 */
class AsyncExecutor extends LinkedListEntry<AsyncExecutor> {

    private final Thread thread;
    private Runnable task = null;
    private RunningTask runningTask;
    private Semaphore disposeSem;
    private final Object lock = this;
    private volatile boolean disposed = false;
    /**
     * The flag keeps a start request from being lost when run is called before the worker has
     * reached wait; the worker clears it each time it takes the task.
     */
    private volatile boolean setTaskReadyToRun = false;
    private String name;
    private long lastUsedMs = 0;
    private RunnableSetsProviderByThreadPool.AsyncExecutorWrapper parentWrapper = null;

    /**
     * The worker thread starts at once and waits for a task. If start fails, the worker is marked
     * finished and the failure is rethrown.
     */
    public AsyncExecutor() throws Throwable {
        super();
        disposeSem = new Semaphore(0);
        runningTask = new RunningTask();
        thread = new Thread(runningTask);
        try {
            thread.start();
        } catch (Throwable t) {
            if (thread != null) {
                runningTask.finishL1();
                thread.interrupt();
            }
            throw t;
        }
    }

    /**
     * Preconditions are: not disposed, no pending task, a non-null task, and a worker that is not
     * finished. lastUsedMs stamps the moment of assignment, and the pool's cleanup thread later
     * reads it.
     */
    public void setTask(Runnable task, String name, RunnableSetsProviderByThreadPool.AsyncExecutorWrapper parentWrapper) {
        synchronized (lock) {
            checkDisposed();
            AssertUtil.assertNull(this.task, "Task already set.");
            AssertUtil.assertNotNull(task, "Task can't be null.");
            AssertUtil.assertFalse(runningTask.isFinishedL1(), "Can't set task when not running.");
            this.task = task;
            thread.setName(name);
            this.name = name;
            lastUsedMs = System.currentTimeMillis();
            this.parentWrapper = parentWrapper;
        }
    }

    /**
     * Returns null once the worker has been signalled, or the caught throwable; only one worker
     * waits on lock, so notify is enough.
     */
    public Throwable run() {
        synchronized (lock) {
            checkDisposed();
            AssertUtil.assertNotNull(task, "Task not set.");
            try {
                setTaskReadyToRun = true;
                lock.notify();
                return null;
            } catch (Throwable t) {
                setTaskReadyToRun = false;
                return t;
            }
        }
    }

    /**
     * The semaphore must be acquired outside the lock, because the worker needs the lock to see
     * finished and leave its loop. The semaphore starts at zero and is released once when the
     * worker ends, so a second dispose fails checkDisposed.
     */
    public void dispose() {
        synchronized (lock) {
            checkDisposed();
            runningTask.finishL1();
        }
        disposeSem.acquireUninterruptibly();
        disposed = true;
    }

    private void returnToPool(Throwable t) {
        synchronized (lock) {
            parentWrapper.returnToPool(t);
        }
    }

    private void deleteFromPool(Throwable t) {
        synchronized (lock) {
            parentWrapper.deleteFromPool(t);
        }
    }

    private void checkDisposed() {
        AssertUtil.assertFalse(disposed, "Already disposed.");
    }

    private class RunningTask implements Runnable {

        private volatile boolean finished = false;

        public void run() {
            try {

                while (!isFinishedL1()) {
                    synchronized (lock) {
                        // finished is checked first, so finishL1 ends the worker even when a task
                        // is ready. An interrupt during wait, while not finished, drops the task,
                        // removes the executor from the pool and ends the thread.
                        while (!setTaskReadyToRun || finished) {
                            if (finished) {
                                return;
                            }
                            try {
                                lock.wait();
                            } catch (Throwable t) {
                                if (finished) {
                                    return;
                                }
                                task = null;
                                deleteFromPool(t);
                                return;
                            }
                        }
                        setTaskReadyToRun = false;
                    }
                    Throwable catchedT = null;
                    try {
                        // If the task throws after finishL1, the return still runs the finally
                        // block below. The wrapper is then still notified, but with no throwable
                        // recorded.
                        task.run();
                    } catch (Throwable t) {
                        if (finished) {
                            return;
                        }
                        catchedT = t;
                    } finally {
                        // Because this thread is reused, releasing the map gives the next task a
                        // fresh AtcThreadLocal map instead of the previous task's values.
                        AtcThreadLocal.releaseMap();
                        task = null;
                        returnToPool(catchedT);
                    }
                }
            } finally {
                // Runs on every exit path, so dispose never waits forever on a worker that has
                // already ended.
                releaseResources();
            }
        }

        private void releaseResources() {
            disposeSem.release();
        }

        public boolean isFinishedL1() {
            synchronized (lock) {
                return finished;
            }
        }

        public void finishL1() {
            synchronized (lock) {
                finished = true;
                lock.notify();
            }
        }

    }

    public String getName() {
        return name;
    }

    public long getLastUsedMs() {
        return lastUsedMs;
    }

    public void cancel() {
        synchronized (lock) {
            task = null;
        }
    }
}
