package com.garnolor.dqc.commons.resourcepool;

/**
 * Pool of resources built by an IResourceCreator; borrowed resources come back through
 * IResourceHandle.dispose.
 */
public interface IResourcesPool<T> {

	/**
	 * Sets minimum number of resources.
     * When {@link #start()} is called, minimum size resources were created, so
     * pool contains at least minimum resources after start.
	 *
	 * @param minSize
	 */
	void setMinSize(int minSize);

    /**
     * @return minimal number of resources managed by the pool.
     */
	int getMinSize();

    /**
     * Sets maximum number of resources.
     * There is maximal boundary of resources in this pool.
     * Pool can not contain more resources than specified by 'maxSize'.
     *
     * @param maxSize
     */
	void setMaxSize(int maxSize);

    /**
     * @return maximum number of resources managed by this pool.
     */
    int getMaxSize();

    /**
     * Sets maximal number of idle resources in this pool.
     * When there are more resources in the pool, than this maximum size when resource which
     * should go to idle resources is disposed.
     *
     * @see #getMaxIdleSize
     * @param maxIdleSize
     */
    void setMaxIdleSize(int maxIdleSize);

    /**
     * @see #setMaxIdleSize
     * @return max idle size of this pool
     */
    int getMaxIdleSize();

    /**
     * Borrows resource from this resource pool.
     * When there are some idle resources, one of them is returned, otherwise
     * new resource is created and returned. 
     *
     * Resource must be disposed by {@link IResourceHandle#dispose}
     *
     * @return handle to the resource in the pool. 
     * @throws PoolException when new resource needs to be created and creation fails
     */
    IResourceHandle<T> getResource()  throws PoolException;

    /**
     * Disposes resources which are older (last accessed time) than maximal age of the pool.
     *
     * @see #setMaxAge
     */
    void removeStale();

    /**
     * Sets max age of the resource.
     * This is idle time of the resource after which resource is eventually disposed.
     *
     * @see #removeStale
     * @param maxAge
     */
	void setMaxAge(int maxAge);

    /**
     * @see #setMaxAge
     * @return max age of this pool
     */
	int getMaxAge();

    /**
     * @return total size of the pool (resources prepared to use and resources currently used)
     */
	int getSize();

    /**
     * @return number of resources currently used
     */
	int getRunningSize();

    /**
     * @return number of idle resources (resources ready to be used)
     */
	int getIdleSize();

    /**
     * Start this resource pool.
     * Minimal amount of resources is created when starting.
     *
     * @throws PoolException
     */
	void start() throws PoolException;

    /**
     * Stops this resource pool.
     * All resources in the pool are disposed eventually when underlying resource need to
     * be closed (e.g.: connection).
     */
	void stop();

    /**
     * returns statistic info for the pool.
     *
     * @see ResourcesPoolStatistics#getCopy()
     * @return copy of the pool statistics
     */
    ResourcesPoolStatistics getStatistics();

    /**
     * @return number of threads waiting for the resource
     */
	int getWaitingSize();

    // access to resources

    /**
     * Allows to handle every resource in the pool by given resource visitor.
     *
     * @param visitor
     */
    public void accept(IResourceVisitor<T> visitor);

    /**
     * Adds listener of resource pool when some event occurs (e.g.: pool is closed).
     *
     * @param listener
     */
    public void addListener(IResourcePoolListener listener);

}
