/*
 * Wraps another key grouper and forwards every call to it unchanged. Only write is synchronized,
 * so several threads can feed records at once, while read, rewind, reset, close and size take no
 * lock and must not overlap with writes.
 */
package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressMonitorUtilBase;
import com.garnolor.dqc.commons.properties.IProgressMonitor;

import java.io.IOException;

/**
 * {@link IKeyGrouper} wrapper with synchronization on write.
 * 
 *
 */
public class SynchronizedKeyGrouper<G,O,D> implements IKeyGrouper<G,O,D>, IProgresMonitorSupport {
	// wrapped object
	private final IKeyGrouper<G,O,D> delegate;
	
	/**
	 * @param delegate wrapped object
	 */
	public SynchronizedKeyGrouper(IKeyGrouper<G,O,D> delegate) {
		this.delegate = delegate;
	}

	public void close() throws IOException {
		delegate.close();
	}

	public D read(G[] groupKeyA, O[] orderKeyA) throws IOException {
		return delegate.read(groupKeyA,orderKeyA);
	}

	public void reset() throws IOException {
		delegate.reset();
	}

	public void rewind() throws IOException {
		delegate.rewind();		
	}

	public long size() {
		return delegate.size();
	}

	/**
	 * Holds this wrapper's monitor, so concurrent writers reach the delegate one at a time; writes
	 * made to the delegate directly do not take this lock.
	 */
	public synchronized void write(G groupKey, O orderKey, D data) throws IOException {
		delegate.write(groupKey,orderKey,data);
	}

	public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
		ProgressMonitorUtilBase.initProgressMonitoring(delegate,monitor,estimatedTotal);
	}
}
