package com.garnolor.dqc.commons.util;

import java.util.Comparator;

/**
 * Bounded collection keeping at most N elements selected by the comparator: the N smallest ones
 * for a minimum collector, the N largest ones otherwise.
 * <p>
 *     The elements are stored in a binary heap whose root is the element that would be displaced first
 *     (the largest one for a minimum collector, the smallest one for a maximum collector).
 * </p>
 */
public class HeapRingBuffer<E> {
	
	private final E[] buffer;
	private final Comparator<E> comp;
	private final boolean min;
	private int count;

	public HeapRingBuffer(int size, Comparator<E> comp) {
		this(size, comp, true);
	}
	
	@SuppressWarnings("unchecked")
	public HeapRingBuffer(int size, Comparator<E> comp, boolean min) {
		buffer = (E[]) new Object[size]; 
		this.comp = comp;
		this.min = min;
		count = 0;
	}
	
	public int size() {
		return count;
	}
	
	public void reset() {
		count = 0;
	}
	
	/**
	 * Adds value into the heap array, potentially displacing another one.
	 * @param value value to add
	 * @return null if value was inserted into a not yet full array, the displaced element if value replaced one,
	 *         or value itself if it did not displace anything.
	 */
	public E put(E value) {
		if (count<buffer.length) { //can put
			// Sift up from the new leaf, moving parents down until the value would not displace
			// its parent, so the root stays the first element to be displaced.
			int p=count++;
			while (p>0) {
				int pp=(p-1)>>1;
				if (displace(value, buffer[pp]))
					break;
				buffer[p]=buffer[pp];
				p=pp;
			}
			buffer[p]=value;
			return null;
		} else { //can potentially displace
			E out;
			// Once full, only the root needs checking: if the value cannot displace it, it cannot
			// displace any other element either.
			if (displace(value, buffer[0])) { //yes, set
				out=buffer[0];
				buffer[0]=value;
				// The new root may belong lower down, so it is sifted down over the whole buffer.
				heapify(count);
			} else {
				out=value;
			}
			return out;
		}
	}

	public E[] toArray(E[] out) {
		return toArray(out, false);
	}

	public E[] toArray(E[] out, boolean rev) {
		fillArray(out, rev);
		return out;
	}

	public Object[] toArray() {
		return toArray(false);
	}

	public Object[] toArray(boolean rev) {
		Object[] out=new Object[count];
		fillArray(out, rev);
		return out;
	}

	private void fillArray(Object[] out, boolean rev) {
		// Each pass takes the root (the next element to be displaced) and refills from the last
		// leaf, so the default output runs from kept-best to worst. The removed root is kept at
		// the freed slot and the sorted buffer is reversed afterwards, which leaves a valid heap.
		for (int i=count-1; i>=0; i--) {
			out[rev?count-i-1:i]=buffer[0];
			swap(0, i);
			heapify(i);
		}
		for (int i=0, j=count-1; i<j; i++, j--) {
			swap(i, j);
		}
	}

	private void heapify(int size) {
		int pp=0;
		while (true) {
			int p=pp*2+2;
			// pick the child that belongs closer to the root
			if (p>=size || displace(buffer[p], buffer[p-1])) {
				p--;
			}
			// stop when there is no child or the child must stay below its parent
			if (p>=size || displace(buffer[p], buffer[pp])) {
				return;
			}
			swap(pp, p);
			pp=p;
		}
	}

	private void swap(int x, int y) {
		E z=buffer[x];
		buffer[x]=buffer[y];
		buffer[y]=z;
	}
	
	/**
	 * Strict comparison, so an element equal to the root never displaces it and put() returns the
	 * new value.
	 */
	private boolean displace(E repl, E what) {
		if (min) { //min: displace if new element is less than existing
			return comp.compare(repl, what)<0;
		} else { //max: displace if new element is greater
			return comp.compare(repl, what)>0;
		}
	}
	
}
