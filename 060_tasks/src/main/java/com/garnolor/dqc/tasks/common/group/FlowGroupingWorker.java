/*
 * Collects flow records into groups chosen by an IGroupResolver and hands each finished group to
 * the client as an iterator. submitItem registers a record and passes a complete one-record group
 * straight on. Any other record is appended to its group's store. That store is an in-memory list
 * while the per-group and total limits allow, or else a linked chain of records in one temporary
 * file shared by all file-backed groups. An in-memory group that outgrows the limits is copied
 * into the file. finish flushes what the resolver still holds and then calls reset, which
 * truncates the file; dispose closes it.
 */
package com.garnolor.dqc.tasks.common.group;

import com.garnolor.dqc.commons.error.IRuntimeErrorReportSupport;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.data.grouping.IFlowGrouper;
import com.garnolor.dqc.io.storage.BufferedAppendStorage;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.TempStorage;
import com.garnolor.dqc.io.stream.OpenByteArrayInputStream;
import com.garnolor.dqc.io.stream.OpenByteArrayOutputStream;
import com.garnolor.dqc.model.environment.IProcessContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pracovní instance pro implementaci roztřízení flow. <br>
 * Podle strategie roztřídění se pokaždé připraví resolver pro řešení sdružování záznamů. Pracovník pak už využívá pouze
 * metody resolveru. Struktura <code>IGroup</code> je libovolně použitelná.
 * 
 * @param <E> typ záznamů
 */
public class FlowGroupingWorker<E> implements IDisposableHandler {
	/**
	 * Defaults for the per-group and total in-memory record limits; the runtime properties named
	 * below override them.
	 */
	private static final int MAX_MEM_GROUP = 1000;
	private static final int MAX_MEM_TOTAL = 100000;
	private static final String PROP_MAXMEM_GROUP = "flowGroup.maxMemGroup";
	private static final String PROP_MAXMEM_TOTAL = "flowGroup.maxMemTotal";

	private final int maxMemTotal;
	private final int maxMemGroup;

	private final IGroupResolver<E> resolver;
	private final ISerializer<E> serializer;
	private final IFlowGrouper.IClient<E> client;
	private final ITemporaryFileProvider tfp;
	private final OpenByteArrayOutputStream baos = new OpenByteArrayOutputStream();
	private final OpenByteArrayInputStream bais = new OpenByteArrayInputStream();
	/**
	 * Header buffer for read: an 8-byte next-record offset followed by a 4-byte payload length.
	 */
	private final byte[] hdr = new byte[12];
	private final IRuntimeErrorReportSupport rers;

	/**
	 * Records currently held by all InMemoryGroup instances together; add raises it, while flush
	 * and migration to the file lower it.
	 */
	private int inMemory = 0;

	/**
	 * File shared by every InFileGroup; ensureFile opens it on first use, reset empties it and
	 * dispose closes it.
	 */
	private IRWStorage raf = null;

	/**
	 * Konstruktor
	 * 
	 * @param resolver			resolver sdružování
	 * @param serializer		serializer záznamů
	 * @param client      		klient, co dostane sdružené skupiny
	 * @param pc				kontext
	 */
	public FlowGroupingWorker(IGroupResolver<E> resolver, ISerializer<E> serializer, IFlowGrouper.IClient<E> client, IProcessContext pc) {
		this.resolver = resolver;
		this.maxMemTotal = RuntimeProperties.getIntProperty(PROP_MAXMEM_TOTAL, MAX_MEM_TOTAL);
		this.maxMemGroup = RuntimeProperties.getIntProperty(PROP_MAXMEM_GROUP, MAX_MEM_GROUP);
		this.serializer = serializer;
		this.client = client;
		this.tfp = pc.getFileSystem().getTemporaryFileProvider();
		this.rers = pc.getErrorProcessingSupport();
		pc.addDisposableHandler(this);
	}

	/**
	 * Dispose
	 * 
	 * @throws Exception chyba
	 */
	public void dispose() throws Exception {
		if (raf != null) {
			raf.close();
			raf = null;
		}
		inMemory = 0;
	}

	/**
	 * Zpracuj záznam
	 * 
	 * @param item zazanm
	 * @throws Exception chyba
	 */
	public void submitItem(E item) throws Exception {
		IGroupResolver.IGroup<E> grp = resolver.register(item);
		// A complete group of size one needs no store, so the record goes on directly as a
		// single-element iterator.
		if (grp.isComplete() && grp.size() == 1) {
			client.submitGroup(new IFlowGrouper.SingleIterator<E>(item));
			return;
		}
		IGroupStore<E> store = grp.getStore();
		if (store == null) {
			// The store is chosen once, from the resolver's estimate. With default limits, an
			// estimate of 800 fits the per-group limit, but with 99500 records already in memory
			// 99500 + 800 is not below 100000, so the group goes to the file.
			int est = grp.estimatedSize();
			// zkusit in-memory store, pokud je dost maly
			if (est <= maxMemGroup && inMemory + est < maxMemTotal) {
				store = new InMemoryGroup();
			} else {
				store = new InFileGroup();
			}
			grp.setStore(store);
		}
		store.add(item);
		if (grp.isComplete()) {
			store.flush(client);
		} else {
			// An in-memory group over the per-group limit, or one that brings the shared total to
			// the limit, is copied into a new file store; inMemory then drops by the copied count
			// and the old list is no longer referenced.
			if (store instanceof InMemoryGroup && (store.size() > maxMemGroup || inMemory >= maxMemTotal)) {
				IGroupStore<E> fstore = new InFileGroup();
				store.rewind();
				while ((item = store.next()) != null) {
					fstore.add(item);
				}
				grp.setStore(fstore);
				inMemory -= store.size();
			}
		}
	}

	/**
	 * Dokonči celé sdružení. Do klienta jde celá aktuální mapa nedokončených skupin.
	 * 
	 * @throws Exception chyba
	 */
	public void finish() throws Exception {
		// Unresolved groups are flushed as they stand, possibly incomplete; reset then clears the
		// resolver, the memory count and the file.
		for (IGroupResolver.IGroup<E> grp : resolver.finishAndGetUnresolved()) {
			IGroupStore<E> gs = grp.getStore();
			gs.flush(client);
		}
		reset();
	}

	/**
	 * Vynuluj vše
	 * 
	 * @throws IOException chyba
	 */
	public void reset() throws IOException {
		resolver.reset();
		inMemory = 0;
		if (raf != null) {
			// Truncating instead of closing keeps the file open for the next round of groups.
			raf.setSize(0);
		}
	}

	private void ensureFile() throws IOException {
		if (raf == null) {
			raf = new BufferedAppendStorage(new TempStorage(tfp));
			raf.open();
		}
	}

	// [ next long | size int | record byte[] ]
	private long write(long pos, E item) throws IOException {
		// Appends the record at the file end and returns its offset; pos is the group's previous
		// record, whose next field is patched to point here, or -1 for a first record. Example: a
		// first record with 5 payload bytes occupies 0..16, so the next one starts at 17 and bytes
		// 0..7 become 17.
		baos.reset();
		serializer.serialize(item, baos);

		long out = raf.getSize();
		if (pos >= 0) {
			raf.write(pos, SerializationUtils.serializeLong(out), 0, 8);
		}
		int len = baos.size();
		raf.write(out, SerializationUtils.serializeLong(0), 0, 8);
		raf.write(out + 8, SerializationUtils.serializeInt(len), 0, 4);
		raf.write(out + 12, baos.getInternalByteArray(), 0, len);
		return out;
	}

	/**
	 * Reads the record at posA[0] and moves posA[0] to the next offset; the payload passes through
	 * the same byte array that write uses for serializing.
	 */
	private E read(long[] posA) throws IOException {
		long pos = posA[0];
		raf.read(pos, hdr, 0, 12);
		posA[0] = SerializationUtils.deserializeLong(hdr, 0);
		int len = SerializationUtils.deserializeInt(hdr, 8);

		raf.read(pos + 12, baos.getInternalByteArray(), 0, len);
		bais.setInternalByteArray(baos.getInternalByteArray(), 0, len);
		return serializer.deserialize(bais);
	}

	// =============== private types ===============

	// vnitřní skupina v paměti
	private class InMemoryGroup implements IGroupStore<E> {
		private final List<E> data = new ArrayList<>();
		private int index = 0;

		public void add(E item) {
			data.add(item);
			inMemory++;
		}

		/**
		 * Rewinds so the client starts at the first record, then releases the records and their
		 * share of the total.
		 */
		public void flush(IFlowGrouper.IClient<E> client) throws Exception {
			rewind();
			client.submitGroup(this);
			inMemory -= data.size();
			data.clear();
		}

		public long size() {
			return data.size();
		}

		@Override
		public void rewind() {
			index = 0;
		}

		@Override
		public E next() {
			if (index < data.size()) {
				return data.get(index++);
			}
			return null;
		}
	}

	// vnitřní skupina v souboru
	private class InFileGroup implements IGroupStore<E> {
		private long first;
		private long last;
		private long count = 0;
		private long index = 0;
		private final long[] posA = new long[1];

		private InFileGroup() throws IOException {
			ensureFile();
		}

		public void add(E item) throws Exception {
			// The first record has no predecessor to link, so write gets -1.
			if (count++ == 0) {
				first = last = write(-1, item);
			} else {
				last = write(last, item);
			}
		}

		public void flush(IFlowGrouper.IClient<E> client) throws Exception {
			// Records stay in the file after the client returns; the space is reclaimed only when
			// reset truncates the file.
			rewind();
			client.submitGroup(this);
		}

		@Override
		public long size() {
			return count;
		}

		@Override
		public void rewind() {
			posA[0] = first;
			index = 0;
		}

		@Override
		public E next() throws IOException {
			// The count bounds iteration because the last record's next field is 0, which is also
			// a valid offset.
			if (index < count) {
				index++;
				return read(posA);
			}
			return null;
		}
	}

}
