/*
 * Implements a Set that keeps its first maxCount elements in a HashSet and sends later ones to a
 * PersistentSet on temporary storage, with subclasses choosing the element serialization. add
 * checks the other part first, so each element lives in only one part and size, iteration and
 * toArray just combine both parts. Call dispose when finished to close the disk part.
 */
package com.garnolor.dqc.io.index;

import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.TempStorage;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A set that initially stores values in a hash set and if the number of stored keys exceeds a limit, new values
 * are stored on disk (in additional temporary file).
 * 
 * @param <E>
 *                 element type
 */
public abstract class AdaptiveSetBase <E> implements Set<E> {
	
	/**
	 * Used by the one-argument constructor: up to 10000 elements stay in memory.
	 */
	private static final int DEFAULT_MAXCOUNT = 10000;
	private final int maxCount;
	
	private final Set<E> inner;
	
	private final PersistentSet<E> innerPers;
	
	protected AdaptiveSetBase(IProcessContext fsProvider) {
		this(DEFAULT_MAXCOUNT, fsProvider);
	}
	
	protected AdaptiveSetBase(int maxCount, IProcessContext fsProvider) {
		this.maxCount = maxCount;
		this.inner = new HashSet<E>(this.maxCount);
		// This subclass hook runs inside the constructor, so an override must not rely on its own
		// subclass fields being initialised yet.
		this.innerPers = getExternalSet(new TempStorage(fsProvider.getFileSystem().getTemporaryFileProvider()));
	}

	protected abstract PersistentSet<E> getExternalSet(IRWStorage iRWStorage);
	
	public void dispose() throws IOException {
		this.inner.clear();
		this.innerPers.close();
	}

	@Override
	public int size() {
		// A plain sum is exact because add never stores an element in both parts.
		return this.inner.size() + this.innerPers.size();
	}

	@Override
	public void clear() {
		this.inner.clear();
		this.innerPers.clear();
	}

	@Override
	public boolean isEmpty() {
		return this.inner.isEmpty() && this.innerPers.isEmpty();
	}

	@Override
	public Object[] toArray() {
		// Returns the in-memory elements together with those held in the persistent set.
		return this.toArray(new Object[0]);
	}

	@Override
	public boolean add(E e) {
		// While memory has room, new elements go there; with maxCount 2 the first two distinct
		// adds fill the HashSet and the third goes to disk, and a removal from memory frees room
		// again.
		if (this.inner.size() < this.maxCount) {
			if (this.innerPers.size() > 0 && this.innerPers.contains(e)) {
				return false;
			}
			return this.inner.add(e);
		}
		
		// Memory is full, so an element already held there is rejected before anything is written
		// to disk.
		if (this.inner.contains(e)) {
			return false;
		}
		
		return this.innerPers.add(e);
	}

	@Override
	public boolean contains(Object o) {
		if (this.inner.contains(o)) {
			return true;
		}
		
		return ((PersistentSet) this.innerPers).contains(o);
	}

	@Override
	public boolean remove(Object o) {
		if (this.inner.remove(o)) {
			return true;
		}
		
		return ((PersistentSet) this.innerPers).remove(o);
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		boolean out = false;
		for (E e : c) {
			out |= add(e);
		}
		
		return out;
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		boolean out = true;
		for (Object e : c) {
			out &= contains(e);
		}
		
		return out;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		boolean out = this.inner.removeAll(c);
		// Compound assignment still evaluates the right side, so both parts are always pruned.
		out |= this.innerPers.removeAll(c);
		
		return out;
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		boolean out = this.inner.retainAll(c);
		out |= this.innerPers.retainAll(c);
		
		return out;
	}

	@Override
	public Iterator<E> iterator() {
		if (this.innerPers.size() == 0)	{
			return this.inner.iterator();	
		}
		
		return new CompositeIterator<E>(this.inner.iterator(), this.innerPers.iterator()); 
	}

	@Override
	public Object[] toArray(Object[] a) {
		if (this.innerPers.size() == 0) {
			return this.inner.toArray(a);
		}
		
		if (a.length < this.size()) {
			a = (Object[])Array.newInstance(a.getClass().getComponentType(), this.size());
		}
		
		// Disk elements fill from index 0 and memory elements follow at offset innerPers.size(); 3
		// on disk and 2 in memory fill slots 0-2, then 3-4.
		this.innerPers.toArray(a);
		System.arraycopy(this.inner.toArray(), 0, a, this.innerPers.size(), this.inner.size());
		
		return a;
	}
	
	private static class CompositeIterator<E> implements Iterator<E> {

		private final Iterator<E>[] inners;
		private int i = 0;
		
		@SuppressWarnings("unchecked")
		private CompositeIterator(Iterator<E> ... inners) {
			super();
			this.inners = inners;
		}

		@Override
		public boolean hasNext() {
			for (int i = this.i; i < this.inners.length; i++) {
				if (this.inners[i].hasNext()) {
					return true;
				}
			}
			
			return false;
		}

		@Override
		public E next() {
			// Advances i past exhausted iterators, so i ends on the one that produced the element
			// and remove reaches that iterator.
			for (; this.i < this.inners.length; this.i++) {
				if (this.inners[this.i].hasNext()) {
					return this.inners[this.i].next();
				}
			}
			
			return null;
		}

		@Override
		public void remove() {
			this.inners[this.i].remove();
		}
		
	}
}
