/*
 * Lends resources made by an IResourceCreator to many threads, with all list state guarded by the
 * pool's own monitor. A handle is either in the running list, on the idle stack, or disposed. A
 * borrower that finds nothing idle queues a Request and blocks. Queued requests are served in FIFO
 * order, either by a returning handle or by a single background creator thread. start must precede
 * getResource. stop disposes the idle handles and fails the waiters; running handles are disposed
 * as they come back, and listeners get stop once none are running. Counters go to a statistics
 * object that has its own lock.
 */
package com.garnolor.dqc.commons.resourcepool;

import com.garnolor.dqc.commons.event.ListenerCollection;
import com.garnolor.dqc.commons.logging.loggers.ILogger;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class ResourcesPool<T> implements IResourcesPool<T>{

	private final IResourceCreator<T> resourceCreator;

	// size
    private int minSize = 1;
	/**
	 * Halved maximum leaves headroom, so running.size() + idle.size() sums stay well away from
	 * overflow.
	 */
	private int maxSize = Integer.MAX_VALUE/2;
    /**
     * Negative means unset; start replaces it with maxSize.
     */
    private int maxIdleSize = -1;
	/**
	 * Milliseconds since a handle's last access; removeStale disposes handles idle for longer than
	 * this.
	 */
	private int maxAge = 0;

	private boolean started = false;
    private final ListenerCollection<IResourcePoolListener> listeners = new ListenerCollection<IResourcePoolListener>(IResourcePoolListener.class);;
    private final IResourcePoolListener allListenersInOne = listeners.getProxy();

    /**
     * Remembered so that getResource after a failed start throws PoolException carrying the cause,
     * not IllegalStateException.
     */
    private Exception createResourceException = null;


    // handles
	private final List<ResourceHandle<T>> running = new ArrayList<ResourceHandle<T>>();
	/**
	 * LIFO, so getResource reuses the most recently returned handle, while index 0 holds the one
	 * idle longest, which removeStale checks first.
	 */
	private final Stack<ResourceHandle<T>> idle = new Stack<ResourceHandle<T>>();
	private final LinkedList<Request<T>> waiting = new LinkedList<Request<T>>();

	/**
	 * Keeps at most one creator thread alive. It is set under the pool lock in
	 * ensureNewResourceIfPossibleAndNeeded and cleared in shouldCreateResource.
	 */
	private volatile boolean creatorTaskRunning = false;

    private final ResourcesPoolStatistics statistics = new ResourcesPoolStatistics();

    private final ILogger logger;

    public ResourcesPool(IResourceCreator<T> resourceCreator, ILogger logger) {
		this.resourceCreator = resourceCreator;
        this.logger = logger;
	}

    public ResourcesPoolStatistics getStatistics() {
        synchronized (statistics) {
            return statistics.getCopy();
        }
    }

	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}

	/**
	 * Fills the idle stack with minSize resources on the first successful call; later calls do
	 * nothing. On a creation failure, started stays false and the cause is kept for getResource.
	 */
	public void start() throws PoolException {
        if (maxSize <= 0) {
            logger.fatal("Maximum size of the resources pool must be greater than 0.");
        }
        if (maxIdleSize < 0) {
            maxIdleSize = maxSize;
        }
		synchronized (this) {
            try {
                if (!started) {
                    for (int i = 0; i < minSize; i++) {
                        idle.add(createResource());
                    }
                    started = true;
                }
            }
            catch (Exception e) {
                createResourceException = e;
                throw new PoolException(e);
            }
		}
	}

	/**
	 * The time spent inside the creator is added to totalTimeCreated.
	 */
	private ResourceHandle<T> createResource() throws Exception {
        long start = System.currentTimeMillis();
        T resource = resourceCreator.createResource();
        statistics.incTotalTimeCreated(start);
        statistics.incCreated();
        return new ResourceHandle<T>(resource, this, statistics, resourceCreator);
	}

    private void disposeResource(IResourceHandle<T> handle) {
        resourceCreator.disposeResource(handle.getResource());
        statistics.incDisposed();
    }

    /**
     * Running handles are not touched here; each is disposed when its client returns it.
     */
    public void stop() {
		List<Request<T>> cancelled = new ArrayList<Request<T>>();
		synchronized (this) {
			if (started) {
				for (ResourceHandle<T> handle : idle) {
					disposeResource(handle);
				}
                idle.clear();
				cancelled.addAll(waiting);
				waiting.clear();
				started = false;
				if (running.size()==0) {
					allListenersInOne.stop(); 
				}
			}
		}
		// Waiters are failed outside the pool lock. getResource takes the request monitor and then
		// the pool lock, so taking them in the reverse order here could deadlock.
		for (Request<T> r : cancelled) {
			synchronized (r) {
				r.gotException(new IllegalStateException("Resources pool was stopped."));
				r.notify();
			}
		}
	}

	public void setMinSize(int minSize) {
		this.minSize = minSize;
	}

	public void setMaxSize(int maxSize) {
		// Clamped against the current minSize, so setMinSize should come first. Example: with
		// minSize 5, setMaxSize(3) stores 5.
		this.maxSize = Math.max(maxSize, minSize);
	}

	/**
	 * Fast path pops idle handles until a usable one is found. Otherwise it enqueues a Request,
	 * possibly starts the creator thread, and blocks until a handle or an error arrives.
	 */
	public IResourceHandle<T> getResource() throws PoolException {
		synchronized (this) {
            if (!started) {
                if (createResourceException == null) {
                    throw new IllegalStateException("Cannot get resource from the pool when it is not started.");
                }
                else {
                    throw new PoolException(createResourceException);
                }
            }
        }

        Request<T> r;
        while (true) {
            ResourceHandle<T> handle;
            synchronized (this) {
                if (idle.size() == 0) {
                    r = new Request<T>();
                    waiting.addLast(r);
                    statistics.incWaiting();
                    ensureNewResourceIfPossibleAndNeeded();
                    break;
                }
                handle = idle.pop();
            }

            // Checked outside the lock because it calls into the creator. An unusable handle is
            // destroyed and the loop tries the next idle one or falls through to queueing.
            if (handle.isUsable()) {
                handle.updateLastAccessed();
                statistics.incProvided();
                synchronized (this) {
                    running.add(handle);
                }
                return handle;
            }
            else {
                statistics.incDisposedUnusable();
                disposeResource(handle);
            }
        }

        // If another thread already served r between enqueueing and this point, waitForProcessing
        // sees the handle and returns without waiting.
        synchronized (r) {
            boolean interrupted = false;
            while (true) {
                try {
                    r.waitForProcessing();
                    break;
                }
                catch (InterruptedException e) {
                    synchronized (this) {
                        // Interruption is rethrown unchecked once the request has left the waiting
                        // queue; a request already being served is awaited and the flag restored.
                        if (waiting.remove(r)) {
                            throw new RuntimeException(e);
                        }
                    }
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }

            if (r.getException() != null) {
                throw new PoolException(r.getException());
            }

            // The delivered handle is already in running, placed there by createResources or kept
            // there by disposeAndProcessRequestIfWaiting.
            r.updateLastAccessed();
            statistics.incProvided();
            return r.getHandle();
        }
	}

    /**
     * Caller must hold the pool lock. A thread is started only if there is room below maxSize, no
     * creator is active, and someone is waiting.
     */
    private void ensureNewResourceIfPossibleAndNeeded() {
        if (running.size() < maxSize && !creatorTaskRunning && waiting.size() > 0) {
            creatorTaskRunning = true;
            new Thread(new ResourceCreatorTask<T>(this), "ResourceCreator " + toString()).start();
        }
    }

	/**
	 * Scans from the longest-idle end and stops at the first fresh handle. It never drops the
	 * total below minSize.
	 */
	public void removeStale() {
		long currentTime = System.currentTimeMillis();
		synchronized (this) {
			// Example: running 2, idle 5, minSize 3 gives min(4, 5) = 4 candidates. If the total
			// is below minSize, the bound is negative and nothing is removed.
			int toBeRemovedMax = Math.min(running.size() + idle.size() - minSize, idle.size());
			for (int i = 0; i < toBeRemovedMax; i++) {
				ResourceHandle<T> handle = idle.remove(0);
				if (currentTime - handle.getLastAccessed()>maxAge) {
					disposeResource(handle);
				}
				else {
					// not stale: keep it as the oldest idle resource
					idle.add(0, handle);
					break;
				}
			}
		}
	}

	/**
	 * Creator thread loop. Each resource is built outside the lock, then given to the oldest
	 * waiter, parked or dropped, or disposed if the pool stopped meanwhile. A creation error is
	 * delivered to the oldest waiter as its exception.
	 */
	void createResources() {
		while (shouldCreateResource()) {
			ResourceHandle<T> handle = null;
            Throwable e = null;
			try {
				handle = createResource();
			}
            catch (Throwable t) {
                e = t;
                statistics.incCreatingErrors();
            }
			Request<T> r = null;
			synchronized (this) {
				if (started) {
					if (waiting.size()>0) {
						r = waiting.removeFirst();
                        statistics.incTotalTimeWaiting(r.getStart());
                        if (e == null) {
                            // The handle goes into running before the waiter is notified, so it is
                            // counted as in use.
                            running.add(handle);
                        }
					}
                    else {
                        if (e == null) {
                            processPotentiallyIdleResource(handle);
                        }
                    }

				}
				else {
                    if (e == null) {
                        disposeResource(handle);
                    }
				}
			}
			// As in stop, the waiter is notified after leaving the pool lock.
			if (r!=null) {
				synchronized (r) {
                    if (handle != null) {
					    r.gotHandle(handle);
                    }
                    else {
                        r.gotException(e);
                    }
					r.notify();
				}
			}
		}
	}

    /**
     * Should next resource be created ?
     *
     * @return
     */
	private boolean shouldCreateResource() {
        // The flag is cleared under the same lock as the check. A borrower that queues after this
        // point therefore starts a fresh creator thread rather than relying on this exiting one.
        boolean waitingRequests;
		synchronized (this) {
            waitingRequests = started && idle.size()==0 && waiting.size()>0 && running.size()<maxSize;
			if (!waitingRequests) {
				creatorTaskRunning = false;
			}
		}
		return waitingRequests;
	}

    /**
     * This method should be called when resource is disposed by a client.
     * It goes through waiting queue before resource is put into idle.
     *
     * @param handle
     * @return
     */
    Request<T> disposeAndProcessRequestIfWaiting(ResourceHandle<T> handle) {
        // Called by ResourceHandle.dispose. Returns the oldest waiting request when a usable
        // handle can go straight to it; otherwise returns null after parking, disposing or
        // dropping the handle.
        Request<T> r = null;
		// Evaluated before taking the lock because it calls into the creator.
		boolean resourceIsUsable = handle.isUsable();
        synchronized(this) {
			// Refreshed on every return, so idle age for removeStale counts from this moment.
			handle.updateLastAccessed();

			if (started) {
				if (waiting.size()>0) {
					if (resourceIsUsable) {
						r = waiting.removeFirst();
						statistics.incTotalTimeWaiting(r.getStart());
					}
					else {
						// The waiter is not served with a bad resource. The resource is destroyed
						// (counted only as disposedUnusable) and a creator thread is requested to
						// serve the waiter instead.
						running.remove(handle);
						statistics.incDisposedUnusable();
						resourceCreator.disposeResource(handle.getResource());
						ensureNewResourceIfPossibleAndNeeded();
					}
				}
				else {
					running.remove(handle);
					processPotentiallyIdleResource(handle);
				}
			}
			else {
				running.remove(handle);
				resourceCreator.disposeResource(handle.getResource());
				// The last handle coming back after stop fires the listeners' stop, matching
				// stop() when nothing was running.
				if (running.size() == 0) {
					allListenersInOne.stop();
				}
			}
		}
		return r;
	}

    /**
     * Caller holds the pool lock. Example: with maxIdleSize 2 and two handles already idle, the
     * handle is disposed rather than parked.
     */
    private void processPotentiallyIdleResource(ResourceHandle<T> handle) {
        if (idle.size() < maxIdleSize) {
            handle.setReturned();
            idle.push(handle);
        }
        else {
            disposeResource(handle);
        }
    }

    /**
     * The visitor runs under the pool lock, over running handles first and then idle ones.
     */
    public void accept(IResourceVisitor<T> visitor) {
        synchronized (this) {
            for (ResourceHandle<T> handle : running) {
                visitor.visit(handle.getResource());
            }
            for (ResourceHandle<T> handle : idle) {
                visitor.visit(handle.getResource());
            }
        }
    }

    public void addListener(IResourcePoolListener listener) {
        listeners.addListener(listener);
    }

    public int getMaxAge() {
        return maxAge;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMinSize() {
        return minSize;
    }

    public int getRunningSize() {
        synchronized (this) {
            return running.size();
        }
    }

    public int getSize() {
        synchronized (this) {
            return running.size() + idle.size();
        }
    }

    public int getIdleSize() {
        synchronized (this) {
            return idle.size();
        }
    }

    public int getWaitingSize() {
        synchronized (this) {
            return waiting.size();
        }
    }

    public int getMaxIdleSize() {
        return maxIdleSize;
    }

    public void setMaxIdleSize(int maxIdleSize) {
        this.maxIdleSize = maxIdleSize;
    }
}
