/*
 * Sorts records by a separate key while keeping each key next to its record's serialized bytes.
 * write turns the record into bytes with the data serializer and passes a key/bytes pair to an
 * inner SortingObjectStore. That store's comparator looks only at the key, and its serializer
 * writes the key followed by the bytes. read takes the next pair in key order, hands the key back
 * through the caller's holder array and rebuilds the record from the bytes. close, size, rewind
 * and reset go straight to the inner store.
 */
package com.garnolor.dqc.io.data.store;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressMonitorUtilBase;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.stream.OpenByteArrayInputStream;
import com.garnolor.dqc.io.stream.OpenByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;

/**
 * Keeping key and record together in temporary storage.
 */
public class KeyFullSortingObjectStore implements IStore,IProgresMonitorSupport {
	private final ISerializer dataSerializer;
	private final IObjectStore store;
	/**
	 * Shared by every read, so each call to read replaces the bytes the previous call decoded
	 * from.
	 */
	private final OpenByteArrayInputStream bais=new OpenByteArrayInputStream();
	private final OpenByteArrayOutputStream baos=new OpenByteArrayOutputStream();
	
	public KeyFullSortingObjectStore(int inMemory, int workFiles, Comparator keyComparator,
			ISerializer keySerializer,
			ISerializer dataSerializer,
			IPerformanceSettings ps, ITemporaryFileProvider tfp) throws IOException {
		super();
		this.store=new SortingObjectStore<>(inMemory, workFiles, new KeyRecord.KeyRecordComparator(keyComparator), 
				new KeyRecord.KeyRecordSerializer(keySerializer), ps, tfp);
		this.dataSerializer=dataSerializer;
	}

	public void write(Object key, Object obj) throws IOException {
		// Clears the bytes of the previous record, since the same buffer serves every write.
		baos.reset();
		dataSerializer.serialize(obj, baos);
		store.write(new KeyRecord(key, baos.toByteArray()));
	}
	
	/**
	 * Returns null and leaves keyHolder unchanged once the store is exhausted; otherwise keyHolder
	 * must have at least one slot, which receives the key.
	 */
	public Object read(Object[] keyHolder) throws IOException {
		KeyRecord kr=(KeyRecord)store.read();
		if (kr==null)
			return null;
		bais.setInternalByteArray(kr.data);
		keyHolder[0]=kr.key;
		return dataSerializer.deserialize(bais);
	}

	@Override
	public void close() throws IOException {
		store.close();
	}

	@Override
	public long size() {
		return store.size();
	}

	@Override
	public void rewind() throws IOException {
		store.rewind();
	}
	@Override
	public void reset() throws IOException {
		store.reset();
	}
	//  Inner classes
	private static class KeyRecord  {
		private final Object key;
		private final byte[] data;
		private KeyRecord(Object code, byte[] data) {
			this.key = code;
			this.data = data;
		}
		
		private static class KeyRecordSerializer implements ISerializer {
			private final ISerializer keySerializer;
			private KeyRecordSerializer(ISerializer keySerializer) {
				this.keySerializer = keySerializer;
			}
			@Override
			public Object deserialize(InputStream input) throws IOException {
				// Reads the key first and the byte block second, the same order serialize writes
				// them in.
				Object key=keySerializer.deserialize(input);
				byte[] data=Serialize.deserializeBin(input);
				return new KeyRecord(key,data);
			}
			@Override
			public void serialize(Object object, OutputStream output)
					throws IOException {
				KeyRecord kr=(KeyRecord)object;
				keySerializer.serialize(kr.key, output);
				Serialize.serializeBin(kr.data, output);
			}
		}
		private static class KeyRecordComparator implements Comparator {
			private final Comparator keyComparator;
			private KeyRecordComparator(Comparator keyComparator) {
				this.keyComparator = keyComparator;
			}
			@Override
			public int compare(Object o1, Object o2) {
				KeyRecord kr1=(KeyRecord)o1;
				KeyRecord kr2=(KeyRecord)o2;
				// Only the keys decide the order; the serialized record bytes never take part in
				// it.
				return keyComparator.compare(kr1.key, kr2.key);
			}
		}
	}
	
	public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
		ProgressMonitorUtilBase.initProgressMonitoring(store,monitor,estimatedTotal);
	}
}
