/*
 * Adapts a byte-keyed B-tree index to java.util.Set by serializing each element into the key. The
 * index is opened lazily by add only. Until then every query reports an empty set, and clear,
 * remove and retainAll do nothing. Storage IOExceptions are rethrown wrapped in RuntimeException,
 * and iteration walks a cursor over the index, deserializing each key.
 */
package com.garnolor.dqc.io.index;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * JavaSet interface implementation on B-Index tree.
 * Using set without open is sematically same as on empty set.
 */
public class PersistentSet<E> implements Set<E> {

	private final ISerializer<E> serializer;
	private final Class<E> elmClass;
	private final BTIndexEngine index;
	/**
	 * Reused by each serialize call, which resets it and copies its bytes out, so the returned
	 * keys do not share it.
	 */
	private final ByteArrayOutputStream baos = new ByteArrayOutputStream();
	private boolean opened = false;

	public PersistentSet(IRWStorage storage, boolean readOnly, ISerializer<E> serializer, Class<E> elmClass) {
		this.serializer = serializer;
		this.elmClass = elmClass;
		// The index is constructed but not opened; ensureOpened opens it on the first add.
		index = new BTIndexEngine(storage, readOnly, 4 * 1024, 4 * 1024);
	}

	public void close() throws IOException {
		if (opened) {
			index.close();
			opened = false;
		}
	}

	private void ensureOpened() throws IOException {
		if (!opened) {
			index.open();
			opened = true;
		}
	}

	@Override
	public boolean add(E o) {
		try {
			ensureOpened();
			return index.insert(serialize(o));
		} catch (IOException ie) {
			throw new RuntimeException(ie);
		}
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		boolean res = false;
		for (final Iterator<? extends E> it = c.iterator(); it.hasNext();) {
			final boolean r = add(it.next());
			if (r) {
				res = true;
			}
		}
		return res;
	}

	@Override
	public void clear() {
		if (!opened) {
			return;
		}
		try {
			index.clear();
		} catch (IOException ie) {
			throw new RuntimeException(ie);
		}
	}

	@Override
	public boolean contains(Object o) {
		if (!opened) {
			return false;
		}
		// Only instances of exactly elmClass can match; subclasses and null are reported absent
		// without touching the index.
		if (o == null || o.getClass() != elmClass) {
			return false;
		}
		try {
			return index.find(serialize((E) o)) != null;
		} catch (IOException ie) {
			throw new RuntimeException(ie);
		}
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		// Before open the result is false even for an empty collection; after open an empty
		// collection yields true.
		if (!opened) {
			return false;
		}
		boolean res = true;
		for (final Iterator<?> it = c.iterator(); it.hasNext();) {
			if (!contains(it.next())) {
				res = false;
				break;
			}
		}
		return res;
	}

	@Override
	public boolean isEmpty() {
		return size() == 0;
	}

	@Override
	public Iterator<E> iterator() {
		if (!opened) {
			return Collections.<E>emptySet().iterator();
		}
		try {
			return new BTIterator(index.openCursor());
		} catch (IOException ie) {
			throw new RuntimeException(ie);
		}
	}

	@Override
	public boolean remove(Object o) {
		if (!opened) {
			return false;
		}
		if (o == null || o.getClass() != elmClass) {
			return false;
		}
		try {
			return index.remove(serialize((E) o));
		} catch (IOException ie) {
			throw new RuntimeException(ie);
		}
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		if (!opened) {
			return false;
		}
		boolean res = false;
		for (final Iterator<?> it = c.iterator(); it.hasNext();) {
			final boolean r = remove(it.next());
			if (r) {
				res = true;
			}
		}
		return res;
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		if (!opened) {
			return false;
		}
		try {
			boolean res = false;
			// Walks every key in order, deserializes it and asks c about it. Each key that c does
			// not hold is removed through the cursor before the cursor advances.
			BTIndexEngine.Cursor cur = index.openCursor();
			while (cur.avail()) {
				if (!c.contains(deserialize(cur.getKey()))) {
					cur.remove();
					res = true;
				}
				cur.next();
			}
			return res;
		} catch (IOException ie) {
			throw new RuntimeException(ie);
		}
	}

	@Override
	public int size() {
		return opened ? index.size() : 0;
	}

	@Override
	public Object[] toArray() {
		final Object[] res = new Object[size()];
		final Iterator<E> it = iterator();
		int i = 0;
		while (it.hasNext()) {
			res[i++] = it.next();
		}
		return res;
	}

	@Override
	public Object[] toArray(Object[] a) {
		final int sz = size();
		if (a.length < sz) {
			// A too-short array is replaced by a new one of the same component type, sized to
			// size().
			a = (Object[]) Array.newInstance(a.getClass().getComponentType(), sz);
		}
		final Iterator<E> it = iterator();
		int i = 0;
		while (it.hasNext()) {
			a[i++] = it.next();
		}
		// Every slot past the last element is nulled, not only the first one.
		while (i < a.length) {
			a[i++] = null;
		}
		return a;
	}

	private byte[] serialize(E key) throws IOException {
		baos.reset();
		serializer.serialize(key, baos);
		return baos.toByteArray();
	}

	private E deserialize(byte[] bin) {
		try {
			final InputStream is = new ByteArrayInputStream(bin);
			return serializer.deserialize(is);
		} catch (IOException ie) {
			throw new RuntimeException(ie);
		}
	}

	/**
	 * Reads keys through a live cursor. last remembers the key most recently returned, so remove
	 * can find it after the cursor has moved on.
	 */
	private class BTIterator implements Iterator<E> {

		private BTIndexEngine.Cursor cursor;
		private byte[] last;

		private BTIterator(BTIndexEngine.Cursor cursor) {
			this.cursor = cursor;
		}

		@Override
		public boolean hasNext() {
			return cursor.avail();
		}

		@Override
		public E next() {
			try {
				if (!cursor.avail()) {
					// Once the cursor is exhausted, null is returned instead of a
					// NoSuchElementException being thrown.
					return null;
				}
				final byte[] res = cursor.getKey();
				last = res;
				cursor.next();
				return deserialize(res);
			} catch (IOException ie) {
				throw new RuntimeException(ie);
			}
		}

		@Override
		public void remove() {
			try {
				// The cursor is already past the returned element, so that element is removed by key
				// and the cursor placed again on the one that follows it.
				final byte[] following = cursor.getKey();
				index.remove(last);
				if (following != null) {
					cursor = index.openCursorAt(following);
				}
			} catch (IOException ie) {
				throw new RuntimeException(ie);
			}
		}

	}
}
