/*
 * Keeps a folder-based record store in which writes go first to a transaction log, and a
 * background Updater thread replays that log into the data file, the four indexes and the meta and
 * MO rule files. Callers open the repository, which is reference counted and guarded by a lock
 * marker file. Reads go inside read-only transactions, which take a shared counter; writes go
 * inside read-write transactions, which take the owner-thread exclusive lock and reserve the next
 * transaction id. Commit appends a transaction marker and wakes the Updater, and the reserved id
 * stays pending until the Updater has applied it, so the next writer waits for that. While
 * applying, the Updater shuts readers out and keeps a pending marker file, and open rebuilds data
 * and indexes whenever that marker is still present.
 */
package com.garnolor.dqc.tasks.identify.v35.incremental;

import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.MemoryUtil;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.index.BTIndex;
import com.garnolor.dqc.io.index.IIndex;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.io.stream.NumFileProvider;
import com.garnolor.dqc.io.stream.PositionAwareInputStream;
import com.garnolor.dqc.io.stream.PositionAwareOutputStream;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.tasks.identify.override.MORule;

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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;

import org.w3c.dom.Document;

/**
 * Implementation of repository on disk, supporting dynamic updates and transactions.
 * Updates are written into a transaction log and applied to the data file and indexes in background.
 * <br/>
 * Data file is a format header followed by a sequence of records {len,crc,data}. The first byte of len
 * is 0x00 for a valid record and 0x7F for an invalid one (updated or deleted). If the length is bigger
 * than the data record itself, the rest is padding, which gives space to rewrite the record in place
 * when it is updated; otherwise the old record is invalidated and the new one is appended at the end.
 * <br/>
 * Indexes map primary key, candidate id and client id to record positions; the key index uniquely maps
 * keys to candidate ids.
 * <br/>
 * Meta file contains max id and last transaction id.
 */
public class DynamicRepositoryImpl {
    /**
     * The format header written by getFormatBytes and checked by readFormat starts with these
     * bytes, followed by VERSION; a data file with any other version string is refused.
     */
    private static final byte[] MAGIC = StringUtil.getUtf8Bytes("REP");
    private static final String VERSION = "3.5";
    /**
     * invalidate writes this over byte 0 of a block header. getLength accepts only this value or 0
     * there, and Reader skips blocks that carry it.
     */
    private static final byte MARK_INVALID = (byte) 0x7F;
    private static final byte[] MARK_INVALID_BUF = new byte[]{MARK_INVALID};
    /**
     * countBlockLength adds this and rounds down to a multiple of 16, so each block gets between
     * 32 and 47 spare bytes. For example, 100 data bytes give a 144-byte block, and 112 give 144
     * too.
     */
    private static final int RECORD_PADDING = 47;
    /**
     * Every file sits in the repository folder through getFile, except the transaction logs, which
     * go to logFolder when one is set.
     */
    private static final String CONFIG_FILE = "repos.xml";
    private static final String META_FILE = "repos_meta.cif";
    private static final String DATA_FILE = "repos_data.cif";
    private static final String IDXPK_FILE = "repos_pk.cif";
    private static final String IDXKEY_FILE = "repos_key.cif";
    private static final String IDXCID_FILE = "repos_cid.cif";
    private static final String IDXCLID_FILE = "repos_clid.cif";
    private static final String MORULES_FILE = "repos_morules.cif";
    private static final String MOREUNI_FILE = "repos_moreuni.cif";
    private static final String LOG_FILE = "repos_log.cif";
    /**
     * Prefix handed to NumFileProvider for the numbered logs that are kept when saveLogs is on.
     */
    private static final String LOG_SAVE_PFX = "repos_log.";
    /**
     * Exists only between startUpdate and endUpdate; if it is found at open, recovery rebuilds
     * data and indexes.
     */
    private static final String PENDING_FILE = "repos_pending.cif";
    /**
     * Compacted copy that rebuild() writes before it replaces the data file.
     */
    private static final String REBUILD_FILE = "repos_rebuild.cif";
    /**
     * Created at the first open and deleted at the last close; a leftover file makes open throw.
     */
    private static final String LOCK_FILE = "repos_lock.cif";

    /**
     * Block and cache sizes passed to each BTIndex created in getIndex.
     */
    private static final int INDEX_BLOCK = 4096;
    private static final int INDEX_CACHE = 1600;
    /**
     * Passed to every buildIndex call, both in rebuild and in Writer.close.
     */
    private static final int INDEXBUILD_SPLIT = 90;
    /**
     * Number of records per transaction that LogManager also keeps in memory; a transaction with
     * more records is read back from its log stream when applied.
     */
    private static final int LOG_CACHE_SIZE = 10000;
    /**
     * Size limit handed to NumFileProvider for the kept logs.
     */
    private static final long LOG_SIZE_LIMIT = 64 * 1024 * 1024;

    // log record types
    private static final int LOGOP_UPDATE = 0;
    private static final int LOGOP_DELETE = 1;
    private static final int LOGOP_MAXID = 2;
    private static final int LOGOP_TRANSACTION = 3;
    private static final int LOGOP_MORULE = 4;
    private static final int LOGOP_MOREUNIFY = 5;
    private static final int LOGOP_CONFIG = 6;
    /**
     * Size of the LogRecord holder table, indexed by the type byte; every LOGOP_ value above must
     * be below it.
     */
    private static final int LOGOP_COUNT = 20;

    private final File folder;
    /**
     * Set once by setProps; a later call with a different folder throws.
     */
    private File logFolder;
    /**
     * readOnly starts true and saveLogs starts false. setProps can flip each only one way, so a
     * single caller asking for read-write or kept logs decides for all callers.
     */
    private boolean readOnly = true;
    private boolean saveLogs = false;

    /**
     * Read in initUpdate and in the Writer constructor; when true, doUpdate, doDelete and Writer
     * skip all index maintenance.
     */
    private static final String NOUPADTE_INDEXES_PROP = "repository.doNotUpdateIndexes";
    private boolean doNotUpdateIndexes = false;

    /**
     * Comes from repos.xml or setConfig; the three bindings read the pk, candidate id and client
     * id columns out of a record.
     */
    private RepositoryConfig config;
    private IRecordFormat format;
    private StringBinding pkBinding;
    private StringBinding cidBinding;
    private StringBinding clidBinding;

    private IRWStorage data;
    /**
     * True while the data file has no format header. Reader then skips header parsing, and
     * startTransaction logs the config so that the Updater writes the header.
     */
    private boolean emptyData;
    private IIndex idxPk;
    private IIndex idxKey;
    private IIndex idxCid;
    private IIndex idxClid;
    /**
     * Set when any index file was missing at construction; recovery then rebuilds if the data file
     * has content.
     */
    private boolean emptyIndex;
    /**
     * Loaded from and saved to the meta file. lastTranId moves only when the Updater applies a
     * transaction marker.
     */
    private long maxId;
    private long lastTranId;

    /**
     * Maps child key to MORule. The Updater changes it when applying MO log records, and saveMO
     * persists it.
     */
    private Map moRules = new HashMap();
    /**
     * Keys awaiting reunification, maintained and persisted the same way as moRules.
     */
    private Set moReuni = new HashSet();

    /**
     * Only the first open and the last close touch files, and the Updater exits once this drops to
     * zero.
     */
    private int opened = 0;

    private LogManager logManager = null;

    //transactions
    private final Object transactionLock = new Object();
    /**
     * 0 when no write transaction is reserved. Otherwise it holds the id a writer reserved, which
     * stays set after commit until the Updater has applied it, or until rollback clears it.
     */
    private long pendingTranId;

    //exclusive
    private final Object exclusiveLock = new Object();
    /**
     * The thread holding the exclusive lock, or null. The same thread may enter again, and a
     * thread that has died no longer counts as owner.
     */
    private Thread exclusive;

    //update
    private final Object updateSleep = new Object();
    /**
     * Checked in sleepUpdate's wait loop, so a spurious wakeup does not end the sleep early.
     */
    private boolean updateSleepWakeup = false;

    //shared / excluded
    private final Object sharedWait = new Object();
    /**
     * A positive value counts readers inside read-only transactions, -1 means the Updater is
     * applying a transaction, and 0 means neither.
     */
    private int sharedCount = 0;

    //reading
    private final CRC32 crcTool = new CRC32();
    private final int[] tmpInt = new int[1];
    private final boolean[] tmpBool = new boolean[1];
    private final String[][] readKey = new String[1][];
    private final int[] readLen = new int[1];
    private final boolean[] readInvalid = new boolean[1];
    /**
     * Grown when a larger block is read; readStream is rebuilt with it, so reset() always rewinds
     * to the start of the current buffer.
     */
    private byte[] readBuffer = new byte[1024];
    private ByteArrayInputStream readStream = new ByteArrayInputStream(readBuffer);

    //writing
    private byte[] writeBuffer = new byte[1024];

    //serialization
    private final ByteArrayOutputStream serializeStream = new ByteArrayOutputStream(1024);
    private ISerializer serializer;

    // gets or creates repository
    protected DynamicRepositoryImpl(File folder) {
        // Builds handles only: the index and data storages are created here but opened in open().
        // An existing data file's header supplies the format, which initConfig then checks against
        // repos.xml; a missing or zero-length data file leaves emptyData set.
        this.folder = folder;
        folder.mkdirs();
        // Reset before the getIndex calls, which set it back to true for any index file that is
        // not on disk.
        emptyIndex = false;
        idxPk = getIndex(IDXPK_FILE);
        idxKey = getIndex(IDXKEY_FILE);
        idxCid = getIndex(IDXCID_FILE);
        idxClid = getIndex(IDXCLID_FILE);
        File dataFile = getFile(DATA_FILE);
        try {
            emptyData = !dataFile.exists() || dataFile.length() == 0;
            if (!emptyData) {
                InputStream is = new FileInputStream(dataFile);
                format = readFormat(is);
                is.close();
            }
            config = readConfig(folder);
            initConfig();
        } catch (IOException e) {
            throw new IllegalStateException("Repository init error: " + e.toString());
        }
        data = new RafStorage(dataFile);
    }

    protected void setProps(File logFolderArg, boolean saveLogsArg, boolean readOnlyArg) {
        // Repeated calls accumulate the least restrictive settings: the log folder is fixed by the
        // first non-null value, saveLogs can only turn on and readOnly can only turn off.
        if (logFolderArg != null) {
            if (logFolder == null) {
                logFolder = logFolderArg;
            } else if (!logFolder.equals(logFolderArg)) {
                throw new IllegalStateException("repository log folder mismatch: " + logFolder + " x " + logFolderArg);
            }
        }
        if (!saveLogs) {
            saveLogs = saveLogsArg;
        }
        if (readOnly) {
            readOnly = readOnlyArg;
        }
    }

    protected void setConfig(RepositoryConfig cfg) {
        // A null config is ignored. One equal to the known config is accepted silently, a
        // different one throws, and a first config is applied and saved to repos.xml.
        if (cfg == null) {
            return;
        }
        if (config != null) {
            if (config.equals(cfg)) {
                return;
            }
            throw new IllegalStateException("repository config mismatch: " + folder);
        }
        config = cfg;
        initConfig();
        saveConfig(folder, config);
    }

    private void initConfig() {
        if (config == null) {
            return;
        }
        // When the format was read from the data file header, the configured format must be
        // compatible with it; the configured format then replaces it, and the bindings and
        // serializer are rebuilt from it.
        if (format != null) {
            if (!format.isCompatibleWith(config.getFormat())) {
                throw new IllegalStateException("Repository format does not match");
            }
        }
        format = config.getFormat();
        pkBinding = format.createStringBinding(config.getPkColumn(), AccessMode.READ);
        cidBinding = format.createStringBinding(config.getCandidateIdColumn(), AccessMode.READ);
        clidBinding = format.createStringBinding(config.getClientIdColumn(), AccessMode.READ);
        serializer = new RecordSerializer(format);
    }

    // called under exclusive lock
    private void initUpdate() throws IOException {
        // Only the first open creates the log manager and starts the single Updater thread; later
        // opens return here at once.
        if (logManager != null) {
            return;
        }

        doNotUpdateIndexes = RuntimeProperties.getBooleanProperty(NOUPADTE_INDEXES_PROP, doNotUpdateIndexes);
        File logDir = folder;
        if (logFolder != null) {
            logFolder.mkdirs();
            logDir = logFolder;
        }

        if (saveLogs) {
            // Private open methods are not overridden. This call runs PersistLogManager.open,
            // which also opens the numbered log files, while logManager.open below runs only the
            // base LogManager.open that resets the read index.
            PersistLogManager persistLogManager = new PersistLogManager(logDir, LOG_CACHE_SIZE);
            persistLogManager.open();
            logManager = persistLogManager;
        } else {
            logManager = new TempLogManager(logDir, LOG_CACHE_SIZE);
        }
        logManager.open();

        // The Updater first blocks in entryExclusive until the caller of open leaves the exclusive
        // lock; yield gives it a chance to get started.
        new Updater().start();
        Thread.yield();
    }

    // gets exclusive lock of data/indexes
    // opens data file
    public void open() throws IOException, InterruptedException {
        entryExclusive();
        try {
            // On the first open the order matters. The lock file fails fast when another instance
            // holds the folder. recovery may rebuild and replace the data file, which must happen
            // before data.open and before the indexes are opened for use. Meta and MO state are
            // loaded last.
            if (opened == 0) {
                lockRepository();
                recovery();
                openIndexes();
                data.open();
                loadMeta();
                loadMO();
            }
            opened++;
            initUpdate();
        } finally {
            leaveExclusive();
        }
    }

    // gets exclusive lock of data/indexes
    // closes data file
    public void close() throws IOException, InterruptedException {
        if (opened <= 0) {
            return;
        }
        entryExclusive();
        opened--;
        // The last close releases the files and drops the log manager, then wakes the Updater,
        // which takes the lock after this close leaves it, sees opened at zero and exits.
        if (opened == 0) {
            closeIndexes();
            data.close();
            if (logManager != null) {
                logManager.close();
                logManager = null;
            }
            notifyUpdate();
            unlockRepository();
        }
        leaveExclusive();
    }

    // flush data / index files
    // called under data/index lock
    public void flush() throws IOException {
        // Data first, then every index.
        data.flush();
        flushIndexes();
    }

    //free resources
    public void free() throws IOException {
        // Releases index memory through free and then asks for a garbage collection.
        freeIndexes();
        MemoryUtil.runGC();
    }

    // called under data/index lock
    private void openIndexes() throws IOException {
        idxPk.open();
        idxKey.open();
        idxCid.open();
        idxClid.open();
    }

    private void clearIndexes() throws IOException {
        idxPk.clear();
        idxKey.clear();
        idxCid.clear();
        idxClid.clear();
    }

    private void flushIndexes() throws IOException {
        idxPk.flush();
        idxKey.flush();
        idxCid.flush();
        idxClid.flush();
    }

    private void closeIndexes() throws IOException {
        idxPk.close();
        idxKey.close();
        idxCid.close();
        idxClid.close();
    }

    private void freeIndexes() throws IOException {
        idxPk.free();
        idxKey.free();
        idxCid.free();
        idxClid.free();
    }

    /**
     * Starts a transaction. A read-only transaction enters the shared lock on data/indexes, any number
     * of threads can be in this state. A read-write transaction enters the exclusive lock and opens a new
     * transaction log.
     */
    public void startTransaction(boolean ro) throws IOException, InterruptedException {
        // Read-only and read-write transactions use different locks, so the same ro flag must be
        // passed again to commitTransaction or rollbackTransaction.
        if (ro) {
            //shared lock in read-only mode
            entryShared();
        } else {
            //exclusive lock in read-write mode
            while (true) {
                //transaction: a pending one is awaited without holding the exclusive lock
                entryTransaction(0);
                entryExclusive();
                // Checked again under the lock because another writer may have reserved an id
                // between entryTransaction and entryExclusive. The reserved id is lastTranId + 1,
                // for example 42 once transaction 41 has been applied.
                synchronized (transactionLock) {
                    if (pendingTranId == 0) {
                        pendingTranId = lastTranId + 1;
                        break;
                    }
                }
                // Gives up the exclusive lock so that the Updater can apply the other writer's
                // transaction before this loop retries.
                leaveExclusive();
            }
            // The exclusive lock is held from here until commit or rollback, so the Updater, which
            // needs that lock, never reads this log half-written.
            logManager.openTransaction(lastTranId + 1);
            // Logging the config first makes the Updater write the format header at offset 0
            // before any record is appended.
            if (emptyData) {
                if (config != null) {
                    logManager.write(new LRConfig(config));
                }
            }
        }
    }

    public void waitTransaction() throws IOException, InterruptedException {
        // Waits until no write transaction is pending, that is, until the last committed one has
        // been applied. It reserves nothing, because it stores 0.
        entryTransaction(0);
    }

    public void commitTransaction(boolean ro) throws IOException {
        if (ro) {
            leaveShared();
        } else {
            // The marker record is what advances lastTranId when applied. pendingTranId stays set,
            // so the next writer waits until this transaction has been applied.
            logManager.write(new LRTransaction(lastTranId + 1));
            logManager.closeTransaction();
            notifyUpdate();
            leaveExclusive();
        }
    }

    public void rollbackTransaction(boolean ro) {
        if (ro) {
            leaveShared();
        } else {
            // reset marks this id as discarded so the Updater skips its log. Clearing
            // pendingTranId lets the next writer proceed, and because lastTranId did not move, it
            // reuses the same id.
            logManager.reset();
            leaveTransaction();
            leaveExclusive();
        }
    }

    // called under shared lock
    public IRecord getRecord(String pk, String key[][]) throws IOException {
        // The pk index yields the block position, or -1 when the pk is absent; the record's key
        // array is returned through key[0].
        long pos = idxPk.find(pk);
        if (pos == -1) {
            // not found
            return null;
        }
        return readRecordFromPosition(pos, key);
    }

    // called inside a read-write transaction
    public void putRecord(IRecord record, String[] key) throws IOException {
        // Only logs the change. The data file and indexes change when the Updater applies it, so
        // reads before then still see the old record.
        logManager.write(createUpdateLog(record, key));
    }

    // called inside a read-write transaction
    public void deleteRecord(String pk) throws IOException {
        // Logged only; a pk that is not stored is ignored when the Updater applies the record.
        logManager.write(new LRDelete(pk));
    }

    /**
     * Get cluster id from given key in shared mode.
     */
    public String getCidForKey(String key) throws IOException {
        // The key index stores candidate ids as numbers, so the result is the decimal form of the
        // stored value.
        long cid = idxKey.find(key);
        if (cid == -1) {
            return null;
        }
        return String.valueOf(cid);
    }

    public Cursor getRecordsForCid(String key) throws IOException {
        // The returned cursor reads the record at each position the candidate id index holds for
        // the key.
        return new Cursor(idxCid.openCursor(key));
    }

    public Cursor getRecordsForClid(String key) throws IOException {
        return new Cursor(idxClid.openCursor(key));
    }

    public long getMaxId() {
        return maxId;
    }

    // called inside a read-write transaction
    public void setMaxId(long id) throws IOException {
        // getMaxId keeps returning the previous value until the Updater applies this record.
        logManager.write(new LRMaxId(id));
    }

    public MORule[] getMORules() {
        return (MORule[]) moRules.values().toArray(new MORule[moRules.size()]);
    }

    // called inside a read-write transaction
    public void updateMORule(MORule rule) throws IOException {
        // moRules and moReuni still hold the state before this transaction, so the comparison is
        // against the last applied rule. A new or changed rule adds its child key to the reunify
        // set unless the key is already there.
        logManager.write(new LRMORule(rule, false));
        String childKey = rule.getChildKey();
        MORule old = (MORule) moRules.get(childKey);
        if ((old == null || !rule.equals(old)) && !moReuni.contains(childKey)) {
            logManager.write(new LRMOReunify(childKey, false));
        }
    }

    public void deleteMORule(MORule rule) throws IOException {
        logManager.write(new LRMORule(rule, true));
        String childKey = rule.getChildKey();
        // Only a rule that is currently applied affects the reunify set. The delete flag equals
        // whether the key is already marked, so a marked key is removed and an unmarked one is
        // added.
        if (moRules.containsKey(childKey)) {
            logManager.write(new LRMOReunify(childKey, moReuni.contains(childKey)));
        }
    }

    public String[] getMOReunify() {
        return (String[]) moReuni.toArray(new String[moReuni.size()]);
    }

    // called inside a read-write transaction
    public void acceptMOReunify(String pk) throws IOException {
        // Once applied, removes the key from the reunify set.
        logManager.write(new LRMOReunify(pk, true));
    }

    // called under exclusive lock
    public Reader getReader() throws IOException {
        // Reads the data file through a 256 KiB buffer; Reader skips the header unless emptyData
        // is set.
        return new Reader(
                new BufferedInputStream(
                        new FileInputStream(getFile(DATA_FILE)),
                        0x40000));
    }

    // called under exclusive lock
    public Writer getWriter() throws IOException {
        return getWriter(getFile(DATA_FILE));
    }

    // Removes deleted records, returns record count
    // called under exclusive lock
    public int shrink() throws IOException {
        // When recovery has rebuilt, the data is already compacted, and 0 is returned instead of a
        // record count.
        if (recovery()) {
            //already rebuilt by recovery
            return 0;
        }
        return rebuild();
    }

    // Regenerates indexes, returns record count
    public int idxrebuild() throws IOException {
        // rebuild(null) regenerates the indexes from the data file as it is, so record positions
        // do not change.
        if (recovery()) {
            //index regenerated
            return 0;
        }
        return rebuild(null);
    }

    public static RepositoryConfig readConfig(File folder) {
        // Returns null when repos.xml does not exist; any read or parse error becomes an
        // IllegalStateException. A standard format is locked before it is returned.
        try {
            File configFile = new File(folder, CONFIG_FILE);
            if (!configFile.exists()) {
                return null;
            }
            RepositoryConfig repoConfig = RepositoryConfig.readFromXml(XmlDomUtil.createRootElement(configFile.toURL()));
            if (repoConfig.getFormat() instanceof StandardRecordFormat) {
                ((StandardRecordFormat) repoConfig.getFormat()).lock();
            }
            return repoConfig;
        } catch (Exception e) {
            throw new IllegalStateException("Repository read error: " + e.getMessage());
        }
    }

    public static void saveConfig(File folder, RepositoryConfig cfg) {
        // Writes the config as an XML document to repos.xml in the given folder, replacing any
        // earlier file.
        try {
            Document doc = XmlDomUtil.createNewDocument();
            doc.appendChild(cfg.toXml(doc));
            OutputStream os = new FileOutputStream(new File(folder, CONFIG_FILE));
            XmlPrinter.write(doc, "utf-8", os, true);
        } catch (Exception e) {
            throw new IllegalStateException("Repository write error: " + e.getMessage());
        }
    }

    /**
     * Gets writer to write whole content of repository. The repository must not be open.
     * Writer data are written straight to the given file and indexes are built when the writer is closed.
     *
     * @param file data file to write
     * @return open writer
     */
    private Writer getWriter(File file) throws IOException {
        // opened counts the open() calls that have not yet been closed.
        if (opened > 0) {
            throw new IllegalStateException("writing data file of open repository");
        }
        return new Writer(new PositionAwareOutputStream(new BufferedOutputStream(new FileOutputStream(file), 65536)));
    }

    private boolean recovery() throws IOException {
        // A rebuild happens when the pending marker shows an update that never reached endUpdate,
        // or when an index file was missing while data exists. It compacts the data file and
        // regenerates every index from it, and the marker is removed only after that succeeds.
        // Meta is untouched, so the Updater then asks for the transaction after the saved
        // lastTranId again.
        boolean upd = checkUpdate();
        if (upd || emptyIndex && !emptyData) {
            System.err.print("Recovery: rebuilding ... ");
            int count = rebuild();
            System.err.println(count + " records, done");
            if (upd) {
                endUpdate();
            }
            return true;
        }
        // Cleared here so that a later recovery call from shrink or idxrebuild rebuilds only when
        // it finds a pending marker.
        emptyIndex = false;
        return false;
    }

    // rewrites data from data file into data file without deleted records, rebuilds indexes, returns record count
    private int rebuild() throws IOException {
        // Writes the compacted copy to a separate file and replaces the data file only after the
        // copy is complete. If renameTo fails after the delete, rebuild throws and keeps the copy.
        File rebuildFile = getFile(REBUILD_FILE);
        PositionAwareOutputStream os = new PositionAwareOutputStream(new BufferedOutputStream(new FileOutputStream(rebuildFile), 65536));
        int count = rebuild(os);
        os.close();
        File dataFile = getFile(DATA_FILE);
        // recovery runs this inside open before data.open(), so the data storage is not holding
        // the file at that point.
        if (!dataFile.delete()) {
            throw new IllegalStateException("Rebuild: unable to delete " + dataFile);
        }
        if (!rebuildFile.renameTo(dataFile)) {
            throw new IllegalStateException("Rebuild: unable to rename " + rebuildFile);
        }
        return count;
    }

    // rebuilds indexes and, if os is given, writes data without deleted records into it, returns record count
    private int rebuild(PositionAwareOutputStream os) throws IOException {
        // Records are read in file order, and Reader skips invalid blocks. With os, each record
        // gets a fresh block at its new position, so positions and spare room change; without os,
        // index entries keep the original positions. Each key maps to the record's candidate id
        // parsed as a long, so that id must be numeric.
        String[][] key = new String[1][];
        int count = 0;
        boolean writeData = os != null;
        openIndexes();
        IIndex.IBuilder bldPk = idxPk.getIndexBuilder();
        IIndex.IBuilder bldKey = idxKey.getIndexBuilder();
        IIndex.IBuilder bldCid = idxCid.getIndexBuilder();
        IIndex.IBuilder bldClid = idxClid.getIndexBuilder();
        Reader r = getReader();
        if (writeData) {
            // The compacted file needs its own format header before the first block.
            os.write(getFormatBytes(this.format));
        }
        int i;
        IRecord rec;
        while ((rec = r.read(key)) != null) {
            LRUpdate lrec = createUpdateLog(rec, key[0]);
            long pos;
            if (writeData) {
                // The block length is recomputed from the serialized size, which drops any extra
                // room a block kept from earlier in-place updates.
                i = countBlockLength(lrec.bin.length);
                pos = os.getPosition();
                os.write(getBlock(lrec.bin, i), 0, i + 8);
            } else {
                pos = r.getPosition();
            }
            bldPk.addItem(lrec.pk, pos);
            bldCid.addItem(lrec.cid, pos);
            bldClid.addItem(lrec.clid, pos);
            for (i = 0; i < lrec.key.length; i++) {
                if (lrec.key[i] != null) {
                    bldKey.addItem(lrec.key[i], Long.parseLong(lrec.cid));
                }
            }
            count++;
        }
        r.close();
        // The pk and key builders get true, and the cid and clid builders false, the same flags as
        // in Writer.close.
        bldPk.buildIndex(INDEXBUILD_SPLIT, true);
        bldKey.buildIndex(INDEXBUILD_SPLIT, true);
        bldCid.buildIndex(INDEXBUILD_SPLIT, false);
        bldClid.buildIndex(INDEXBUILD_SPLIT, false);
        closeIndexes();
        return count;
    }

    // reads data file descriptor
    private static IRecordFormat readFormat(InputStream is) throws IOException {
        // Any byte that differs from MAGIC fails, including end of stream, which read reports as
        // -1.
        for (int i = 0; i < MAGIC.length; i++) {
            if (MAGIC[i] != is.read()) {
                throw new IllegalStateException("Bad data file sign");
            }
        }
        String ver = Serialize.deserializeString(is);
        if (!VERSION.equals(ver)) {
            throw new IllegalStateException("Incompatibile version " + ver + ", must be " + VERSION);
        }
        StandardRecordFormat format = new StandardRecordFormat();
        int n = (int) Serialize.deserializeLong(is);
        for (int i = 0; i < n; i++) {
            String name = Serialize.deserializeString(is);
            String type = Serialize.deserializeString(is);
            // A type named "date" maps to DAY; every other type name goes through
            // DataTypeEnum.parse.
            format.addColumn(new ColumnInfo(("date".equals(type) ? DataTypeEnum.DAY : DataTypeEnum.parse(type)), name, AccessMode.RW));
        }
        format.lock();
        return format;
    }

    private static byte[] getFormatBytes(IRecordFormat format) throws IOException {
        // Produces exactly what readFormat parses: MAGIC, the version string, the column count,
        // then each column's name and type string.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
        baos.write(MAGIC);
        Serialize.serializeString(VERSION, baos);
        ColumnInfo[] cols = format.getColumns();
        Serialize.serializeLong(cols.length, baos);
        for (int i = 0; i < cols.length; i++) {
            ColumnInfo columnInfo = cols[i];
            Serialize.serializeString(columnInfo.getName(), baos);
            Serialize.serializeString(columnInfo.getType().toString(), baos);
        }
        return baos.toByteArray();
    }

    // reads and parses record at position
    private IRecord readRecordFromPosition(long pos, String[][] key) throws IOException {
        // Uses the shared scratch out-parameters; callers that need the block length or the
        // invalid flag use the four-argument form.
        return readRecordFromPosition(pos, key, tmpInt, tmpBool);
    }

    // reads and parses record, sets length
    private synchronized IRecord readRecordFromPosition(long pos, String[][] key, int[] len, boolean[] invalid) throws IOException {
        int crc1, crc2;
        data.read(pos, readBuffer, 0, 8);
        len[0] = getLength(readBuffer, invalid);
        crc1 = SerializationUtils.deserializeInt(readBuffer, 4);
        if (len[0] > readBuffer.length) {
            readBuffer = new byte[4 * len[0] / 3 + 1];
            readStream = new ByteArrayInputStream(readBuffer);
        }
        data.read(pos + 8, readBuffer, 0, len[0]);
        crc2 = getCRC(readBuffer, len[0], 0);
        if (crc1 != crc2) {
            throw new IOException("Bad CRC at position " + pos);
        }
        // reset rewinds to the start of the buffer, so deserialize sees the key array first; the
        // trailing padding is never read.
        readStream.reset();
        return deserialize(key, readStream);
    }

    // reads and parses record from stream
    private IRecord readRecordFromStream(InputStream is, String[][] key, int[] len, boolean[] invalid) throws IOException {
        int crc1, crc2;
        int bytesRead = is.read(readBuffer, 0, 8);
        if (bytesRead < 0) {
            return null;
        } else if (bytesRead < 8) {
            throw new EOFException("Premature EOF of stream");
        }
        len[0] = getLength(readBuffer, invalid);
        crc1 = SerializationUtils.deserializeInt(readBuffer, 4);
        if (len[0] > readBuffer.length) {
            readBuffer = new byte[4 * len[0] / 3 + 1];
            readStream = new ByteArrayInputStream(readBuffer);
        }
        if (is.read(readBuffer, 0, len[0]) < len[0]) {
            throw new EOFException("Premature EOF of stream");
        }
        crc2 = getCRC(readBuffer, len[0], 0);
        if (crc1 != crc2) {
            System.err.println("WARNING: Bad CRC in stream");
        }
        readStream.reset();
        return deserialize(key, readStream);
    }

    private void sleepUpdate(int timeout) throws InterruptedException {
        // Waits up to timeout ms, or until notifyUpdate sets the flag. The flag is cleared on
        // entry, so only a notify during the wait ends it early, and the remaining time is
        // recomputed after each wakeup.
        synchronized (updateSleep) {
            updateSleepWakeup = false;
            long limit = System.currentTimeMillis() + timeout;
            while (!updateSleepWakeup) {
                long now = System.currentTimeMillis();
                if (now >= limit) {
                    break;
                }
                updateSleep.wait(limit - now);
            }
        }
    }

    private void notifyUpdate() {
        synchronized (updateSleep) {
            updateSleepWakeup = true;
            updateSleep.notify();
        }
    }

    private void entryShared() throws InterruptedException {
        // Readers wait while the Updater holds the count at -1, then add themselves.
        synchronized (sharedWait) {
            while (sharedCount < 0) {
                sharedWait.wait();
            }
            sharedCount++;
        }
    }

    private void leaveShared() {
        // The last reader to leave sends the notify, which can wake the Updater waiting in
        // entryExclude.
        synchronized (sharedWait) {
            if (sharedCount > 0) {
                if (--sharedCount == 0) {
                    sharedWait.notify();
                }
            }
        }
    }

    private void entryExclude() throws InterruptedException {
        // Used by the Updater: waits until every reader has left, then sets -1 so that new readers
        // block during the update.
        synchronized (sharedWait) {
            while (sharedCount > 0) {
                sharedWait.wait();
            }
            sharedCount = -1;
        }
    }

    private void leaveExclude() {
        // Returns the count to 0 and wakes one waiting thread.
        synchronized (sharedWait) {
            sharedCount = 0;
            sharedWait.notify();
        }
    }

    private void entryExclusive() throws InterruptedException {
        // Reentrant for the owning thread but without a count, so a single leaveExclusive releases
        // the lock fully. An owner thread that has died no longer blocks others, which also covers
        // the Updater exiting while still recorded as owner.
        synchronized (exclusiveLock) {
            while (exclusive != null &&  exclusive != Thread.currentThread() && exclusive.isAlive()) {
                exclusiveLock.wait();
            }
            exclusive = Thread.currentThread();
        }
    }

    private void leaveExclusive() {
        // Clears ownership whoever holds it and wakes one waiter.
        synchronized (exclusiveLock) {
            exclusive = null;
            exclusiveLock.notify();
        }
    }

    private void entryTransaction(long tranId) throws InterruptedException {
        // Waits until no id is pending, then stores tranId. The callers here pass 0, so the call
        // only waits.
        synchronized (transactionLock) {
            while (pendingTranId > 0) {
                transactionLock.wait();
            }
            pendingTranId = tranId;
        }
    }

    private void leaveTransaction() {
        // Releases the reserved id and wakes one waiter in entryTransaction.
        synchronized (transactionLock) {
            pendingTranId = 0;
            transactionLock.notify();
        }
    }

    // called during exclusive / transaction lock
    private void update() throws IOException {
        // Applies one transaction. The pending marker goes on, the records are replayed (the
        // LRTransaction record advances lastTranId), meta and MO state are saved, the log is
        // released, data and indexes are flushed, and the marker comes off. If the process stops
        // before endUpdate, the marker triggers a rebuild at the next open.
        startUpdate();
        LogRecord lrec;
        while ((lrec = logManager.read()) != null) {
            lrec.apply(this);
        }
        saveMeta();
        saveMO();
        logManager.closeReading();
        data.flush();
        flushIndexes();
        endUpdate();
    }

    private void startUpdate() throws IOException {
        fileState(PENDING_FILE, "updated", true);
    }

    private void endUpdate() throws IOException {
        fileState(PENDING_FILE, "updated", false);
    }

    // "locks" repository - if opened repository exists, exception is thrown here
    private void lockRepository() throws IOException {
        fileState(LOCK_FILE, "locked", true);
    }

    // removes "lock" from repository at the close
    private void unlockRepository() throws IOException {
        fileState(LOCK_FILE, "locked", false);
    }

    private void fileState(String name, String state, boolean wanted) throws IOException {
        // Throws when the marker is already in the wanted state, for example lockRepository on a
        // folder that still has repos_lock.cif, or endUpdate with no pending marker.
        File stateFile = getFile(name);
        if (stateFile.exists() == wanted) {
            throw new IllegalStateException("repository " + folder + ", state is " + (wanted ? "" : "not ") + state);
        }
        if (wanted) {
            FsUtil.touch(stateFile);
        } else {
            FsUtil.safeDelete(stateFile);
        }
    }

    private boolean checkUpdate() throws IOException {
        // The pending marker's presence alone signals an update that did not finish.
        File pendingFile = getFile(PENDING_FILE);
        return pendingFile.exists();
    }

    /**
     * A new pk is appended at the end of the data file and added to every index. For an existing
     * pk the old block is read first to learn its length and old keys. If the new bytes fit, the
     * block is rewritten in place at its old length; otherwise the old block is marked invalid, a
     * new one is appended and the pk index is moved. For example, an old 144-byte block takes 130
     * bytes in place, while 150 bytes go to a new 192-byte block.
     */
    private void doUpdate(LRUpdate lrec) throws IOException {
        long oldPos, newPos;
        oldPos = idxPk.find(lrec.pk);
        newPos = oldPos;
        int i;
        if (oldPos == -1) {
            //new
            newPos = data.getSize();
            i = countBlockLength(lrec.bin.length);
            data.write(newPos, getBlock(lrec.bin, i), 0, i + 8);
            if (!doNotUpdateIndexes) {
                idxPk.insert(lrec.pk, newPos);
                idxCid.insert(lrec.cid, newPos);
                idxClid.insert(lrec.clid, newPos);
                // Each non-null key maps to the candidate id as a long through insertUnique.
                for (i = 0; i < lrec.key.length; i++) {
                    if (lrec.key[i] != null) {
                        idxKey.insertUnique(lrec.key[i], Long.parseLong(lrec.cid));
                    }
                }
            }
        } else {
            IRecord rec = readRecordFromPosition(oldPos, readKey, readLen, readInvalid);
            i = readLen[0];
            String key[] = readKey[0];
            // Equal length still fits. When the record stays in place, i keeps the old block
            // length, so the rewritten block has the same size and zero-filled spare room.
            if (lrec.bin.length > i) {
                //new position
                invalidate(oldPos);
                newPos = data.getSize();
                i = countBlockLength(lrec.bin.length);
                //update record
                if (!doNotUpdateIndexes) {
                    //pk index position is updated
                    updIndex(idxPk, lrec.pk, oldPos, lrec.pk, newPos);
                }
            }
            //update data
            data.write(newPos, getBlock(lrec.bin, i), 0, i + 8);
            // The old cid and clid come from the stored record; updIndex changes an entry only
            // when the value or the position differs.
            if (!doNotUpdateIndexes) {
                //cluster id index
                updIndex(idxCid, cidBinding.getString(rec), oldPos, lrec.cid, newPos);
                //client id index
                updIndex(idxClid, clidBinding.getString(rec), oldPos, lrec.clid, newPos);
                //key index
                int n = Math.min(lrec.key.length, key.length);
                for (i = 0; i < n; i++) {
                    if (lrec.key[i] != null && !lrec.key[i].equals(key[i])) {
                        idxKey.insertUnique(lrec.key[i], Long.parseLong(lrec.cid));
                    }
                }
            }
        }
    }

    private void doDelete(String pk) throws IOException {
        // A pk that is not stored is a no-op. The record is read first, so a bad CRC throws before
        // anything changes, and its values name the index entries to remove. Only the marker byte
        // is overwritten; rebuild later drops the block. The key index is left unchanged.
        long pos = idxPk.find(pk);
        if (pos == -1) {
            return;
        }
        IRecord rec = readRecordFromPosition(pos, readKey);
        invalidate(pos);
        if (!doNotUpdateIndexes) {
            idxPk.remove(pkBinding.getString(rec), pos);
            idxCid.remove(cidBinding.getString(rec), pos);
            idxClid.remove(clidBinding.getString(rec), pos);
        }
    }

    private void insIndex(IIndex idx, String newKey, long newRec) throws IOException {
        if (newKey != null) {
            idx.insert(newKey, newRec);
        }
    }

    private void updIndex(IIndex idx, String oldKey, long oldRec, String newKey, long newRec) throws IOException {
        // An entry is removed and re-inserted only when its key or position changed, and a null
        // key is neither removed nor inserted. For example, key k moving from position 100 to 900
        // removes (k, 100) and inserts (k, 900).
        if (oldKey != null && (oldRec != newRec || !oldKey.equals(newKey))) {
            idx.remove(oldKey, oldRec);
        }
        if (newKey != null && (oldRec != newRec || !newKey.equals(oldKey))) {
            idx.insert(newKey, newRec);
        }
    }

    private void invalidate(long pos) throws IOException {
        // A single byte turns the header's leading 0 into the invalid mark; length and CRC stay
        // intact, so the block can still be read and skipped.
        data.write(pos, MARK_INVALID_BUF, 0, 1);
    }

    private static int countBlockLength(int realLen) {
        // For example, 20 bytes give (20 + 47) & ~15 = 64. The result is always a multiple of 16,
        // which the length encoding requires.
        return (realLen + RECORD_PADDING) & (~0xF);
    }

    private byte[] getBlock(byte buf[], int len) throws IOException {
        // Builds the header, data and zero padding in writeBuffer; callers write len + 8 bytes.
        // The CRC covers len bytes including the padding zeros, matching the read side, which
        // checks the whole stored block.
        if (len + 8 > writeBuffer.length) {
            writeBuffer = new byte[4 * len / 3 + 8];
        }
        putLength(len, writeBuffer);
        SerializationUtils.serializeInt(getCRC(buf, buf.length, len), writeBuffer, 4);
        System.arraycopy(buf, 0, writeBuffer, 8, buf.length);
        for (int i = buf.length; i < len; i++) {
            writeBuffer[i + 8] = 0;
        }
        return writeBuffer;
    }

    private static int getLength(byte buf[], boolean[] invalid) {
        // The length is stored in three bytes as length divided by 16, so it must be a multiple of
        // 16 and below 2^28. For example, 144 is stored as 0x00, 0x00, 0x09.
        switch (buf[0]) {
            case 0:
                invalid[0] = false;
                break;
            case MARK_INVALID:
                invalid[0] = true;
                break;
            default:
                throw new IllegalStateException("Bad length");
        }
        return (((int) buf[1] & 0xFF) << 20) | (((int) buf[2] & 0xFF) << 12) | (((int) buf[3] & 0xFF) << 4);
    }

    private static void putLength(int len, byte[] buf) {
        // Inverse of getLength, always with the valid mark 0 in byte 0.
        buf[0] = 0;
        buf[1] = (byte) ((len >> 20) & 0xFF);
        buf[2] = (byte) ((len >> 12) & 0xFF);
        buf[3] = (byte) ((len >> 4) & 0xFF);
    }

    private void serialize(IRecord rec, String[] key, OutputStream os) throws IOException {
        // The key array comes first, then the record, the same order deserialize reads them in.
        Serialize.serializeStringArray(key, os);
        serializer.serialize(rec, os);
    }

    private IRecord deserialize(String[][] key, InputStream is) throws IOException {
        key[0] = Serialize.deserializeStringArray(is);
        return (IRecord) serializer.deserialize(is);
    }

    private int getCRC(byte buf[], int len, int total) {
        // CRC32 of the first len bytes, extended with zero bytes up to total; when total is not
        // above len, no zeros are added.
        crcTool.reset();
        crcTool.update(buf, 0, len);
        while (len++ < total) {
            crcTool.update(0);
        }
        return (int) crcTool.getValue();
    }

    private File getFile(String fname) {
        return new File(folder, fname);
    }

    private IIndex getIndex(String fname) {
        // Creating the BTIndex does not open it; a missing file only flags emptyIndex for
        // recovery.
        File file = getFile(fname);
        if (!file.exists()) {
            emptyIndex = true;
        }
        return new BTIndex(new RafStorage(file), INDEX_BLOCK, INDEX_CACHE, Serialize.STRING);
    }

    private static String selMaxNumStr(String a, String b) {
        // Compares non-negative decimal strings without parsing: the longer one wins, equal
        // lengths compare as text, and null loses. For example, "99" against "100" gives "100";
        // leading zeros or signs would break this ordering.
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        if (a.length() > b.length()) {
            return a;
        }
        if (a.length() < b.length()) {
            return b;
        }
        if (a.compareTo(b) >= 0) {
            return a;
        }
        return b;
    }

    private void loadMeta() throws IOException {
        // A missing meta file starts both counters at 0.
        File metaFile = getFile(META_FILE);
        if (metaFile.exists()) {
            InputStream is = new FileInputStream(getFile(META_FILE));
            maxId = SerializationUtils.deserializeLong(is);
            lastTranId = SerializationUtils.deserializeLong(is);
            is.close();
        } else {
            maxId = 0;
            lastTranId = 0;
        }
    }

    private void saveMeta() throws IOException {
        // Overwrites the file with the two longs in the order loadMeta reads them.
        OutputStream os = new FileOutputStream(getFile(META_FILE));
        os.write(SerializationUtils.serializeLong(maxId));
        os.write(SerializationUtils.serializeLong(lastTranId));
        os.close();
    }

    private void loadMO() throws IOException {
        // Reads rules until readRule returns null or the stream ends; a later rule for the same
        // child key replaces an earlier one.
        MORule rule;
        File file = getFile(MORULES_FILE);
        moRules.clear();
        if (file.exists()) {
            InputStream is = new BufferedInputStream(new FileInputStream(file));
            try {
                while ((rule = MORule.readRule(is)) != null) {
                    moRules.put(rule.getChildKey(), rule);
                }
            } catch (EOFException e) {
                // end of data
            }
            is.close();
        }
        file = getFile(MOREUNI_FILE);
        moReuni.clear();
        if (file.exists()) {
            InputStream is = new BufferedInputStream(new FileInputStream(file));
            try {
                String pk;
                while ((pk = Serialize.deserializeString(is)) != null) {
                    moReuni.add(pk);
                }
            } catch (EOFException e) {
                // end of data
            }
            is.close();
        }
    }

    private void saveMO() throws IOException {
        // Both files are rewritten in full from the in-memory state.
        OutputStream os = new BufferedOutputStream(new FileOutputStream(getFile(MORULES_FILE)));
        for (Iterator it = moRules.values().iterator(); it.hasNext();) {
            ((MORule)it.next()).writeTo(os);
        }
        os.close();
        os = new BufferedOutputStream(new FileOutputStream(getFile(MOREUNI_FILE)));
        for (Iterator it = moReuni.iterator(); it.hasNext();) {
            Serialize.serializeString((String)it.next(), os);
        }
        os.close();
    }

    private LRUpdate createUpdateLog(IRecord rec, String[] key) throws IOException {
        // Serializes key and record into the reused stream and copies the bytes out, so each
        // LRUpdate owns its own array; pk, cid and clid are read through the bindings.
        serializeStream.reset();
        serialize(rec, key, serializeStream);
        return new LRUpdate(serializeStream.toByteArray(), pkBinding.getString(rec), key, cidBinding.getString(rec), clidBinding.getString(rec));
    }

    /**
     * Each log entry is a type byte followed by the subclass payload. One holder instance per type
     * is registered statically and reused whenever an entry of that type is read.
     */
    private static abstract class LogRecord {
        private static final LogRecord[] holders = new LogRecord[LOGOP_COUNT];
        static {
            registerHolder(new LRUpdate());
            registerHolder(new LRDelete());
            registerHolder(new LRMaxId());
            registerHolder(new LRTransaction());
            registerHolder(new LRMORule());
            registerHolder(new LRMOReunify());
            registerHolder(new LRConfig());
        }

        private static void registerHolder(LogRecord lr) {
            holders[lr.type] = lr;
        }

        protected int type;

        public LogRecord(int type) {
            this.type = type;
        }

        protected abstract void saveTo(OutputStream os) throws IOException;
        protected abstract void loadFrom(InputStream is) throws IOException;
        protected abstract void apply(DynamicRepositoryImpl rep) throws IOException;

        private void writeTo(OutputStream os) throws IOException {
            os.write(type);
            saveTo(os);
        }

        /**
         * Returns the shared holder for the type, reloaded in place, so the returned record is
         * overwritten by the next read of that type; the Updater applies each record before
         * reading the next. End of stream before a type byte is a clean end, while end of stream
         * inside a payload throws.
         */
        private static LogRecord readFrom(InputStream is) throws IOException {
            try {
                int type = is.read();
                if (type < 0) {
                    return null;
                }
                if (type >= holders.length) {
                    throw new IllegalStateException("Unexpected log item type: " + type);
                }
                LogRecord lr = holders[type];
                lr.type = type;
                lr.loadFrom(is);
                return lr;
            } catch (EOFException e) {
                throw new IllegalStateException("Unexpected end of log");
            }
        }
    }

    /**
     * Carries the serialized bytes together with the index values taken from the record, so
     * applying a new record needs no deserialization.
     */
    private static class LRUpdate extends LogRecord {
        private byte[] bin;
        private String pk;
        private String[] key;
        private String cid;
        private String clid;

        private LRUpdate() {
            super(LOGOP_UPDATE);
        }

        private LRUpdate(byte[] bin, String pk, String[] key, String cid, String clid) {
            this();
            this.bin = bin;
            this.pk = pk;
            this.key = key;
            this.cid = cid;
            this.clid = clid;
        }

        /**
         * The field order here must match loadFrom.
         */
        protected void saveTo(OutputStream os) throws IOException {
            Serialize.serializeString(pk, os);
            Serialize.serializeStringArray(key, os);
            Serialize.serializeString(cid, os);
            Serialize.serializeString(clid, os);
            Serialize.serializeBin(bin, os);
        }

        protected void loadFrom(InputStream is) throws IOException {
            pk = Serialize.deserializeString(is);
            key = Serialize.deserializeStringArray(is);
            cid = Serialize.deserializeString(is);
            clid = Serialize.deserializeString(is);
            bin = Serialize.deserializeBin(is);
        }

        protected void apply(DynamicRepositoryImpl rep) throws IOException {
            rep.doUpdate(this);
        }
    }

    private static class LRDelete extends LogRecord {
        private String pk;

        private LRDelete() {
            super(LOGOP_DELETE);
        }

        private LRDelete(String pk) {
            this();
            this.pk = pk;
        }

        protected void saveTo(OutputStream os) throws IOException {
            Serialize.serializeString(pk, os);
        }

        protected void loadFrom(InputStream is) throws IOException {
            pk = Serialize.deserializeString(is);
        }

        protected void apply(DynamicRepositoryImpl rep) throws IOException {
            rep.doDelete(this.pk);
        }
    }

    private static class LRMaxId extends LogRecord {
        private long value;

        private LRMaxId() {
            super(LOGOP_MAXID);
        }

        private LRMaxId(long value) {
            this();
            this.value = value;
        }

        protected void saveTo(OutputStream os) throws IOException {
            Serialize.serializeLong(value, os);
        }

        protected void loadFrom(InputStream is) throws IOException {
            value = Serialize.deserializeLong(is);
        }

        /**
         * Applied as logged, without comparing to the current value.
         */
        protected void apply(DynamicRepositoryImpl rep) throws IOException {
            rep.maxId = value;
        }
    }

    private static class LRTransaction extends LogRecord {
        private long value;

        private LRTransaction() {
            super(LOGOP_TRANSACTION);
        }

        private LRTransaction(long value) {
            this();
            this.value = value;
        }

        protected void saveTo(OutputStream os) throws IOException {
            Serialize.serializeLong(value, os);
        }

        protected void loadFrom(InputStream is) throws IOException {
            value = Serialize.deserializeLong(is);
        }

        /**
         * Applying it moves lastTranId, which points the Updater's loop at the next transaction
         * id.
         */
        protected void apply(DynamicRepositoryImpl rep) throws IOException {
            rep.lastTranId = value;
        }
    }

    private static class LRMORule extends LogRecord {
        private MORule rule;
        private boolean delete;

        private LRMORule() {
            super(LOGOP_MORULE);
        }

        private LRMORule(MORule rule, boolean delete) {
            this();
            this.rule = rule;
            this.delete = delete;
        }

        /**
         * The delete flag is written as a long; the rule's fields are written as type, child key,
         * parent key, and loadFrom passes them to MORule as type, parent key, child key.
         */
        protected void saveTo(OutputStream os) throws IOException {
            Serialize.serializeLong(delete ? 1 : 0, os);
            Serialize.serializeLong(rule.getType(), os);
            Serialize.serializeString(rule.getChildKey(), os);
            Serialize.serializeString(rule.getParentKey(), os);
        }

        protected void loadFrom(InputStream is) throws IOException {
            delete = Serialize.deserializeLong(is) == 1;
            long type = Serialize.deserializeLong(is);
            String childKey = Serialize.deserializeString(is);
            String parentKey = Serialize.deserializeString(is);
            rule = new MORule((int) type, parentKey, childKey);
        }

        /**
         * Keyed by child key, so a new rule for the same child replaces the old one.
         */
        protected void apply(DynamicRepositoryImpl rep) throws IOException {
            String childKey = rule.getChildKey();
            if (delete) {
                rep.moRules.remove(childKey);
            } else {
                rep.moRules.put(childKey, rule);
            }
        }
    }

    private static class LRMOReunify extends LogRecord {
        private String pk;
        private boolean delete;

        private LRMOReunify() {
            super(LOGOP_MOREUNIFY);
        }

        private LRMOReunify(String pk, boolean delete) {
            this();
            this.pk = pk;
            this.delete = delete;
        }

        /**
         * The delete flag decides whether the key leaves or joins the reunify set.
         */
        protected void saveTo(OutputStream os) throws IOException {
            Serialize.serializeLong(delete ? 1: 0, os);
            Serialize.serializeString(pk, os);
        }

        protected void loadFrom(InputStream is) throws IOException {
            delete = Serialize.deserializeLong(is) == 1;
            pk = Serialize.deserializeString(is);
        }

        protected void apply(DynamicRepositoryImpl rep) throws IOException {
            if (delete) {
                rep.moReuni.remove(pk);
            } else {
                rep.moReuni.add(pk);
            }
        }
    }

    private static class LRConfig extends LogRecord {
        private RepositoryConfig cfg;

        private LRConfig() {
            super(LOGOP_CONFIG);
        }

        private LRConfig(RepositoryConfig cfg) {
            this();
            this.cfg = cfg;
        }

        /**
         * Followed by the full format header, so loadFrom can reuse readFormat.
         */
        protected void saveTo(OutputStream os) throws IOException {
            Serialize.serializeString(cfg.getPkColumn(), os);
            Serialize.serializeString(cfg.getCandidateIdColumn(), os);
            Serialize.serializeString(cfg.getClientIdColumn(), os);
            os.write(getFormatBytes(cfg.getFormat()));
        }

        protected void loadFrom(InputStream is) throws IOException {
            String pk = Serialize.deserializeString(is);
            String candidateId = Serialize.deserializeString(is);
            String clientId = Serialize.deserializeString(is);
            IRecordFormat fmt = readFormat(is);
            cfg = new RepositoryConfig(fmt, pk, candidateId, clientId);
        }

        protected void apply(DynamicRepositoryImpl rep) throws IOException {
            // Writes the header at offset 0 of the empty data file and installs the config;
            // setConfig throws if a different config is already set.
            byte[] formatBytes = getFormatBytes(cfg.getFormat());
            rep.data.write(0, formatBytes, 0, formatBytes.length);
            rep.emptyData = false;
            rep.setConfig(cfg);

        }
    }

    /**
     * Each transaction's records go to the stream from getOutputStream and, up to the cache size,
     * into memory; checkTransaction later chooses the memory copy or a reread stream.
     */
    private static abstract class LogManager {
        private final LogRecord[] cache;
        private boolean cached;
        private long cachedTranId = -1;
        private long discardedTranId = -1;
        /**
         * Counts every record written in the current transaction, including those past the cache.
         */
        private int count;
        private int index;
        private OutputStream os = null;
        private InputStream is = null;

        private LogManager(int cacheSize) {
            this.cache = new LogRecord[cacheSize];
        }

        private void open() throws IOException {
            index = 0;
        }

        private void openTransaction(long tranId) throws IOException {
            // Starting a transaction clears any discarded id, so a rolled-back id can be used
            // again.
            os = getOutputStream(tranId);
            cachedTranId = tranId;
            discardedTranId = -1;
            count = 0;
        }

        private void write(LogRecord lrec) throws IOException {
            // Records beyond the cache are written only to the stream.
            if (count < cache.length) {
                cache[count] = lrec;
            }
            lrec.writeTo(os);
            count++;
        }

        private void reset() {
            // Remembers the id as discarded so that checkTransaction refuses it.
            discardedTranId = cachedTranId;
            cachedTranId = -1;
            count = 0;
            os = null;
        }

        private void closeTransaction() throws IOException {
            os.close();
        }

        /**
         * Returns false for a rolled-back id. The memory copy is used only for the id just written
         * and only if no record overflowed it: with 10000 slots, 10000 records replay from memory
         * and 10001 from the stream. Otherwise the subclass stream decides, and null means there
         * is nothing to apply.
         */
        private boolean checkTransaction(long tranId) throws IOException {
            if (tranId == discardedTranId) {
                return false;
            }
            if (tranId == cachedTranId && count <= cache.length) {
                this.index = 0;
                cached = true;
                return true;
            }
            cached = false;
            is = getInputStream(tranId);
            return is != null;
        }

        private LogRecord read() throws IOException {
            if (cached) {
                return index < count ? cache[index++] : null;
            }
            return LogRecord.readFrom(is);
        }

        private void closeReading() throws IOException {
            // Clearing cachedTranId keeps the same cache from being replayed twice.
            if (!cached) {
                is.close();
            }
            cached = false;
            cachedTranId = -1;
        }

        protected void close() throws IOException {}

        protected abstract OutputStream getOutputStream(long tranId) throws IOException;

        protected abstract InputStream getInputStream(long tranId) throws IOException;
    }

    /**
     * Logs go through NumFileProvider under the repos_log. prefix, with 1 MiB buffers, keyed by
     * transaction id.
     */
    private static class PersistLogManager extends LogManager {
        protected static final int BUFSIZE = 0x100000;
        private final NumFileProvider numFiles;

        public PersistLogManager(File folder, int cacheSize) {
            super(cacheSize);
            this.numFiles = new NumFileProvider(folder, LOG_SAVE_PFX, LOG_SIZE_LIMIT);
        }

        private void open() throws IOException {
            super.open();
            numFiles.open();
        }

        @Override
        protected void close() throws IOException {
            // Closes the numbered log files.
            numFiles.close();
            super.close();
        }

        protected InputStream getInputStream(long tranId) throws IOException {
            return numFiles.getInputStream(tranId, BUFSIZE);
        }

        protected OutputStream getOutputStream(long tranId) throws IOException {
            return numFiles.getOutputStream(tranId, BUFSIZE);
        }
    }

    /**
     * A single log file serves every transaction. Only the id last opened for writing can be read
     * back, and the file is deleted on close.
     */
    private static class TempLogManager extends LogManager {
        private final File file;
        private long currentTranId = -1;

        public TempLogManager(File folder, int cacheSize) {
            super(cacheSize);
            this.file = new File(folder, LOG_FILE);
        }

        private void open() throws IOException {
            super.open();
        }

        @Override
        protected void close() throws IOException {
            super.close();
            FsUtil.safeDelete(file);
        }

        protected InputStream getInputStream(long tranId) throws IOException {
            // Any other id yields null, which checkTransaction reports as nothing to apply.
            if (tranId == currentTranId) {
                return new BufferedInputStream(new FileInputStream(file), 65536);
            }
            return null;
        }

        protected OutputStream getOutputStream(long tranId) throws IOException {
            // FileOutputStream truncates the file, so each transaction replaces the previous
            // transaction's log.
            currentTranId = tranId;
            return new BufferedOutputStream(new FileOutputStream(file), 65536);
        }
    }

    /**
     * Reads go through the synchronized readRecordFromPosition; close releases nothing.
     */
    class Cursor {
        private final IIndex.ICursor cursor;

        private Cursor(IIndex.ICursor cursor) {
            this.cursor = cursor;
        }

        public IRecord nextRecord(String[][] key) throws IOException {
            if (!cursor.avail()) {
                return null;
            }
            // The position is taken before the index cursor advances, and null is returned once
            // the cursor has no more entries.
            long pos = cursor.getRecid();
            cursor.next();
            return DynamicRepositoryImpl.this.readRecordFromPosition(pos, key);
        }

        public void close() throws IOException {
        }
    }

    /**
     * Streams the whole data file in bulk, bypassing the log, and builds the indexes through
     * builders when closed.
     */
    class Writer {
        private final PositionAwareOutputStream os;
        private boolean doNotUpdateIndexes = false;
        private IIndex.IBuilder bldPk;
        private IIndex.IBuilder bldKey;
        private IIndex.IBuilder bldCid;
        private IIndex.IBuilder bldClid;
        private String maxIdStr;
        private Writer(PositionAwareOutputStream os) throws IOException {
            this.os = os;
            doNotUpdateIndexes = RuntimeProperties.getBooleanProperty(NOUPADTE_INDEXES_PROP, doNotUpdateIndexes);
            // Loads meta so that maxId starts from the saved value.
            loadMeta();
            maxIdStr = String.valueOf(maxId);
            if (!doNotUpdateIndexes) {
                openIndexes();
                bldPk = idxPk.getIndexBuilder();
                bldKey = idxKey.getIndexBuilder();
                bldCid = idxCid.getIndexBuilder();
                bldClid = idxClid.getIndexBuilder();
            }
        }

        public void write(IRecord rec, String[] key) throws IOException {
            LRUpdate lrec = createUpdateLog(rec, key);
            addRecord(lrec, os);
            // Tracks the largest candidate or client id seen, compared as numeric strings.
            maxIdStr = selMaxNumStr(maxIdStr, selMaxNumStr(lrec.cid, lrec.clid));
        }

        public void close() throws IOException {
            os.close();
            // Only maxId changes here; lastTranId is saved as it was loaded.
            maxId = Long.parseLong(maxIdStr);
            saveMeta();
            if (!doNotUpdateIndexes) {
                bldPk.buildIndex(INDEXBUILD_SPLIT, true);
                bldKey.buildIndex(INDEXBUILD_SPLIT, true);
                bldCid.buildIndex(INDEXBUILD_SPLIT, false);
                bldClid.buildIndex(INDEXBUILD_SPLIT, false);
                closeIndexes();
            }
        }

        private void addRecord(LRUpdate lrec, PositionAwareOutputStream os) throws IOException {
            int len;
            long pos = os.getPosition();
            // Position 0 means nothing has been written yet, so the header goes first and the
            // first record starts right after it.
            if (pos == 0) {
                //writes data file descriptor
                os.write(getFormatBytes(format));
                pos = os.getPosition();
            }
            //data
            len = countBlockLength(lrec.bin.length);
            os.write(getBlock(lrec.bin, len), 0, len + 8);
            // The key builder receives the candidate id as a long, the same mapping as in doUpdate
            // and rebuild.
            if (!doNotUpdateIndexes) {
                //pk index
                bldPk.addItem(lrec.pk, pos);
                //cluster id index
                bldCid.addItem(lrec.cid, pos);
                //client id index
                bldClid.addItem(lrec.clid, pos);
                //key index
                for (int i = 0; i < lrec.key.length; i++) {
                    if (lrec.key[i] != null) {
                        bldKey.addItem(lrec.key[i], Long.parseLong(lrec.cid));
                    }
                }
            }
        }
    }

    /**
     * Has its own scratch arrays, but parsing goes through readRecordFromStream, which uses the
     * shared readBuffer.
     */
    class Reader {
        private final int[] tmpInt = new int[1];
        private final boolean[] tmpBool = new boolean[1];
        private final PositionAwareInputStream positionInput;
        private long position = 0;

        private Reader(InputStream is) throws IOException {
            this.positionInput = new PositionAwareInputStream(is);
            if (!emptyData) {
                DynamicRepositoryImpl.readFormat(positionInput);
            }
            this.position = positionInput.getPosition();
        }

        /**
         * Loops past blocks marked invalid. position is the header offset of the record returned,
         * which rebuild(null) stores in the indexes.
         */
        public IRecord read(String[][] key) throws IOException {
            IRecord rec;
            while (true) {
                position = positionInput.getPosition();
                rec = DynamicRepositoryImpl.this.readRecordFromStream(positionInput, key, tmpInt, tmpBool);
                if (rec == null || !tmpBool[0]) {
                    break;
                }
            }
            return rec;
        }

        public long getPosition() {
            return position;
        }

        public void close() throws IOException {
            positionInput.close();
        }
    }

    private class Updater extends Thread {
        public void run() {
            try {
                while (true) {
                    // Holding the exclusive lock means no writer is inside a transaction, because
                    // writers keep it from start to commit or rollback.
                    entryExclusive();
                    if (opened <= 0) {
                        // Leaves the loop still recorded as owner; entryExclusive ignores that
                        // owner once this thread has ended.
                        break;
                    }
                    // Applies consecutive transactions: each applied marker moves lastTranId, so
                    // the next id is tried until the log manager has none.
                    while (logManager.checkTransaction(lastTranId + 1)) {
                        entryExclude();
                        update();
                        leaveExclude();
                    }
                    // Clears pendingTranId even when nothing was applied, which lets waiting
                    // writers and waitTransaction proceed.
                    leaveTransaction();
                    leaveExclusive();
                    // Woken early by notifyUpdate on commit or close.
                    sleepUpdate(5000);
                    // With temporary logs in read-only mode the thread makes a single pass and
                    // stops.
                    if (!saveLogs && readOnly) {
                        break;
                    }
                }
            } catch (Throwable e) {
                // Releases the exclusive lock only if this thread still holds it, so other threads
                // are not left waiting.
                e.printStackTrace();
                synchronized (exclusiveLock) {
                    if (exclusive == Thread.currentThread()) {
                        leaveExclusive();
                    }
                }
            }
        }
    }
}
