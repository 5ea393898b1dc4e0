/*
 * Sorts incoming records and deletions by whether the repository already holds their key: unknown
 * keys go straight to the client, known ones are buffered with a sequence number so they can later
 * be paired with their stored attributes. In expand, doExpand collects every key and related
 * primary key reachable from the batch and reads the repository records for them. Records reached
 * only through expansion go to client.processAdditional. Buffered inputs are matched to stored
 * attributes through a key joiner and an order-sorted store. start must run before anything else,
 * since it creates the sets, store and joiner; startBatch and expand clear them for reuse.
 */
package com.garnolor.dqc.tasks.identify.repository.file.rel;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.grouping.KeyJoiner;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.io.index.StringSet;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordConvertor;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.identify.common.AttributeRecord;
import com.garnolor.dqc.tasks.identify.override.MOProcessorBase;
import com.garnolor.dqc.tasks.identify.repository.ExpanderBase;
import com.garnolor.dqc.tasks.identify.repository.IRepository;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Expands records with all dependent records from the repository.
 * 
 * Algorithm:
 * a) The expansion follows relations and keys of the records and MO dependent records.
 *    Records already processed are not expanded again.
 *    Main location of the recursive algorithm is doExpand method. Expansion is exhausted when no more new keys occurs
 * b) Incoming records are stored, joined with their repository counterparts by key, sorted back
 *    to the incoming order and paired in expand method.
 *    Deleted records are passed to the client together with old attribute and keys,
 *    then removed from the repository.
 * 
 */
public class RelRepositoryExpander extends ExpanderBase {

	private final IRelRepository repository;
	private final MOProcessorBase moProc;
	private final IRecordConvertor convertor;
	private final ISerializer recordSerializer;
	private final ISerializer attrSerializer;
	private final ISerializer attrInfoSerializer;
	private ILocLogger logger;
	private IProcessContext context;
	private ITemporaryFileProvider tfp;
	
	/**
	 * Buffer of RecordInfo entries in arrival order; its size after each write becomes the
	 * sequence number sent to the joiner.
	 */
	private IObjectStore store;
	/**
	 * Groups by primary key: stream 0 holds sequence numbers of buffered inputs, stream 1 the
	 * attribute data read from the repository.
	 */
	private KeyJoiner joiner;
	
	/**
	 * Every primary key to read from the repository in expand, incoming or found by expansion; a
	 * failed add means the key was already visited.
	 */
	private StringSet inpks;
	/**
	 * Keys in inpks that were reached only by expansion or MO reunification; their records go to
	 * processAdditional instead of being paired with an input.
	 */
	private StringSet repks;
	/**
	 * Keys already followed during expansion, seeded with incoming new keys, so each key is
	 * expanded at most once per batch.
	 */
	private StringSet keys;

	
	public RelRepositoryExpander(String uri,IModelContext ctx, RepositoryProperties rp,
			RepositoryConfig fixedConf,MOProcessorBase proc,IRecordConvertor conv,ISerializer recSeri,ISerializer attrSeri,boolean pcUpds,boolean pcSys) {
		repository = RelRepository.getRepository(attrSeri,ctx,rp,fixedConf);
		moProc = proc;
		convertor = conv;
		attrSerializer = attrSeri;
		// Lets AttrInfo values (order, attributes, keys) be written to temporary files by the
		// joiner and the sorting store.
		attrInfoSerializer = new AttrInfo.Seri(attrSeri);
		recordSerializer = recSeri;
	}

	@Override
	public void start(IProcessContext context) throws Exception {
		this.context = context;
		tfp = context.getFileSystem().getTemporaryFileProvider();
		repository.open();
		inpks = new StringSet(context);
		repks = new StringSet(context);
		keys = new StringSet(context);
		RecordInfo.Seri ris = new RecordInfo.Seri(recordSerializer);
		store = new ObjectStore(10 * 1000,ris,tfp);
		joiner = new KeyJoiner(ComparableComparator.INSTANCE,Serialize.STRING,
					new ISerializer[] {Serialize.LONG, attrInfoSerializer,ris},tfp);
	}

	@Override
	public void stop() throws Exception {
		repository.close();
		inpks.dispose();
		repks.dispose();
		keys.dispose();
		store.close();
		joiner.close();
	}

	public static RepositoryConfig readConfig(IModelContext ctx,RepositoryProperties rp) {
		try {
			// Returns null when the configuration cannot be read, so callers must treat null as a
			// missing configuration.
			return RelRepository.getConfig(ctx.getFileSystem(),rp.getFolder());
		} catch (IOException i) {
			return null;
		}
	}
	
	@Override
	public void setLogger(ILocLogger logger) {
		this.logger = logger;
		repository.setLogger(logger);
	}

	@Override
	public void expand() throws Exception {
		logger.debug("Expanding...");
		// Must precede reading, since it fills inpks and repks with every key to fetch.
		doExpand();
		keys.clear();
		String[] pka = new String[1];
		AttributeRecord[] attra = new AttributeRecord[1];
		String[][] keysa = new String[1][];
		logger.debug("writing to joiner...");
		IRepository.Reader rdr = repository.getRecords(inpks);
		IRecord rec;
		// The reader fills the one-element arrays with each record's key, attributes and keys; the
		// loop ends when the converted record is null.
		while ((rec = convertor.convertFrom(rdr.read(pka, attra,keysa))) != null) {
			String pk = pka[0];
			// Expanded keys have no buffered input to pair with, so they go to the client at once;
			// incoming keys wait for pairing.
			if (repks.contains(pk)) 
				client.processAdditional(pk, rec, attra[0],keysa[0]);
			else 
				joiner.write(1,pk,new AttrInfo(0,attra[0],keysa[0])); // order is filled in after joining
		}
		rdr.close();
		repks.clear();
		inpks.clear();
		logger.debug("Joining...");
		joiner.rewind();
		logger.debug("Reading...");
		IObjectStore sort = new SortingObjectStore(100*1000, 10, AttrInfo.COMPARATOR, attrInfoSerializer,tfp);
		Object[][] grp;
		// For each key, grp[0] holds sequence numbers from processRecord/processDelete and grp[1]
		// the repository attributes; only the first entry of each is taken. Example: inputs k9
		// then k2 get positions 1 and 2, the joiner yields k2 first, and sorting by order puts
		// k9's attributes back ahead, lining up with the store.
		while ((grp = joiner.nextGroupArray(pka)) != null) {
			String pk = pka[0];
			Long order = (Long)grp[0][0];
			AttrInfo ai = (AttrInfo) grp[1][0];
			ai.setOrder(order.intValue());
			sort.write(ai);
		}
		logger.debug("Pairing...");
		sort.rewind();
		store.rewind();
		RecordInfo ri;
		// Both stores are read in step, the n-th RecordInfo with the n-th AttrInfo; this relies on
		// every buffered input having one joined attribute record, and inputs were buffered only
		// when repository.contains accepted their key.
		while ((ri = (RecordInfo) store.read()) != null) {
			AttrInfo ai = (AttrInfo) sort.read();
			if (ri.del) {
				// The client receives the record with its old attributes and the old keys before
				// the repository entry is removed, so it still sees the stored data.
				client.passRecord(ri.record, ai.attrib);
				client.processDeleting(null, ai.attrib,ai.keys);
				repository.deleteRecord(ri.pk, ai.keys, ri.timestamp);
			} else {
				client.processExisting(ri.pk, ri.timestamp, ri.record, ri.keys,ai.attrib,ai.keys);
			}
		}
		sort.close();
		// Store and joiner are reset rather than closed so the next batch can reuse them; stop
		// closes them.
		store.reset();
		logger.debug("Joining done...");
		joiner.reset();
	}
	
	@Override
	public void finishBatch() throws Exception {
	}

	@Override
	public void processDelete(String key,Date oldTimestamp,IRecord delete) throws Exception {
		// Reports the key to moProc whether or not the repository holds it.
		moProc.setUnifiedId(key);
		if (!repository.contains(key)) 
			client.passRecord(delete, null);
		else {
			store.write(new RecordInfo(key,oldTimestamp, delete, true,null));
			// store is not repositioned so far, so its size indicates last position
			joiner.write(0,key, new Long(store.size()));
			inpks.add(key);
		}
	}

	@Override
	public void processRecord(String pk, Date oldTimestamp, IRecord income,String[] newKeys)
			throws Exception {
		// New keys are queued for expansion even when the record itself turns out to be new.
		if (newKeys != null)
			addKeysToReunify(newKeys);
		moProc.setUnifiedId(pk);
		// Keys unknown to the repository are reported as new immediately and never buffered or
		// joined.
		if (!repository.contains(pk)) 
			client.processNew(pk,null,income,newKeys);
		else {
			inpks.add(pk);
			store.write(new RecordInfo(pk, oldTimestamp, income, false,newKeys));
			joiner.write(0, pk, new Long(store.size()));
		}
	}

	@Override
	public void processKeys(String[] income) throws Exception {
		if (income != null)
			addKeysToReunify(income);
	}

	@Override
	public void startBatch() {
		// repks is not cleared here because expand clears it after reading.
		inpks.clear();
		keys.clear();
		// MO rules are reloaded from the repository at every batch start.
		moProc.setRules(repository.getMORules());
	}

	@Override
	public void insertRecord(String pk,Date ts,Date tsOld,IRecord rec, AttributeRecord attr,String[] keys) throws IOException {
		// The record is converted to repository form first; ts and tsOld are not passed to the
		// repository.
		repository.insertRecord(pk, convertor.convertTo(rec), attr, keys);
	}

	@Override
	public void updateRecord(String pk,Date ts,Date tsOld,IRecord rec, AttributeRecord attr,String[] newKeys,String[] oldKeys) throws IOException {
		repository.updateRecord(pk, convertor.convertTo(rec), attr, newKeys,oldKeys);
	}

	@Override
	public long getMaxId() throws IOException {
		return repository.getMaxId();
	}

	@Override
	public void setMaxId(long id) throws IOException {
		repository.setMaxId(id);
	}
	
	@Override
	public boolean isEmpty() {
		return repository.size() == 0;
	}
	
	/************* Transaction support **************/
	@Override
	public void commitTransaction() throws Exception {
		repository.commitTransaction();
	}

	@Override
	public void rollbackTransaction() throws Exception {
		repository.rollbackTransaction();
	}

	@Override
	public void startTransaction() throws Exception {
		repository.startTransaction();
	}

	/************* Internal ***************/
	protected void addKeysToReunify(String[] ks) throws IOException {
		// Null entries are skipped.
		for (int i = 0;i < ks.length;i++)
			if (ks[i] != null)
				keys.add(ks[i]);
	}
	
	private void doExpand() throws IOException {
		// Pending MO reunification keys stored in the repository join the batch first.
		processMOReuni();
		// set that discards everything; used where only the side effects of expansion are wanted
		Set fakeSet = new HashSet(2) {
			@Override
			public boolean add(Object o) {
				return false;
			}
		};

		// These two calls only mark state: MO dependents enter inpks and repks, and keys related
		// to every input key enter keys, without queuing anything.
		expandMODependent(fakeSet);
		expandKeys(inpks,fakeSet);

		StringSet dstPks = new StringSet(context);
		StringSet dstKeys = new StringSet(context);

		// Starts from all keys collected so far, incoming and related, and finds primary keys that
		// share them.
		expandPks(keys,dstPks);
		expandMODependent(dstPks);
		
		// Alternates keys to primary keys to keys, following only values new this batch, so it
		// stops once a round yields no new primary keys or no new keys. Example: A relates to k1,
		// k1 to B, B to k2, and k2 only to A and B, which are already in inpks, so dstPks stays
		// empty and the loop ends.
		while(dstPks.size() > 0) {
			expandKeys(dstPks,dstKeys);
			dstPks.clear();

			if (dstKeys.size() == 0)
				break;

			expandPks(dstKeys,dstPks);
			dstKeys.clear();
			expandMODependent(dstPks);
		}
		dstPks.dispose();
		dstKeys.dispose();
	}

	/**
	 * The && short-circuits: repks gets a value only when it was new to inpks, so incoming keys
	 * never become additional records.
	 */
	private void expandPks(Set src,Set dst) throws IOException {
		Iterator it1 = src.iterator();
		while (it1.hasNext()) {
			String pk = (String) it1.next();
			Iterator it2 = repository.getRelationIterator(pk);
			while (it2.hasNext()) {
				String val = (String) it2.next();
				if (inpks.add(val) && repks.add(val)) {
					dst.add(val);
					moProc.setUnifiedId(val);
				}					
			}
		}
	}


	/**
	 * Uses the same relation iterator, here from primary keys to keys; dst receives only keys not
	 * already in keys.
	 */
	private void expandKeys(Set src,Set dst) throws IOException {
		Iterator it1 = src.iterator();
		while (it1.hasNext()) {
			String pk = (String) it1.next();
			Iterator it2 = repository.getRelationIterator(pk);
			while (it2.hasNext()) {
				String val = (String) it2.next();
				if (keys.add(val))
					dst.add(val);
			}
		}
	}

	/**
	 * Ids moProc asks to reunify that are not yet in the batch become additional records.
	 */
	private void expandMODependent(Set dst) {
		Set extChilds = moProc.getIdsToReunify();
		Iterator it = extChilds.iterator();
		while (it.hasNext()) {
			String pk = (String) it.next();
			if (inpks.add(pk)) {
				repks.add(pk);
				dst.add(pk);
			}
		}
	}

	private void processMOReuni() throws IOException {
		String[] pks = repository.getMOReunify();
		for (int i = 0;i < pks.length;i++) {
			String pk = pks[i];
			if (inpks.add(pk)) {
				repks.add(pk);
				moProc.setUnifiedId(pk);
			}
			// Accepted for every pending key, including those already in the batch.
			repository.acceptMOReunify(pk);
		}
	}
	
	/**
	 * Repository attributes and keys for one buffered input; order is 0 when written to the joiner
	 * and is set to the input's sequence number after joining.
	 */
	private static class AttrInfo {
		
		private static final Comparator COMPARATOR = new Comp();
		
		private int order;
		private final AttributeRecord attrib;
		private final String[] keys;
		
		
		private AttrInfo(int order, AttributeRecord attrib,String[] keys) {
			this.order = order;
			this.attrib = attrib;
			this.keys = keys;
		}
		
		
		public void setOrder(int order) {
			this.order = order;
		}
		
		private static class Comp implements Comparator {

			@Override
			public int compare(Object o1, Object o2) {
				// Ascending by order: 2 against 5 gives -3, so the earlier input sorts first.
				return ((AttrInfo)o1).order - ((AttrInfo)o2).order;
			}
			
		}
		
		private static class Seri implements ISerializer {
			
			
			private final ISerializer attrSerializer;
			
			private Seri(ISerializer attrSerializer) {
				this.attrSerializer = attrSerializer;
			}

			@Override
			public void serialize(Object object, OutputStream output)
					throws IOException {
				AttrInfo ai = (AttrInfo) object;
				// Order is written as a long and cast back to int when read; field order here must
				// match deserialize.
				Serialize.serializeLong(ai.order, output);
				attrSerializer.serialize(ai.attrib, output);
				Serialize.serializePrefixStringArray(ai.keys, output);
			}

			@Override
			public Object deserialize(InputStream input) throws IOException {
				int order = (int) Serialize.deserializeLong(input);
				AttributeRecord attrib = (AttributeRecord) attrSerializer.deserialize(input);
				String[] keys = Serialize.deserializePrefixStringArray(input);
				return new AttrInfo(order, attrib,keys);
			}
			
		}
		
	}
	
	/**
	 * One buffered input: its key, previous timestamp, record, deletion flag, and new keys (null
	 * for deletions).
	 */
	private static class RecordInfo {
		
		private final String pk;
		private final Date timestamp;
		private final IRecord record;
		private final boolean del;
		private final String[] keys;
		
		private RecordInfo(String pk,Date timestamp,IRecord record,boolean del,String[] keys) {
			this.pk = pk;
			this.timestamp = timestamp;
			this.record = record;
			this.del = del;
			this.keys = keys;
		}


		
		private static class Seri implements ISerializer {
			
			private final ISerializer inner;
			
			public Seri(ISerializer inner) {
				this.inner = inner;
			}

			@Override
			public void serialize(Object object, OutputStream output)
					throws IOException {
				RecordInfo ri = (RecordInfo) object;
				Serialize.serializePrefixString(ri.pk, output);
				// The timestamp is stored as epoch milliseconds and the deletion flag as a long 1
				// or 0, read back as del only when it equals 1.
				Serialize.serializeLong(ri.timestamp.getTime(), output);
				inner.serialize(ri.record, output);
				Serialize.serializeLong(ri.del ? 1 : 0, output);
				Serialize.serializePrefixStringArray(ri.keys, output);
			}

			@Override
			public Object deserialize(InputStream input) throws IOException {
				String pk = Serialize.deserializePrefixString(input);
				Date timestamp = new Date(Serialize.deserializeLong(input));
				IRecord record = (IRecord) inner.deserialize(input);
				boolean del = Serialize.deserializeLong(input) == 1;
				String[] keys = Serialize.deserializePrefixStringArray(input);
				return new RecordInfo(pk, timestamp, record, del,keys);
			}
			
		}
		
	}

}
