/*
 * Wraps another store so that each call runs while holding this wrapper's lock, letting threads
 * share it one call at a time.
 */
package com.garnolor.dqc.io.data.store;

import java.io.IOException;

/**
 * Synchronized wrapper of an <code>IObjectStore</code>.
 */
public class SynchronizedObjectStore<T> implements IObjectStore<T> {
	private final IObjectStore<T> delegate;

	public SynchronizedObjectStore(IObjectStore<T> delegate) {
		super();
		this.delegate = delegate;
	}

	@Override
	public synchronized void close() throws IOException {
		delegate.close();
	}

	@Override
	public synchronized T read() throws IOException {
		return delegate.read();
	}

	@Override
	public synchronized void reset() throws IOException {
		delegate.reset();
	}

	@Override
	public synchronized void rewind() throws IOException {
		delegate.rewind();
	}

	@Override
	public synchronized long size() {
		return delegate.size();
	}

	@Override
	public synchronized void write(T obj) throws IOException {
		delegate.write(obj);
	}

}
