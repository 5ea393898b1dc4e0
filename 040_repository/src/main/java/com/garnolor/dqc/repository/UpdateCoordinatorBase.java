/*
 * Base for update coordinators, holding two fair semaphores and an ID counter. In critical
 * sections a shared entry takes one of maxConcurrent permits and an exclusive entry takes all of
 * them. So an exclusive holder waits until every shared holder has left, and it blocks new ones. A
 * second semaphore caps concurrent transactions, at one when exclusiveUpdate is set. The ID
 * counter only grows through setMax, except resetLastId, which drops it back to startId.
 */
package com.garnolor.dqc.repository;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;

import java.io.IOException;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base implementation of {@link IUpdateCoordinator update coordinator}.
 */
public abstract class UpdateCoordinatorBase implements IUpdateCoordinator, ISharedDataCreator.ISharedDataCreatorObject {

    private static final String MAX_CONCURENT_PROP = "incremental.maxConcurent";

    private final int maxConcurrent;
    private final Semaphore batchEx;
    private final Semaphore transactionEx;
    private final AtomicLong currentId = new AtomicLong();
    private long startId = 0L;

    /**
     * Constructor.
     *
     * @param exclusiveUpdate if {@code true} only one update transaction can be in progress
     * @param ps       performance settings
     */
    protected UpdateCoordinatorBase(boolean exclusiveUpdate, IPerformanceSettings ps) {
        // Default 100000; this one value sizes both semaphores and the permit count for exclusive
        // entry.
        this.maxConcurrent = ps.getRuntimeProperties().getIntProperty(MAX_CONCURENT_PROP, 100000);

        // Fairness serves waiters in order, so a pending all-permit request is not overtaken
        // forever by new single-permit requests.
        batchEx = new Semaphore(maxConcurrent, true);
        transactionEx = new Semaphore(exclusiveUpdate ? 1 : maxConcurrent, true);
    }

    public void close() throws IOException {

    }

    public long getNextId() {
        return currentId.incrementAndGet();
    }

    public long getLastId() {
        return currentId.get();
    }

    public void setLastId(long lastId) {
        setMax(currentId, lastId);
    }

    /**
     * Retries when another thread changes the value between get and compareAndSet. For example, a
     * counter at 5 stays 5 for val 3 and becomes 8 for val 8.
     */
    private static void setMax(AtomicLong al, long val) {
        for (;;) {
            long curr = al.get();
            if (curr >= val) {
                return;
            }
            if (al.compareAndSet(curr, val)) {
                return;
            }
        }
    }

    public void resetLastId() {
        for (;;) {
            long curr = currentId.get();
            if (currentId.compareAndSet(curr, startId)) {
                return;
            }
        }
    }

    public synchronized void setMinimalId(long minId) {
        // For example, minId 10 makes startId at least 9, so the first getNextId after a reset
        // returns 10 or more.
        startId = Math.max(startId, minId - 1);// 'startId' must always be smaller then any ID.
        setMax(currentId, startId);
    }

    @Override
    public Object getData() {
        return this;
    }

    @Override
    public void enterCritical(boolean exclusive) throws InterruptedException {
        if (exclusive) {
            // Callers must leave with the same flag so that the same number of permits is
            // returned.
            batchEx.acquire(maxConcurrent);
        } else {
            batchEx.acquire();
        }
    }

    @Override
    public void leaveCritical(boolean exclusive) {
        if (exclusive) {
            batchEx.release(maxConcurrent);
        } else {
            batchEx.release();
        }

    }

    @Override
    public void enterTransaction() throws InterruptedException {
        transactionEx.acquire();
    }

    @Override
    public void leaveTransaction() {
        transactionEx.release();
    }

    @Override
    public long getTimestamp() {
        return System.currentTimeMillis();
    }
}
