/*
 * Wraps another sortable object store and forwards each call to it unchanged. Only write is
 * synchronized, on this wrapper's monitor, so concurrent writers going through the same wrapper
 * take turns; reads, rewinds, sorting, size and close reach the delegate without taking that lock.
 */
package com.garnolor.dqc.io.data.store.sortable;

import java.io.IOException;
import java.util.Comparator;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SynchronizedSortableStore implements ISortableObjectStore {

	private final ISortableObjectStore delegate;

	public SynchronizedSortableStore(ISortableObjectStore delegate) {
		this.delegate = delegate;
	}

	@Override
	public void close() throws IOException {
		delegate.close();
	}

	@Override
	public Object read() throws IOException {
		return delegate.read();
	}

	@Override
	public void reset() throws IOException {
		delegate.reset();
	}

	@Override
	public void rewind() throws IOException {
		delegate.rewind();
	}

	@Override
	public void rewindSort(Comparator comparator) throws IOException {
		delegate.rewindSort(comparator);
	}

	@Override
	public long size() {
		return delegate.size();
	}

	@Override
	public synchronized void write(Object obj) throws IOException {
		delegate.write(obj);
	}
}
