/*
 * Runnable started on a new thread that serves queued requests through createResources.
 */
package com.garnolor.dqc.commons.resourcepool;

class ResourceCreatorTask<T> implements Runnable {

	private final ResourcesPool<T> resourcesPool;
	
	public ResourceCreatorTask(ResourcesPool<T> resourcesPool) {
		this.resourcesPool = resourcesPool;
	}
	
	@Override
	public void run() {
		resourcesPool.createResources();
	}
}
