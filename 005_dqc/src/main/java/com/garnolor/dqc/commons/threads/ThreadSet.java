package com.garnolor.dqc.commons.threads;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Runs each given runnable in a newly created thread (no thread pooling) and provides
 * a blocking join method to wait until all of them have ended.
 */
public class ThreadSet {
    private final Set<Thread> activeThreads = new HashSet<Thread>();
    private final String prefix;
    private long seq = 0;

    /**
     * Creates threadSet with threads prefixed with passed tag.
     *
     * @param prefix thread name prefix
     */
    public ThreadSet(String prefix) {
        AssertUtil.assertNotNull(prefix, "no threads et prefix defined");
        this.prefix = prefix;
    }

    /**
     * Starts runnables in newly constructed threads, adding them to active threads set.
     *
     * @param runnables runnables do be executed in thread set
     */
    public void enqueue(final Runnable[] runnables) {
        AssertUtil.assertNotNull(runnables, "no runnables given");

        for (Runnable r : runnables) {
            enqueue(r);
        }
    }

    /**
     * Starts runnable in newly constructed thread, adding it to active threads set.
     *
     * @param r runnable to be executed in thread set
     */
    public synchronized void enqueue(final Runnable r) {
        AssertUtil.assertNotNull(r, "no runnable given");

        // Wraps the runnable so the thread leaves the active set even if the runnable throws.
        Runnable inner = new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    threadFinished();
                }
            }
        };
        Thread t = new Thread(inner, prefix + "_" + (++seq));
        // Adding to the set after start is still safe: threadFinished needs this monitor, which is
        // held until the add.
        t.start();
        activeThreads.add(t);
    }

    /**
     * Starts given runnable count times as separate threads.
     *
     * @param r runnable to be executed in threadset
     * @param count number to execute <code>r</code>
     */
    public void enqueue(Runnable r, int count) {
        for (int i = 0; i < count; i++) {
            enqueue(r);
        }
    }

    /**
     * Count active threads in the current ThreadSet.
     *
     * @return count of active threads
     */
    public synchronized int getActiveThreadCount() {
        return activeThreads.size();
    }

    /**
     * Waits till all threads in this set have ended.
     *
     * @throws InterruptedException if the current thread is interrupted while waiting
     */
    public synchronized void join() throws InterruptedException {
        // Waits in a loop because notify can wake a joiner while other threads remain.
        while (activeThreads.size() > 0)
            wait();
        // threadFinished wakes only one waiter, so each returning joiner passes the wake-up on to
        // the next.
        notify(); // wake another waiting joiner
    }

    /**
     * Local notification when the thread finishes
     */
    private synchronized void threadFinished() {
        activeThreads.remove(Thread.currentThread());
        notify();
    }
}
