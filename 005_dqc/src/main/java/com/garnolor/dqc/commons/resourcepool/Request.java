/*
 * Single pending borrow that the pool queues when no idle handle exists. The borrowing thread
 * blocks on this object's monitor until another thread stores either a handle or an exception in
 * it and notifies.
 */
package com.garnolor.dqc.commons.resourcepool;

/**
 * Request for a resource (when using resources pool)
 *
 */
class Request<T> {
	private ResourceHandle<T> handle = null;
        /**
         * Creation time of the request, used to add the queueing time to totalTimeWaiting when the
         * request is dequeued.
         */
        private long start = System.currentTimeMillis();
        private Throwable e = null;
	
        public Throwable getException() {
            return e;
        }

	/**
	 * Caller must hold this request's monitor. The loop returns at once if the answer was stored
	 * before waiting began, and it absorbs spurious wakeups.
	 */
	public void waitForProcessing() throws InterruptedException {
		while (handle==null && e==null) {
			wait();
		}
	}

	public void gotHandle(ResourceHandle<T> handle) {
		this.handle = handle;
	}
	
	public void gotException(Throwable e) {
		this.e = e;
	}
	
	public IResourceHandle<T> getHandle() {
		return handle;
	}
	
	/**
	 * Does nothing when the request ended with an exception instead of a handle.
	 */
	public void updateLastAccessed() {
		if (handle!=null) {
			handle.updateLastAccessed();
		}
	}
        
        public long getStart() {
            return start;
        }
	
	

}
