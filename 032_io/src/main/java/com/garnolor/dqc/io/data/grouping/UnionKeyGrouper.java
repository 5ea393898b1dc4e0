package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.DefaultPerformanceSettings;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.IStore;
import com.garnolor.dqc.io.data.store.ObjectStore;

import java.io.IOException;
import java.util.Comparator;

/**
 * Data grouper using union-find to aggregate ids.
 * 
 *
 * @param <K> Class of key of data
 * @param <D> Class of data
 */
public class UnionKeyGrouper<K,D> implements IStore {
	/**
	 * Order keys are not used here; this array only receives the unused order key from read.
	 */
	private static final Object[] fakeObjectA = new Object[1];

	// maps keys of written records to group ids
	private final UnionKeyMapper<K> mapper;
	// store of written data in write order
	private final IObjectStore<D> dataStore;
	private final IObjectStore<D> singlesStore;
	private final IKeyGrouper<Long,Object,D> grouper;
	// number of written records and current read state
	private int count=0;
	private long singlesSeed;
	private long singlesCount;
	private long index;
	
	public UnionKeyGrouper( Comparator<K> keyComparator, ISerializer<K> keySerializer, ISerializer<D> dataSerializer, ITemporaryFileProvider tfp) throws IOException {
	    this( keyComparator,keySerializer,dataSerializer, DefaultPerformanceSettings.INSTANCE,tfp);
	}
	
	public UnionKeyGrouper( Comparator<K> keyComparator, ISerializer<K> keySerializer, ISerializer<D> dataSerializer, IPerformanceSettings ps, ITemporaryFileProvider tfp) throws IOException {
		mapper=new UnionKeyMapper<K>(keyComparator, keySerializer, ps,tfp);
		dataStore = new ObjectStore<D>(10000,dataSerializer,tfp);
		singlesStore = new ObjectStore<D>(10000,dataSerializer,tfp);
		// Grouped records are keyed by group id; order key serialization is null because no order
		// key is written.
		grouper=KeyGrouper.createKeyGrouper(ComparableComparator.INSTANCE,null, Serialize.LONG, null, dataSerializer, ps, tfp);
	}
	
	public void close() throws IOException {
		mapper.close();
		dataStore.close();
		singlesStore.close();
		grouper.close();
	}
	
	public void reset() throws IOException {
		mapper.reset();
		dataStore.reset();
		singlesStore.reset();
		grouper.reset();
		count=0;
	}

	public void rewind() throws IOException {
		// prepare mapper for reading
		mapper.rewind();
		dataStore.rewind();
		D data;
		long i=0;
		long maxGid=0;
		while((data=dataStore.read())!=null) {
			long gid=mapper.get(i++);
			// A negative id marks a record that belongs to no group; it is kept in a separate
			// store.
			if(gid<0) {
				singlesStore.write(data);
			} else {
				if(gid>maxGid) {
					maxGid=gid;
				}
				grouper.write(new Long(gid),null, data);			
			}
		}
		dataStore.reset();
		mapper.reset();
		grouper.rewind();
		singlesStore.rewind();
		// Single records get ids counting up from the largest group id, so they never clash with
		// group ids.
		singlesSeed=maxGid;
		singlesCount=singlesStore.size();
		index=0;
	}

	public long size() {
		return count;
	}
	
	public void write(K[] keys, D data) throws IOException {
		// write data to the store
		dataStore.write(data);
		// map key to index
		mapper.write(keys,count++);
	}
	
	public D read(long[] groupIdA) throws IOException {
		if(index>=count) {
			// eof reached
			return null;
		}
		// All single records are returned first, then grouped records in group order.
		if(index++<singlesCount) {
			// retrieve singles first
			groupIdA[0]=++singlesSeed;
			return singlesStore.read();
		}
		// retrieve grouped elements
		Long[] gkA = new Long[1];
		D out = grouper.read(gkA,fakeObjectA);
		groupIdA[0]=gkA[0];
		return out;
	}

}
