package com.garnolor.dqc.tasks.identify.repository.log;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Log manager writing transactions into a log storage. The records of the transaction written
 * last are also kept in memory (up to the cache size), so replaying it needs no reading back.
 * Records read back from the storage are loaded into the registered holder of their type, which is
 * reused for every record of that type.
 */
public class LogManager implements ILogManager {
    private final ILogStorage storage;
    private final LogRecord[] cache;
    /**
     * One holder per type code; read returns the same object for every record of its type.
     */
    private final Map<Integer, LogRecord> holders = new HashMap<Integer, LogRecord>();

    private OutputStream os;
    private long writeTranId = -1;
    private int count;
    private long cachedTranId = -1;

    private boolean cached;
    private int index;
    private InputStream is;

    /**
     * @param cacheSize number of records kept in memory
     * @param storage log storage
     */
    public LogManager(int cacheSize, ILogStorage storage) {
        // cacheSize 0 is allowed; every transaction is then read back from storage.
        this.cache = new LogRecord[cacheSize];
        this.storage = storage;
    }

    /**
     * Registers the record that is filled when a record of its type is read from the log.
     */
    public void registerLogRecordHolder(LogRecord holder) {
        holders.put(Integer.valueOf(holder.getType()), holder);
    }

    public void open() throws IOException {
        storage.open();
    }

    public void close() throws IOException {
        if (is != null) {
            is.close();
            is = null;
        }
        os = null;
        clearCache();
        storage.close();
    }

    public void openTransaction(long tranId) throws IOException {
        // Records of the previously written transaction are dropped; only the transaction written
        // last can be cached.
        clearCache();
        os = storage.openTransaction(tranId);
        writeTranId = tranId;
    }

    public void write(LogRecord lrec) throws IOException {
        if (os == null) {
            throw new IllegalStateException("no transaction opened");
        }
        if (count < cache.length) {
            // The cache keeps the record objects passed in, so a record must not be changed after
            // it is written.
            cache[count] = lrec;
        }
        // Counts beyond the cache size too, so closeTransaction can tell whether every record fit.
        count++;
        // Only the low 8 bits of the type are written, hence type codes 0 to 255.
        os.write(lrec.getType());
        lrec.saveTo(os);
    }

    public void closeTransaction() throws IOException {
        if (os == null) {
            throw new IllegalStateException("no transaction opened");
        }
        os = null;
        storage.closeTransaction();
        // the cache is usable only when all records of the transaction fit into it
        cachedTranId = count <= cache.length ? writeTranId : -1;
        writeTranId = -1;
    }

    public void reset() throws IOException {
        if (os != null) {
            os = null;
            storage.resetTransaction();
        }
        writeTranId = -1;
        clearCache();
    }

    public boolean checkTransaction(long tranId) throws IOException {
        // The cached records are exactly those written, so storage is not read.
        if (tranId == cachedTranId) {
            cached = true;
            index = 0;
            return true;
        }
        cached = false;
        is = storage.getTransaction(tranId);
        return is != null;
    }

    public LogRecord read() throws IOException {
        if (cached) {
            // count never exceeds the cache size here, because cachedTranId is set only when all
            // records fit.
            return index < count ? cache[index++] : null;
        }
        // A missing type byte is the normal end of the transaction.
        int type = is.read();
        if (type < 0) {
            return null;
        }
        LogRecord holder = holders.get(Integer.valueOf(type));
        if (holder == null) {
            throw new IllegalStateException("Unexpected log record type: " + type);
        }
        try {
            holder.loadFrom(is);
        } catch (EOFException e) {
            // The type byte was read but its fields are cut off, so the frame is damaged.
            throw new IllegalStateException("Unexpected end of log");
        }
        // The holder is filled again by the next read of its type, so the caller must use it
        // before that.
        return holder;
    }

    public void closeReading() throws IOException {
        if (cached) {
            cached = false;
            // The cache is dropped after one replay; a later check of the same transaction reads
            // it from storage.
            clearCache();
        } else if (is != null) {
            is.close();
            is = null;
        }
    }

    private void clearCache() {
        // Only the filled slots are cleared; count may exceed the cache size.
        Arrays.fill(cache, 0, Math.min(count, cache.length), null);
        count = 0;
        cachedTranId = -1;
    }
}
