/*
 * Keeps identity-repository records in one folder as a block data file plus three B-tree indexes.
 * The indexes map primary key to data position, each non-null key to position, and primary key to
 * deletion timestamp. Block 0 of the data file is a header of magic bytes, format version and
 * config, and meta data and mo-rules live in side files. Marker files carry state: open creates
 * the lock file and close deletes it, while startUpdate and endUpdate create and delete the
 * pending file. On open, a leftover pending file makes recovery rewrite the data file and indexes;
 * otherwise indexes are rebuilt when dirty or out of step with the meta count. Bulk loads go
 * through getWriter, and the static shrink, idxrebuild, setJournal and the Checker act on the
 * folder directly.
 */
package com.garnolor.dqc.tasks.identify.repository.file;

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
import com.garnolor.dqc.io.index.BTIndex;
import com.garnolor.dqc.io.index.IIndex;
import com.garnolor.dqc.io.storage.BufferedAppendStorage;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.io.storage.SynchronizedStorage;
import com.garnolor.dqc.tasks.identify.override.MORule;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryFiles;
import com.garnolor.dqc.tasks.identify.repository.RepositoryMeta;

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

import org.w3c.dom.Document;

/**
 * Implementation of repository storage in directory of files.
 */
@SuppressWarnings("javadoc")
public class FileRepositoryStorage implements IRepositoryStorage
{
	// there are these data files
	private final static byte[] MAGIC = StringUtil.getUtf8Bytes("REP");
	/**
	 * Stored after the magic bytes in the header; readConfig rejects a data file whose stored
	 * version is not exactly this string.
	 */
	private static final String VERSION = "4.0"; // data format version

	/**
	 * Written by createXML from create and from every WriterImpl; this class never reads it back,
	 * since config is taken from the data file header.
	 */
	private static final String CONFIG_FILE = "repos.xml"; // XML file describing repository
	private static final String META_FILE = RepositoryFiles.getFileName("meta"); // auxiliary meta data
	private static final String DATA_FILE = RepositoryFiles.getFileName("data"); // The data file
	private static final String IDXPK_FILE = RepositoryFiles.getFileName("pk"); // Primary key index file
	private static final String IDXKEY_FILE = RepositoryFiles.getFileName("key"); // Keys index file
	private static final String MORULES_FILE = RepositoryFiles.getFileName("morules"); // get morules from meta
	private static final String MOREUNI_FILE = RepositoryFiles.getFileName("moreuni"); // get moreuni from meta
	private static final String PENDING_FILE = RepositoryFiles.getFileName("pending"); // if exists, there's update in progress
	private static final String REBUILD_FILE = RepositoryFiles.getFileName("rebuild"); // temporary file during rebuild
	/**
	 * fileState throws when locking finds this file already present, so a second open of the same
	 * folder fails with IllegalStateException until close deletes it.
	 */
	private static final String LOCK_FILE = RepositoryFiles.getFileName("lock"); // if exists, repository is opened
	private static final String IDXDEL_FILE = RepositoryFiles.getFileName("del"); // Deleted timestamps
		// these properties control parameters of storage
	private static final String INDEX_BLOCK_PROP = "repository.indexBlock"; // <nnn>k|m|g
	private static final int DEFAULT_INDEX_BLOCK = 4 * 1024; // 4k
	private final int indexBlock; // index block size
	private static final String INDEX_CACHE_PROP = "repository.indexCache";
	/**
	 * Clamped to 100..20000 in the constructor; the same default is used unclamped by the Checker
	 * when it opens indexes on its own.
	 */
	private static final int DEFAULT_INDEX_CACHE = 16 * 100;
	private final int indexCache;
	private static final String COMPRESS_PROP = "repository.compress";
	private static final boolean DEFAULT_COMPRESS = false;
	/**
	 * When true, record changes skip every index call and endUpdate clears the indexes, so the
	 * indexes are only repopulated by recovery's rebuild at the next open or by idxrebuild.
	 */
	private static final String NOUPADTE_INDEXES_PROP = "repository.doNotUpdateIndexes";
	private final boolean doNotUpdateIndexes;
	private static final String DATA_BLOCK_PROP = "repository.dataBlock";
	private static final int DEFAULT_DATA_BLOCK = 64;
	/**
	 * Clamped to 4..0x1000 in the constructor; the same value sizes both the live block storage
	 * and the bulk writer.
	 */
	private final int dataBlock; // indexed block size (k)
	private final boolean compress;
	/**
	 * Buffer size for the sequential streams used by Reader and WriterImpl, 16 MB each.
	 */
	private static final int READER_WRITER_BUFSIZE = 16*1024*1024; // internal buffering
	/**
	 * Passed as the fill factor to buildIndex for both the pk and key index builds.
	 */
	private static final int INDEXBUILD_SPLIT = 90; // fill factor

		// fields describing repository
	private final RepositoryMeta meta = new RepositoryMeta();
	private final File folder; // containing directory
	/**
	 * Filled from the data file header by loadMeta, or by initConfig; create writes the header but
	 * does not assign this field.
	 */
	private RepositoryConfig config;

	private ILocLogger logger = NoLocLogger.INSTANCE; // where to log progress

		// The storage
	private IndexedBlockStorage data;
	private BTIndex idxPk;
	private BTIndex idxKey;
	private BTIndex idxDel;

	/**
	 * Scratch slot that takes the deserialized pk when a caller only needs the payload or keys; it
	 * is an instance field, so calls using it share one slot.
	 */
	private final String[] tmpStringA = new String[1]; // tmp buffer for deserialize
	/**
	 * Net record change since startUpdate: addRecord adds one, deleteRecord subtracts one,
	 * updRecord leaves it alone. Example: three inserts and one delete give 2, which endUpdate
	 * adds to the meta count.
	 */
	private int updCount; // used during update

	/**
	 * Stays true until the constructor finds a data file or open/getWriter create the folder.
	 */
	private boolean empty;

	/**
	 * Constructor.
	 * @param folder where to put this collection files
	 * @throws IOException
	 */
	public FileRepositoryStorage(File folder) throws IOException
	{
		empty = true;
		this.folder = folder;
		// Each tuning value is read from runtime properties and clamped by minMax. Example:
		// repository.indexBlock=64k gives 65536, which is clamped down to 0x4000 (16384).
		this.indexBlock = minMax((int)RuntimeProperties.getMemProperty(INDEX_BLOCK_PROP, DEFAULT_INDEX_BLOCK), 0x100, 0x4000);
		this.indexCache = minMax(RuntimeProperties.getIntProperty(INDEX_CACHE_PROP, DEFAULT_INDEX_CACHE), 100, 20000);
		this.dataBlock = minMax((int)RuntimeProperties.getMemProperty(DATA_BLOCK_PROP, DEFAULT_DATA_BLOCK), 4, 0x1000);
		this.doNotUpdateIndexes = RuntimeProperties.getBooleanProperty(NOUPADTE_INDEXES_PROP, false);
		this.compress = RuntimeProperties.getBooleanProperty(COMPRESS_PROP, DEFAULT_COMPRESS);

		// create indexes. Do not open them
		this.idxPk = getIndex(IDXPK_FILE);
		this.idxKey = getIndex(IDXKEY_FILE);
		this.idxDel = getIndex(IDXDEL_FILE);

		// open data file
		File dataFile = getFile(folder, DATA_FILE);
		this.data = getDataFileStorage(dataFile);
		// Only an existing data file marks the repository as non-empty; loadMeta opens and closes
		// the data storage to read the header, so the constructor leaves everything closed.
		if (dataFile.exists())	{
			empty = false;
			loadMeta();
		}
	}

	@Override
	public void create(RepositoryConfig config) throws IOException
	{
		// Indexes and data are wiped before the header is appended, so the header becomes the
		// first block, which loadMeta and Reader read back as configuration.
		clearIndexes();
		data.clear();
		// append first block as configuration
		data.append(getDataHeader(config));
		// The count is reset in memory only; the meta file is written later by saveMeta.
		meta.setCount(0);
		createXML(config);
	}

	private void createXML(RepositoryConfig config) throws IOException
	{
		// save repository configuration file
		Document doc = XmlDomUtil.createNewDocument();
		doc.appendChild(config.toXml(doc));
		// Overwrites any existing configuration file in the folder.
		OutputStream os = new FileOutputStream(new File(folder, CONFIG_FILE));
		XmlPrinter.write(doc, "utf-8", os, true);
		os.close();
	}

	@Override
	public RepositoryConfig readConfig()	{
		return config;
	}

	@Override
	public void initConfig(RepositoryConfig config)	{
		this.config = config;
	}

	@Override
	public void setLogger(ILocLogger logger)	 {
		this.logger = logger;
	}

	@Override
	public void open() throws IOException
	{
		// A new repository gets its folder created here, before the lock file is touched inside
		// it.
		if (empty)	{
			folder.mkdirs();
			empty = false;
		}
		// Order matters: lock first so a second opener fails early, then open indexes, then run
		// recovery, which may replace the data file through separate streams. Only then is the
		// data storage opened, so it sees the file as recovery left it.
		lockRepository();
		openIndexes();
		recovery();
		data.open();
	}

	@Override
	public void close() throws IOException
	{
		// Reverse of open; the lock file is removed last, after indexes and data are closed.
		closeIndexes();
		data.close();
		unlockRepository();
	}

	@Override
	public void flush() throws IOException
	{
		// Only the data storage is flushed; the indexes are written by their own close.
		data.flush();
	}

	@Override
	public RepositoryMeta getMeta()
	{
		return meta;
	}

	@Override
	public void startUpdate() throws IOException
	{
		// Throws IllegalStateException if the pending file already exists. If the process stops
		// before endUpdate, the next open sees the file and runs a full rebuild.
		fileState(PENDING_FILE, "updated", true);
		updCount = 0;
	}

	@Override
	public void endUpdate() throws IOException
	{
		// Indexes were not maintained during the update, so they are cleared rather than left
		// holding stale positions.
		if (doNotUpdateIndexes) {
			clearIndexes();
		}
		// Data is flushed and meta saved before the pending marker is removed, so a stop anywhere
		// before the delete still leads to recovery on the next open.
		flush();
		meta.setCount(meta.getCount() + updCount);
		saveMeta();
		fileState(PENDING_FILE, "updated", false);
	}

	@Override
	public byte[] getRecord(String pk, String[][] keyA) throws IOException
	{
		// A result of -1 means the pk is not indexed, and the method returns null; otherwise
		// keyA[0] receives the stored keys and the payload is returned.
		long pos = idxPk.find(pk);
		if (pos == -1)
			return null;

		byte[] bin = data.read(pos);
		return deserialize(bin, tmpStringA, keyA);
	}

	@Override
	public long getDeletedTimestamp(String pk) throws IOException
	{
		// Returns the timestamp stored by deleteRecord; for a pk never deleted it is whatever find
		// reports for a missing key, the -1 tested elsewhere.
		return idxDel.find(pk);
	}

	@Override
	public void updateRecord(String pk, byte[] bin, String[] key, String[] oldKey) throws IOException
	{
		// The caller supplies the old keys here, whereas insertRecord reads them from the stored
		// record.
		long pos = idxPk.find(pk);
		if (pos == -1)
			addRecord(pk, bin, key);
		else
			updRecord(pos, pk, bin, key, oldKey);
	}

	@Override
	public void insertRecord(String pk, byte[] bin, String[] key) throws IOException
	{
		long pos = idxPk.find(pk);
		if (pos == -1)
			addRecord(pk, bin, key);
		else	{
			// The existing record is read back only to recover its keys, so updRecord can drop
			// index entries for keys that no longer apply.
			byte[] obin = data.read(pos);
			String[][] keyA = new String[1][];
			deserialize(obin, tmpStringA, keyA);
			updRecord(pos, pk, bin, key, keyA[0]);
		}
	}

	// add new record
	private void addRecord(String pk, byte[] bin, String[] key) throws IOException
	{
		// add new
		long pos = data.append(serialize(bin, pk, key));
		if (!doNotUpdateIndexes) {
			// insertUnique is used for pk, but plain insert for keys, since many records may share
			// a key; null slots in the key array are skipped.
			idxPk.insertUnique(pk, pos);
			for (int i = 0; i < key.length; i++)
				if (key[i] != null)
					idxKey.insert(key[i], pos);
		}
		updCount++;
	}

	// check keys deletions, additions
	private void updRecord(long opos, String pk, byte[] bin, String[] key, String[] oldKey) throws IOException
	{
		// write may return a position different from opos, and every index entry for this record
		// must then move to npos.
		long npos = data.write(opos, serialize(bin, pk, key));
		if (!doNotUpdateIndexes) // update indexes
		{
			if (npos != opos) // pk position update
				idxPk.insertUnique(pk, npos);
			// Keys are compared slot by slot. Example: old [a,b,c], new [a,x] at the same
			// position: slot 0 keeps a, slot 1 removes b and inserts x, and the tail loop removes
			// c.
			int n = Math.min(key.length, oldKey.length);
			for (int i = 0; i < n; i++)
				updIndex(idxKey, oldKey[i], opos, key[i], npos);
			for (int i = n; i < oldKey.length; i++) // remove more from old
				if (oldKey[i] != null)
					idxKey.remove(oldKey[i], opos);
			for (int i = n; i < key.length; i++) // insert more to new
				if (key[i] != null)
					idxKey.insert(key[i], npos);
		}
	}

	@Override
	public void deleteRecord(String pk, String[] key, long timestamp) throws IOException
	{
		long pos = idxPk.find(pk);
		// An unknown pk is a silent no-op and leaves updCount unchanged.
		if (pos == -1)
			return;

		data.delete(pos);
		if (!doNotUpdateIndexes) {
			idxPk.remove(pk, pos);
			for (int i = 0; i < key.length; i++)
				if (key[i] != null)
					idxKey.remove(key[i], pos);
			// A negative timestamp deletes the record without recording a deletion entry.
			if (timestamp >= 0)
				idxDel.insertUnique(pk, timestamp);
		}
		// Decremented even when indexes are not maintained, so the meta count follows the data.
		updCount--;
	}

	@Override
	public IRepositoryStorage.Reader getRecordsForKey(String key) throws IOException
	{
		// Cursor reads records in index order from where openCursor(key) starts and does not
		// itself stop when the key changes.
		return new Cursor(idxKey.openCursor(key));
	}

	@Override
	public IRepositoryStorage.Reader getReader() throws IOException
	{
		// Opens a separate buffered stream over the data file, so it scans the file as it is on
		// disk, skipping invalidated blocks.
		return getReader(getFile(DATA_FILE));
	}

	@Override
	public IRepositoryStorage.Writer getWriter(RepositoryConfig config) throws IOException
	{
		if (empty)	{
			folder.mkdirs();
			empty = false;
		}
		// Indexes must be open before WriterImpl asks them for builders; the writer replaces the
		// data file, repos.xml and both pk and key indexes.
		openIndexes();
		return new Writer(getWriter(getFile(DATA_FILE), config));
	}

	private Reader getReader(File file) throws IOException
	{
		return new Reader(new BufferedInputStream(new FileInputStream(file), READER_WRITER_BUFSIZE));
	}

	private WriterImpl getWriter(File file, RepositoryConfig config) throws IOException
	{
		return new WriterImpl(dataBlock, compress, new BufferedOutputStream(new FileOutputStream(file), READER_WRITER_BUFSIZE), config);
	}

	private static File getFile(File folder, String fname)
	{
		return RepositoryFiles.getFile(folder, fname);
	}

	private File getFile(String fname)
	{
		return getFile(folder, fname);
	}

	private BTIndex getIndex(String fname)
	{
		File file = getFile(fname);
		// Each index file sits on RafStorage wrapped by an append buffer and a synchronizing
		// layer, with keys serialized as strings.
		return new BTIndex(new SynchronizedStorage(new BufferedAppendStorage(new RafStorage(file))), indexBlock, indexCache, Serialize.STRING);
	}

	private IndexedBlockStorage getDataFileStorage(File file)
	{
		// The data file uses the same storage stack as the indexes, split into blocks of dataBlock
		// with optional compression.
		return new IndexedBlockStorage(dataBlock, compress, new SynchronizedStorage(new BufferedAppendStorage(new RafStorage(file))));
	}

	private void openIndexes() throws IOException
	{
		idxPk.open();
		idxKey.open();
		idxDel.open();
	}

	private void clearIndexes() throws IOException
	{
		idxPk.clear();
		idxKey.clear();
		idxDel.clear();
	}

	private void flushIndexes() throws IOException
	{
		idxPk.flush();
		idxKey.flush();
		idxDel.flush();
	}

	private void closeIndexes() throws IOException
	{
		idxPk.close();
		idxKey.close();
		idxDel.close();
	}

	// update position in index
	private void updIndex(IIndex idx, String okey, long orec, String nkey, long nrec) throws IOException
	{
		// The old entry is removed unless both key and position are unchanged, and the new one is
		// inserted under the same condition. Example: okey "A", nkey "A", orec equal to nrec does
		// nothing; okey null only inserts.
		if (okey != null && (orec != nrec || !okey.equals(nkey)))
			idx.remove(okey, orec);
		if (nkey != null && (orec != nrec || !nkey.equals(okey)))
			idx.insert(nkey, nrec);
	}

	private static byte[] serialize(byte[] bin, String pk, String[] key) throws IOException
	{
		// Record layout is pk, then key array, then payload; deserialize must read the same three
		// parts in the same order.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
		Serialize.serializeString(pk, baos);
		Serialize.serializeStringArray(key, baos);
		Serialize.serializeBin(bin, baos);
		return baos.toByteArray();
	}

	private static byte[] deserialize(byte[] bin, String[] pkA, String[][] keyA) throws IOException
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(bin);
		// The pk lands in pkA[0] and the keys in keyA[0]; the payload bytes are the return value.
		pkA[0] = Serialize.deserializeString(bais);
		keyA[0] = Serialize.deserializeStringArray(bais);
		return Serialize.deserializeBin(bais);
	}

	// load meta data from .meta file and morules
	private void loadMeta() throws IOException
	{
		// load enough meta-data to operate with indexes
		File file = getFile(META_FILE);
		// The meta file is optional; without it meta keeps its defaults.
		if (file.exists()) {
			InputStream is = new FileInputStream(file);
			meta.loadFrom(is);
			is.close();
		}
		// load morules
		Map moRules = meta.getMoRules();
		file = getFile(MORULES_FILE);
		if (file.exists()) {
			InputStream is = new BufferedInputStream(new FileInputStream(file));
			try {
				MORule rule;
				// Rules are keyed by child key, so a later rule with the same child key replaces
				// an earlier one; either null or EOFException ends the read.
				while ((rule = MORule.readRule(is)) != null)
					moRules.put(rule.getChildKey(), rule);
			} catch (EOFException e) {
			}
			is.close();
		}
		// load moreuni
		Set moReuni = meta.getMoReunify();
		file = getFile(MOREUNI_FILE);
		if (file.exists()) {
			InputStream is = new BufferedInputStream(new FileInputStream(file));
			try {
				String pk;
				while ((pk = Serialize.deserializeString(is)) != null)
					moReuni.add(pk);
			} catch (EOFException e) {
			}
			is.close();
		}
		// Freshly loaded rules match the files, so they are marked clean and saveMeta will not
		// rewrite them.
		meta.setMoDirty(false);
		// load configuration from data file header
		data.open();
		byte[] bin = data.read(0);
		data.close();
		if (bin != null)
			config = readConfig(bin);
	}

	// Save meta-data in .meta file and morules if modified
	private void saveMeta() throws IOException
	{
		// The meta file is rewritten on every save.
		OutputStream os = new BufferedOutputStream(new FileOutputStream(getFile(META_FILE)));
		meta.saveTo(os);
		os.close();
		// The mo-rule and re-unify files are rewritten in full only when meta reports changes, and
		// the dirty flag is then cleared.
		if (meta.isMoDirty())	{
			// morules
			os = new BufferedOutputStream(new FileOutputStream(getFile(MORULES_FILE)));
			for (Iterator it = meta.getMoRules().values().iterator(); it.hasNext();)
				((MORule)it.next()).writeTo(os);
			os.close();
			// moreuni
			os = new BufferedOutputStream(new FileOutputStream(getFile(MOREUNI_FILE)));
			for (Iterator it = meta.getMoReunify().iterator(); it.hasNext();)
				Serialize.serializeString((String)it.next(), os);
			os.close();
			meta.setMoDirty(false);
		}
	}

	// control file trigger on/off
	private void fileState(String name, String state, boolean on) throws IOException
	{
		File f = getFile(name);
		// Throws when the file's presence already equals the wanted state. Example: locking with
		// the lock file present gives "state is locked"; unlocking with it missing gives "state is
		// not locked".
		if (f.exists() == on)
			throw new IllegalStateException("repository " + folder + ", state is " + (on? "" : "not ") + state);
		if (on)
			FsUtil.touch(f);
		else
			FsUtil.safeDelete(f);
	}

	// lock/unclock repository
	private void lockRepository() throws IOException
	{
		fileState(LOCK_FILE, "locked", true);
	}

	private void unlockRepository() throws IOException
	{
		fileState(LOCK_FILE, "locked", false);
	}

	// check there's update in progress
	private boolean checkUpdate()
	{
		File pf = getFile(PENDING_FILE);
		// A pending file left on disk means an update began and never reached endUpdate.
		return pf.exists();
	}

	// verify data file header and read config
	private static RepositoryConfig readConfig(byte[] bin) throws IOException
	{
		InputStream is = new ByteArrayInputStream(bin);
		// The header must start with the magic bytes, read one at a time, and then the exact
		// version string; otherwise IllegalStateException is thrown before the config is parsed.
		for (int i = 0; i < MAGIC.length; i++)
			if (MAGIC[i] != is.read())
				throw new IllegalStateException("Bad data file sign");
		String ver = Serialize.deserializeString(is);
		if (!VERSION.equals(ver))
			throw new IllegalStateException("Incompatibile version " + ver + ", must be " + VERSION);
		return RepositoryConfig.readFrom(is);
	}

	// repository data file first block is configuration itself
	private static byte[] getDataHeader(RepositoryConfig config) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream(200);
		// Same layout that readConfig checks: magic bytes, version string, then the config.
		baos.write(MAGIC);
		Serialize.serializeString(VERSION, baos);
		config.writeTo(baos);
		return baos.toByteArray();
	}

	// check value limit
	private static int minMax(int value, int min, int max)
	{
		// Example: minMax(50, 100, 20000) gives 100, and minMax(30000, 100, 20000) gives 20000.
		return Math.max(min, Math.min(max, value));
	}

	private int rebuildAll() throws IOException
	{
		// create new data file
		File rbf = getFile(REBUILD_FILE);
		int count = 0;
		// Reader skips invalidated blocks, so only live records are copied and the new file has no
		// gaps. Returns 0 when the data file has no header block.
		Reader r = (Reader)getReader();
		if (r.config == null)
			return count;
		// WriterImpl writes the new file under the rebuild name, rewrites repos.xml and fills pk
		// and key index builders as it copies. The deletion index is not touched.
		WriterImpl w = getWriter(rbf, r.config);
		// load all
		String[] pkA = new String[1];
		String[][] keyA = new String[1][];
		byte[] bin;
		while ((bin = r.read(pkA, keyA)) != null) {
			w.write(bin, pkA[0], keyA[0]);
			count++;
		}
		// close streams
		w.close();
		r.close();
		// switch to new data file
		File dtf = getFile(DATA_FILE);
		// The old data file is deleted before the rename because renameTo may fail when the target
		// exists; a failed rename throws before the pending marker is cleared.
		if (!dtf.delete())
			throw new IllegalStateException("Rebuild: unable to delete " + dtf);
		if (!rbf.renameTo(dtf))
			throw new IllegalStateException("Rebuild: unable to rename " + rbf);
		// save meta-data
		meta.setCount(count);
		saveMeta();
		return count;
	}

	// rebuild indexex from data file
	private int rebuildIndexes() throws IOException
	{
		int count = 0;
		Reader r = (Reader)getReader();
		// Builders replace index contents from the data scan; the pk index is built unique and the
		// key index is not.
		IIndex.IBuilder bldPk = idxPk.getIndexBuilder();
		IIndex.IBuilder bldKey = idxKey.getIndexBuilder();
		// The deletion index is cleared and not refilled, so deletion timestamps do not survive an
		// index rebuild.
		idxDel.clear();
		// load all
		String[] pkA = new String[1];
		String[][] keyA = new String[1][];
		while (r.read(pkA, keyA) != null)	{
			String[] key = keyA[0];
			// add keys to all indexes
			long pos = r.position;
			// r.position is the block position of the record just read, which is the value the
			// indexes must point to.
			bldPk.addItem(pkA[0], pos);
			for (int i = 0; i < key.length; i++)
				if (key[i] != null)
					bldKey.addItem(key[i], pos);
			count++;
		}
		// close data input
		r.close();
		bldPk.buildIndex(INDEXBUILD_SPLIT, true);
		bldKey.buildIndex(INDEXBUILD_SPLIT, false);
		// save meta-data
		meta.setCount(count);
		saveMeta();
		return count;
	}

	// do recovery operations
	private int recovery() throws IOException
	{
		// Returns the record count when something was rebuilt, or -1 when nothing was needed;
		// shrink and idxrebuild depend on that -1.
		boolean upd = checkUpdate();
		if (upd)	{
			logger.info("recovery");
			int count = rebuildAll();
			logger.info("recovery_done", new Object[] { Integer.valueOf(count) });
			// clear update signal
			fileState(PENDING_FILE, "updated", false);
			return count;
		}
		// check indexes
		if (idxPk.isClean() && idxKey.isClean() && idxDel.isClean() && idxPk.size() == meta.getCount())
			return -1;
		logger.info("rebuild");
		int count = rebuildIndexes();
		logger.info("rebuild done", new Object[] { Integer.valueOf(count) });
		return count;
	}

	/**
	 * Repository shrink operation. Rewrite repository data file.
	 * Repository must be closed while shrinking.
	 * @param folder
	 * @return # of records in new repository
	 * @throws IOException
	 */
	public static int shrink(File folder) throws IOException
	{
		// Takes the lock like open but never opens the data storage, since rebuildAll works
		// through streams.
		FileRepositoryStorage rep = new FileRepositoryStorage(folder);
		rep.lockRepository();
		rep.openIndexes();
		try
		{
			int count;
			// If recovery already rebuilt anything, its count is returned; when that was only an
			// index rebuild, the data file is not rewritten.
			if ((count = rep.recovery()) >= 0)
				return count;
			// rebuild all and return
			return rep.rebuildAll();
		}	finally	{
			rep.closeIndexes();
			rep.unlockRepository();
		}
	}

	/**
	 * Rebuild indexes.
	 * @param folder
	 * @return # of records
	 * @throws IOException
	 */
	public static int idxrebuild(File folder) throws IOException
	{
		FileRepositoryStorage rep = new FileRepositoryStorage(folder);
		rep.lockRepository();
		rep.openIndexes();
		try
		{
			int count;
			// A recovery that already ran a rebuild makes a second rebuild unnecessary, so its
			// count is returned.
			if ((count = rep.recovery()) >= 0)
				return count;
			// rebuild indexes from data
			return rep.rebuildIndexes();
		}	finally	{
			rep.closeIndexes();
			rep.unlockRepository();
		}
	}

	/**
	 * Force repository journal be written to disk.
	 * @param folder repository folder
	 * @throws IOException
	 */
	public static boolean setJournal(File folder) throws IOException
	{
		FileRepositoryStorage rep = new FileRepositoryStorage(folder);
		// The constructor has already loaded meta; when temp logs are off, false is returned
		// without taking the lock.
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

	// this is index cursor converted to a reader
	private class Cursor implements IRepositoryStorage.Reader
	{
		private final IIndex.ICursor cur;

		private Cursor(IIndex.ICursor cur)
		{
			this.cur = cur;
		}

		@Override
		public byte[] read(String[] pkA, String[][] keyA) throws IOException
		{
			if (!cur.avail())
				return null;

			// The position is taken before the cursor advances; the read goes through the shared
			// data storage, so the repository must be open.
			long pos = cur.getRecid();
			cur.next();
			byte[] bin = data.read(pos);
			return deserialize(bin, pkA, keyA);
		}

		@Override
		public void close()	  { }
	}

	// for use by rebuilds and such
	private class Reader implements IRepositoryStorage.Reader
	{
		private final IndexedBlockStorage.Reader inner;
		private final RepositoryConfig config;
		private long position = 0;
		private final boolean[] invA = new boolean[1];
		private final boolean[] crcA = new boolean[1];
		private final long[] posA = new long[1];

		private Reader(InputStream is) throws IOException
		{
			// The first block of the stream is the header; an empty file leaves config null, which
			// rebuildAll treats as nothing to copy.
			inner = IndexedBlockStorage.getReader(is);
			// read configuration from file header
			byte[] hdr = inner.read(posA, invA, crcA);
			if (hdr == null)	{
				config = null;
				return;
			}
			config = readConfig(hdr);
		}

		@Override
		public byte[] read(String[] pkA, String[][] keyA) throws IOException
		{
			byte[] bin;
			// Invalidated blocks are skipped by looping until a live block or the end of the
			// stream.
			do
				bin = inner.read(posA, invA, crcA);
			while (invA[0]);

			if (bin == null)
				return null;

			// Remembers the position of the returned record for rebuildIndexes.
			position = posA[0];
			return deserialize(bin, pkA, keyA);
		}

		@Override
		public void close() throws IOException
		{
			inner.close();
		}
	}

	private class Writer implements IRepositoryStorage.Writer
	{
		private int count;
		private final WriterImpl inner;

		private Writer(WriterImpl inner) throws IOException
		{
			// The indexes are opened by getWriter before WriterImpl obtains their builders.
			this.inner = inner;
			count = 0;
		}

		@Override
		public void write(byte[] bin, String pk, String[] key) throws IOException
		{
			inner.write(bin, pk, key);
			count++;
		}

		@Override
		public void close() throws IOException
		{
			// The data is finished and the indexes built before they are closed, and only then are
			// the count and meta saved.
			inner.close();
			closeIndexes();
			meta.setCount(count);
			saveMeta();
		}

	}

	private class WriterImpl
	{
		private final IndexedBlockStorage.Writer inner;
		private IIndex.IBuilder bldPk;
		private IIndex.IBuilder bldKey;

		private WriterImpl(int blockSize, boolean comp, OutputStream os, RepositoryConfig config) throws IOException
		{
			this.inner = IndexedBlockStorage.getWriter(blockSize, comp, os);
			// Each bulk write rewrites repos.xml and starts the data with the header block, as
			// create does.
			createXML(config);
			// write data file header and config
			inner.write(getDataHeader(config));
			// open builders
			this.bldPk = idxPk.getIndexBuilder();
			this.bldKey = idxKey.getIndexBuilder();
		}

		public void write(byte[] bin, String pk, String[] key) throws IOException
		{
			// The position returned by the block writer is what both builders store for the
			// record.
			long npos = inner.write(serialize(bin, pk, key));
			bldPk.addItem(pk, npos);
			for (int i = 0; i < key.length; i++)
				if (key[i] != null)
					bldKey.addItem(key[i], npos);
		}

		public void close() throws IOException
		{
			inner.close();
			// Both indexes are built only at close; until then the index files do not reflect the
			// written records.
			bldPk.buildIndex(INDEXBUILD_SPLIT, true);
			bldKey.buildIndex(INDEXBUILD_SPLIT, false);
		}
	}

	// class verifying storage
	public static class Checker
	{
		private final File folder;
		public Checker(File folder)	{
			this.folder = folder;
		}

		public boolean loadInfo(Map info) throws IOException
		{
			// Results go into info under prefixed names such as idx_pk.numDupl; on false, "fatal"
			// explains why.
			if (!folder.isDirectory())	{
				info.put("fatal", folder + " is not folder");
				return false;
			}
			if (!folder.canRead())	{
				info.put("fatal", "cannot read folder");
				return false;
			}
			// check indexes
			boolean pkOk = checkIndex(IDXPK_FILE, "idx_pk", true, info);
			boolean keyOk = checkIndex(IDXKEY_FILE, "idx_key", false, info);
			// The deletion index is reported but does not affect the returned result.
			checkIndex(IDXDEL_FILE, "idx_del", false, info);
			// check data file
			IRWStorage data = new RafStorage(getFile(folder, DATA_FILE));
			Map tmp = IndexedBlockStorage.getInfo(data);
			addWithPrefix(tmp, "data", info);
			boolean dataOk = ((Boolean)tmp.get("ok")).booleanValue();
			boolean intOk = dataOk;
			if (dataOk)	{
				// Constructing a repository object here only loads meta and config from disk;
				// nothing is locked or opened.
				FileRepositoryStorage rep = new FileRepositoryStorage(folder);
				RepositoryMeta meta = rep.getMeta();
				info.put("meta.count", new Integer(meta.getCount()));
				info.put("meta.numMORules", new Integer(meta.getMoRules().size()));
				info.put("meta.lastTranId", new Long(meta.getLastTranId()));
				info.put("meta.maxId", new Long(meta.getMaxId()));
			}
			return pkOk && keyOk && dataOk && intOk;
		}

		private boolean checkIndex(String name, String pfx, boolean uniq, Map out) throws IOException
		{
			File idxf = getFile(folder, name);
			if (!idxf.exists())	{
				out.put(pfx + " fatal", "file " + idxf + " not found");
				return false;
			}
			if (!idxf.canRead())	{
				out.put(pfx + " fatal", "cannot read " + idxf);
				return false;
			}
			// check index itself
			IRWStorage stg = new RafStorage(idxf);
			Map res = BTIndex.getInfo(stg);
			addWithPrefix(res, pfx, out);
			boolean ok = ((Boolean)res.get("ok")).booleanValue();
			if (!ok)
				return ok;

			// Keys arrive in sorted order, so equal keys are adjacent. Example: a,a,b,c,c,c gives
			// numDupl 3 and numUniq 3.
			IIndex idx = new BTIndex(stg, true, DEFAULT_INDEX_BLOCK, DEFAULT_INDEX_CACHE, Serialize.STRING);
			idx.open();
			String lastKey = null;
			IIndex.ICursor cur = idx.openCursor();
			int numDupl = 0;
			int numGrps = 0;
			// Only the first 20 duplicates are kept as samples, and they are reported only for the
			// unique index.
			final String[] dupls = new String[20];
			while (cur.avail())	{
				String key = (String) cur.getKey();
				if (lastKey != null)	{
					if (lastKey.equals(key)) {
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
			if (numDupl > 0 && uniq)	{
				String[] tmp = dupls;
				// When there are fewer duplicates than slots, a trimmed copy is stored; when 20 or
				// more exist, the full array is stored.
				if (numDupl < dupls.length)	{
					tmp = new String[numDupl];
					System.arraycopy(dupls, 0, tmp, 0, numDupl);
				}
				out.put(pfx + ".dupls", tmp);
			}
			return ok;
		}

		private static void addWithPrefix(Map src,	String pfx, Map dst)
		{
			Iterator it = src.entrySet().iterator();
			while (it.hasNext())	{
				Map.Entry me = (Map.Entry) it.next();
				// Each entry is copied as prefix, dot, original key, for example "data.ok".
				dst.put(pfx + "." + me.getKey(), me.getValue());
			}
		}

		// extended check, scan data file, check indexes, dump problem blocks as hex
		public boolean checkIntegrity(PrintStream ps) throws IOException
		{
			boolean ok = true;
			long[] posA = new long[1];
			boolean[] invA = new boolean[1];
			boolean[] crcA = new boolean[1];
			String[] pkA = new String[1];
			String[][] keyA = new String[1][];
			// read header
			IndexedBlockStorage.Reader rdr = IndexedBlockStorage.getReader(
					new BufferedInputStream(new FileInputStream(getFile(folder, DATA_FILE))));
			byte[] bin = rdr.read(posA, invA, crcA);
			RepositoryConfig config = bin == null? null: readConfig(bin);
			// scan records
			ITemporaryFileProvider tfp = DefaultTemporaryFileProvider.getInstance();
			// Three streams are joined by data position: 0 for records found in the data file, 1
			// for pk index entries and 2 for key index entries.
			KeyJoiner joiner = new KeyJoiner(ComparableComparator.INSTANCE, Serialize.LONG,
					new ISerializer[] { RecEntry.SERIALIZER, Serialize.STRING, Serialize.STRING }, tfp);
			RecEntry inv = new RecEntry(null, null);
			for (;;) {
				bin = rdr.read(posA, invA, crcA);
				// Invalidated blocks are checked before the end test and recorded with an entry
				// whose pk is null, so index entries pointing there are reported as pointing to an
				// invalidated record.
				if (invA[0])	{
					joiner.write(0, new Long(posA[0]), inv);
					continue;
				}
				if (bin == null)
					break;
				// Blocks with a bad checksum are reported but not joined, so index entries
				// pointing to them show up as pointing to a bad position.
				if (crcA[0])	{
					message(ps, posA[0], "bad crc");
					continue;
				}
				deserialize(bin, pkA, keyA);
				joiner.write(0, new Long(posA[0]), new RecEntry(pkA[0], keyA[0]));
			}
			rdr.close();
			// load indexes
			loadIndex(1, IDXPK_FILE, joiner);
			loadIndex(2, IDXKEY_FILE, joiner);
			// scan joiner and check all
			joiner.rewind();
			IRWStorage storage = new RafStorage(getFile(folder, DATA_FILE));
			storage.open();
			Object[] jkA = new Object[1];
			Object[][] grp;
			while ((grp = joiner.nextGroupArray(jkA)) != null)	{
				long pos = ((Long) jkA[0]).longValue();
				// now we have unordered group
				// check there's exactly one pk and on key
				boolean dmp = false;
				if (grp[1].length > 1)	{
					message(ps, pos, "too much primary keys " + ArrayUtil.toString(grp[1]));
					dmp = true;
				}
				// check matching of source and declarations
				if (grp[0].length != 1 || ((RecEntry)grp[0][0]).pk == null)	{
					String rr = grp[0].length == 1? "invalidated record" : "bad position";
					if (grp[1].length > 0)	{
						message(ps, pos, "pk " + grp[1][0] + " points to " + rr);
						dmp = true;
					}
					if (grp[2].length > 0)	{
						message(ps, pos, "keys " + ArrayUtil.toString(grp[2]) + " point to " + rr);
						dmp = true;
					}
				} else	{
					RecEntry re = (RecEntry)grp[0][0];
					if (grp[1].length < 1)	{
						message(ps, pos, "missing pk pointer to record " + re);
						dmp = true;
					} else	{
						if (!re.pk.equals(grp[1][0]))	{
							message(ps, pos, "mismatch pk pointer (" + grp[1][0] + ") to record " + re);
							dmp = true;
						}
						// compareKeys returns true on mismatch, not on equality.
						if (compareKeys(re.keys, grp[2]))	{
							message(ps, pos, "mismatch keys pointer " + ArrayUtil.toString(grp[2]) + " to record " + re);
							dmp = true;
						}
					}
				}
				// if dump, display data around position
				if (dmp)	{
					ok = false;
					// Dumps from one line before the aligned position. Example: pos 0x1234 aligns
					// to 0x1230 and starts at 0x1220, printing 96 bytes as six lines.
					dumpBlock(storage, (pos & ~15) - 16, 96, ps);
				}
			}
			// close
			storage.close();
			joiner.close();
			return ok;
		}

		private static void message(PrintStream ps, long pos, String msg)
		{
			ps.println(pos + " (0x" + Long.toHexString(pos) + ") " + msg);
		}

		// compare a single key and a group
		private static boolean compareKeys(String[] a, Object[] b)	{
			// Counts matches of the record's non-null keys against the group and reports a
			// mismatch when the count differs from the group size. Example: record [a,b] with
			// group [b,a] gives 2, a match; record [a,a] with group [a] gives 2, a mismatch.
			int n = 0;
			for (int i = 0; i < a.length; i++)
				if (a[i] != null)
					for (int j = 0; j < b.length; j++)
						if (b[j] != null && a[i].equals(b[j]))
							n++;
			return b.length != n;
		}

		// load unsorted key-group from index into sorter
		private void loadIndex(int id, String name, KeyJoiner joiner) throws IOException
		{
			IIndex idx = new BTIndex(new RafStorage(getFile(folder, name)), true, DEFAULT_INDEX_BLOCK, DEFAULT_INDEX_CACHE, Serialize.STRING);
			idx.open();
			IIndex.ICursor cur = idx.openCursor();
			while (cur.avail())	{
				// Entries are written in index order, but the joiner groups them by position, so
				// order does not matter.
				joiner.write(id, new Long(cur.getRecid()), cur.getKey());
				cur.next();
			}
			idx.close();
		}

		private static final char[] hexDig = "0123456789ABCDEF".toCharArray();

		// dump one buffer to output
		private static void dumpBlock(IRWStorage storage, long pos, int len, PrintStream ps) throws IOException
		{
			byte[] data = new byte[len];
			storage.read(pos, data, 0, data.length);
			// Each line holds 16 bytes as hex, two characters each, with a space after every four
			// bytes, then an ASCII column starting at offset 37.
			char[] line = new char[16*2+4+1+16];
			for (int i = 0; i < line.length; i++)
				line[i] = ' ';
			int bp = 0;
			while (len > 0)	{
				String adr = Long.toHexString(pos);
				// The address is left-padded with zeros to 12 hex digits.
				ps.print("000000000000".substring(adr.length())); // lead zeros
				ps.print(adr);
				ps.print("  ");
				for (int i = 0; i < 16; i++)	{
					int ii = 2*i + (i >> 2); // align in 4 bytes, insert one space between
					if (bp < data.length)	{
						byte b =  data[bp++];
						line[ii] = hexDig[(b >> 4) & 15];
						line[ii+1] = hexDig[b & 15];
						// Bytes below 32 print as '.', and since bytes are signed that includes
						// every value from 0x80 up.
						line[i + 16*2+4+1] = b < 32? '.' : (char)b;
					} else	{ // empty line
						line[ii] = ' ';
						line[ii+1] = ' ';
						line[i + 16*2+4+1] = ' ';
					}
				}
				ps.println(line);
				len -= 16;
				pos += 16;
			}
		}

		// entry used during check
		private static class RecEntry
		{
			private static ISerializer SERIALIZER = new ISerializer() {
				@Override
				public void serialize(Object object, OutputStream output) throws IOException
				{
					// A leading byte of 1 marks null and 0 marks an entry, followed by the
					// prefixed pk and key array that deserialize reads back.
					if (object == null)
						output.write(1);
					else	{
						output.write(0);
						RecEntry re = (RecEntry) object;
						Serialize.serializePrefixString(re.pk, output);
						Serialize.serializePrefixStringArray(re.keys, output);
					}
				}

				@Override
				public Object deserialize(InputStream input) throws IOException
				{
					int b = input.read();
					if (b == 1)
						return null;
					String pk = Serialize.deserializePrefixString(input);
					String[] keys = Serialize.deserializePrefixStringArray(input);
					return new RecEntry(pk, keys);
				}
			};
			private final String pk;
			private final String[] keys;
			private RecEntry(String pk, String[] keys)	{
				this.pk = pk;
				this.keys = keys;
			}
			@Override
			public String toString()	{
				return "[" + pk + ":" + ArrayUtil.toString(keys) + "]";
			}
		} // ...of RecEntry
	} // ...of Checker

	// length of a storage file name
	public static int getNameLengthReserve()
	{
		// Length of the file name RepositoryFiles produces for a seven-character base name.
		return RepositoryFiles.getFile(null, "1234567").getName().length();
	}
}
