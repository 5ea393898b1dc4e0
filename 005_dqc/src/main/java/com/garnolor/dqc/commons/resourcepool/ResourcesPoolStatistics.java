/*
 * Counters and millisecond totals describing pool activity. The pool bumps them through
 * package-private increment methods, each synchronized on this object. getStatistics reads a
 * snapshot through getCopy while holding the same monitor, so the copied values are not torn by
 * concurrent increments. Values only grow, except through the public setters, which bypass that
 * lock.
 */
package com.garnolor.dqc.commons.resourcepool;

/**
 * Statistics information about resources pool
 *
 */
public class ResourcesPoolStatistics {

    private long created = 0;
    private long creatingErrors = 0;
    private long disposedUnusable = 0;
    private long disposed = 0;
    private long provided = 0;
    private long returned = 0;
    /**
     * Sum of the intervals ending at each return, measured from the handle's last-access time at
     * that point.
     */
    private long totalTimeUsed = 0;
    private long totalTimeCreated = 0;
    /**
     * Sum of milliseconds each queued request spent in the queue before being dequeued.
     */
    private long totalTimeWaiting = 0;
    /**
     * Number of borrows that had to queue; this is a running count, not the current queue length.
     */
    private long waiting = 0;

    public long getWaiting() {
        return waiting;
    }

    public void setWaiting(long waiting) {
        this.waiting = waiting;
    }

    public long getTotalTimeWaiting() {
        return totalTimeWaiting;
    }

    public void setTotalTimeWaiting(long totalTimeWaiting) {
        this.totalTimeWaiting = totalTimeWaiting;
    }

    public long getCreated() {
        return created;
    }


    public long getDisposed() {
        return disposed;
    }

    public long getProvided() {
        return provided;
    }

    public long getReturned() {
        return returned;
    }

    public long getTotalTimeUsed() {
        return totalTimeUsed;
    }

    public long getTotalTimeCreated() {
        return totalTimeCreated;
    }

    synchronized void incCreated() {
        created++;
    }

    synchronized void incProvided() {
        provided++;
    }

    synchronized void incDisposed() {
        disposed++;
    }

    synchronized void incCreatingErrors() {
        creatingErrors++;
    }

    synchronized void incDisposedUnusable() {
        disposedUnusable++;
    }

    synchronized void incReturned() {
        returned++;
    }

    synchronized void incWaiting() {
        waiting++;
    }

    /**
     * Each time total adds the elapsed milliseconds from the given start until now. Example: a
     * start 40 ms ago adds 40.
     */
    synchronized void incTotalTimeUsed(long start) {
        totalTimeUsed += System.currentTimeMillis() - start;
    }

    synchronized void incTotalTimeCreated(long start) {
        totalTimeCreated += System.currentTimeMillis() - start;
    }

    synchronized void incTotalTimeWaiting(long start) {
        totalTimeWaiting += System.currentTimeMillis() - start;
    }

    /**
     * Factory method: makes available copy of this statistics.
     */
    public ResourcesPoolStatistics getCopy() {
        // Unsynchronized itself; consistency depends on the caller holding this object's monitor,
        // as ResourcesPool.getStatistics does.
        ResourcesPoolStatistics copy = new ResourcesPoolStatistics();
        copy.created = created;
        copy.disposed = disposed;
        copy.creatingErrors = creatingErrors;
        copy.disposedUnusable = disposedUnusable;
        copy.provided = provided;
        copy.returned = returned;
        copy.totalTimeUsed = totalTimeUsed;
        copy.totalTimeCreated = totalTimeCreated;
        copy.totalTimeWaiting = totalTimeWaiting;
        copy.waiting = waiting;
        return copy;
    }

    @Override
    public String toString() {
        // One "name:value" pair per line, for logging.
        StringBuffer b = new StringBuffer();
        b.append("created:" + created).append("\n");
        b.append("disposed:" + disposed).append("\n");
        b.append("provided:" + provided).append("\n");
        b.append("returned:" + returned).append("\n");
        b.append("waiting:" + waiting).append("\n");
        b.append("creating errors:" + creatingErrors).append("\n");
        b.append("disposed unsuable:" + disposedUnusable).append("\n");
        b.append("totalTimeUsed:" + totalTimeUsed).append("\n");
        b.append("totalTimeCreated:" + totalTimeCreated).append("\n");
        b.append("totalTimeWaiting:" + totalTimeWaiting).append("\n");
        return b.toString();
    }

    public long getCreatingErrors() {
        return creatingErrors;
    }

    public long getDisposedUnusable() {
        return disposedUnusable;
    }
}
