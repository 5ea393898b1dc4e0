/*
 * Stores repository records, each a primary key, an array of key strings and a binary payload, in
 * a block data file. Beside it sit a B-tree index from primary key to data position, an index from
 * primary key to delete timestamp, and a pk-key relation. open locks the folder with a marker
 * file, opens the indexes, runs recovery and then opens the data storage. Writes must sit between
 * startUpdate and endUpdate, which create and remove a pending marker; if open finds that marker,
 * it rebuilds the whole data file. Static maintenance entry points and the nested Checker work on
 * a folder directly, and Checker reports data and index consistency.
 */
package com.garnolor.dqc.tasks.identify.repository.file.rel;

import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.NoLocLogger;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.data.grouping.KeyJoiner;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.SortingObjectStore;
import com.garnolor.dqc.io.index.BTIndex;
import com.garnolor.dqc.io.index.IIndex;
import com.garnolor.dqc.io.index.Relations;
import com.garnolor.dqc.io.storage.BufferedAppendStorage;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.io.storage.SynchronizedStorage;
import com.garnolor.dqc.io.stream.OpenByteArrayOutputStream;
import com.garnolor.dqc.tasks.identify.override.MORule;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryFiles;
import com.garnolor.dqc.tasks.identify.repository.RepositoryMeta;
import com.garnolor.dqc.tasks.identify.repository.file.IRepositoryStorage;
import com.garnolor.dqc.tasks.identify.repository.file.IndexedBlockStorage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.w3c.dom.Document;

public class RelFileRepositoryStorage implements IRelRepositoryStorage {

	/**
	 * Leading bytes of the header record that getDataHeader writes first into the data file;
	 * readConfig compares them byte by byte.
	 */
	static private final byte MAGIC[] = StringUtil.getUtf8Bytes("REP");

	/**
	 * Written after MAGIC in the header; readConfig throws on any other version string.
	 */
	static private final String VERSION = "4.5";

	static private final byte MARK_INVALID = (byte) 0x7f;

	static private final byte MARK_INVALID_BUF[] = { MARK_INVALID };

	/**
	 * Holds the record count, MO rules and reunify set; loadMeta fills it from the folder and
	 * saveMeta writes it back.
	 */
	private final RepositoryMeta meta = new RepositoryMeta();

	private static final String CONFIG_FILE = "repos.xml";

	private static final String META_FILE = RepositoryFiles
			.getFileName("meta");

	private static final String DATA_FILE = RepositoryFiles
			.getFileName("data");

	private static final String IDXPK_FILE = RepositoryFiles
			.getFileName("pk");

	private static final String IDXKEY_FILE = RepositoryFiles
			.getFileName("key");

	private static final String MORULES_FILE = RepositoryFiles
			.getFileName("morules");

	private static final String MOREUNI_FILE = RepositoryFiles
			.getFileName("moreuni");

	private static final String PENDING_FILE = RepositoryFiles
			.getFileName("pending");

	private static final String REBUILD_FILE = RepositoryFiles
			.getFileName("rebuild");

	private static final String LOCK_FILE = RepositoryFiles
			.getFileName("lock");

	private static final String IDXDEL_FILE = RepositoryFiles
			.getFileName("del");

	private static final String RELATION_FILE = RepositoryFiles
			.getFileName("rel");

	private static final String INDEX_BLOCK_PROP = "repository.indexBlock";

	private static final int DEFAULT_INDEX_BLOCK = 4 * 1024;

	/**
	 * Block size for both indexes and the relation, clamped by minMax to 256..16384; e.g. a
	 * property of 64K becomes 16384.
	 */
	private final int indexBlock;

	private static final String INDEX_CACHE_PROP = "repository.indexCache";

	private static final int DEFAULT_INDEX_CACHE = 1600;

	/**
	 * Cache size for the indexes, clamped to 100..20000.
	 */
	private final int indexCache;

	private static final String COMPRESS_PROP = "repository.compress";

	private static final boolean DEFAULT_COMPRESS = false;

	private static final String NOUPADTE_INDEXES_PROP = "repository.doNotUpdateIndexes";

	/**
	 * When true, update methods leave the pk index, delete index and relation untouched, and
	 * endUpdate clears all three.
	 */
	private final boolean doNotUpdateIndexes;

	private static final String DATA_BLOCK_PROP = "repository.dataBlock";

	private static final int DEFAULT_DATA_BLOCK = 64;

	/**
	 * Block size of the data file storage and of rebuild writers, clamped to 4..4096.
	 */
	private final int dataBlock;

	private final boolean compress;

	private final File folder;

	private RepositoryConfig config;

	private ILocLogger logger = NoLocLogger.INSTANCE;

	private IndexedBlockStorage data;

	private BTIndex idxPk;

	private BTIndex idxDel;

	private Relations relPkKey;

	/**
	 * 16 MiB buffer for the sequential reader and writer streams over whole data files.
	 */
	private static final int READER_WRITER_BUFSIZE = 0x1000000;

	/**
	 * Scratch out-parameter that getRecord passes to deserialize; the primary key read back into
	 * it is discarded.
	 */
	private final String tmpStringA[] = new String[1];

	/**
	 * Net change in record count during one update: +1 per appended record, -1 per deleted one.
	 * endUpdate adds it to the meta count.
	 */
	private int updCount;

	/**
	 * Stays true until the constructor finds the data file or open creates the folder.
	 */
	private boolean nonexist = true;

	/**
	 * True when the meta count was zero at construction, startUpdate or endUpdate; startUpdate
	 * uses it to choose bulk builders over live index inserts.
	 */
	private boolean empty = true;

	/**
	 * Set only by startUpdate on an empty repository, and consumed by endUpdate.
	 */
	private IIndex.IBuilder pkBuilder;

	private Relations.Builder relBuilder;

	/**
	 * Value passed to every buildIndex and build call in this class.
	 */
	private static final int INDEXBUILD_SPLIT = 90;

	/**
	 * Only reads properties and creates the storage objects, which are not opened here; if the
	 * data file exists, loadMeta also reads the counts, MO files and header config.
	 */
	public RelFileRepositoryStorage(File folder) throws IOException {
		this.folder = folder;

		indexBlock = minMax((int) RuntimeProperties.getMemProperty(
				INDEX_BLOCK_PROP, DEFAULT_INDEX_BLOCK), 256, 16 * 1024);
		indexCache = minMax(RuntimeProperties.getIntProperty(INDEX_CACHE_PROP,
				DEFAULT_INDEX_CACHE), 100, 20000);
		dataBlock = minMax((int) RuntimeProperties.getMemProperty(
				DATA_BLOCK_PROP, DEFAULT_DATA_BLOCK), 4, 4096);

		doNotUpdateIndexes = RuntimeProperties.getBooleanProperty(
				NOUPADTE_INDEXES_PROP, false);

		compress = RuntimeProperties.getBooleanProperty(COMPRESS_PROP,
				DEFAULT_COMPRESS);

		idxPk = getIndex(IDXPK_FILE);
		idxDel = getIndex(IDXDEL_FILE);

		relPkKey = getRelation(RELATION_FILE);

		File dataFile = getFile(folder, DATA_FILE);
		data = getDataFileStorage(dataFile);
		if (dataFile.exists()) {
			nonexist = false;
			loadMeta();
			empty = meta.getCount() == 0;
		}
	}

	public void create(RepositoryConfig config) throws IOException {
		// Clears all three indexes and the data, then writes the header as the first data record,
		// so loadMeta later finds the config at position 0.
		clearIndexes();

		data.clear();
		data.append(getDataHeader(config));
		meta.setCount(0);
		createXML(config);
	}

	/**
	 * Writes repos.xml in the folder, replacing any previous copy.
	 */
	private void createXML(RepositoryConfig config) throws IOException {
		// save config to XML format
		Document doc = XmlDomUtil.createNewDocument();
		doc.appendChild(config.toXml(doc));
		OutputStream os = new FileOutputStream(new File(folder, CONFIG_FILE));
		XmlPrinter.write(doc, "utf-8", os, true);
		os.close();
	}

	/**
	 * Returns the config read from the data header at construction or set by initConfig; it is
	 * null if neither has happened.
	 */
	public RepositoryConfig readConfig() throws IOException {
		return config;
	}

	public void initConfig(RepositoryConfig config) {
		this.config = config;
	}

	public void setLogger(ILocLogger logger) {
		this.logger = logger;
	}

	/**
	 * Locking comes first, so a second opener fails on the lock file before touching anything. The
	 * indexes must be open before recovery, which checks and rebuilds them. Data opens last
	 * because rebuildAll may replace the data file.
	 */
	public void open() throws IOException {
		if (nonexist) {
			folder.mkdirs();
			nonexist = false;
		}
		lockRepository();
		openIndexes();
		recovery();
		data.open();
	}

	/**
	 * Reverse of open; the lock file is removed last.
	 */
	public void close() throws IOException {
		closeIndexes();
		data.close();
		unlockRepository();
	}

	public void flush() throws IOException {
		data.flush();
	}

	public RepositoryMeta getMeta() {
		return meta;
	}

	/**
	 * fileState throws if the pending marker already exists. A crash before endUpdate leaves the
	 * marker, and the next open then does a full rebuild.
	 */
	public void startUpdate() throws IOException {
		fileState(PENDING_FILE, "updated", true);
		updCount = 0;
		empty = meta.getCount() == 0;
		if (empty) {
			pkBuilder = idxPk.getIndexBuilder();
			relBuilder = relPkKey.getBuilder();
		}
	}

	/**
	 * The marker is removed only after the count and meta are saved, so a failure at any earlier
	 * step still triggers recovery on the next open.
	 */
	public void endUpdate() throws IOException {
		if (doNotUpdateIndexes)
			clearIndexes();
		else if (empty) {
			// Bulk builders from startUpdate are turned into the real index and relation here;
			// with doNotUpdateIndexes this branch is skipped.
			pkBuilder.buildIndex(INDEXBUILD_SPLIT, true);
			relBuilder.build(INDEXBUILD_SPLIT, false);
		}
		flush();
		// Example: count 10, three new records and one delete in this update give updCount 2, so
		// the count becomes 12.
		meta.setCount(meta.getCount() + updCount);
		empty = meta.getCount() == 0;
		saveMeta();
		fileState(PENDING_FILE, "updated", false);
	}

	public boolean contains(String pk) throws IOException {
		// find returns -1 for an absent key, as the other lookups in this class also assume.
		return (idxPk.find(pk) != -1);
	}

	/**
	 * Returns the timestamp stored by deleteRecord, or find's not-found value (-1 elsewhere in
	 * this class).
	 */
	public long getDeletedTimestamp(String pk) throws IOException {
		return idxDel.find(pk);
	}

	public void updateRecord(String pk, byte bin[], String keys[],
			String oldKeys[]) throws IOException {
		// An absent pk appends a new record. An existing pk rewrites its record at the old
		// position, and the storage may return a different position.
		long opos = idxPk.find(pk);
		if (opos == -1) {
			long npos = data.append(serialize(bin, pk, keys));
			if (!doNotUpdateIndexes) {
				// On a repository that was empty at startUpdate, entries go to the bulk builders
				// and are only built at endUpdate.
				if (empty) {
					pkBuilder.addItem(pk, npos);
					for (int i = 0; i < keys.length; i++) {
						if (keys[i] != null)
							relBuilder.addItem(pk, keys[i]);
					}
				} else {
					idxPk.insert(pk, npos);
					for (int i = 0; i < keys.length; i++) {
						if (keys[i] != null)
							relPkKey.insert(pk, keys[i]);
					}
				}
			}
			updCount++;
		} else {
			long npos = data.write(opos, serialize(bin, pk, keys));
			if (!doNotUpdateIndexes) {
				// When the rewrite moved the record, the pk entry is re-pointed from the old
				// position to the new one.
				if (npos != opos) {
					idxPk.remove(pk, opos);
					idxPk.insert(pk, npos);
				}
				// With null old keys every non-null new key is inserted into the relation.
				if (oldKeys == null)
					oldKeys = new String[0];
				// Old and new keys are paired by slot. Example: old [a,b], new [a,c,d]: slot 0
				// keeps a, slot 1 removes b and inserts c, slot 2 inserts d.
				int n = Math.max(keys.length, oldKeys.length);
				for (int i = 0; i < n; i++) {
					updIndex(pk, i < oldKeys.length ? oldKeys[i] : null, opos,
							i < keys.length ? keys[i] : null, npos);
				}
			}
		}
	}

	public void insertRecord(String pk, byte bin[], String keys[])
			throws IOException {
		// For a pk that already exists, this becomes an update with no old keys, so every new key
		// is inserted into the relation.
		updateRecord(pk, bin, keys, null);
	}

	public void deleteRecord(String pk, String keys[], long timestamp)
			throws IOException {
		// An unknown pk is a no-op and leaves updCount unchanged.
		long pos = idxPk.find(pk);
		if (pos == -1)
			return;
		data.delete(pos);
		if (!doNotUpdateIndexes) {
			idxPk.remove(pk, pos);
			// Only the relation entries for the keys the caller passes are removed, so these must
			// match what was stored.
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] != null)
					relPkKey.remove(pk, keys[i]);
			}
			// A negative timestamp records no delete entry.
			if (timestamp >= 0)
				idxDel.insertUnique(pk, timestamp);
		}
		// Decremented even when index maintenance is switched off, since the record itself is gone
		// from data.
		updCount--;
	}

	/**
	 * Returns the payload and puts the stored keys into keyA[0]; returns null for an unknown pk.
	 */
	public byte[] getRecord(String pk, String keyA[][]) throws IOException {
		long pos = idxPk.find(pk);
		if (pos == -1)
			return null;
		byte bin[] = data.read(pos);
		return deserialize(bin, tmpStringA, keyA);
	}

	public IRepositoryStorage.Reader getRecordsForKey(String key) throws IOException {
		throw new IllegalStateException("not implemented");
	}

	public IRepositoryStorage.Reader getRecords(Set pks) throws IOException {
		// Records come back in ascending data-file position order, not the set's iteration order;
		// see PkSetCursor.
		return new PkSetCursor(pks, idxPk);
	}

	public Iterator getRelationIterator(String key) throws IOException {
		// Iterates relation entries whose first element equals the argument; loadKeys makes the
		// same call with a primary key and gets that key's strings.
		return relPkKey.iterator(key);
	}

	public IRepositoryStorage.Reader getReader() throws IOException {
		// Reads the data file through a fresh stream, separate from the open data storage, and
		// skips invalidated blocks.
		return getReader(getFile(DATA_FILE));
	}

	public IRepositoryStorage.Writer getWriter(RepositoryConfig config) throws IOException {
		// Replaces the data file from scratch: WriterImpl rewrites repos.xml and the header and
		// builds the pk index and relation from what is written.
		return new Writer(getWriter(getFile(DATA_FILE), config));
	}

	private Reader getReader(File file) throws IOException {
		return new Reader(new BufferedInputStream(new FileInputStream(file),
				READER_WRITER_BUFSIZE));
	}

	private WriterImpl getWriter(File file, RepositoryConfig config)
			throws IOException {
		return new WriterImpl(dataBlock, compress, new BufferedOutputStream(
				new FileOutputStream(file), READER_WRITER_BUFSIZE), config);
	}

	static private File getFile(File folder, String fname) {
		return RepositoryFiles.getFile(folder, fname);
	}

	private File getFile(String fname) {
		return getFile(folder, fname);
	}

	/**
	 * Index, relation and data storages all use the same stack: RafStorage, wrapped in
	 * BufferedAppendStorage, wrapped in SynchronizedStorage.
	 */
	private BTIndex getIndex(String fname) {
		File file = getFile(fname);
		return new BTIndex(new SynchronizedStorage(new BufferedAppendStorage(
				new RafStorage(file))), indexBlock, indexCache,
				Serialize.STRING);
	}

	private Relations getRelation(String fname) {
		File file = getFile(folder, fname);
		return new Relations(new SynchronizedStorage(
				new BufferedAppendStorage(new RafStorage(file))), indexBlock,
				indexCache, Serialize.STRING);
	}

	private IndexedBlockStorage getDataFileStorage(File file) {
		return new IndexedBlockStorage(dataBlock, compress,
				new SynchronizedStorage(new BufferedAppendStorage(
						new RafStorage(file))));
	}

	private void openIndexes() throws IOException {
		idxPk.open();
		idxDel.open();
		relPkKey.open();
	}

	private void clearIndexes() throws IOException {
		idxPk.clear();
		idxDel.clear();
		relPkKey.clear();
	}

	private void flushIndexes() throws IOException {
		idxPk.flush();
		idxDel.flush();
		relPkKey.flush();
	}

	private void closeIndexes() throws IOException {
		idxPk.close();
		idxDel.close();
		relPkKey.close();
	}

	/**
	 * Handles one key slot; null means the slot is empty. Example: okey "a", nkey null removes a
	 * only; equal keys do nothing.
	 */
	private void updIndex(String pk, String okey, long orec, String nkey,
			long nrec) throws IOException {
		if (okey != null && !okey.equals(nkey))
			relPkKey.remove(pk, okey);
		if (nkey != null && !nkey.equals(okey))
			relPkKey.insert(pk, nkey);
	}

	/**
	 * Record layout is pk string, key array, payload; deserialize reads the same order, so the two
	 * must change together.
	 */
	private static byte[] serialize(byte d[], String pk, String keys[])
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
		Serialize.serializeString(pk, baos);
		Serialize.serializeStringArray(keys, baos);
		Serialize.serializeBin(d, baos);
		return baos.toByteArray();
	}

	/**
	 * Returns the payload; the pk and keys come back through pkA[0] and keyA[0].
	 */
	private static byte[] deserialize(byte[] bin, String pkA[], String keyA[][])
			throws IOException {
		ByteArrayInputStream bais = new ByteArrayInputStream(bin);
		pkA[0] = Serialize.deserializeString(bais);
		keyA[0] = Serialize.deserializeStringArray(bais);
		return Serialize.deserializeBin(bais);
	}

	private void loadMeta() throws IOException {
		// The meta file is optional, and a missing one leaves the in-memory defaults.
		File file = getFile(META_FILE);
		if (file.exists()) {
			InputStream is = new FileInputStream(file);
			meta.loadFrom(is);
			is.close();
		}
		Map moRules = meta.getMoRules();
		file = getFile(MORULES_FILE);
		if (file.exists()) {
			InputStream is = new BufferedInputStream(
					new FileInputStream(file));
			try {
				MORule rule;
				// Rules are keyed by child key, so a later rule with the same child key replaces
				// an earlier one; reading stops at null or end of file.
				while ((rule = MORule.readRule(is)) != null)
					moRules.put(rule.getChildKey(), rule);
			} catch (EOFException e1) {
				// ignore
			}
			is.close();
		}
		Set moReuni = meta.getMoReunify();
		file = getFile(MOREUNI_FILE);
		if (file.exists()) {
			InputStream is = new BufferedInputStream(
					new FileInputStream(file));
			try {
				String pk;
				// Reads pk strings until null or EOF into the reunify set.
				while ((pk = Serialize.deserializeString(is)) != null)
					moReuni.add(pk);
			} catch (EOFException e1) {
				// ignore
			}
			is.close();
		}
		// Marks the MO data clean so saveMeta does not rewrite files that were just loaded.
		meta.setMoDirty(false);
		// Data is opened only long enough to read the header at position 0; open reopens it later.
		data.open();
		byte bin[] = data.read(0);
		data.close();
		if (bin != null) {
			config = readConfig(bin);
		}
	}

	/**
	 * The meta file is always rewritten. The MO rules and reunify files are rewritten in full from
	 * memory, and only when dirty.
	 */
	private void saveMeta() throws IOException {
		OutputStream os = new BufferedOutputStream(new FileOutputStream(
				getFile(META_FILE)));
		meta.saveTo(os);
		os.close();
		if (meta.isMoDirty()) {
			os = new BufferedOutputStream(new FileOutputStream(
					getFile(MORULES_FILE)));
			for (Iterator it = meta.getMoRules().values().iterator(); it
					.hasNext();)
				((MORule) it.next()).writeTo(os);
			os.close();
			os = new BufferedOutputStream(new FileOutputStream(
					getFile(MOREUNI_FILE)));
			for (Iterator it = meta.getMoReunify().iterator(); it.hasNext();)
				Serialize.serializeString((String) it.next(), os);
			os.close();
			meta.setMoDirty(false);
		}
	}

	/**
	 * Marker-file switch: on=true needs the file absent and creates it, on=false needs it present
	 * and deletes it. Otherwise it throws, e.g. locking twice gives "repository X, state is
	 * locked".
	 */
	private void fileState(String name, String state, boolean on)
			throws IOException {
		File f = getFile(name);
		if (f.exists() == on)
			throw new IllegalStateException("repository " + folder
					+ ", state is " + (on ? "" : "not ") + state);
		if (on)
			FsUtil.touch(f);
		else
			FsUtil.safeDelete(f);
	}

	private void lockRepository() throws IOException {
		fileState(LOCK_FILE, "locked", true);
	}

	private void unlockRepository() throws IOException {
		fileState(LOCK_FILE, "locked", false);
	}

	private boolean checkUpdate() throws IOException {
		// A pending marker means an update started but never reached endUpdate.
		File pf = getFile(PENDING_FILE);
		return pf.exists();
	}

	/**
	 * Checks the magic bytes, then the version string, then reads the config; this is the inverse
	 * of getDataHeader.
	 */
	private static RepositoryConfig readConfig(byte bin[]) throws IOException {
		InputStream is = new ByteArrayInputStream(bin);
		for (int i = 0; i < MAGIC.length; i++)
			if (MAGIC[i] != is.read())
				throw new IllegalStateException("Bad data file sign");
		String ver = Serialize.deserializeString(is);
		if (!VERSION.equals(ver))
			throw new IllegalStateException("Incompatibile version " + ver
					+ ", must be " + VERSION);
		return RepositoryConfig.readFrom(is);
	}

	private static byte[] getDataHeader(RepositoryConfig config)
			throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(200);
		baos.write(MAGIC);
		Serialize.serializeString(VERSION, baos);
		config.writeTo(baos);
		return baos.toByteArray();
	}

	/**
	 * Clamps into [min,max]; e.g. minMax(20, 100, 20000) gives 100 and minMax(50000, 100, 20000)
	 * gives 20000.
	 */
	private static int minMax(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	// /////////////////////////////////////////////////////////////////

	private int rebuildAll() throws IOException {
		// Full rebuild: copies every live record through a new writer into the rebuild file.
		// Invalidated blocks are dropped because Reader skips them. The pk index, relation and
		// repos.xml are also rebuilt, and the new file replaces the data file. With no header it
		// returns 0 and changes nothing.
		File rbf = getFile(REBUILD_FILE);
		int count = 0;
		Reader r = (Reader) getReader();
		if (r.config == null)
			return count;
		WriterImpl w = getWriter(rbf, r.config);
		String pkA[] = new String[1];
		String keyA[][] = new String[1][];
		byte bin[];
		while ((bin = r.read(pkA, keyA)) != null) {
			w.write(bin, pkA[0], keyA[0]);
			count++;
		}
		w.close();
		r.close();
		File dtf = getFile(DATA_FILE);
		if (!dtf.delete())
			throw new IllegalStateException("Rebuild: unable to delete " + dtf);
		if (!rbf.renameTo(dtf))
			throw new IllegalStateException("Rebuild: unable to rename " + rbf);
		meta.setCount(count);
		saveMeta();
		return count;
	}

	private int rebuildIndexes() throws IOException {
		// Rebuilds the pk index and relation from a scan of the data file, without rewriting it.
		// The delete index is cleared, so stored delete timestamps are lost.
		int count = 0;
		Reader r = (Reader) getReader();
		IIndex.IBuilder bldPk = idxPk.getIndexBuilder();
		Relations.Builder bldRel = relPkKey.getBuilder();
		idxDel.clear();
		String pkA[] = new String[1];
		String keyA[][] = new String[1][];
		while (r.read(pkA, keyA) != null) {
			String key[] = keyA[0];
			// Block position of the record just read; it is stored in the pk index and later
			// passed to data.read.
			long pos = r.position;
			bldPk.addItem(pkA[0], pos);
			for (int i = 0; i < key.length; i++) {
				if (key[i] != null)
					bldRel.addItem(pkA[0], key[i]);
			}
			count++;
		}
		r.close();
		bldPk.buildIndex(INDEXBUILD_SPLIT, true);
		bldRel.build(INDEXBUILD_SPLIT, false);

		meta.setCount(count);
		saveMeta();
		return count;
	}

	/**
	 * Returns the record count after a rebuild, or -1 if nothing was rebuilt. A pending marker
	 * forces rebuildAll.
	 */
	private int recovery() throws IOException {
		boolean upd = checkUpdate();
		if (upd) {
			logger.info("recovery");
			int count = rebuildAll();
			logger.info("recovery_done", new Object[] { new Integer(count) });
			fileState(PENDING_FILE, "updated", false);
			return count;
		}
		// Without a pending marker, any unclean index or a pk index size unlike the meta count
		// triggers an index rebuild; e.g. count 12 against 11 pk entries.
		if (!idxPk.isClean() || !idxDel.isClean() || !relPkKey.isClean()
				|| idxPk.size() != meta.getCount()) {
			logger.info("rebuild");
			int count = rebuildIndexes();
			logger.info("rebuild done", new Object[] { new Integer(count) });
			return count;
		}
		return -1;
	}

	/**
	 * Works on a closed folder without opening the data storage. If recovery already rebuilt
	 * something, its count is returned; otherwise rebuildAll compacts the file. The finally block
	 * closes the indexes and unlocks on both success and failure.
	 */
	public static int shrink(File folder) throws IOException {
		RelFileRepositoryStorage rep = new RelFileRepositoryStorage(folder);
		rep.lockRepository();
		rep.openIndexes();
		try {
			int count;
			if ((count = rep.recovery()) >= 0)
				return count;
			return rep.rebuildAll();
		} finally {
			rep.closeIndexes();
			rep.unlockRepository();
		}
	}

	/**
	 * Same flow as shrink, but falls back to rebuildIndexes, which leaves the data file as it is.
	 */
	public static int idxrebuild(File folder) throws IOException {
		RelFileRepositoryStorage rep = new RelFileRepositoryStorage(folder);
		rep.lockRepository();
		rep.openIndexes();
		try {
			int count;
			if ((count = rep.recovery()) >= 0)
				return count;
			return rep.rebuildIndexes();
		} finally {
			rep.closeIndexes();
			rep.unlockRepository();
		}
	}

	/**
	 * Returns false without locking when the temp-logs flag is off; otherwise clears it and saves
	 * meta while holding the lock.
	 */
	public static boolean setJournal(File folder) throws IOException {
		RelFileRepositoryStorage rep = new RelFileRepositoryStorage(folder);
		if (!rep.meta.isTempLogs())
			return false;
		rep.lockRepository();
		try {
			rep.meta.setTempLogsExplicit(false);
			rep.saveMeta();
			return true;
		} finally {
			rep.unlockRepository();
		}
	}

	// //////////////////////////////////////////////////////////////////////////////

	private class Reader implements IRepositoryStorage.Reader {

		/**
		 * Block reader over the data stream; its first block is the repository header.
		 */
		private final IndexedBlockStorage.Reader inner;

		private final RepositoryConfig config;

		/**
		 * Position of the record most recently returned by read.
		 */
		private long position = 0;

		/**
		 * Out-parameters of the inner reader: invA flags an invalidated block and crcA a checksum
		 * failure.
		 */
		private final boolean invA[] = new boolean[1], crcA[] = new boolean[1];

		private final long posA[] = new long[1];

		private Reader(InputStream is) throws IOException {
			inner = IndexedBlockStorage.getReader(is);
			byte hdr[] = inner.read(posA, invA, crcA);
			// An empty data file has no header, and config stays null; rebuildAll checks for that.
			if (hdr == null)
				config = null;
			else
				config = readConfig(hdr);
		}

		public byte[] read(String pkA[], String keyA[][]) throws IOException {
			byte bin[];
			// Invalidated blocks are skipped; the loop ends at the first valid record or at end of
			// data, where bin is null.
			do {
				bin = inner.read(posA, invA, crcA);
			} while (invA[0]);
			if (bin == null) {
				return null;
			} else {
				position = posA[0];
				return deserialize(bin, pkA, keyA);
			}
		}

		public void close() throws IOException {
			inner.close();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////

	private class Writer implements IRepositoryStorage.Writer {
		/**
		 * Number of records written, which replaces the meta count on close rather than being
		 * added to it.
		 */
		private int count;

		private final WriterImpl inner;

		private Writer(WriterImpl inner) throws IOException {
			openIndexes();
			this.inner = inner;
			count = 0;
		}

		public void write(byte bin[], String pk, String keys[])
				throws IOException {
			inner.write(bin, pk, keys);
			count++;
		}

		/**
		 * inner.close builds the index and relation first, then the indexes are closed and meta is
		 * saved with the new count.
		 */
		public void close() throws IOException {
			inner.close();
			closeIndexes();

			meta.setCount(count);
			saveMeta();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////

	private class WriterImpl {

		private final IndexedBlockStorage.Writer inner;

		private final OpenByteArrayOutputStream serializeStream = new OpenByteArrayOutputStream(
				1024);

		private final IIndex.IBuilder bldPk;

		private final Relations.Builder bldRel;

		/**
		 * repos.xml and the header are written before any record, so the header is the first block
		 * of the new file.
		 */
		private WriterImpl(int blockSize, boolean comp, OutputStream os,
				RepositoryConfig config) throws IOException {
			inner = IndexedBlockStorage.getWriter(blockSize, comp, os);
			createXML(config);
			inner.write(getDataHeader(config));
			bldPk = idxPk.getIndexBuilder();
			bldRel = relPkKey.getBuilder();
		}

		public void write(byte bin[], String pk, String keys[])
				throws IOException {
			// The position returned for the new block goes straight into the pk builder, matching
			// what data.read expects later.
			long npos = inner.write(serialize(bin, pk, keys));

			bldPk.addItem(pk, npos);
			for (int i = 0; i < keys.length; i++) {
				if (keys[i] != null)
					bldRel.addItem(pk, keys[i]);
			}
		}

		public void close() throws IOException {
			// The data stream is closed before the index and relation are built from the collected
			// items.
			inner.close();

			bldPk.buildIndex(INDEXBUILD_SPLIT, true);
			bldRel.build(INDEXBUILD_SPLIT, false);
		}
	}

	private class PkSetCursor implements IRepositoryStorage.Reader {

		/**
		 * Sorted store of data positions, so records are read in file order; pks not in the index
		 * are skipped.
		 */
		private final IObjectStore store;

		private PkSetCursor(Set pks, IIndex idxPk) throws IOException {
			store = new SortingObjectStore(100000, 10,
					ComparableComparator.INSTANCE, Serialize.LONG,
					DefaultTemporaryFileProvider.getInstance());
			for (Iterator it = pks.iterator(); it.hasNext();) {
				long pos = idxPk.find(it.next());
				if (pos != -1)
					store.write(new Long(pos));
			}
			store.rewind();
		}

		public byte[] read(String pkA[], String keyA[][]) throws IOException {
			Long opos = (Long) store.read();
			if (opos == null)
				return null;
			// Reads through the shared data storage, so the repository must be open while this
			// cursor is used.
			byte bin[] = data.read(opos.longValue());
			return deserialize(bin, pkA, keyA);
		}

		public void close() throws IOException {
			store.close();
		}
	}

	// //////////////////////////////////////////////////////////////////////

	/**
	 * Verifies consistency of the repository. Loads meta info such as last
	 * tran id and max id.
	 */
	public static class Checker {
		private final File folder;

		private final Map info = new TreeMap();

		public Checker(File folder) {
			this.folder = folder;
		}

		/** @return ok */
		public boolean loadInfo(Map info) throws IOException {

			// Fills info with "fatal" on folder problems, or with idx_pk.*, idx_del.*, data.* and
			// meta.* entries. The idx_del result only goes into info and does not affect the
			// return value.
			if (!folder.isDirectory()) {
				info.put("fatal", folder + " is not folder");
				return false;
			}

			// folder readable
			if (!folder.canRead()) {
				info.put("fatal", "cannot read folder");
				return false;
			}

			boolean pkOk = checkIndex(IDXPK_FILE, "idx_pk", true, info);
			// For the relation only readability is checked; its contents are not inspected here.
			boolean keyOk = RelFileRepositoryStorage.getFile(folder,
					RELATION_FILE).canRead();
			checkIndex(IDXDEL_FILE, "idx_del", false, info);

			IRWStorage data = new RafStorage(
					RelFileRepositoryStorage.getFile(folder, DATA_FILE));
			Map tmp = IndexedBlockStorage.getInfo(data);
			addWithPrefix(tmp, "data", info);
			boolean dataOk = ((Boolean) tmp.get("ok")).booleanValue();

			boolean intOk = dataOk;
			if (dataOk) {
				// Reading meta goes through the constructor, which neither locks nor opens the
				// repository.
				RelFileRepositoryStorage rep = new RelFileRepositoryStorage(
						folder);
				RepositoryMeta meta = rep.getMeta();
				info.put("meta.count", new Integer(meta.getCount()));
				info.put("meta.numMORules",
						new Integer(meta.getMoRules().size()));
				info.put("meta.lastTranId", new Long(meta.getLastTranId()));
				info.put("meta.maxId", new Long(meta.getMaxId()));
			}

			return pkOk && keyOk && dataOk && intOk;
		}

		/** check index file, add dupl */
		private boolean checkIndex(String name, String pfx, boolean uniq,
				Map out) throws IOException {
			// Returns false with a "<pfx> fatal" entry if the file is missing or unreadable, or if
			// BTIndex.getInfo reports not ok.
			File idxf = RelFileRepositoryStorage.getFile(folder, name);
			if (!idxf.exists()) {
				out.put(pfx + " fatal", "file " + idxf + " not found");
				return false;
			}
			if (!idxf.canRead()) {
				out.put(pfx + " fatal", "cannot read " + idxf);
				return false;
			}

			IRWStorage stg = new RafStorage(idxf);
			Map res = BTIndex.getInfo(stg);
			addWithPrefix(res, pfx, out);
			boolean ok = ((Boolean) res.get("ok")).booleanValue();
			if (!ok)
				return ok;

			// scan for dupl
			IIndex idx = new BTIndex(stg, true, RelFileRepositoryStorage.DEFAULT_INDEX_BLOCK, RelFileRepositoryStorage.DEFAULT_INDEX_CACHE, Serialize.STRING);
			idx.open();
			long lastPos = 0;
			String lastKey = null;
			IIndex.ICursor cur = idx.openCursor();
			int numDupl = 0, numGrps = 0;
			String dupls[] = new String[20];
			// The cursor yields keys in order, so duplicates are adjacent. Example keys a,a,b: the
			// second a counts one duplicate, b closes group one, and the final check adds group
			// two.
			while (cur.avail()) {
				String key = (String) cur.getKey();
				if (lastKey != null) {
					if (lastKey.equals(key)) {
						// dupl
						if (numDupl < dupls.length)
							dupls[numDupl] = key;
						numDupl++;
					} else
						numGrps++;
				}
				lastKey = key;
				cur.next();
			}
			if (lastKey != null)
				numGrps++;
			idx.close();

			out.put(pfx + ".numDupl", new Integer(numDupl));
			out.put(pfx + ".numUniq", new Integer(numGrps));
			// get only dupl for pk
			if (numDupl > 0 && uniq) {
				String tmp[] = dupls;
				if (numDupl < dupls.length) {
					tmp = new String[numDupl];
					System.arraycopy(dupls, 0, tmp, 0, numDupl);
				}
				out.put(pfx + ".dupls", tmp);
			}

			return ok;
		}

		/**
		 * Copies each entry under "pfx.key", e.g. "ok" from getInfo becomes "data.ok".
		 */
		private static void addWithPrefix(Map src, String pfx, Map dst) {
			Map.Entry me;
			for (Iterator it = src.entrySet().iterator(); it.hasNext();) {
				me = (Map.Entry) it.next();
				dst.put(pfx + "." + me.getKey(), me.getValue());
			}
		}

		// ////////////////////////////////////////////////////////////////

		public boolean checkIntegrity(PrintStream ps) throws IOException {
			// Joins three streams by data position: channel 0 holds records from the data file,
			// channel 1 pk index entries and channel 2 relation keys. Every problem is printed and
			// followed by a hex dump around the position.
			boolean ok = true;

			long posA[] = new long[1];
			boolean
			invA[] = new boolean[1],
			crcA[] = new boolean[1];
			String pkA[] = new String[1];
			String keyA[][] = new String[1][];

			// data
			IndexedBlockStorage.Reader rdr = IndexedBlockStorage
					.getReader(new BufferedInputStream(new FileInputStream(
							RelFileRepositoryStorage.getFile(folder, DATA_FILE))));
			// The first block is the header, read before the record loop so it is not joined as a
			// record.
			byte bin[] = rdr.read(posA, invA, crcA);
			RepositoryConfig config = (bin == null) ? null
					: RelFileRepositoryStorage.readConfig(bin);
			// join with indexes
			ITemporaryFileProvider tfp = DefaultTemporaryFileProvider
					.getInstance();
			KeyJoiner joiner = new KeyJoiner(ComparableComparator.INSTANCE,
					Serialize.LONG, new ISerializer[] { RecEntry.SERIALIZER,
							Serialize.STRING, Serialize.STRING }, tfp);
			while (true) {
				bin = rdr.read(posA, invA, crcA);
				// Invalidated blocks join with a null entry, so pointers into them are reported as
				// "invalidated record".
				if (invA[0]) {
					// invalidated record
					joiner.write(0, new Long(posA[0]), null);
					continue;
				}
				if (bin == null)
					break;
				// Blocks with a bad CRC are reported and not joined, so any pk pointing at them
				// shows up as "bad position".
				if (crcA[0]) {
					message(ps, posA[0], "bad crc");
					continue;
				}
				RelFileRepositoryStorage.deserialize(bin, pkA, keyA);
				joiner.write(0, new Long(posA[0]), new RecEntry(pkA[0], keyA[0]));
			}
			rdr.close();

			// PK
			loadIndex(1, IDXPK_FILE, joiner);
			// KEY
			loadKeys(2, joiner);

			joiner.rewind();
			IRWStorage storage = new RafStorage(
					RelFileRepositoryStorage.getFile(folder, DATA_FILE));
			storage.open();
			Object jkA[] = new Object[1], grp[][];
			// Groups come out ordered by data file position, and each group holds the entries of
			// data (0), pk index (1) and pk-key relation (2) for that position.
			while ((grp = joiner.nextGroupArray(jkA)) != null) {
				long pos = ((Long) jkA[0]).longValue();
				boolean dmp = false;
				if (grp[1].length > 1) {
					message(ps, pos,
							"too much primary keys " + ArrayUtil.toString(grp[1]));
					dmp = true;
				}
				// Exactly one non-null entry means a valid record starts here; a single null entry
				// is an invalidated block, and no entry means nothing starts at this position.
				if (grp[0].length == 1 && grp[0][0] != null) {
					RecEntry re = (RecEntry) grp[0][0];
					if (grp[1].length < 1) {
						message(ps, pos, "missing pk pointer to record " + re);
						dmp = true;
					} else {
						if (!re.pk.equals(grp[1][0])) {
							message(
									ps,
									pos,
									"mismatch pk pointer (" + grp[1][0]
											+ ") to record " + re);
							dmp = true;
						}
						if (compareKeys(re.keys, grp[2])) {
							message(ps, pos,
									"mismatch keys pointer "
											+ ArrayUtil.toString(grp[2])
											+ " to record " + re);
							dmp = true;
						}
					}
				} else {
					String rr = (grp[0].length == 1) ? "invalidated record"
							: "bad position";
					if (grp[1].length > 0) {
						message(ps, pos, "pk " + grp[1][0] + " points to "
								+ rr);
						dmp = true;
					}
					if (grp[2].length > 0) {
						message(
								ps,
								pos,
								"keys " + ArrayUtil.toString(grp[2])
										+ " point to " + rr);
						dmp = true;
					}
				}
				if (dmp) {
					ok = false;
					// Aligns down to 16 and starts one line earlier, dumping 6 lines; e.g. pos
					// 0x125 dumps 0x110 to 0x16F.
					dumpBlock(storage, (pos & (~0xfL)) - 16, 96, ps);
				}
			}
			storage.close();
			joiner.close();
			return ok;
		}

		private static void message(PrintStream ps, long pos, String msg) {
			ps.println(pos + " (0x" + Long.toHexString(pos) + ") " + msg);
		}

		/** @return true if the number of keys of a found in b differs from the length of b */
		private static boolean compareKeys(String a[], Object b[]) {
			// Counts matching pairs, skipping nulls. Example: a=[x,null,y], b=[x,y] gives n=2,
			// equal to b's length, so false.
			int n = 0;
			for (int i = 0; i < a.length; i++) {
				if (a[i] == null)
					continue;
				for (int j = 0; j < b.length; j++) {
					if (b[j] == null)
						continue;
					if (a[i].equals(b[j]))
						n++;
				}
			}
			return b.length != n;
		}

		private void loadIndex(int id, String name, KeyJoiner joiner)
				throws IOException {
			// Opens the index file directly with default block and cache sizes, and writes each
			// entry to channel id under its record position.
			IIndex idx = new BTIndex(new RafStorage(
					RelFileRepositoryStorage.getFile(folder, name)), true,
					RelFileRepositoryStorage.DEFAULT_INDEX_BLOCK,
					RelFileRepositoryStorage.DEFAULT_INDEX_CACHE,
					Serialize.STRING);
			idx.open();
			IIndex.ICursor cur = idx.openCursor();
			while (cur.avail()) {
				joiner.write(id, new Long(cur.getRecid()), cur.getKey());
				cur.next();
			}
			idx.close();
		}

		/** keys come from the pk-key relation, placed at the record position the pk index gives */
		private void loadKeys(int id, KeyJoiner joiner) throws IOException {
			IIndex idx = new BTIndex(new RafStorage(
					RelFileRepositoryStorage.getFile(folder, IDXPK_FILE)), true,
					RelFileRepositoryStorage.DEFAULT_INDEX_BLOCK,
					RelFileRepositoryStorage.DEFAULT_INDEX_CACHE,
					Serialize.STRING);
			Relations rel = new Relations(new RafStorage(
					RelFileRepositoryStorage.getFile(folder, RELATION_FILE)),
					RelFileRepositoryStorage.DEFAULT_INDEX_BLOCK,
					RelFileRepositoryStorage.DEFAULT_INDEX_CACHE,
					Serialize.STRING);
			idx.open();
			rel.open();
			IIndex.ICursor cur = idx.openCursor();
			// A pk with no relation entries adds nothing, so its group has an empty channel 2.
			while (cur.avail()) {
				for (Iterator it = rel.iterator(cur.getKey()); it.hasNext();)
					joiner.write(id, new Long(cur.getRecid()), it.next());
				cur.next();
			}
			rel.close();
			idx.close();
		}

		private final static char hexDig[] = "0123456789ABCDEF".toCharArray();

		private static void dumpBlock(IRWStorage storage, long pos, int len,
				PrintStream ps) throws IOException {
			// Reads len bytes once, then prints 16 per line: a 12-digit hex address, hex pairs
			// with an extra space after every four, then text from column 37.
			byte data[] = new byte[len];
			storage.read(pos, data, 0, data.length);
			char line[] = new char[16 * 3 + 5];
			for (int i = 0; i < line.length; i++)
				line[i] = ' ';
			byte b;
			int bp = 0;
			while (len > 0) {
				String adr = Long.toHexString(pos);
				ps.print("000000000000".substring(adr.length())); // pos
				ps.print(adr);
				ps.print("  ");
				for (int i = 0; i < 16; i++) {
					int ii = i * 2 + (i >> 2);
					if (bp < data.length) {
						b = data[bp++];
						line[ii] = hexDig[(b >> 4) & 0xf];
						line[ii + 1] = hexDig[b & 0xf];
						// Bytes are signed, so bytes of 0x80 and above are below ' ' and print as
						// '.', like control bytes; 0x41 prints "41" and 'A'.
						line[i + 16 * 2 + 5] = (b < ' ') ? '.' : (char) b;
					} else {
						line[ii] = ' ';
						line[ii + 1] = ' ';
						line[i + 16 * 2 + 5] = ' ';
					}
				}
				ps.println(line);
				len -= 16;
				pos += 16;
			}
		}

		// ////////////////////////////////////////////////////

		private static class RecEntry {

			/**
			 * Writes a leading 1 for null and 0 for an entry, so invalidated markers survive the
			 * joiner's temporary files; on reading, any first byte other than 1 means an entry
			 * follows.
			 */
			private static ISerializer SERIALIZER = new ISerializer() {
				public void serialize(Object object, OutputStream output)
						throws IOException {
					if (object == null)
						output.write(1);
					else {
						output.write(0);
						RecEntry re = (RecEntry) object;
						Serialize.serializePrefixString(re.pk, output);
						Serialize.serializePrefixStringArray(re.keys, output);
					}
				}

				public Object deserialize(InputStream input) throws IOException {
					int b = input.read();
					if (b == 1)
						return null;
					String pk = Serialize.deserializePrefixString(input);
					String keys[] = Serialize.deserializePrefixStringArray(input);
					return new RecEntry(pk, keys);
				}
			};

			private final String pk;

			private final String[] keys;

			private RecEntry(String pk, String[] keys) {
				this.pk = pk;
				this.keys = keys;
			}

			public String toString() {
				return "[" + pk + ":" + ArrayUtil.toString(keys) + "]";
			}
		}
	}

}
