/*
 * Stores a symmetric relation between keys of one type in a B-tree index that maps key to key.
 * Each pair is written in both directions, so a cursor opened on either key lists its partners.
 * Lifecycle calls pass straight to the index, and the Builder adds both directions for bulk
 * loading. The static closure and opposite helpers walk the stored pairs recursively into a
 * caller's set.
 */
package com.garnolor.dqc.io.index;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.storage.IRWStorage;

import java.io.IOException;
import java.util.Iterator;
import java.util.Set;

public class Relations<K> {

	private final GenericBTIndex<K, K> index;

	public Relations(IRWStorage storage, int block, int cacheSize, ISerializer<K> serializer) {
		this.index = new GenericBTIndex<>(storage, false, block, cacheSize, serializer, serializer);
	}

	public void clear() throws IOException {
		this.index.clear();
	}

	public void close() throws IOException {
		this.index.close();
	}

	public void free() throws IOException {
		this.index.free();
	}

	public void open() throws IOException {
		this.index.open();
	}

	public void flush() throws IOException {
		this.index.flush();
	}

	/**
	 * Adds a relation. For each relation: from -> to key will be added also
	 * reversed one: to -> from.
	 *
	 * @return false if relation exists already
	 */
	public boolean insert(K from, K to) throws IOException {
		// The reverse pair is written only when the forward pair was new, so a repeated insert
		// adds nothing.
		if (index.insert(from, to)) {
			index.insert(to, from);
			return true;
		}
		return false;
	}

	/**
	 * Removes a relation. For each relation: from -> to key will be removed also
	 * reversed one: to -> from.
	 *
	 * @return false if relation was removed already
	 */
	public boolean remove(K from, K to) throws IOException {
		if (index.remove(from, to)) {
			index.remove(to, from);
			return true;
		}
		return false;
	}

	public int size() {
		return index.size();
	}

	public boolean isClean() {
		return index.isClean();
	}

	public Builder getBuilder() throws IOException {
		return new Builder(index.getIndexBuilder());
	}

	/**
	 * Finds transitive closure relative to given source key
	 */
	public static <T> void closure(Relations<T> rel, T src, Set<T> output, Set<T> exclude) throws IOException {
		// Takes two hops per step: from src to each partner, then from each partner to its other
		// partners, skipping src and excluded keys. Each newly added key is expanded the same way,
		// and a key already in output is not expanded again, which ends cycles. With pairs a-x,
		// b-x, b-y and c-y, closure from a adds b, then from b adds a and c.
		GenericBTIndex<T, T>.Cursor cur = rel.index.openCursor(src);
		while (cur.avail()) {
			T opposite = cur.getVal();
			cur.next();
			GenericBTIndex<T, T>.Cursor cur2 = rel.index.openCursor(opposite);
			while (cur2.avail()) {
				T neighb = cur2.getVal();
				cur2.next();
				if (src.equals(neighb)) {
					continue;
				}
				if (exclude != null && exclude.contains(neighb)) {
					continue;
				}
				if (output.add(neighb)) {
					closure(rel, neighb, output, exclude);
				}
			}
		}
	}

	/**
	 * Adds opposite for source relation
	 */
	public static <T> void opposite(Relations<T> rel, T src, Set<T> output, Set<T> exclude) throws IOException {
		// Runs closure from each direct partner of src into the same output, so keys reachable
		// from any of those partners are collected together.
		GenericBTIndex<T, T>.Cursor cur = rel.index.openCursor(src);
		while (cur.avail()) {
			final T opposite = cur.getVal();
			cur.next();
			closure(rel, opposite, output, exclude);
		}
	}

	/**
	 * Creates iterator for given src key.
	 */
	public Iterator<K> iterator(K key) throws IOException {
		return new CursorIterator<>(index.openCursor(key));
	}

	private static class CursorIterator<T> implements Iterator<T> {

		private final GenericBTIndex<T, T>.Cursor cur;

		private CursorIterator(GenericBTIndex<T, T>.Cursor cur) {
			this.cur = cur;
		}

		@Override
		public boolean hasNext() {
			return cur.avail();
		}

		@Override
		public T next() {
			if (cur.avail()) {
				final T next = cur.getVal();
				// An IOException while advancing is dropped, and the value already read is still
				// returned.
				try {
					this.cur.next();
				} catch (IOException ioe) {
					// ignore
				}
				return next;
			} else {
				return null;
			}
		}

		@Override
		public void remove() {
			throw new IllegalStateException("not available");
		}
	}

	public class Builder {

		private final GenericBTIndex<K, K>.Builder inner;

		private Builder(GenericBTIndex<K, K>.Builder inner) {
			this.inner = inner;
		}

		public void addItem(K a, K b) throws IOException {
			this.inner.addItem(a, b);
			this.inner.addItem(b, a);
		}

		public void build(int splitPercent, boolean uniq) throws IOException {
			inner.buildIndex(splitPercent, uniq);
		}
	}
}
