/*
 * Wraps one pooled resource together with the bookkeeping the pool needs: last-access time, an
 * unusable flag, and whether it has ever been parked idle. The pool updates the access time
 * whenever it hands the handle out or takes it back. dispose is the client's way to give the
 * resource back; the pool then either passes it to a waiting borrower, parks it, or destroys it.
 */
package com.garnolor.dqc.commons.resourcepool;

class ResourceHandle<T> implements IResourceHandle<T> {

    private long lastAccessed;
    private T resource;
    private boolean markedAsUnusable = false;
    private boolean returned = false;
    private final ResourcesPool<T> resourcesPool;
    private final ResourcesPoolStatistics statistics;
    private final IResourceCreator<T> resourceCreator;

    public ResourceHandle(T resource, ResourcesPool<T> resourcesPool, ResourcesPoolStatistics statistics,
                          IResourceCreator<T> resourceCreator) {
        this.resource = resource;
        this.resourcesPool = resourcesPool;
        this.statistics = statistics;
        this.resourceCreator = resourceCreator;
        updateLastAccessed();
    }

    @Override
    public T getResource() {
        return resource;
    }

    public void updateLastAccessed() {
        lastAccessed = System.currentTimeMillis();
    }

    @Override
    public void dispose() {
        // If the pool returns a request, this handle stays in the pool's running list and is
        // handed straight to that waiter. The notify happens only after the pool lock has been
        // released.
        Request<T> r = resourcesPool.disposeAndProcessRequestIfWaiting(this);
        statistics.incTotalTimeUsed(lastAccessed);
        statistics.incReturned();
        if (r != null) {
            synchronized (r) {
                r.gotHandle(this);
                r.notify();
            }
        }
    }

    /**
     * A resource counts as unusable if a client flagged it or if the creator rejects it.
     */
    public boolean isUsable() {
        return !markedAsUnusable && resourceCreator.isUsable(resource);
    }

    @Override
    public void markUnusable() {
        markedAsUnusable = true;
    }

    public void setReturned() {
        returned = true;
    }

    /**
     * Stays true until the pool first pushes this handle onto the idle stack.
     */
    @Override
    public boolean isNewlyCreated() {
        return !returned;
    }

    public long getLastAccessed() {
        return lastAccessed;
    }

}
