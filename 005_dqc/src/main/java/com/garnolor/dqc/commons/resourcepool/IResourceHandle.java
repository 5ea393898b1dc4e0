package com.garnolor.dqc.commons.resourcepool;

/**
 * Handle to a borrowed resource; the caller returns it with dispose() and must not use the
 * resource afterwards.
 */
public interface IResourceHandle<T> {

	/**
	 * Returns given resource to pool.
	 * Resource will not be available afterwards.
	 */
	public void dispose();

    /**
     * Return object of resource.
     *
     * @return
     */
	public T getResource();

    /**
     * Mark this resource as unusable, no more usages of this resource is allowed.
     * Use this method when there was some fatal error during resource usage.
     */
    void markUnusable();

    /**
     * True until the handle has been put into the idle stack once, so it stays true only for a
     * resource that has never been returned to idle.
     */
    boolean isNewlyCreated();

}
