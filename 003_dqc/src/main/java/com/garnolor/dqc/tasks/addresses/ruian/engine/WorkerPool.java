package com.garnolor.dqc.tasks.addresses.ruian.engine;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed set of reusable workers created up front. The idle list serves as the single lock and
 * wait/notify monitor for both lists.
 */
public abstract class WorkerPool<T> {

	private final List<T> idle = new ArrayList<T>();
	private final List<T> busy = new ArrayList<T>();
	
	public WorkerPool(int maximumSize) {
		// At least one worker is always attempted. A null from createWorker is skipped, so the
		// pool can end up smaller than requested.
		maximumSize = Math.max(maximumSize, 1);
		
		for (int i = 0; i < maximumSize; i++) {
			T w = createWorker();
			
			if (w != null) {
				idle.add(w);
			}
		}
	}
	
	protected abstract T createWorker();
	
	public void add(T worker) {
		synchronized (idle) {
			idle.add(worker);
			idle.notify();
		}
	}
	
	public int getSize() {
		int i;
		synchronized (idle) {
			i = idle.size() + busy.size();
		}
		return i;
	}
	
	public T acquireWorker() throws InterruptedException {
		T w;
		synchronized (idle) {
			// Waits again whenever it wakes with idle still empty, so remove(0) always finds a worker.
			while ( idle.isEmpty() ) {
				idle.wait();
			}
			w = idle.remove(0);
			busy.add(w);
		}
		return w;
	}
	
	public void releaseWorker(T worker) {
		synchronized (idle) {			
			busy.remove(worker);
			idle.add(worker);
			idle.notifyAll();
		}
	}
	
	public void waitForFinished() {
		try {
			synchronized (idle) {				
				while ( !busy.isEmpty() ) {
					// Loops on busy because releaseWorker's notifyAll also wakes waiters here. It
					// wakes waiting acquirers and this waiter alike.
					idle.wait();				
				}
			}
		} catch(InterruptedException e) { 
			throw new WrappingRuntimeException(e);
		}
	}
}
