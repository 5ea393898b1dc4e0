/*
 * Keeps a file-backed store of serialized records and their key relations, and routes every change
 * through a log manager as LogRecord objects. In direct-update mode each record is applied to
 * storage as soon as it is written, and with sequential logs it is also appended to a log.
 * Otherwise records go only to the log, and a daemon Updater thread later replays each committed
 * transaction into storage. Callers must open before starting transactions. A write transaction
 * holds the exclusive transaction lock until its changes are applied, while read transactions
 * share the reading lock, which applying takes exclusively. Records are stored as the attribute
 * record's bytes followed by the record's bytes in the configured format.
 */
package com.garnolor.dqc.tasks.identify.repository.file.rel;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.NoLocLogger;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.Semaphore;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.identify.common.AttributeRecord;
import com.garnolor.dqc.tasks.identify.common.UnifyUtil;
import com.garnolor.dqc.tasks.identify.override.MORule;
import com.garnolor.dqc.tasks.identify.repository.IRepository;
import com.garnolor.dqc.tasks.identify.repository.NoRepository;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryFiles;
import com.garnolor.dqc.tasks.identify.repository.RepositoryMeta;
import com.garnolor.dqc.tasks.identify.repository.file.IRepositoryStorage;
import com.garnolor.dqc.tasks.identify.repository.file.RecordFlatSerializer;
import com.garnolor.dqc.tasks.identify.repository.log.FolderLogProvider;
import com.garnolor.dqc.tasks.identify.repository.log.ILogManager;
import com.garnolor.dqc.tasks.identify.repository.log.ILogStorage;
import com.garnolor.dqc.tasks.identify.repository.log.ILogStorageProvider;
import com.garnolor.dqc.tasks.identify.repository.log.LogManager;
import com.garnolor.dqc.tasks.identify.repository.log.LogRecord;
import com.garnolor.dqc.tasks.identify.repository.log.MultipartLogStorage;
import com.garnolor.dqc.tasks.identify.repository.log.TemporaryLogStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RelRepositoryImpl {

    /**
     * Passed to storage in place of a null key array, so storage calls always receive an array.
     */
    private static final String[] EMPTY_KEY = new String[0];

    /**
     * The temporary log uses this name directly; the sequential log uses it plus "." as the prefix
     * of its part files.
     */
    private static final String LOG_FILE = "repos_log.cif";
    private static final String LOG_MAXSIZE_PROP = "repository.maxLogFileSize";
    /**
     * 64*1024*1024 = 67108864 bytes is the default size limit handed to MultipartLogStorage.
     */
    private static final int DEFAULT_LOG_MAXSIZE = 64*1024*1024;
    private static final String LOG_CACHE_PROP = "repository.logCacheSize";
    private static final int DEFAULT_LOG_CACHE = 10000;

    private static final String UPDATE_SLEEP_PROP = "repository.updateSleepInterval";
    private static final int DEFAULT_UPDATE_SLEEP = 5; // [s]
    /**
     * In seconds; the Updater multiplies it by 1000, so the default of 5 gives 5000 ms between
     * update rounds.
     */
    private final int updateSleepInt;

    /**
     * The folder string given to the constructor; it is also used in the updater thread's name.
     */
    private final String id;
    /**
     * Set only by setProps; once set, any later setProps must give an equal path or it throws.
     */
    private File logFolder;
    /**
     * Starts true and setProps can only clear it, so after any caller asks for write access it
     * stays false.
     */
    private boolean readOnly = true;
    /**
     * Defaults to the repository folder resolved in getStorage and is replaced by an explicit log
     * folder from setProps.
     */
    private File effectiveLogFolder;

    private ILocLogger logger = NoLocLogger.INSTANCE;

    private RepositoryConfig config;
    private RepositoryMeta meta;
    /**
     * True when no config was stored at construction; the first write transaction then logs an
     * LRConfig, whose apply creates storage and clears this flag.
     */
    private boolean emptyData;

    /**
     * Open reference count, changed only under rwAccess.
     */
    private int opened = 0;
    private Thread updater;
    private ILogManager logManager = null;
    private final Semaphore rwAccess = new Semaphore(1);
    /**
     * Starts at zero, so initUpdate blocks on it until the new Updater thread has taken
     * updaterRunning.
     */
    private final Semaphore updaterStarting = new Semaphore(0);
    /**
     * Held by the updater thread for its whole run; close takes and returns it to wait for that
     * thread to end.
     */
    private final Semaphore updaterRunning = new Semaphore(1);
    private final Object updateSleep = new Object();
    /**
     * Set by notifyUpdate and cleared at the start of each sleepUpdate, so the sleep loop can tell
     * a real wakeup from a spurious one.
     */
    private boolean updateSleepWakeup = false;
    /**
     * Held by a write transaction from start until its changes are applied; on commit or rollback
     * it is handed to the updater when one runs.
     */
    private final MySemaphore transaction = new MySemaphore();
    /**
     * Read transactions share it; applying changes to storage takes it exclusively so readers
     * never see half-applied changes.
     */
    private final MySemaphore reading = new MySemaphore();

    private final ISerializer attrSerializer;
    private ISerializer serializer;
    private final IRelRepositoryStorage repStorage;
    /**
     * Recomputed from the meta count at each startTransaction; when true, lookups return empty
     * results without touching storage.
     */
    private boolean empty;
    /**
     * Like readOnly, setProps can only clear this flag, so one caller asking for logged updates
     * switches it off for all.
     */
    private boolean directUpdate = true;

    // lifecycle

    RelRepositoryImpl(IFileSystem fs, String folder, ISerializer attrSerializer) throws IOException {
        id = folder;
        this.attrSerializer = attrSerializer;
        // read properties
        updateSleepInt = RuntimeProperties.getIntProperty(UPDATE_SLEEP_PROP, DEFAULT_UPDATE_SLEEP);
        // read meta & config
        File[] logFolderA = new File[1];
        // getStorage returns the storage and also fills the one-element array with the resolved
        // folder, used as the default log folder.
        repStorage = getStorage(fs, folder, logFolderA);
        effectiveLogFolder = logFolderA[0];
        meta = repStorage.getMeta();
        config = repStorage.readConfig();
        // initialize
        emptyData = config == null;
        initConfig();
    }

    /**
     * Resolves the folder and reads its stored config without building a repository, so no
     * serializer, meta or log setup happens.
     */
    static RepositoryConfig readConfig(IFileSystem fs, String folder) throws IOException {
        File[] logFolderA = new File[1];
        IRelRepositoryStorage storage = getStorage(fs, folder, logFolderA);
        return storage.readConfig();
    }

    /**
     * A PathException from resolving the folder is rethrown as an unchecked IllegalStateException
     * carrying its message.
     */
    private static IRelRepositoryStorage getStorage(IFileSystem fs, String folder, File[] logFolderA) throws IOException {
        try {
            File fld = fs.getFile(folder);
            logFolderA[0] = fld;
            return new RelFileRepositoryStorage(fld);
        } catch (PathException exc) {
            throw new IllegalStateException(exc.getMessage());
        }
    }

    /**
     * slogs true selects sequential logs, since it sets tempLogs to its negation and the last call
     * decides that setting. ro and du only latch toward false: after setProps(null, false, true,
     * true) and then setProps(null, false, false, true), readOnly is false, and a third call with
     * ro true leaves it false.
     */
    void setProps(String logf, boolean slogs, boolean ro, boolean du) {
        if (logf != null) {
            File lf = new File(logf);
            if (logFolder == null) {
                logFolder = lf;
                effectiveLogFolder = lf;
            } else
            if (!logFolder.equals(lf)) {
                throw new IllegalStateException("repository log folder mismatch: " + logFolder + " x " + lf);
            }
        }
        meta.setTempLogs(!slogs);
        if (readOnly) readOnly = ro;
        if (directUpdate) directUpdate = du;
    }

    /**
     * A null config is ignored. A config that differs from the current one throws, and an equal or
     * first config rebuilds the serializer and initializes storage.
     */
    void setConfig(RepositoryConfig cfg) {
        if (cfg == null) {
            return;
        }
        if (config != null && !config.equals(cfg)) {
            throw new IllegalStateException("repository config mismatch");
        }
        config = cfg;
        initConfig();
    }

    public RepositoryConfig getConfig() {
        return config;
    }

    /**
     * Without a config no serializer exists, so serialize and deserialize need setConfig or a
     * stored config first.
     */
    private void initConfig() {
        if (config == null) {
            return;
        }
        IRecordFormat format = config.getFormat();
        serializer = new RecordFlatSerializer(format);
        repStorage.initConfig(config);
    }

    /**
     * Picks the log strategy once per log manager. Read-only with temporary logs creates none.
     * Temporary logs with direct update apply records only. Temporary logs without direct update
     * use a TemporaryLogStorage replayed by the updater. Sequential logs use MultipartLogStorage,
     * either mirrored from direct application or replayed by the updater.
     */
    private void initUpdate() throws IOException, InterruptedException {
        if (readOnly && meta.isTempLogs()) {
            return;
        }
        // open calls this every time, but only the first call with no manager creates one; close
        // sets the manager back to null.
        if (logManager != null) {
            return;
        }
        ILogStorage ls = null;
        if (meta.isTempLogs()) {
            if (!directUpdate) {
                effectiveLogFolder.mkdirs();
                ls = new TemporaryLogStorage(RepositoryFiles.getFile(effectiveLogFolder, LOG_FILE));
            }
        } else {
            // sequential log
            effectiveLogFolder.mkdirs();
            ILogStorageProvider lsp = new FolderLogProvider(effectiveLogFolder, LOG_FILE + ".");
            long ms = RuntimeProperties.getMemProperty(LOG_MAXSIZE_PROP, DEFAULT_LOG_MAXSIZE);
            ls = new MultipartLogStorage(lsp, ms);
        }
        if (ls != null) {
            // real update
            int lcs = RuntimeProperties.getIntProperty(LOG_CACHE_PROP, DEFAULT_LOG_CACHE);
            LogManager logMgr = new LogManager(lcs, ls);
            // One empty instance of each record class is registered with the manager, and each
            // class passes a different type code to LogRecord.
            logMgr.registerLogRecordHolder(new LRUpdate());
            logMgr.registerLogRecordHolder(new LRDelete());
            logMgr.registerLogRecordHolder(new LRMaxId());
            logMgr.registerLogRecordHolder(new LRMORule());
            logMgr.registerLogRecordHolder(new LRMOReunify());
            logMgr.registerLogRecordHolder(new LRConfig());
            // With direct update, the delegated manager applies each record at once and also
            // writes it to the real log.
            if (directUpdate) {
                logManager = new DelegatedDirectUpdateLogManager(this, logMgr);
            } else {
                logManager = logMgr;
            }
        } else {
            // direct update
            logManager = new DirectUpdateLogManager(this);
        }
        logManager.open();

        if (!directUpdate) {
            updater = new Updater(id);
            updater.setDaemon(true);
            updater.start();
            // Waits until the thread holds updaterRunning, so close cannot pass that semaphore
            // before the thread has even started.
            updaterStarting.P();
        }
    }

    // common methods

    public void setLogger(ILocLogger logger) {
        this.logger = logger;
        repStorage.setLogger(logger);
    }

    /**
     * Storage is opened only by the first open. The open count is raised before initUpdate so an
     * updater started there sees opened above zero and keeps running.
     */
    public void open() throws IOException, InterruptedException {
        rwAccess.P();
        try {
            if (opened == 0) {
                repStorage.open();
            }
            opened++;
            initUpdate();
        } finally {
            rwAccess.V();
        }
    }

    /**
     * Only the call that brings the count to zero goes on. It wakes the updater, waits for it to
     * take and then release the transaction lock and exit, and only then closes storage and the
     * log manager.
     */
    public void close() throws IOException, InterruptedException {
        rwAccess.P();
        try {
            if (opened <= 0) {
                return;
            }
            opened--;
            if (opened > 0) {
                return;
            }
            notifyUpdate();
        } finally {
            rwAccess.V();
        }

        if (updater != null) {
            // Hands any lock left by a pending commit to the updater; entryExclusive then waits
            // until the updater has applied it and released the lock.
            transaction.yieldExclusive();
            transaction.entryExclusive();
            transaction.leaveExclusive();
            // The updater exits its loop after this round because opened is zero, and returns
            // updaterRunning in its finally block.
            updaterRunning.P();
            updaterRunning.V();
        }

        rwAccess.P();
        try {
            repStorage.close();
            if (logManager != null) {
                logManager.close();
                logManager = null;
            }
        } finally {
            rwAccess.V();
        }
    }

    public void flush() throws IOException {
        repStorage.flush();
    }

    public int size() {
        return meta.getCount();
    }

    /**
     * A read-only start takes the shared reading lock. A write start waits for the transaction
     * lock, which the updater keeps until the previous commit is applied, so lastTranId + 1 is the
     * next unused id. For example, with last id 7, the new transaction is 8.
     */
    public void startTransaction(boolean ro) throws IOException, InterruptedException {
        if (ro) {
            reading.entryShared();
        } else {
            transaction.entryExclusive();

            long tranId = meta.getLastTranId() + 1;
            logManager.openTransaction(tranId);
            // On a repository created without stored data, the config is logged first so that
            // replaying the log creates storage before any record is applied.
            if (emptyData && config != null) {
                logManager.write(new LRConfig(config));
            }
            logger.debug("Start transaction " + tranId);
        }
        empty = meta.getCount() == 0;
    }

    /**
     * Returns once no write transaction is open or waiting for the updater to apply it.
     */
    public void waitTransaction() throws IOException, InterruptedException {
        transaction.entryExclusive();
        transaction.leaveExclusive();
    }

    public void commitTransaction(boolean ro) throws IOException {
        if (ro) {
            reading.leaveShared();
        } else {
            logger.debug("Commit");
            try {
                // On commit the lock is yielded to the updater, if one runs, not released; the
                // updater adopts it and releases it after applying. Without an updater it is
                // released here.
                logManager.closeTransaction();
                // Wakes the updater so it applies the commit now instead of waiting out the sleep
                // interval.
                notifyUpdate();
            } finally {
                if (updater != null) {
                    transaction.yieldExclusive();
                } else {
                    transaction.leaveExclusive();
                }
            }
        }
    }

    public void rollbackTransaction(boolean ro) throws IOException {
        if (ro) {
            reading.leaveShared();
        } else {
            logger.debug("Rollback");
            try {
                // Drops records written in this transaction from the log manager; the lock is
                // yielded or released as on commit.
                logManager.reset();
            } finally {
                if (updater != null) {
                    transaction.yieldExclusive();
                } else {
                    transaction.leaveExclusive();
                }
            }
        }
    }

    public boolean contains(String pk) throws IOException {
        if (empty) {
            return false;
        }
        return repStorage.contains(pk);
    }

    /**
     * A negative timestamp from storage is returned as null.
     */
    public Date getDeletedTimestamp(String pk) throws IOException {
        long ts = repStorage.getDeletedTimestamp(pk);
        if (ts < 0) {
            return null;
        }
        return new Date(ts);
    }

    /**
     * The record is serialized now. In direct mode it is written to storage during this call;
     * otherwise storage changes only when the updater replays the log. A write transaction must be
     * open so the log manager exists.
     */
    public void updateRecord(String pk, IRecord record, AttributeRecord attr, String[] key, String[] oldKey) throws IOException {
        logManager.write(createUpdateLog(pk, record, attr, key, oldKey, false));
    }

    public void insertRecord(String pk, IRecord record, AttributeRecord attr, String[] key) throws IOException {
        logManager.write(createUpdateLog(pk, record, attr, key, null, true));
    }

    public void deleteRecord(String pk, String[] key, Date ts) throws IOException {
        // A null timestamp is logged as -1.
        logManager.write(new LRDelete(pk, key, ts == null ? -1 : ts.getTime()));
    }

    public IRepository.Reader getRecords(final Set pks) throws IOException {
        if (empty) {
            return MyEmptyReader.INSTANCE;
        }
        return new MyReader(repStorage.getRecords(pks));
    }

    public Iterator getRelationIterator(String key) throws IOException {
        if (empty) {
            return NoRepository.NO_ITERATOR;
        }
        return repStorage.getRelationIterator(key);
    }

    public long getMaxId() throws IOException {
        return meta.getMaxId();
    }

    /**
     * Only logged here; getMaxId reads meta, so the new value shows only after the record is
     * applied.
     */
    public void setMaxId(long id) throws IOException {
        logManager.write(new LRMaxId(id));
    }

    public MORule[] getMORules() {
        Map mr = meta.getMoRules();
        // Returns a new array of the rules held in meta, keyed there by child key.
        return (MORule[])mr.values().toArray(new MORule[mr.size()]);
    }

    public MORule getMORule(String childPk) {
        Map mr = meta.getMoRules();
        return (MORule)mr.get(childPk);
    }

    /**
     * Logs only a new or changed rule. The child key is also queued for reunify if not already
     * queued, so updating an unchanged rule logs nothing.
     */
    public void updateMORule(MORule rule) throws IOException {
        String chk = rule.getChildKey();
        MORule old = (MORule)meta.getMoRules().get(chk);
        if (old == null || !rule.equals(old)) {
            logManager.write(new LRMORule(rule, false));
            if (!meta.getMoReunify().contains(chk)) {
                logManager.write(new LRMOReunify(chk, false));
            }
        }
    }

    public void deleteMORule(MORule rule) throws IOException {
        String chk = rule.getChildKey();
        if (meta.getMoRules().containsKey(chk)) {
            logManager.write(new LRMORule(rule, true));
            // Deleting a rule toggles the reunify entry: a queued child key gets delete=true and
            // is removed, and an unqueued one gets delete=false and is added.
            logManager.write(new LRMOReunify(chk, meta.getMoReunify().contains(chk)));
        }
    }

    public String[] getMOReunify() {
        Set mr = meta.getMoReunify();
        return (String[])mr.toArray(new String[mr.size()]);
    }

    public void acceptMOReunify(String pk) throws IOException {
        // Logs removal of the key from the reunify set once it has been handled.
        logManager.write(new LRMOReunify(pk, true));
    }

    // interface to storage for utils

    public IRepository.Reader getReader() throws IOException {
        // Reads all records straight from storage, bypassing the empty check and the reading lock.
        return new MyReader(repStorage.getReader());
    }

    public IRepository.Writer getWriter() throws IOException {
        // Bulk writing is allowed only while the repository is not open, since it writes the data
        // file directly.
        if (opened > 0) {
            throw new IllegalStateException("writing data file of open repository");
        }
        return new MyWriter(repStorage.getWriter(config));
    }

    // services

    private void sleepUpdate(int timeout) throws InterruptedException {
        // Waits up to timeout ms or until notifyUpdate sets the flag. The flag is cleared on
        // entry, so a wakeup sent before this call does not count. Spurious wakeups recompute the
        // rest: with timeout 5000 and a wake after 1200 ms, it waits 3800 ms more.
        synchronized (updateSleep) {
            updateSleepWakeup = false;
            long limit = System.currentTimeMillis() + timeout;
            for (;;) {
                if (updateSleepWakeup) {
                    break;
                }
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

    // update

    private void updateTransactions() throws IOException, InterruptedException {
        // Replays committed transactions in order after the last applied one, stopping at the
        // first id the log lacks. For example, with lastTranId 7 and 8 and 9 committed, it applies
        // 8 and 9, then checkTransaction(10) returns false.
        long tranId = meta.getLastTranId();
        while (logManager.checkTransaction(++tranId)) {
            logger.debug("Update transaction " + tranId);
            reading.entryExclusive();
            repStorage.startUpdate();
            LogRecord lrec;
            while ((lrec = logManager.read()) != null) {
                lrec.apply();
            }
            logManager.closeReading();
            // The id is advanced only after every record of the transaction has been applied.
            meta.setLastTranId(tranId);

            repStorage.endUpdate();
            reading.leaveExclusive();
            logger.debug("Update finished");
        }
    }

    private LRUpdate createUpdateLog(String pk, IRecord rec, AttributeRecord attr, String[] key, String[] oldKey, boolean insert) throws IOException {
        return new LRUpdate(pk, serialize(rec, attr), key, oldKey, insert);
    }

    /**
     * Attribute record first, then the record; deserialize must read in the same order from the
     * same buffer.
     */
    private byte[] serialize(IRecord rec, AttributeRecord attr) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
        attrSerializer.serialize(attr, baos);
        serializer.serialize(rec, baos);
        return baos.toByteArray();
    }

    /**
     * The attribute record is returned through attrA[0] and the record as the result.
     */
    private IRecord deserialize(byte[] buf, AttributeRecord[] attrA) throws IOException {
        InputStream bais = new ByteArrayInputStream(buf);
        attrA[0] = (AttributeRecord)attrSerializer.deserialize(bais);
        return (IRecord)serializer.deserialize(bais);
    }

    private static String[] adjustKey(String[] key) {
        return (key == null) ? EMPTY_KEY : key;
    }

    // log records

    private class LRUpdate extends LogRecord {
        /**
         * A record insert or update; bin holds the serialized attribute and record bytes.
         */
        private String pk;
        private byte[] bin;
        private String[] key;
        private String[] oldKey;
        private boolean insert;

        private LRUpdate() {
            super(0);
        }

        private LRUpdate(String pk, byte[] bin, String[] key, String[] oldKey, boolean insert) {
            this();
            this.pk = pk;
            this.bin = bin;
            this.key = key;
            this.oldKey = oldKey;
            this.insert = insert;
        }

        /**
         * The insert flag is written as a long 1 or 0, and loadFrom must read the fields in this
         * exact order.
         */
        protected void saveTo(OutputStream os) throws IOException {
            Serialize.serializeLong(insert ? 1 : 0, os);
            Serialize.serializeString(pk, os);
            Serialize.serializeStringArray(key, os);
            Serialize.serializeStringArray(oldKey, os);
            Serialize.serializeBin(bin, os);
        }

        protected void loadFrom(InputStream is) throws IOException {
            insert = Serialize.deserializeLong(is) == 1;
            pk = Serialize.deserializeString(is);
            key = Serialize.deserializeStringArray(is);
            oldKey = Serialize.deserializeStringArray(is);
            bin = Serialize.deserializeBin(is);
        }

        /**
         * Null keys, including a missing oldKey on insert, reach storage as empty arrays.
         */
        public void apply() throws IOException {
            if (insert) {
                repStorage.insertRecord(pk, bin, adjustKey(key));
            } else {
                repStorage.updateRecord(pk, bin, adjustKey(key), adjustKey(oldKey));
            }
        }
    }

    private class LRDelete extends LogRecord {
        private String pk;
        private String[] key;
        /**
         * -1 when deleteRecord got no timestamp.
         */
        private long ts;

        private LRDelete() {
            super(1);
        }

        private LRDelete(String pk, String[] key, long ts) {
            this();
            this.pk = pk;
            this.key = key;
            this.ts = ts;
        }

        protected void saveTo(OutputStream os) throws IOException {
            Serialize.serializeString(pk, os);
            Serialize.serializeStringArray(key, os);
            Serialize.serializeLong(ts, os);
        }

        protected void loadFrom(InputStream is) throws IOException {
            pk = Serialize.deserializeString(is);
            key = Serialize.deserializeStringArray(is);
            ts = Serialize.deserializeLong(is);
        }

        public void apply() throws IOException {
            repStorage.deleteRecord(pk, key, ts);
        }
    }

    private class LRMaxId extends LogRecord {
        // id
        private long value;

        private LRMaxId() {
            super(2);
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
         * Sets the maximum id in meta directly; storage is not involved.
         */
        public void apply() throws IOException {
            meta.setMaxId(value);
        }
    }

    private class LRMORule extends LogRecord {
        private MORule rule;
        private boolean delete;

        private LRMORule() {
            super(4);
        }

        private LRMORule(MORule rule, boolean delete) {
            this();
            this.rule = rule;
            this.delete = delete;
        }

        /**
         * Field order must match loadFrom: delete flag, rule type, child key, parent key.
         */
        protected void saveTo(OutputStream os) throws IOException {
            Serialize.serializeLong(delete ? 1 : 0, os);
            Serialize.serializeLong(rule.getType(), os);
            Serialize.serializeString(rule.getChildKey(), os);
            Serialize.serializeString(rule.getParentKey(), os);
        }

        protected void loadFrom(InputStream is) throws IOException {
            delete = Serialize.deserializeLong(is) == 1;
            long t = Serialize.deserializeLong(is);
            String ch = Serialize.deserializeString(is);
            String pa = Serialize.deserializeString(is);
            rule = new MORule((int)t, pa, ch);
        }

        /**
         * Rules are keyed by child key, so putting a rule replaces any earlier rule for the same
         * child. Meta is marked dirty either way.
         */
        public void apply() throws IOException {
            String pk = rule.getChildKey();
            Map rules = meta.getMoRules();
            if (delete) {
                rules.remove(pk);
            } else {
                rules.put(pk, rule);
            }
            meta.setMoDirty(true);
        }
    }

    private class LRMOReunify extends LogRecord {
        private String pk;
        private boolean delete;

        private LRMOReunify() {
            super(5);
        }

        private LRMOReunify(String pk, boolean delete) {
            this();
            this.pk = pk;
            this.delete = delete;
        }

        protected void saveTo(OutputStream os) throws IOException {
            Serialize.serializeLong(delete ? 1 : 0, os);
            Serialize.serializeString(pk, os);
        }

        protected void loadFrom(InputStream is) throws IOException {
            delete = Serialize.deserializeLong(is) == 1;
            pk = Serialize.deserializeString(is);
        }

        /**
         * Adds or removes the key in meta's reunify set and marks meta dirty.
         */
        public void apply() throws IOException {
            Set reus = meta.getMoReunify();
            if (delete) {
                reus.remove(pk);
            } else {
                reus.add(pk);
            }
            meta.setMoDirty(true);
        }
    }

    private class LRConfig extends LogRecord {
        // configuration
        private RepositoryConfig cfg;

        private LRConfig() {
            super(6);
        }

        private LRConfig(RepositoryConfig cfg) {
            this();
            this.cfg = cfg;
        }

        protected void saveTo(OutputStream os) throws IOException {
            cfg.writeTo(os);
        }

        protected void loadFrom(InputStream is) throws IOException {
            cfg = RepositoryConfig.readFrom(is);
        }

        /**
         * Storage is created before setConfig, which builds the serializer and throws if a
         * different config is already set.
         */
        public void apply() throws IOException {
            repStorage.create(cfg);
            emptyData = false;
            setConfig(cfg);
        }
    }

    // updater class

    private class Updater extends Thread {
        /**
         * Created only by initUpdate when direct update is off.
         */
        private Updater(String name) {
            super("Updater "+name);
        }

        /**
         * Each round adopts the transaction lock, applies pending transactions, then releases it.
         * The opened check comes after applying so commits made before the last close are still
         * applied. Any error is logged as fatal and ends the thread, and clearing updater makes
         * later commits release the lock themselves.
         */
        public void run() {
            try {
                updaterRunning.P();
                updaterStarting.V();
                for (;;) {
                    // Waits for a committing writer to yield the lock if one holds it, or takes it
                    // directly when it is free.
                    transaction.adoptExclusive();
                    try {
                        updateTransactions();
                    } finally {
                        transaction.leaveExclusive();
                    }
                    // test on end
                    if (opened <= 0) {
                        break;
                    }
                    sleepUpdate(updateSleepInt*1000);
                }
            } catch (Throwable thr) {
                logger.fatal("Error in updater", thr);
            } finally {
                updater = null;
                updaterRunning.V();
            }
        }
    }

    // reader/writer

    private class MyReader implements IRepository.Reader {
        private final IRepositoryStorage.Reader inner;

        private MyReader(IRepositoryStorage.Reader inner) {
            this.inner = inner;
        }

        public void close() throws IOException {
            inner.close();
        }

        /**
         * keyA[0] is cleared first so it is never stale. A null byte array from storage means no
         * more records, and null is then returned.
         */
        public IRecord read(String[] pkA, AttributeRecord[] attrA, String[][] keyA) throws IOException {
            keyA[0] = null;
            byte[] bin = inner.read(pkA, keyA);
            if (bin == null) {
                return null;
            }
            return deserialize(bin, attrA);
        }
    }

    private static class MyEmptyReader implements IRepository.Reader {
        /**
         * A single stateless instance serves every empty repository.
         */
        private static final IRepository.Reader INSTANCE = new MyEmptyReader();

        public void close() throws IOException {
            // nistko
        }

        public IRecord read(String[] pkA, AttributeRecord[] attrA, String[][] keyA) throws IOException {
            // All outputs are cleared and null is returned, the same as the end of data.
            pkA[0] = null;
            attrA[0] = null;
            keyA[0] = null;
            return null;
        }
    }

    private class MyWriter implements IRepository.Writer {
        private final IRepositoryStorage.Writer inner;
        /**
         * Tracks the highest max id seen across written attribute records, using
         * UnifyUtil.selMaxId.
         */
        private long mxId = 0;

        private MyWriter(IRepositoryStorage.Writer inner) {
            this.inner = inner;
        }

        /**
         * The tracked max id is stored into the storage meta before the inner writer is closed.
         */
        public void close() throws IOException {
            RepositoryMeta meta = repStorage.getMeta();
            meta.setMaxId(mxId);
            inner.close();
        }

        public void write(String pk, IRecord rec, AttributeRecord attr, String[] key) throws IOException {
            mxId = UnifyUtil.selMaxId(mxId, attr.getMaxId());
            inner.write(serialize(rec, attr), pk, adjustKey(key));
        }
    }

    // my semaphore implementation

    private static class MySemaphore {

        /**
         * A reader-writer lock with handover. The shared count covers readers, exclusive marks a
         * writer, and yield marks that the exclusive holder has offered the lock to
         * adoptExclusive.
         */
        private int shared = 0;
        private boolean exclusive = false;
        private boolean yield = false;

        private void entryShared() throws InterruptedException {
            synchronized (this) {
                while (exclusive) {
                    wait();
                }
                shared++;
            }
        }

        private void leaveShared() {
            synchronized (this) {
                if (shared > 0) {
                    shared--;
                    if (shared == 0) {
                        notifyAll();
                    }
                }
            }
        }

        /**
         * Claims the flag first, which blocks new shared entries, and then waits for current
         * readers to leave.
         */
        private void entryExclusive() throws InterruptedException {
            synchronized (this) {
                while (exclusive) {
                    wait();
                }
                exclusive = true;
                while (shared > 0) {
                    wait();
                }
            }
        }

        // takes over an exclusive lock once its holder has yielded it
        private void adoptExclusive() throws InterruptedException {
            synchronized (this) {
                if (exclusive) {
                    while (!yield) {
                        wait();
                    }
                    // Exclusive stays true while yield is consumed, so ownership passes to the
                    // adopter with no moment when another entryExclusive could get in.
                    yield = false;
                } else {
                    exclusive = true;
                }
                while (shared > 0) {
                    wait();
                }
            }
        }

        /**
         * Does nothing if the lock is not held. notifyAll wakes both shared and exclusive waiters.
         */
        private void leaveExclusive() {
            synchronized (this) {
                if (exclusive) {
                    exclusive = false;
                    notifyAll();
                }
            }
        }

        /**
         * Keeps the lock marked exclusive, so only adoptExclusive can take it over, not
         * entryExclusive.
         */
        private void yieldExclusive() {
            synchronized (this) {
                if (exclusive) {
                    yield = true;
                    notifyAll();
                }
            }
        }
    }

    // transaction manager

    private static class DirectUpdateLogManager implements ILogManager {

        /**
         * Applies each record at once during write. The replay operations throw because nothing is
         * ever read back. currentTranId is -1 after open, so any first transaction id is accepted.
         */
        private final RelRepositoryImpl rep;
        private long currentTranId;

        private DirectUpdateLogManager(RelRepositoryImpl rep) {
            this.rep = rep;
        }

        public void close() throws IOException {
            // nistko
        }

        public void closeReading() throws IOException {
            throw new IllegalStateException("don't call me");
        }

        /**
         * Ends the storage update and releases the exclusive reading lock taken in
         * openTransaction.
         */
        public void closeTransaction() throws IOException {
            rep.meta.setLastTranId(currentTranId);
            rep.repStorage.endUpdate();
            rep.reading.leaveExclusive();
        }

        public boolean checkTransaction(long tranId) throws IOException {
            throw new IllegalStateException("don't call me");
        }

        public void open() throws IOException {
            currentTranId = -1;
        }

        /**
         * After the first transaction, ids must be consecutive: with currentTranId 4, only 5 is
         * accepted. The reading lock is held from here until commit or reset.
         */
        public void openTransaction(long tranId) throws IOException, InterruptedException {
            if (currentTranId != -1 && tranId != currentTranId + 1) {
                throw new IllegalStateException("invalid sequence of transaction: " + tranId + " after " + currentTranId);
            }
            rep.reading.entryExclusive();
            rep.repStorage.startUpdate();
            currentTranId = tranId;

        }

        public LogRecord read() throws IOException {
            throw new IllegalStateException("don't call me");
        }

        public void reset() throws IOException {
            // Steps the id back so the next openTransaction can reuse it: if 5 was open,
            // currentTranId becomes 4 and 5 passes the sequence check again.
            currentTranId--;
            try {
                rep.repStorage.endUpdate();
            } finally {
                rep.reading.leaveExclusive();
            }
        }

        public void write(LogRecord lrec) throws IOException {
            lrec.apply();
        }
    }

    /**
     * Runs the direct behaviour and mirrors each call to the inner log manager. Checking and
     * reading go to the inner manager alone.
     */
    private static class DelegatedDirectUpdateLogManager extends DirectUpdateLogManager {
        private final ILogManager inner;

        private DelegatedDirectUpdateLogManager(RelRepositoryImpl rep, ILogManager inner) {
            super(rep);
            this.inner = inner;
        }

        public void close() throws IOException {
            super.close();
            inner.close();
        }

        public void closeReading() throws IOException {
            super.closeReading();
            inner.closeReading();
        }

        public void closeTransaction() throws IOException {
            super.closeTransaction();
            inner.closeTransaction();
        }

        public boolean checkTransaction(long tranId) throws IOException {
            return inner.checkTransaction(tranId);
        }

        public void open() throws IOException {
            super.open();
            inner.open();
        }

        public void openTransaction(long tranId) throws IOException, InterruptedException {
            super.openTransaction(tranId);
            inner.openTransaction(tranId);
        }

        public LogRecord read() throws IOException {
            return inner.read();
        }

        public void reset() throws IOException {
            super.reset();
            inner.reset();
        }

        public void write(LogRecord lrec) throws IOException {
            // The record is applied to storage before it is written to the log.
            super.write(lrec);
            inner.write(lrec);
        }
    }
}
