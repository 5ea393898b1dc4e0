package com.garnolor.dqc.io.data.store;

/**
 * Store objects in memory. Objects are stored in array, so they cannot be <code>null</code>.
 */
public class MemoryObjectStore<E> implements IObjectStore<E> {
	// Constants
	private static final int INITIAL_CAPACITY=1000;
	
	// Attributes
	private final int initial;
	private E[] data;
	private int count;
	private int index;
	
	// Constructors
	/**
	 * Create memory store and initialize it with default <code>initial</code> capacity.
	 */
	public MemoryObjectStore() {
		this(INITIAL_CAPACITY);
	}
	/**
	 * Create memory store and initialize it with given <code>initial</code> capacity.
	 * @param initial initial capacity
	 */
	public MemoryObjectStore(int initial) {
		this.initial = Math.max(10, initial);
		this.data = null;
		this.count = 0;
	}
	
	// Public methods
	@Override
	public void close() {
		this.data=null;
	}

	@Override
	public E read() {
		// Reading does not clear the array, so rewind can replay the same objects.
		if(index<count)
			return data[index++];
		else
			return null;
	}

	@Override
	public void reset() {
		// index is left unchanged, so a rewind is needed before reading after new writes.
		this.data=null;
		this.count=0;
	}

	@Override
	public void rewind() {
		this.index=0;
	}

	@Override
	public long size() {
		return count;
	}

	@Override
	public void write(E obj) {
		if(obj==null)
			throw new IllegalArgumentException("Unable to write null into store");
		if(data==null)
			this.data=(E[])new Object[initial];
		// Growth by a third: a full array of 1000 becomes 1333. The constructor keeps the capacity
		// at 10 or more, so the new size is always larger than count.
		if(count>=data.length){
			// reallocate
			E[] nd = (E[]) new Object[count*4/3];
			System.arraycopy(data, 0, nd, 0, count);
			this.data=nd;
		}
		data[count++] = obj;
	}

}
