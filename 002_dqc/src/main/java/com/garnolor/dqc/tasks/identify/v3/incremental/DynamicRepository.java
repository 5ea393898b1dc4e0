/*
 * Stores records in a data file of padded, CRC-checked blocks, with four BTIndex indexes that have
 * string keys: primary key, candidate id and client id each map to block positions, and key maps
 * to a numeric candidate id. Changes made through putRecord, deleteRecord and setMaxId go first to
 * a log, which keeps up to 2000 entries in memory and always writes to a file. commit writes a
 * transaction file naming that log, replays the log into the data file and indexes, flushes
 * everything and only then deletes the transaction file. On open, a leftover transaction file
 * makes recover compact the data file, rebuild every index and replay the named log. A .lock
 * directory stops a second open of the same folder, and most public methods synchronize on the
 * instance because they share scratch buffers.
 */
package com.garnolor.dqc.tasks.identify.v3.incremental;

import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.storage.BufferedAppendStorage;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.io.stream.PositionAwareInputStream;
import com.garnolor.dqc.io.stream.PositionAwareOutputStream;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.tasks.identify.v3.incremental.db.BTIndex;
import com.garnolor.dqc.tasks.identify.v3.incremental.db.IIndex;
import com.garnolor.dqc.tasks.identify.v35.incremental.RecordSerializer;
import com.garnolor.dqc.tasks.identify.v35.incremental.RepositoryConfig;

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
import java.util.Comparator;
import java.util.zip.CRC32;

import org.w3c.dom.Document;

/**
 * Instances hold mutable scratch state (readBuf, writeBuf, baos, crc and the one-element arrays),
 * so reads and writes through one instance must not overlap. The synchronized public methods and
 * Cursor's monitor block serialize them.
 */
@SuppressWarnings("java:S2095")
public class DynamicRepository {

    /**
     * Written over the first header byte to retire a block. getLength treats any non-zero first
     * byte as invalid, and bytes 1 to 3 keep the length, so the block can still be read or
     * skipped.
     */
    private static final byte MARK_INVALID = (byte) 0x7f;
    private static final byte[] MARK_INVALID_BUF = {MARK_INVALID};

    private static final String CONFIG_FILE = "repos.xml";

    private static final String DATA_FILE = "repos_data.cif";
    private static final String REBUILD_FILE = "repos_rebuild.cif";
    private static final String LOG_FILE = "repos_log.cif";
    private static final String LOG_SAVE_PFX = "repos_log.";
    private static final String META_FILE = "repos_meta.cif";
    private static final String PKIDX_FILE = "repos_pk.cif";
    private static final String CIDIDX_FILE = "repos_cid.cif";
    private static final String CLIDIDX_FILE = "repos_clid.cif";
    private static final String KEYIDX_FILE = "repos_key.cif";
    private static final String LOCK_FOLDER = ".lock";
    private static final String TRANS_FILE = "repos_trans.cif";

    private static final int INDEX_BLOCK = 4 * 1024;
    private static final String INDEX_BLOCK_PROP = "repository.indexBlock";
    private static final int INDEX_CACHE = 1024;
    private static final String INDEX_CACHE_PROP = "repository.indexCache";
    /**
     * Offset of the CRC inside the 8-byte block header. RECORD_BUF is the header size and the
     * offset where the payload starts.
     */
    private static final int RECORD_CRC = 4;
    private static final int RECORD_BUF = 8;
    /**
     * Payload areas are sized (n + 47) & ~15, a multiple of 16 with 32 to 47 spare bytes. A
     * 100-byte record gets 144, so it can grow by up to 44 bytes and still be rewritten in place.
     */
    private static final int RECORD_PADDING = 47;
    private static final byte[] PADDING = new byte[RECORD_PADDING];
    /**
     * Number of log entries kept in memory. A commit with more entries than this reads the whole
     * log back from its file.
     */
    private static final int LOG_CACHE_SIZE = 2000;

    private final File folder;
    private final File logFolder;
    private final RepositoryConfig cfg;
    private final IRecordFormat fmt;
    private final int numCols;
    private final ISerializer serializer;
    private IRWStorage data;
    private Logger logger;
    private IIndex idxPk;
    private IIndex idxKey;
    private IIndex idxCid;
    private IIndex idxClid;
    /**
     * Largest committed numeric id. saveMeta persists it together with lastTran in repos_meta.cif.
     */
    private long maxId;
    /**
     * Transaction counter: openTransaction increments it and writes it into the transaction file.
     */
    private long lastTran;
    private final StringBinding pkBinding;
    private final StringBinding candidateIdBinding;
    private final StringBinding clientIdBinding;
    private boolean readOnly;
    private boolean opened = false;
    private static final String NOUPADTE_INDEXES_PROP = "repository.doNotUpdateIndexes";
    /**
     * When true, blocks are appended and overwritten without touching any index. update sets it
     * from the runtime property for its own replay and restores the previous value once the loop
     * finishes.
     */
    private boolean doNotUpdateIndexes = false;
    /**
     * Grown on demand by readRecord and readRecordSequential. bais must be rebuilt whenever this
     * array is replaced, because a ByteArrayInputStream reads the array it was created on.
     */
    private byte[] readBuf = new byte[100];
    private InputStream bais = new ByteArrayInputStream(readBuf);
    /**
     * Block assembly buffer returned by getBlock. Its contents are only valid until the next
     * getBlock call.
     */
    private byte[] writeBuf = new byte[100];
    private final ByteArrayOutputStream baos = new ByteArrayOutputStream(500);
    /**
     * One-element out-parameters. strTrashA and intTrashA take results that are ignored, while
     * lenA, keyA and recA carry the old block's length, key and record from putBinary to
     * updateRecord.
     */
    private final String[] strTrashA = new String[1];
    private final int[] intTrashA = new int[1];
    private final int[] lenA = new int[1];
    private final String[] keyA = new String[1];
    private final IRecord[] recA = new IRecord[1];
    private final CRC32 crc = new CRC32();

    /**
     * A null logFolder puts the log next to the data. The three bindings read the primary key,
     * candidate id and client id columns named in cfg, and every index value is taken from records
     * through them.
     */
    public DynamicRepository(File folder, File logFolder, RepositoryConfig cfg) {
        this.folder = folder;
        this.logFolder = (logFolder == null) ? folder : logFolder;
        this.cfg = cfg;
        this.fmt = cfg.getFormat();
        this.numCols = fmt.getColumns().length;
        this.serializer = new RecordSerializer(fmt);
        this.pkBinding = fmt.createStringBinding(cfg.getPkColumn(), AccessMode.READ);
        this.candidateIdBinding = fmt.createStringBinding(cfg.getCandidateIdColumn(), AccessMode.READ);
        this.clientIdBinding = fmt.createStringBinding(cfg.getClientIdColumn(), AccessMode.READ);
    }

    /**
     * The folder must already hold repos.xml, because readConfig returns null without it and the
     * delegated constructor then dereferences the config.
     */
    public DynamicRepository(File folder, File logFolder) {
        this(folder, logFolder, readConfig(folder));
    }

    /**
     * A second open is a no-op, and a missing data file forces creation even when create is false.
     * Creation writes repos.xml, zeroes the metadata and truncates the data file and all indexes.
     * Otherwise the stored config must equal cfg and the metadata is reloaded. Recovery runs in
     * both cases before the repository is usable.
     */
    public synchronized void open(boolean create, boolean readOnly) throws IOException {
        if (opened) {
            return;
        }
        boolean ok = false;
        // mkdirs returns false when .lock already exists, so a folder that was opened and not
        // closed makes this throw IllegalStateException.
        lockRepository();
        try {
            this.readOnly = readOnly;
            File df = getFile(DATA_FILE);
            if (!df.exists()) {
                create = true;
            }
            data = new BufferedAppendStorage(new RafStorage(df), 1024 * 1024);
            idxPk = getIndex(PKIDX_FILE);
            idxKey = getIndex(KEYIDX_FILE);
            idxCid = getIndex(CIDIDX_FILE);
            idxClid = getIndex(CLIDIDX_FILE);
            // Set before the storages open, so the close() in the finally block gets past its
            // opened check if a later step throws.
            opened = true;
            data.open();
            idxPk.open();
            idxKey.open();
            idxCid.open();
            idxClid.open();
            logger = new Logger(new File(logFolder, LOG_FILE), LOG_CACHE_SIZE);
            if (create) {
                createConfigFile();
                maxId = 0;
                lastTran = 0;
                saveMeta();
                empty();
            } else {
                checkConfig();
                loadMeta();
            }
            // Applies any transaction that an interrupted commit left pending.
            recover();
            ok = true;
        } finally {
            if (!ok) {
                close();
            }
        }
    }

    /**
     * A writable repository also closes its logger, which deletes the log file and so drops
     * entries that were added but never committed. The lock directory is removed last.
     */
    public synchronized void close() throws IOException {
        if (!opened) {
            return;
        }
        data.close();
        idxPk.close();
        idxKey.close();
        idxCid.close();
        idxClid.close();
        if (!readOnly) {
            logger.close(); 
        }
        unlockRepository();
        opened = false;
    }

    public void free() throws IOException {
        idxPk.free();
        idxKey.free();
        idxCid.free();
        idxClid.free();
    }

    /**
     * Looks the pk up in the primary-key index and reads the block at that position, and keyA[0]
     * receives the key stored with the record. Only committed data is visible, so entries still
     * waiting in the log are not found. Returns null for an unknown pk.
     */
    public synchronized IRecord getRecord(final String pk, final  String[] keyA) throws IOException {
        long pos = idxPk.find(pk);
        if (pos == -1) {
            return null;
        }
        return readRecord(pos, keyA, intTrashA, null);
    }

    /**
     * The record is serialized into the log entry at call time, so later changes to the IRecord
     * object do not affect it. Nothing reaches the data file until commit, and a read-only
     * repository ignores the call.
     */
    public synchronized void putRecord(final IRecord record, final  String key) throws IOException {
        if (readOnly) {
            return;
        }
        logger.addRecord(createRepRecord(record, key));
    }

    /**
     * Queued like putRecord, but only the pk reaches the log file. Applying the entry later
     * changes the pk, candidate id and client id indexes and leaves the key index entry in place.
     */
    public synchronized void deleteRecord(final String pk, final String key) throws IOException {
        if (readOnly) {
            return;
        }
        logger.addRecord(createDelRecord(pk, key));
    }

    /**
     * The key index stores the candidate id as a long, so the result is its decimal form without
     * leading zeros, or null when the key is unknown.
     */
    public synchronized String getCidForKey(final String key) throws IOException {
        long cid = idxKey.find(key);
        if (cid == -1) {
            return null;
        }
        return String.valueOf(cid);
    }

    /**
     * Wraps the index cursor for cid, and each nextRecord reads the block at the position the
     * cursor yields.
     */
    public synchronized Cursor getRecordsForCid(final String cid) throws IOException {
        return new Cursor(idxCid.openCursor(cid));
    }

    public synchronized Cursor getRecordsForClid(final String clid) throws IOException {
        return new Cursor(idxClid.openCursor(clid));
    }

    /**
     * Order matters here. rewind closes the log's output stream, so the next addRecord starts a
     * new, truncated log. The transaction file must exist before update runs, so a crash while
     * applying can be recovered. update deletes the transaction file, and only after that does
     * reset clear the cache and count. openTransaction throws IllegalStateException if a
     * transaction file already exists.
     */
    public synchronized void commit() throws IOException {
        if (readOnly) {
            return;
        }
        logger.flush();
        logger.rewind();
        openTransaction(logger.getFile());
        update(logger);
        logger.reset();
    }

    /**
     * Reader and Writer are not synchronized and use the instance's shared scratch buffers.
     */
    public Reader getReader() throws IOException {
        return new Reader();
    }

    public Writer getWriter() throws IOException {
        return new Writer();
    }

    public long getMaxId() {
        return maxId;
    }

    /**
     * Only queues the new value: getMaxId keeps returning the old one until commit applies the
     * entry.
     */
    public void setMaxId(final long val) throws IOException {
        if (readOnly) {
            return;
        }
        logger. addRecord(createIdRecord(val));
    }

    private void empty() throws IOException {
        data.setSize(0);
        idxPk.clear();
        idxKey.clear();
        idxCid.clear();
        idxClid.clear();
    }

    /**
     * getTransaction returns 0 when no transaction file exists. Otherwise rebuild first compacts
     * the data file and regenerates every index from its valid blocks. Then the log named in the
     * transaction file is replayed straight from that file, with no cache. update deletes the
     * transaction file after flushing, and closing this logger deletes the replayed log.
     */
    private void recover() throws IOException {
        String[] logfileA = new String[1];
        long tid = getTransaction(logfileA);
        if (tid < 1) {
            return;
        }
        System.err.println("Repository recovery ...");
        lastTran = tid;
        int count = rebuild();
        System.err.println(count + " records rebuilt, updating ...");
        Logger logger = new Logger(new File(logfileA[0]), -1);
        update(logger);
        logger.reset();
        logger.close();
        System.err.println("recovery successful");
    }

    /**
     * Copies every valid block, re-serialized and re-padded to its own size, into
     * repos_rebuild.cif and feeds each index builder positions in that new file. The new file then
     * replaces the data file. Invalidated blocks are dropped, so the returned count is the number
     * of live records. maxId becomes the largest candidate or client id seen, which requires both
     * to be decimal strings without leading zeros. Long.parseLong throws NumberFormatException for
     * a non-numeric candidate id.
     */
    private int rebuild() throws IOException {
        String[] keyA = new String[1];
        IRecord rec;
        LogRecord lrec;
        int count = 0;
        String mxId = "0";
        IIndex.IBuilder bldPk = idxPk.getIndexBuilder();
        IIndex.IBuilder bldKey = idxKey.getIndexBuilder();
        IIndex.IBuilder bldCid = idxCid.getIndexBuilder();
        IIndex.IBuilder bldClid = idxClid.getIndexBuilder();
        File tmp = getFile(REBUILD_FILE);
        PositionAwareOutputStream os = new PositionAwareOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
        Reader r = getReader();
        r.open();
        while ((rec = r.read(keyA)) != null) {
            lrec = createRepRecord(rec, keyA[0]);
            long pos = addRecordSequential(lrec, os);
            bldPk.addItem(lrec.pk, pos);
            bldCid.addItem(lrec.cid, pos);
            bldClid.addItem(lrec.clid, pos);
            if (lrec.key != null) {
                bldKey.addItem(lrec.key, Long.parseLong(lrec.cid));
            }
            mxId = selMaxNumStr(mxId, selMaxNumStr(lrec.cid, lrec.clid));
            count++;
        }
        os.close();
        r.close();
        maxId = Long.parseLong(mxId);
        bldPk.buildIndex(90, false);
        bldKey.buildIndex(90, true);
        bldCid.buildIndex(90, false);
        bldClid.buildIndex(90, false);
        // The data storage is closed around the delete and rename and reopened on the renamed
        // file. Failure of either file operation throws IllegalStateException.
        data.close();
        File dtf = getFile(DATA_FILE);
        if (!dtf.delete()) {
            throw new IllegalStateException("Rebuild: unable to delete " + dtf);
        }
        if (!tmp.renameTo(dtf)) {
            throw new IllegalStateException("Rebuild: unable to rename " + tmp + " to " + dtf);
        }
        data.open();
        saveMeta();
        return count;
    }

    /**
     * Like rebuild, but the data file and maxId stay untouched. Each index entry uses the position
     * Reader recorded for the block, so only the indexes are regenerated.
     */
    private int idxrebuild() throws IOException {
        String[] keyA = new String[1];
        IRecord rec;
        LogRecord lrec;
        int count = 0;
        IIndex.IBuilder bldPk = idxPk.getIndexBuilder();
        IIndex.IBuilder bldKey = idxKey.getIndexBuilder();
        IIndex.IBuilder bldCid = idxCid.getIndexBuilder();
        IIndex.IBuilder bldClid = idxClid.getIndexBuilder();
        Reader r = getReader();
        r.open();
        long pos;
        while ((rec = r.read(keyA)) != null) {
            pos = r.recPos;
            lrec = createRepRecord(rec, keyA[0]);
            bldPk.addItem(lrec.pk, pos);
            bldCid.addItem(lrec.cid, pos);
            bldClid.addItem(lrec.clid, pos);
            if (lrec.key != null) {
                bldKey.addItem(lrec.key, Long.parseLong(lrec.cid));
            }
            count++;
        }
        r.close();
        bldPk.buildIndex(90, false);
        bldKey.buildIndex(90, true);
        bldCid.buildIndex(90, false);
        bldClid.buildIndex(90, false);
        return count;
    }

    /**
     * A missing metadata file means both counters start at 0. The read order, maxId then lastTran,
     * must match saveMeta.
     */
    private void loadMeta() throws IOException {
        File f = getFile(META_FILE);
        if (f.exists()) {
            InputStream is = new FileInputStream(f);
            maxId = SerializationUtils.deserializeLong(is);
            lastTran = SerializationUtils.deserializeLong(is);
            is.close();
        } else {
            maxId = 0;
            lastTran = 0;
        }
    }

    private void saveMeta() throws IOException {
        OutputStream os = new FileOutputStream(getFile(META_FILE));
        os.write(SerializationUtils.serializeLong(maxId));
        os.write(SerializationUtils.serializeLong(lastTran));
        os.close(); 
    }

    /**
     * Applies log entries in log order, so a later entry for the same pk overrides an earlier one.
     * The metadata is saved and data and indexes are flushed before closeTransaction deletes the
     * transaction file. If anything fails before that, the file stays and the next open replays
     * the log.
     */
    private void update(Logger logger) throws IOException {
        LogRecord lrec;
        boolean dnui = doNotUpdateIndexes;
        doNotUpdateIndexes = RuntimeProperties.getBooleanProperty(NOUPADTE_INDEXES_PROP, doNotUpdateIndexes);
        while ((lrec = logger.nextRecord()) != null) {
            switch (lrec.type) {
                case LogRecord.TYPE_REC :
                    updateRecord(lrec);
                    break;
                case LogRecord.TYPE_DEL :
                    removeRecord(lrec);
                    break;
                case LogRecord.TYPE_ID :
                    maxId = lrec.id;
                    break; 
            }
        }
        doNotUpdateIndexes = dnui;
        saveMeta();
        data.flush();
        idxPk.flush();
        idxKey.flush();
        idxCid.flush();
        idxClid.flush();
        closeTransaction(); 
    }

    private File getFile(String fname) {
        return new File(folder, fname);
    }

    /**
     * The index block size comes from repository.indexBlock (default 4 KiB), capped at 1 MiB. The
     * cache size comes from repository.indexCache (default 1024).
     */
    private IIndex getIndex(String fname) {
        int bs = (int) Math.min(1024 * 1024, RuntimeProperties.getMemProperty(INDEX_BLOCK_PROP, INDEX_BLOCK));
        int cs = RuntimeProperties.getIntProperty(INDEX_CACHE_PROP, INDEX_CACHE);
        return new BTIndex(new RafStorage(getFile(fname)), bs, cs, Serialize.STRING, Comparator.naturalOrder());
    }

    /**
     * Reads the 8-byte header at pos, then the payload, and checks the payload against the stored
     * CRC before deserializing. With a null invalidA the invalid mark is ignored, so a retired
     * block is read normally. A CRC mismatch throws IOException naming the position.
     */
    private IRecord readRecord(long pos, String[] keyA, int[] blenA, boolean[] invalidA) throws IOException {
        data.read(pos, readBuf, 0, RECORD_BUF);
        blenA[0] = getLength(readBuf, invalidA);
        int crc1 = SerializationUtils.deserializeInt(readBuf, RECORD_CRC);
        if (blenA[0] > readBuf.length) {
            // Grows to a third over the needed size. For example, a 144-byte payload over the
            // 100-byte buffer gives 4 * 144 / 3 + 1 = 193 bytes.
            readBuf = new byte[4 * blenA[0] / 3 + 1];
            bais = new ByteArrayInputStream(readBuf);
        }
        data.read(pos + RECORD_BUF, readBuf, 0, blenA[0]);
        int crc2 = getCRC(crc, readBuf, blenA[0], 0);
        if (crc1 != crc2) {
            throw new IOException("Bad record CRC at " + pos);
        }
        // No mark is ever set, so reset returns to position 0 and deserialization starts at the
        // payload just read.
        bais.reset();
        return deserialize(keyA, bais);
    }

    /**
     * Same checks as readRecord, but reads from a stream that sits at a block header and leaves it
     * at the next header.
     */
    private IRecord readRecordSequential(InputStream is, String[] keyA, boolean[] invalidA) throws IOException {
        FsUtil.readFully(is, readBuf, 0, RECORD_BUF);
        int blen = getLength(readBuf, invalidA);
        int crc1 = SerializationUtils.deserializeInt(readBuf, RECORD_CRC);
        if (blen > readBuf.length) {
            readBuf = new byte[4 * blen / 3 + 1];
            bais = new ByteArrayInputStream(readBuf);
        }
        FsUtil.readFully(is, readBuf, 0, blen);
        int crc2 = getCRC(crc, readBuf, blen, 0);
        if (crc1 != crc2) {
            throw new IOException("Bad record CRC");
        }
        bais.reset();
        return deserialize(keyA, bais);
    }

    /**
     * Appends a block at the current end of the data file and returns its start, the position that
     * the indexes store. A 100-byte record takes 8 + 144 = 152 bytes.
     */
    private long addBinary(byte[] buf) throws IOException {
        long pos =  data.getSize();
        int len = (buf.length + RECORD_PADDING) & ~15;
        data.write(pos, getBlock(buf, len), 0, RECORD_BUF + len);
        return pos;
    }

    /**
     * Reads the existing block first, both to learn its payload capacity and to hand the old
     * record and key back through recA and keyA for index maintenance. A payload that fits is
     * rewritten in place with the header length kept. A larger one retires the old block and is
     * appended, and the new position is returned.
     */
    private long putBinary(long pos, byte[] buf, IRecord[] recA, String[] keyA) throws IOException {
        recA[0] = readRecord(pos, keyA, lenA, null);
        if (buf.length > lenA[0]) {
            invalidate(pos);
            return addBinary(buf);
        }
        // Starts at offset RECORD_CRC, so the length word is not rewritten. getBlock gets the old
        // capacity, so the CRC covers the new bytes plus zero fill up to that capacity, which is
        // what readRecord will check.
        data.write(pos + RECORD_CRC, getBlock(buf, lenA[0]), RECORD_CRC, 4 + lenA[0]);
        return pos; 
    }

    // Block layout: 4 bytes length/16 (first byte is the invalid mark), 4 bytes CRC, zero-padded payload.
    private byte[] getBlock(byte[] buf, int len) throws IOException {
        // len must be a multiple of 16 and at least buf.length, because the header stores len >> 4
        // and only buf.length bytes are copied. The payload is zero-filled up to len, and the CRC
        // over buf plus that fill equals a CRC over the whole payload area. For example, len 144
        // with a 100-byte writeBuf reallocates to (576 + 32) / 3 + 1 = 203 bytes.
        if (len + RECORD_BUF > writeBuf.length) {
            writeBuf = new byte[(4 * len + 32) / 3 + 1];
        }
        SerializationUtils.serializeInt(len >> 4, writeBuf, 0);
        System.arraycopy(buf, 0, writeBuf, RECORD_BUF, buf.length);
        for (int i = buf.length;i < len;i++) {
            writeBuf[i + RECORD_BUF] = 0;
        }
        SerializationUtils.serializeInt(getCRC(crc, buf, buf.length, len), writeBuf, RECORD_CRC);
        return writeBuf;
    }

    /**
     * Overwrites only the first header byte, so the length and CRC stay usable. Reader then skips
     * the block and rebuild drops it.
     */
    private void invalidate(long pos) throws IOException {
        data.write(pos, MARK_INVALID_BUF, 0, 1); 
    }

    /**
     * Rebuilds the payload length from header bytes 1 to 3, which hold length / 16, leaving the
     * first byte free for the invalid mark. Bytes 1 to 3 of 00 00 09 give 9 << 4 = 144, and the
     * largest representable length is 268435440.
     */
    private static int getLength(byte[] prefix, boolean[] invalidA) {
        if (invalidA != null) {
            invalidA[0] = prefix[0] != 0;
        }
        return ((prefix[1] & 0xff) << 20) | ((prefix[2] & 0xff) << 12) | ((prefix[3] & 0xff) << 4);
    }

    /**
     * Writes the same block layout as addBinary to the rebuild stream. The returned stream
     * position is the block's offset in the new data file.
     */
    private long addRecordSequential(final LogRecord lrec, final PositionAwareOutputStream os) throws IOException {
        long pos = os.getPosition();
        int len = (lrec.buf.length + RECORD_PADDING) & ~15;
        os.write(getBlock(lrec.buf, len), 0, RECORD_BUF + len);
        return pos;
    }

    /**
     * Used for pks not yet indexed and by Writer. insertUnique maps the key to the candidate id
     * parsed as a long.
     */
    private void addRecord(final LogRecord lrec) throws IOException {
        long pos = addBinary(lrec.buf);
        if (doNotUpdateIndexes) {
            return;
        }
        idxPk.insert(lrec.pk, pos);
        idxCid.insert(lrec.cid, pos);
        idxClid.insert(lrec.clid, pos);
        if (lrec.key != null) {
            idxKey.insertUnique(lrec.key, Long.parseLong(lrec.cid));
        }
    }

    /**
     * An unknown pk is appended as a new record. For a known pk, the old key, candidate id and
     * client id come from the stored record that putBinary read, so index entries move from the
     * old values and position to the new ones.
     */
    private void updateRecord(final LogRecord lrec) throws IOException {
        long pos = idxPk.find(lrec.pk);
        if (pos == -1) {
            addRecord(lrec);
        } else {
            long npos = putBinary(pos, lrec.buf, recA, keyA);
            if (doNotUpdateIndexes) {
                return;
            }
            updateIndexes(lrec.pk, keyA[0], candidateIdBinding.getString(recA[0]), clientIdBinding.getString(recA[0]),
                pos, lrec.key, lrec.cid, lrec.clid, npos);
        }
    }

    /**
     * Unknown pks are ignored. The block is marked invalid, then read again without the invalid
     * check to recover the values to remove. The key index is left unchanged.
     */
    private void removeRecord(final LogRecord lrec) throws IOException {
        long pos = idxPk.find(lrec.pk);
        if (pos == -1) {
            return;
        }
        invalidate(pos);
        if (doNotUpdateIndexes) {
            return;
        }
        IRecord rec = readRecord(pos, strTrashA, intTrashA, null);
        idxPk.remove(pkBinding.getString(rec), pos);
        idxCid.remove(candidateIdBinding.getString(rec), pos);
        idxClid.remove(clientIdBinding.getString(rec), pos); 
    }

    /**
     * The key index only gains an entry when the key differs from the stored one. The old key's
     * entry is not removed.
     */
    private void updateIndexes(String pk, String okey, String ocid, String oclid, long opos,
            String nkey, String ncid, String nclid, long npos) throws IOException {
        updateIndex(idxPk, pk, pk, opos, npos);
        updateIndex(idxCid, ocid, ncid, opos, npos);
        updateIndex(idxClid, oclid, nclid, opos, npos);
        if (nkey != null && !nkey.equals(okey)) {
            idxKey.insertUnique(nkey, Long.parseLong(ncid)); 
        }
    }

    /**
     * Work is skipped only when both the position and the value are unchanged. A record moved from
     * 0 to 4096 with the same candidate id 17 removes (17, 0) and inserts (17, 4096). A null old
     * or new value skips the matching remove or insert.
     */
    private void updateIndex(IIndex idx, String oval, String nval, long opos, long npos) throws IOException {
        if (opos == npos && oval != null && oval.equals(nval)) {
            return;
        }
        if (oval != null) {
            idx.remove(oval, opos);
        }
        if (nval != null) {
            idx.insert(nval, npos);
        }
    }

    /**
     * Payload layout is the key string, then the record, then one zero long per column.
     * deserialize must read back the same sequence.
     */
    private void serialize(IRecord rec, String key, OutputStream os) throws IOException {
        Serialize.serializeString(key, os);
        serializer.serialize(rec, os);
        for (int i = 0;i < numCols;i++) {
            Serialize.serializeLong(0, os);
        }
    }

    /**
     * The trailing per-column longs are read and discarded.
     */
    private IRecord deserialize(String[] keyA, InputStream is) throws IOException {
        keyA[0] = Serialize.deserializeString(is);
        IRecord rec = (IRecord) serializer.deserialize(is);
        for (int i = 0;i < numCols;i++) {
            Serialize.deserializeLong(is);
        }
        return rec;
    }

    private void createConfigFile() throws IOException {
        Document doc = XmlDomUtil.createNewDocument();
        doc.appendChild(cfg.toXml(doc));
        OutputStream os = new FileOutputStream(getFile(CONFIG_FILE));
        XmlPrinter.write(doc, "utf-8", os, true); 
    }

    private void lockRepository() {
        if (!getFile(LOCK_FOLDER).mkdirs()) {
            throw new IllegalStateException("failed to lock repository: " + folder);
        }
    }

    private void unlockRepository() {
        FsUtil.safeDelete(getFile(LOCK_FOLDER));
    }

    /**
     * Builds repos_log., then one hex digit for the id's digit count minus one, then the id, so 42
     * gives repos_log.142. The digit prefix makes names of ids up to 16 digits sort lexically in
     * numeric order.
     */
    private String getSavedLog(long tranId) {
        String tid = String.valueOf(tranId);
        return LOG_SAVE_PFX + Integer.toHexString(tid.length() - 1) + tid;
    }

    /**
     * Returns 0 when no transaction is pending. Otherwise it returns the stored id and puts the
     * absolute log path in logfileA[0].
     */
    private long getTransaction(String[] logfileA) throws IOException {
        File tf = getFile(TRANS_FILE);
        if (!tf.exists()) {
            return 0;
        }
        InputStream is = new FileInputStream(tf);
        long tid = SerializationUtils.deserializeLong(is);
        logfileA[0] = SerializationUtils.deserializeString(is, true);
        is.close();
        return tid; 
    }

    /**
     * Fails if a transaction file already exists. lastTran is incremented before it is written, so
     * each transaction gets the next id, and I/O errors come back as IllegalStateException.
     */
    private void openTransaction(File logfile) {
        try {
            File tf = getFile(TRANS_FILE);
            if (tf.exists()) {
                throw new IllegalStateException("transaction pending");
            }
            OutputStream os = new FileOutputStream(tf);
            lastTran++;
            os.write(SerializationUtils.serializeLong(lastTran));
            os.write(SerializationUtils.serializeString(logfile.getAbsolutePath()));
            os.close();
        } catch (IOException e) {
            throw new IllegalStateException("failed to open transaction: " + e.getMessage()); 
        } 
    }

    /**
     * Deleting the file marks the transaction complete. If deletion fails, the file is scheduled
     * for removal at JVM exit and IllegalStateException is thrown; until then a later open still
     * sees the transaction as pending.
     */
    private void closeTransaction() {
        File tf = getFile(TRANS_FILE);
        if (!tf.exists()) {
            throw new IllegalStateException("transaction not pending");
        }
        if (!tf.delete()) {
            tf.deleteOnExit();
            throw new IllegalStateException("failed to close transaction"); 
        }
    }

    /**
     * Compares repos.xml with the constructor's config through equals. Any difference, or any
     * failure while reading, becomes IllegalStateException.
     */
    private void checkConfig() {
        try {
            RepositoryConfig realConfig = readConfig(folder);
            if (!realConfig.equals(cfg)) {
                throw new Exception("Repostory has inconsistent format");
            }
        } catch (Exception e) {
            throw new IllegalStateException("Repository validation error: " + e.getMessage()); 
        } 
    }

    /**
     * baos is shared, so toByteArray copies the bytes out before the next call resets it.
     */
    private LogRecord createRepRecord(final IRecord rec, final String key) throws IOException {
        LogRecord lrec = new LogRecord();
        lrec.type = LogRecord.TYPE_REC;
        baos.reset();
        serialize(rec, key, baos);
        lrec.buf = baos.toByteArray();
        lrec.pk = pkBinding.getString(rec);
        lrec.cid = candidateIdBinding.getString(rec);
        lrec.clid = clientIdBinding.getString(rec);
        lrec.key = key;
        return lrec;
    }

    /**
     * The key stays only in memory: writeTo writes just the type and pk for a delete.
     */
    private LogRecord createDelRecord(final String pk, final String key) throws IOException {
        LogRecord lrec = new LogRecord();
        lrec.type = LogRecord.TYPE_DEL;
        lrec.pk = pk;
        lrec.key = key;
        return lrec;
    }

    /**
     * update applies this entry by replacing maxId with id.
     */
    private static LogRecord createIdRecord(final long id) throws IOException {
        LogRecord lrec = new LogRecord();
        lrec.type = LogRecord.TYPE_ID;
        lrec.id = id;
        return lrec;
    }

    /**
     * Feeds len bytes of buf, then padd - len zero bytes when padd exceeds len; with padd 0, only
     * the buffer bytes count. For example, len 100 and padd 144 add 44 zeros. The 32-bit value is
     * cast to int as stored in the header.
     */
    private static int getCRC(CRC32 crc, byte[] buf, int len, int padd) {
        crc.reset();
        crc.update(buf, 0, len);
        while (padd-- > len) {
            crc.update(0);
        }
        return (int) crc.getValue();
    }

    /**
     * Compares decimal strings numerically: by length first, then lexically. 99 against 100 yields
     * 100, and equal strings yield s1. This holds only for unsigned numbers without leading zeros,
     * since 007 would beat 10.
     */
    private static String selMaxNumStr(String s1, String s2) {
        if (s1.length() > s2.length()) {
            return s1;
        }
        if (s1.length() < s2.length()) {
            return s2;
        }
        if (s1.compareTo(s2) >= 0) {
            return s1;
        } else {
            return s2;
        }
    }

    /**
     * Returns null when repos.xml is absent, and any parse error becomes IllegalStateException. A
     * StandardRecordFormat in the config is locked before the config is returned.
     */
    public static RepositoryConfig readConfig(File folder) {
        try {
            File cff = new File(folder, CONFIG_FILE);
            if (!cff.exists()) {
                return null;
            }
            RepositoryConfig rc = RepositoryConfig.readFromXml(XmlDomUtil.createRootElement(cff.toURL()));
            if (rc.getFormat() instanceof StandardRecordFormat) {
                ((StandardRecordFormat) rc.getFormat()).lock(); 
            }
            return rc;
        } catch (Exception e) {
            throw new IllegalStateException("Repository read error: " + e.getMessage());
        } 
    }

    /**
     * Opens an existing repository read-only, which still runs recovery, then compacts it through
     * rebuild. Returns the number of live records, and fails if the folder is locked.
     */
    public static int shrink(File folder) throws IOException {
        DynamicRepository rep = new DynamicRepository(folder, null);
        rep.open(false, true);
        int count = rep.rebuild();
        rep.close();
        return count;
    }
    
    /**
     * Regenerates only the indexes, after the same read-only open and recovery as shrink.
     */
    public static int idxrebuild(File folder) throws IOException {
        DynamicRepository rep = new DynamicRepository(folder, null);
        rep.open(false, true);
        int icount = rep.idxrebuild();
        rep.close();
        return icount;
    } 

    /**
     * Reads take the repository monitor because readRecord uses the shared read buffer. The cursor
     * advances only after a successful read.
     */
    public class Cursor {
        private final IIndex.ICursor cur;
        private final int[] intTrashA = new int[1];

        public Cursor(IIndex.ICursor cur) throws IOException {
            this.cur = cur;
        }

        public IRecord nextRecord(final String[] keyA) throws IOException {
            synchronized (DynamicRepository.this) {
                if (!cur.avail()) {
                    return null;
                }
                IRecord rec = readRecord(cur.getRecid(), keyA, intTrashA, null);
                cur.next();
                return rec;
            }
        }
    }

    /**
     * One log entry: a record replacement (TYPE_REC), a delete by pk (TYPE_DEL) or a new maxId
     * (TYPE_ID). Only the fields of its type are written.
     */
    @SuppressWarnings("java:S3776")
    private static class LogRecord {
        private static final int TYPE_REC = 0;
        private static final int TYPE_DEL = 1;
        private static final int TYPE_ID = 2;

        private int type;
        private String pk;
        private String cid;
        private String clid;
        private String key;
        private byte[] buf;
        private long id;

        /**
         * Writes the type as one byte, then the fields of that type in the order readFrom expects.
         */
        private void writeTo(final OutputStream os) throws IOException {
            os.write(type);
            switch (type) {
                case TYPE_REC :
                    Serialize.serializeString(pk, os);
                    Serialize.serializeString(cid, os);
                    Serialize.serializeString(clid, os);
                    Serialize.serializeString(key, os);
                    Serialize.serializeBin(buf, os);
                    break;
                case TYPE_DEL :
                    Serialize.serializeString(pk, os);
                    break;
                case TYPE_ID :
                    Serialize.serializeLong(id, os);
                    break;
                default : break;
            }
        }

        /**
         * End of stream before the type byte returns null and ends the replay. End of stream
         * inside an entry, or an unknown type, throws IllegalStateException.
         */
        private static LogRecord readFrom(final InputStream is) throws IOException  {
            try { 
                LogRecord lrec = new LogRecord(); 
                lrec.type = is.read();
                switch (lrec.type) {
                    case -1 :
                        return null; 
                    case TYPE_REC : 
                        lrec.pk = Serialize.deserializeString(is);
                        lrec.cid = Serialize.deserializeString(is);
                        lrec.clid = Serialize.deserializeString(is);
                        lrec.key = Serialize.deserializeString(is);
                        lrec.buf = Serialize.deserializeBin(is);
                        break;
                    case TYPE_DEL :
                        lrec.pk = Serialize.deserializeString(is);
                        break;
                    case TYPE_ID :
                        lrec.id = Serialize.deserializeLong(is);
                        break;
                    default : throw new IllegalStateException("Unexpected log item type: " + lrec.type);
                }
                return lrec;
            } catch (EOFException e) {
                throw new IllegalStateException("Unexpected end of log");
            }
        }
    }

    /**
     * Appends entries to its file and, when given a cache size, also keeps the first csize entries
     * in memory. count keeps rising past the cache capacity, which tells nextRecord whether the
     * cache holds the whole log.
     */
    @SuppressWarnings("java:S1141")
    private class Logger {
        private final LogRecord[] cache;
        private final File file;
        private int index;
        private int count;
        private OutputStream os;
        private InputStream is;

        private Logger(File file, int csize) {
            // A negative size, as recover passes, disables the cache, so entries are always read
            // back from the file.
            this.cache = (csize < 0) ? null : new LogRecord[csize];
            this.file = file;
            this.index = 0;
            this.count = 0;
        }

        /**
         * Clears the entries after they have been applied. index is left as is until the next
         * rewind resets it.
         */
        private void reset() throws IOException { 
            closeStreams();
            free();
            count = 0;
        }

        /**
         * With the output stream closed, the next addRecord reopens the file without append and so
         * truncates it. A closed input stream makes nextRecord reopen the file from the start.
         */
        private void rewind() throws IOException { 
            closeStreams();
            index = 0;
        }

        /**
         * Also deletes the log file, so any entries left in it are lost.
         */
        private void close() throws IOException { 
            closeStreams();
            free();
            FsUtil.safeDelete(file);
        }

        /**
         * Nulls only the slots that were filled, min(count, cache length).
         */
        private void free() {
            if (cache == null) {
                return;
            }
            for (int i = (count < cache.length)? count : cache.length;i > 0;i--) {
                cache[i - 1] = null;
            } 
        }

        private void flush() throws IOException { 
            if (os != null) {
                os.flush();
            }
        }

        private void closeStreams() throws IOException { 
            if (is != null) {
                is.close();
                is = null;
            }
            if (os != null) {
                os.close();
                os = null;
            }
        }

        /**
         * Every entry goes to the file even when it is cached, so the log on disk is complete for
         * recovery.
         */
        private void addRecord(final LogRecord lrec) throws IOException {
            if (os ==  null) {
                os = new BufferedOutputStream(new FileOutputStream(file));
            }
            if (cache != null && count < cache.length) {
                cache[count] = lrec;
            }
            count++;
            lrec.writeTo(os);
        }

        /**
         * While count is within the cache size, every entry is in memory and is returned from
         * there. Once more were added, say 2500 with a 2000-entry cache, the whole log is read
         * back from the file, cached entries included.
         */
        private LogRecord nextRecord() throws IOException {
            if (cache != null && count <= cache.length) {
                if (index < count) {
                    return cache[index++];
                }
                return null; 
            }
            if (is ==  null) {
                is = new BufferedInputStream(new FileInputStream(file));
            }
            return LogRecord.readFrom(is);
        }

        private File getFile() {
            return file;
        }
    }   

    /**
     * Scans the data file sequentially through its own 1 MiB buffered stream, apart from the data
     * storage, and returns only blocks without the invalid mark.
     */
    public class Reader {
        private final boolean[] invA = new boolean[1];
        private PositionAwareInputStream is;
        private long recPos;

        public void open() throws IOException {
            is = new PositionAwareInputStream(
                    new BufferedInputStream(new FileInputStream(getFile(DATA_FILE)), 1024 * 1024));
        }

        /**
         * Skips invalid blocks and records in recPos where the returned block starts. An
         * EOFException ends the scan with null.
         */
        public IRecord read(final String[] keyA) throws IOException {
            try {
                IRecord rec;
                do {
                    recPos = is.getPosition();
                    rec = readRecordSequential(is, keyA, invA); 
                } while (invA[0]);
                return rec;
            } catch (EOFException exc) {
                return null;
            }
        }

        public long getPosition() {
            return is.getPosition();
        }

        public void close() throws IOException {
            is.close();
        }
    }

    /**
     * Bulk-loads a repository. open truncates the data file and indexes, write appends each record
     * with its index entries and bypasses the log and transactions, and close stores the largest
     * id seen as maxId with the transaction counter reset to 0.
     */
    public class Writer {
        private String mxId;

        public void open() throws IOException {
            empty(); 
            mxId = "0";
        }

        /**
         * The running maximum uses selMaxNumStr over candidate and client ids, so both must be
         * unsigned decimal strings.
         */
        public void write(final IRecord rec, final String key) throws IOException {
            LogRecord lrec = createRepRecord(rec, key);
            addRecord(lrec);
            mxId = selMaxNumStr(mxId, selMaxNumStr(lrec.cid, lrec.clid));
        }

        public void close() throws IOException {
            maxId = Long.parseLong(mxId);
            lastTran = 0;
            saveMeta(); 
        }
    }
}
