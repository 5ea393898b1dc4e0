/*
 * Keeps a repository in a file folder or behind a JDBC data source, recording changes to records,
 * the max id, MORule entries and the config as log records inside numbered write transactions
 * before they are applied to storage. In direct-update mode each record is applied as it is
 * written, optionally also kept in a log; otherwise records only go to a log and a daemon Updater
 * thread replays committed transactions in id order. Readers share the reading lock, while replay
 * or direct application holds it exclusively; writers serialize on the transaction lock, which a
 * committing writer hands to the updater. open and close are counted, so storage opens on the
 * first open and closes on the last close, after the updater has finished.
 */
package com.garnolor.dqc.tasks.identify.repository.file;

import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.NoLocLogger;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.util.Semaphore;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.GeneralizedIOException;
import com.garnolor.dqc.io.jdbc.Connector;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.identify.common.AttributeRecord;
import com.garnolor.dqc.tasks.identify.common.UnifyUtil;
import com.garnolor.dqc.tasks.identify.override.MORule;
import com.garnolor.dqc.tasks.identify.repository.IRepository;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryFiles;
import com.garnolor.dqc.tasks.identify.repository.RepositoryMeta;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;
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
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class DynamicRepositoryImpl {
    /**
     * Returned by adjustKey for a null key so the storage always receives an array.
     */
    private static final String[] EMPTY_KEY = new String[0];

    private static final String LOG_FILE = RepositoryFiles.getFileName("log");
    private static final String LOG_MAXSIZE_PROP = "repository.maxLogFileSize";
    /**
     * Default upper size of each log part in bytes: 64 * 1024 * 1024 = 67,108,864; initUpdate
     * reads it as a memory property.
     */
    private static final int DEFAULT_LOG_MAXSIZE = 64 * 1024 * 1024;    // 64M
    private static final String LOG_CACHE_PROP = "repository.logCacheSize";
    private static final int DEFAULT_LOG_CACHE = 10000;
    private static final String UPDATE_SLEEP_PROP = "repository.updateSleepInterval";
    /**
     * Seconds between updater passes; the Updater multiplies it by 1000, so the default 5 gives a
     * 5000 ms sleep.
     */
    private static final int DEFAULT_UPDATE_SLEEP = 5;

    private final int updateSleepInt;
    private final String id;

    /**
     * Log folder derived in setProps from the repository folder or name; used only when no
     * explicit logFolder was set.
     */
    private File defLogFolder;
    /**
     * Explicit log folder; once set, every later setProps that names a log folder must name the
     * same file or it throws.
     */
    private File logFolder;
    /**
     * Starts true and can only be cleared: setProps copies the flag only while it is still true,
     * so one writable caller makes the repository writable for good.
     */
    private boolean readOnly = true;
    private ILocLogger logger = NoLocLogger.INSTANCE;
    private RepositoryConfig config;
    private RepositoryMeta meta;
    /**
     * True when the storage held no config at construction; while it is set and a config is known,
     * each write transaction logs an LRConfig first.
     */
    private boolean emptyData;

    /**
     * Number of open calls not yet matched by close; changed under rwAccess and read by the
     * Updater to decide when to stop.
     */
    private int opened = 0;
    /**
     * Replay thread, created only when directUpdate is off; the thread clears this field itself
     * when it exits.
     */
    private Thread updater;

    /**
     * Null until initUpdate builds it and again after the last close; initUpdate leaves it null
     * for a read-only repository with temporary logs.
     */
    private ILogManager logManager = null;

    /**
     * Mutex, taken with P and released with V, around the open count and storage open and close.
     */
    private final Semaphore rwAccess = new Semaphore(1);
    /**
     * Starts at zero so initUpdate blocks on P until the new Updater has taken updaterRunning and
     * called V.
     */
    private final Semaphore updaterStarting = new Semaphore(0);
    /**
     * Held by the Updater for its whole run; close takes and releases it to wait for the thread to
     * end.
     */
    private final Semaphore updaterRunning = new Semaphore(1);
    /**
     * Monitor for the updater's timed sleep; notifyUpdate sets the flag below so sleepUpdate
     * returns early.
     */
    private final Object updateSleep = new Object();
    private boolean updateSleepWakeup = false;

    /**
     * Exclusive lock held by a write transaction or by the Updater during replay.
     */
    private final MySemaphore transaction = new MySemaphore();
    /**
     * Shared by read transactions and taken exclusively while changes are applied to storage, so
     * readers do not run during an apply.
     */
    private final MySemaphore reading = new MySemaphore();

    private ISerializer serializer;
    private final IRepositoryStorage repStorage;

    /**
     * Whether the repository had no records when the current transaction started; lets getRecord
     * and getRecordsForKey skip the storage.
     */
    private boolean empty;

    /**
     * Starts true and, like readOnly, can only be cleared by setProps.
     */
    private boolean directUpdate = true;

    /**
     * Opens no storage yet: it only picks the storage, loads its meta and any stored config; a
     * null config marks the data as empty and leaves config unset until setConfig or a replayed
     * LRConfig supplies one.
     */
    DynamicRepositoryImpl(IModelContext ctx, String id, RepositoryProperties prop) throws IOException {
        this.id = id;
        this.updateSleepInt = RuntimeProperties.getIntProperty(UPDATE_SLEEP_PROP, DEFAULT_UPDATE_SLEEP);
        repStorage = getStorage(ctx, prop);
        meta = repStorage.getMeta();
        RepositoryConfig cfg = repStorage.readConfig();
        emptyData = cfg == null;
        initConfig(cfg);
    }

    /**
     * Reads the stored config without building a repository; whatever the chosen storage returns
     * is passed on, null included.
     */
    static RepositoryConfig readConfig(IModelContext ctx, RepositoryProperties prop) throws IOException {
        IRepositoryStorage storage = getStorage(ctx, prop);

        return storage.readConfig();
    }

    /**
     * With a data source name, asks the database for its maximum table name length, or uses 32
     * when the data source is not found, and subtracts the JDBC storage reserve; for example a
     * reported 30 gives 30 minus that reserve. A folder-based repository allows 200 minus the file
     * storage reserve. An SQLException is rethrown unchecked.
     */
    static int getMaxNameLength(IModelContext ctx, RepositoryProperties prop) {
        if (StringUtil.trimToNull(prop.getDataSource()) != null) {
            IDataSource ds = ctx.getDatabaseSupport().getDataSourceByName(prop.getDataSource());
            int mtl = 32;
            if (ds != null) {
                try {
                    Connector connector = Connector.getConnector(ds);
                    connector.open(false);
                    mtl = connector.getMetaData().getMaxTableNameLength();
                    connector.close();
                } catch (SQLException exc) {
                    throw new RuntimeException(exc);
                }
            }

            return mtl - JDBCRepositoryStorage.getNameLengthReserve();
        }

        return 200 - FileRepositoryStorage.getNameLengthReserve();
    }

    /**
     * A non-blank data source name selects JDBC storage on a freshly opened connector, named after
     * the repository; otherwise the folder path is resolved through the model file system. Lookup
     * and SQL failures surface as IOException.
     */
    private static IRepositoryStorage getStorage(IModelContext ctx, RepositoryProperties prop) throws IOException {
        if (StringUtil.trimToNull(prop.getDataSource()) != null) {
            try {
                IDataSource ds = ctx.getDatabaseSupport().getDataSourceByName(prop.getDataSource());
                if (ds == null) {
                    throw new IOException("data source " + prop.getDataSource() + " not found");
                }

                Connector connector = Connector.getConnector(ds);
                connector.open(true);
                return new JDBCRepositoryStorage(connector, prop.getName());
            } catch (SQLException exc) {
                throw new GeneralizedIOException(exc);
            }
        } else {
            File fld;
            try {
                fld = ctx.getFileSystem().getFile(prop.getFolder());
            } catch (PathException exc) {
                throw new GeneralizedIOException(exc);
            }

            return new FileRepositoryStorage(fld);
        }
    }

    /**
     * Called for each caller sharing this repository, merging their settings: log folders must
     * agree; the default log folder comes from the folder, or for a data source from the folder or
     * else the name; readOnly and directUpdate fall to false once any caller asks. The
     * temporary-logs flag is taken from the latest call.
     */
    void setProps(IModelContext ctx, RepositoryProperties prop) {
        if (StringUtil.trimToNull(prop.getLogFolder()) != null) {
            File lf = null;
            try {
                lf = ctx.getFileSystem().getFile(prop.getLogFolder());
            } catch (PathException exc) {
                throw new IllegalStateException("repository log folder exception: " + exc.getMessage());
            }
            if (logFolder == null) {
                logFolder = lf;
            } else if (!logFolder.equals(lf)) {
                throw new IllegalStateException("repository log folder mismatch: " + logFolder + " x " + lf);
            }
        } else if (StringUtil.trimToNull(prop.getDataSource()) == null) {
            try {
                defLogFolder = ctx.getFileSystem().getFile(prop.getFolder());
            } catch (PathException exc) {
                throw new IllegalStateException("repository folder exception: " + exc.getMessage());
            }
        } else {
            try {
                if (prop.getFolder() == null) {
                    defLogFolder = ctx.getFileSystem().getFile(prop.getName());
                } else {
                    defLogFolder = ctx.getFileSystem().getFile(prop.getFolder());
                }
            } catch (PathException exc) {
                throw new IllegalStateException("repository folder exception: " + exc.getMessage());
            }
        }
        meta.setTempLogs(!prop.isSaveLogs());
        if (readOnly) {
            readOnly = prop.isReadOnly();
        }
        if (directUpdate) {
            directUpdate = prop.isDirectUpdate();
        }
    }

    /**
     * Adopts the first non-null config and requires later ones to be equal; null is ignored, so
     * callers without a config never conflict.
     */
    void setConfig(RepositoryConfig cfg) {
        if (cfg == null) {
            return;
        }
        if (config == null) {
            initConfig(cfg);
        } else if (!config.equals(cfg)) {
            throw new IllegalStateException("repository config mismatch");
        }
    }

    public RepositoryConfig getConfig() {
        return config;
    }

    /**
     * Builds the flat record serializer for the config's format; serialize and deserialize depend
     * on it, so records can only be read or written once a config is set.
     */
    private void initConfig(RepositoryConfig cfg) {
        if (cfg == null) {
            return;
        }
        config = cfg;
        IRecordFormat format = config.getFormat();
        serializer = new RecordFlatSerializer(format);
        repStorage.initConfig(config);
    }

    /**
     * Runs on each open but builds the log manager only once. Temporary logs with direct update
     * need no log, so a plain DirectUpdateLogManager applies records at once; temporary logs
     * without direct update use one TemporaryLogStorage file; saved logs go to a
     * MultipartLogStorage in the folder, split at the configured size. With direct update a
     * log-backed manager is wrapped so records are both applied and logged; without it an Updater
     * thread is started to replay the log.
     */
    private void initUpdate() throws IOException, InterruptedException {
        // Read-only with temporary logs: nothing is written, so no log manager is created.
        if (readOnly && meta.isTempLogs()) {
            return;
        }
        if (logManager != null) {
            return;
        }

        // An explicit log folder takes precedence over the default one.
        File lf = logFolder == null ? defLogFolder : logFolder;
        ILogStorage ls = null;
        if (meta.isTempLogs()) {
            if (!directUpdate) {
                lf.mkdirs();
                ls = new TemporaryLogStorage(RepositoryFiles.getFile(lf, LOG_FILE));
            }
        } else {
            lf.mkdirs();
            ILogStorageProvider lsp = new FolderLogProvider(lf, LOG_FILE + ".");
            long ms = RuntimeProperties.getMemProperty(LOG_MAXSIZE_PROP, DEFAULT_LOG_MAXSIZE);
            ls = new MultipartLogStorage(lsp, ms);
        }

        if (ls != null) {
            int lcs = RuntimeProperties.getIntProperty(LOG_CACHE_PROP, DEFAULT_LOG_CACHE);
            LogManager logMgr = new LogManager(lcs, ls);
            // Registers a blank instance of each LogRecord kind with the manager; each kind passes
            // its own type code to LogRecord.
            logMgr.registerLogRecordHolder(new LRUpdate());
            logMgr.registerLogRecordHolder(new LRDelete());
            logMgr.registerLogRecordHolder(new LRMaxId());
            logMgr.registerLogRecordHolder(new LRMORule());
            logMgr.registerLogRecordHolder(new LRMOReunify());
            logMgr.registerLogRecordHolder(new LRConfig());
            if (directUpdate) {
                logManager = new DelegatedDirectUpdateLogManager(this, logMgr);
            } else {
                logManager = logMgr;
            }
        } else {
            logManager = new DirectUpdateLogManager(this);
        }
        logManager.open();

        if (!directUpdate) {
            updater = new Updater(id);
            // Daemon, so this thread does not keep the JVM running.
            updater.setDaemon(true);
            updater.start();
            // Waits until the thread holds updaterRunning, so a later close can rely on
            // updaterRunning to wait for it.
            updaterStarting.P();
        }
    }

    public void setLogger(ILocLogger logger) {
        this.logger = logger;
        repStorage.setLogger(logger);
    }

    /**
     * Counts opens; storage is opened only on the first, and initUpdate returns at once when a log
     * manager already exists.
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
     * Surplus closes are ignored and only the last one shuts down: it wakes the updater, waits for
     * pending transactions and the Updater thread, then closes storage and the log manager.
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

        // Offers a held transaction lock to the updater, waits until no one holds it, then waits
        // on updaterRunning for the thread, which leaves its loop after its next pass because
        // opened is now zero.
        if (updater != null) {
            transaction.yieldExclusive();
            transaction.entryExclusive();
            transaction.leaveExclusive();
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
     * Read transactions only join the shared reading lock. A write transaction takes the
     * transaction lock, numbers itself one past the last applied id (last 41 gives 42) and opens
     * that id in the log manager; with direct update this also takes the reading lock exclusively.
     * The empty flag is refreshed for both kinds.
     */
    public void startTransaction(boolean ro) throws IOException, InterruptedException {
        if (ro) {
            reading.entryShared();
        } else {
            transaction.entryExclusive();
            long tranId = meta.getLastTranId() + 1;
            logManager.openTransaction(tranId);
            // Logged first in the transaction so that applying it creates the storage from the
            // config before any record is applied.
            if (emptyData && config != null) {
                logManager.write(new LRConfig(config));
            }
            logger.debug("rep.start_transaction_no", tranId);
        }
        empty = meta.getCount() == 0;
    }

    /**
     * Blocks until no writer or updater holds the transaction lock, then releases it at once.
     */
    public void waitTransaction() throws IOException, InterruptedException {
        transaction.entryExclusive();
        transaction.leaveExclusive();
    }

    public void commitTransaction(boolean ro) throws IOException {
        // Read transactions just give back their share of the reading lock.
        if (ro) {
            reading.leaveShared();
        } else {
            logger.debug("rep.commit_transaction");
            try {
                // The lock is yielded rather than left, so the updater can adopt it and replay
                // this transaction before any other writer starts. It is also yielded when closing
                // fails. Without an updater (direct update) it is left.
                logManager.closeTransaction();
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

    /**
     * Calls logManager.reset for the open write transaction; the transaction lock is then handed
     * over or released exactly as in commitTransaction.
     */
    public void rollbackTransaction(boolean ro) throws IOException {
        if (ro) {
            reading.leaveShared();
        } else {
            logger.debug("rep.rollback_transaction");
            try {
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

    /**
     * keyA is an out-parameter: slot 0 is cleared first and may be filled by the storage. Returns
     * null without touching the storage when the repository was empty at transaction start.
     */
    public IRecord getRecord(String pk, String[][] keyA) throws IOException {
        keyA[0] = null;
        if (empty) {
            return null;
        }

        byte[] bin = repStorage.getRecord(pk, keyA);
        if (bin == null) {
            return null;
        }

        return deserialize(bin);
    }

    /**
     * A negative storage value means no deletion time and maps to null.
     */
    public Date getDeletedTimestamp(String pk) throws IOException {
        long ts = repStorage.getDeletedTimestamp(pk);
        if (ts < 0) {
            return null;
        } else {
            return new Date(ts);
        }
    }

    /**
     * Like every change method here, this only writes a log record; storage changes when the
     * record is applied, at once with direct update or later by the Updater.
     */
    public void updateRecord(String pk, IRecord record, String[] key, String[] oldKey) throws IOException {
        logManager.write(createUpdateLog(pk, record, key, oldKey, false));
    }

    public void insertRecord(String pk, IRecord record, String[] key) throws IOException {
        logManager.write(createUpdateLog(pk, record, key, null, true));
    }

    public void deleteRecord(String pk, String[] key, Date ts) throws IOException {
        // A null date is logged as -1, which getDeletedTimestamp turns back into null.
        logManager.write(new LRDelete(pk, key, ts == null ? -1 : ts.getTime()));
    }

    /**
     * Returns the shared empty reader when the repository was empty at transaction start.
     */
    public IRepository.Reader getRecordsForKey(String key) throws IOException {
        if (empty) {
            return MyEmptyReader.INSTANCE;
        }

        return new MyReader(repStorage.getRecordsForKey(key));
    }

    public long getMaxId() {
        return meta.getMaxId();
    }

    public void setMaxId(long id) throws IOException {
        logManager.write(new LRMaxId(id));
    }

    /**
     * Copies the rule values from the meta map into an array, in the map's iteration order.
     */
    public MORule[] getMORules() {
        Map mr = meta.getMoRules();
        return (MORule[]) mr.values().toArray(new MORule[mr.size()]);
    }

    public MORule getMORule(String childPk) {
        Map mr =  meta.getMoRules();
        return (MORule) mr.get(childPk);
    }

    /**
     * Logs the rule only when it is new or differs from the stored one, and then also marks its
     * child key for reunification unless already marked. An equal rule writes nothing.
     */
    public void updateMORule(MORule rule) throws IOException {
        String chk = rule.getChildKey();
        MORule old = (MORule) meta.getMoRules().get(chk);
        if (old == null || !rule.equals(old)) {
            logManager.write(new LRMORule(rule, false));
            if (!meta.getMoReunify().contains(chk)) {
                logManager.write(new LRMOReunify(chk, false));
            }
        }
    }

    /**
     * Does nothing when no rule exists for the child key. Otherwise logs the deletion and flips
     * the child's reunify mark: passing contains(chk) as the delete flag removes an existing mark
     * and adds a missing one.
     */
    public void deleteMORule(MORule rule) throws IOException {
        String chk = rule.getChildKey();
        if (meta.getMoRules().containsKey(chk)) {
            logManager.write(new LRMORule(rule, true));
            logManager.write(new LRMOReunify(chk, meta.getMoReunify().contains(chk)));
        }
    }

    public String[] getMOReunify() {
        Set mr = meta.getMoReunify();
        return (String[]) mr.toArray(new String[mr.size()]);
    }

    /**
     * Logs removal of pk from the reunify set.
     */
    public void acceptMOReunify(String pk) throws IOException {
        logManager.write(new LRMOReunify(pk, true));
    }

    public IRepository.Reader getReader() throws IOException {
        return new MyReader(repStorage.getReader());
    }

    /**
     * Records written through it are serialized with the serializer built from the current config.
     */
    public IRepository.Writer getWriter() throws IOException {
        return new MyWriter(repStorage.getWriter(config));
    }

    /**
     * Waits up to timeout milliseconds, looping on wait so early wakeups without the flag keep
     * waiting, and returns once notifyUpdate sets the flag. The flag is cleared on entry, so only
     * notifications during this call end it early. Example: timeout 5000 at time T sets the limit
     * T+5000; a wakeup at T+1200 without the flag waits another 3800 ms.
     */
    private void sleepUpdate(int timeout) throws InterruptedException {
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

    /**
     * notify wakes a single waiter, which suffices because sleepUpdate is called only from the
     * Updater thread.
     */
    private void notifyUpdate() {
        synchronized (updateSleep) {
            updateSleepWakeup = true;
            updateSleep.notify();
        }
    }

    /**
     * Replays each committed transaction after the last applied one, in order, stopping at the
     * first id the log manager does not report. Example: last id 7 with 8 and 9 committed applies
     * 8, then 9, then stops at 10. Each transaction holds the reading lock exclusively and runs
     * inside a storage startUpdate and endUpdate pair, and meta's last id is advanced before
     * endUpdate.
     */
    private void updateTransactions() throws IOException, InterruptedException {
        long tranId = meta.getLastTranId();
        for (;;) {
            tranId++;
            if (! logManager.checkTransaction(tranId)) {
                break;
            }

            logger.debug("rep.update_transaction", tranId);

            reading.entryExclusive();
            repStorage.startUpdate();
            LogRecord lrec;
            while ((lrec = logManager.read()) != null) {
                // Each record changes storage or meta through its own apply method.
                lrec.apply();
            }
            logManager.closeReading();
            meta.setLastTranId(tranId);
            repStorage.endUpdate();
            reading.leaveExclusive();

            logger.debug("rep.update_finished");
        }
    }

    private LRUpdate createUpdateLog(String pk, IRecord rec, String[] key, String[] oldKey, boolean insert) throws IOException {
        return new LRUpdate(pk, serialize(rec), key, oldKey, insert);
    }

    private byte[] serialize(IRecord rec) throws IOException {
        // Buffer starts at 1000 bytes and grows as needed; the resulting bytes are what LRUpdate
        // logs and the storage keeps.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
        serializer.serialize(rec, baos);
        return baos.toByteArray();
    }

    private IRecord deserialize(byte[] buf) throws IOException {
        return (IRecord) serializer.deserialize(new ByteArrayInputStream(buf));
    }

    private static String[] adjustKey(String[] key) {
        return key == null ? EMPTY_KEY : key;
    }

    /**
     * Insert or update of one serialized record, type code 0. The stream holds the insert flag as
     * a long (1 or 0), the primary key, new key, old key, then the bytes; loadFrom must read in
     * the same order.
     */
    private class LRUpdate extends LogRecord {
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
         * Null keys become EMPTY_KEY before reaching storage.
         */
        public void apply() throws IOException {
            if (insert) {
                repStorage.insertRecord(pk, bin, adjustKey(key));
            } else {
                repStorage.updateRecord(pk, bin, adjustKey(key), adjustKey(oldKey));
            }
        }
    }

    /**
     * Deletion with its timestamp, -1 when none, type code 1; the key reaches storage as logged,
     * without adjustKey.
     */
    private class LRDelete extends LogRecord {
        private String pk;
        private String[] key;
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

    /**
     * Max id change, type code 2; apply replaces meta's value rather than comparing with it.
     */
    private class LRMaxId extends LogRecord {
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

        public void apply() {
            meta.setMaxId(value);
        }
    }

    /**
     * Adds, replaces or removes the MORule keyed by its child key in meta, type code 4, and marks
     * that data dirty. The stream holds the delete flag, rule type, child key, then parent key.
     */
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
            // Read order matches write order, child then parent, while the constructor takes type,
            // parent, child.
            rule = new MORule((int) t, pa, ch);
        }

        public void apply() {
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

    /**
     * Adds pk to meta's reunify set, or removes it when delete is set; type code 5.
     */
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

        public void apply() {
            Set reus = meta.getMoReunify();
            if (delete) {
                reus.remove(pk);
            } else {
                reus.add(pk);
            }
            meta.setMoDirty(true);
        }
    }

    /**
     * Carries the whole config, type code 6. Applying it creates the storage from the config,
     * clears emptyData so later transactions do not log it again, and adopts the config, which
     * throws if a different one is already set.
     */
    private class LRConfig extends LogRecord {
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
        
        public void apply() throws IOException {
            repStorage.create(cfg);
            emptyData = false;
            setConfig(cfg);
        }
    }

    /**
     * Takes updaterRunning, lets initUpdate continue, then loops: adopt the transaction lock,
     * taking over from a committing writer that yielded it or waiting until it is free, replay,
     * release, sleep. It stops after the first pass that finds opened at zero. Any error is logged
     * as fatal and ends the thread; the finally clears updater and releases updaterRunning so
     * close is not left waiting.
     */
    private class Updater extends Thread {
        private Updater(String name) {
            super("Updater " + name);
        }

        public void run() {
            try {
                updaterRunning.P();
                updaterStarting.V();

                for (;;) {
                    transaction.adoptExclusive();
                    try {
                        updateTransactions();
                        if (opened <= 0) {
                            // Leaving through break still runs the finally below, so the lock is
                            // released.
                            break;
                        }
                    } finally {
                        transaction.leaveExclusive();
                    }
                    sleepUpdate(updateSleepInt * 1000);
                }
            } catch (Throwable thr) {
                logger.fatal("rep.error_in_updater", thr);
            } finally {
                updater = null;
                updaterRunning.V();
            }
        }
    }

    /**
     * Applies each record as soon as it is written, with no log to replay, so the replay methods
     * throw. A write transaction holds the reading lock exclusively, with a storage update open,
     * from openTransaction until closeTransaction or reset. Ids must follow one another: with
     * currentTranId 4 only 5 may open next; -1 means none opened since open.
     */
    private static class DirectUpdateLogManager implements ILogManager {
        private final DynamicRepositoryImpl rep;
        private long currentTranId;

        private DirectUpdateLogManager(DynamicRepositoryImpl rep) {
            this.rep = rep;
        }

        public void close() throws IOException {
        }

        public void closeReading() throws IOException {
            throw new IllegalStateException("don't call me");
        }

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
            // Steps the id back so the next transaction, which again reads the unchanged meta id,
            // passes the sequence check: current 5 rolls back to 4, and the next start asks for 5
            // again.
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
     * Direct update that also writes every record to a log: each call runs the direct behaviour
     * first, then the wrapped manager; checkTransaction and read go only to the wrapped manager.
     */
    private static class DelegatedDirectUpdateLogManager extends DirectUpdateLogManager {
        private final ILogManager inner;

        private DelegatedDirectUpdateLogManager(DynamicRepositoryImpl rep, ILogManager inner) {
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
            super.write(lrec);
            inner.write(lrec);
        }
    }

    /**
     * Wraps a storage reader and deserializes each record's bytes; keyA slot 0 is cleared before
     * each read, and a null result ends the data.
     */
    private class MyReader implements IRepository.Reader {
        private final IRepositoryStorage.Reader inner;

        private MyReader(IRepositoryStorage.Reader inner) {
            this.inner = inner;
        }

        public void close() throws IOException {
            inner.close();
        }

        public IRecord read(String[] pkA, AttributeRecord[] attrA, String[][] keyA) throws IOException {
            keyA[0] = null;
            byte[] bin = inner.read(pkA, keyA);
            if (bin == null) {
                return null;
            }

            return deserialize(bin);
        }
    }

    /**
     * Reader for an empty repository: each read clears all three out-parameters and returns null
     * at once.
     */
    private static class MyEmptyReader implements IRepository.Reader {
        private static final IRepository.Reader INSTANCE = new MyEmptyReader();

        public IRecord read(String[] pkA, AttributeRecord[] attrA, String[][] keyA) {
            pkA[0] = null;
            attrA[0] = null;
            keyA[0] = null;
            return null;
        }

        public void close() {
        }
    }

    /**
     * Bulk writer that serializes records and folds each record's max id into mxId through
     * UnifyUtil.selMaxId; close stores the result in meta directly, not through a log record.
     */
    private class MyWriter implements IRepository.Writer {
        private final IRepositoryStorage.Writer inner;
        private long mxId = 0;

        private MyWriter(IRepositoryStorage.Writer inner) {
            this.inner = inner;
        }

        public void close() throws IOException {
            RepositoryMeta meta = repStorage.getMeta();
            meta.setMaxId(mxId);
            inner.close();
        }

        public void write(String pk, IRecord rec, AttributeRecord attr, String[] key) throws IOException {
            mxId = UnifyUtil.selMaxId(mxId, attr.getMaxId());
            inner.write(serialize(rec), pk, adjustKey(key));
        }
    }

    /**
     * Shared and exclusive lock with a hand-over. Shared entrants block only while the exclusive
     * flag is set; an exclusive entrant first claims the flag, which stops new shared entries,
     * then waits for current shares to drain. A holder may yield instead of leaving: the flag
     * stays set, so entryExclusive callers keep waiting, but adoptExclusive may take the lock
     * over. Every method synchronizes on the instance and wakes waiters with notifyAll.
     */
    private static class MySemaphore {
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

        /**
         * Calls with no share held change nothing; waiters are woken only when the last share
         * goes.
         */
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

        /**
         * Returns once the lock is free or its holder has yielded; the yield mark is consumed, so
         * one yield hands the lock over once. It then waits for shares to drain, as entryExclusive
         * does.
         */
        private void adoptExclusive() throws InterruptedException {
            synchronized (this) {
                if (exclusive) {
                    while (!yield && exclusive) {
                        wait();
                    }
                    yield = false;
                }
                exclusive = true;
                while (shared > 0) {
                    wait();
                }
            }
        }

        /**
         * Clears the exclusive flag and wakes every waiter, shared and exclusive alike.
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
         * Leaves the flag set and only marks the lock as offered; does nothing when nobody holds
         * it.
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
}
