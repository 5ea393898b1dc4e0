package com.garnolor.dqc.io.data.store;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.serialize.ISerializer;

import java.io.IOException;

/**
 * General object store that accepts any object type.
 * Objects are stored into array, then any additional objects are stored do the files.
 * @param <E> type in coming objects
 */
public class ObjectStore<E> implements IObjectStore<E> {
	// Constants
	private static final long MAX_PART = 0x400000000L;// maximal value of max-part-size=16GB
	
	/**
	 * The first inMemory objects go to memory and the rest go to a file, so read order is the same
	 * as write order.
	 */
	private final int inMemory;
	private final boolean oneRead;
	private final ISerializer<E> serializer;
	private final ITemporaryFileProvider tfp;
	private final IObjectStore<E> memStore;
	private final int bufSize;
	
	private IObjectStore<E> fileStore;
	private long count;
	private long index;
	
	/**
	 * Create Object store with given memory size in objects.
	 * @param inMemory maximal count of objects in memory
	 * @param serializer kind of dataSerializer for objects
	 * @param tfp source for temporary files
	 */
	public ObjectStore(int inMemory, ISerializer<E> serializer, ITemporaryFileProvider tfp) {this(inMemory,false,serializer,tfp);}
	/**
	 * Create Object store with given memory size in objects.
	 * @param inMemory maximal count of objects in memory
	 * @param oneRead <code>true</code> means that objects will be read only once
	 * @param serializer kind of dataSerializer for objects
	 * @param tfp source for temporary files
	 */
	public ObjectStore(int inMemory, boolean oneRead, ISerializer<E> serializer, ITemporaryFileProvider tfp) {
		this(inMemory,oneRead,serializer,0,tfp);
	}
	/**
	 * Create Object store with given memory size in objects.
	 * @param inMemory maximal count of objects in memory
	 * @param oneRead <code>true</code> means that objects will be read only once
	 * @param serializer kind of dataSerializer for objects
	 * @param bufSize buffer size
	 * @param tfp source for temporary files
	 */
	public ObjectStore(int inMemory, boolean oneRead, ISerializer<E> serializer, int bufSize, ITemporaryFileProvider tfp) {
		super();
		this.inMemory = inMemory;
		this.oneRead = oneRead;
		this.serializer = serializer;
		this.tfp = tfp;
		this.memStore=new MemoryObjectStore<>(inMemory);
		this.bufSize=bufSize;
		this.count=0;
	}

	// IStore impl
	@Override
	public void close() throws IOException {
		memStore.close();
		if(fileStore!=null)
			fileStore.close();
	}

	@Override
	public E read() throws IOException {
		if(index>=count)
			return null;	// EOF
		index++;
		// index was already incremented, so it is 1-based here: with inMemory=3, reads 1 to 3 come
		// from memory and read 4 comes from the file.
		if(index<=inMemory)
			return memStore.read();
		else
			return fileStore.read();
	}

	@Override
	public void reset() throws IOException {
		memStore.reset();
		// The file store is used only when the count went past inMemory, so it is reset only in
		// that case.
		if(fileStore!=null && count>inMemory)
			fileStore.reset();
		this.count=0;
	}

	@Override
	public void rewind() throws IOException {
		memStore.rewind();
		if(fileStore!=null && count>inMemory)
			fileStore.rewind();
		this.index=0;
	}

	@Override
	public long size() {
		return count;
	}

	@Override
	public void write(E obj) throws IOException {
		if(obj==null)
			throw new IllegalArgumentException("Unable to write null into store");
		if(count<inMemory)
			memStore.write(obj);
		else{
			if(fileStore==null)
				fileStore=new FileObjectStore<>(serializer,bufSize,tfp,oneRead?MAX_PART:0);
			fileStore.write(obj);
		}
		count++;
	}
}
