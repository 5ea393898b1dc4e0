package com.garnolor.dqc.tasks.identify.repository.log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Log kept in numbered parts. Transactions are appended to the last part; once it reaches the
 * maximum size, the next transaction starts a new part. All transactions are kept, so other
 * processes can replay them (mirrors, refresh).
 */
public class MultipartLogStorage implements ILogStorage {
    private final ILogStorageProvider provider;
    private final long maxSize;

    /** Scanned end of each known part, by part number */
    private final TreeMap<Long, Long> scanned = new TreeMap<Long, Long>();
    /** Part number of each complete transaction found */
    private final Map<Long, Long> tranParts = new HashMap<Long, Long>();
    /** Frame position of each complete transaction found */
    private final Map<Long, Long> tranPositions = new HashMap<Long, Long>();

    private LogFile current;
    private long currentPart;

    /**
     * @param provider parts provider
     * @param maxSize size in bytes after which a new part is started
     */
    public MultipartLogStorage(ILogStorageProvider provider, long maxSize) {
        this.provider = provider;
        this.maxSize = maxSize;
    }

    public void open() throws IOException {
        scanned.clear();
        tranParts.clear();
        tranPositions.clear();
        // Scans all existing parts, so transactions of earlier runs and other processes can be
        // read back.
        refresh();
    }

    public void close() throws IOException {
        if (current != null && current.isFrameOpen()) {
            current.dropFrame();
        }
        current = null;
        scanned.clear();
        tranParts.clear();
        tranPositions.clear();
    }

    public OutputStream openTransaction(long tranId) throws IOException {
        // Picks up frames appended by other processes, so the new frame starts after them rather
        // than over them.
        refresh();
        long part;
        long pos;
        // With no parts yet, the log starts with part 1.
        if (scanned.isEmpty()) {
            part = 1;
            pos = 0;
        } else {
            part = scanned.lastKey().longValue();
            // End of the last complete frame; an incomplete frame behind it is cut off by
            // startFrame.
            pos = scanned.get(Long.valueOf(part)).longValue();
            // A part is closed only after it reaches maxSize, so it may grow past maxSize by one
            // transaction. Example: maxSize 10 MB and part 3 ending at 10.2 MB start part 4 at 0.
            if (pos >= maxSize) {
                part++;
                pos = 0;
            }
        }
        current = new LogFile(provider.getPart(part));
        currentPart = part;
        return current.startFrame(pos, tranId);
    }

    public void closeTransaction() throws IOException {
        long tranId = current.getFrameTranId();
        long pos = current.finishFrame();
        Long part = Long.valueOf(currentPart);
        tranParts.put(Long.valueOf(tranId), part);
        tranPositions.put(Long.valueOf(tranId), Long.valueOf(pos));
        // Scanning from the new frame moves the known end past it without rescanning the part.
        scanned.put(part, Long.valueOf(current.scan(pos, null)));
        current = null;
    }

    public void resetTransaction() throws IOException {
        current.dropFrame();
        current = null;
    }

    public InputStream getTransaction(long tranId) throws IOException {
        Long key = Long.valueOf(tranId);
        // Refreshing only for unknown ids avoids listing the folder for transactions already
        // found.
        if (!tranParts.containsKey(key)) {
            // another process may have appended to the log meanwhile
            refresh();
        }
        Long part = tranParts.get(key);
        if (part == null) {
            // The transaction is not complete in any part, possibly still being written.
            return null;
        }
        return new LogFile(provider.getPart(part.longValue())).readFrame(tranPositions.get(key).longValue());
    }

    /**
     * Reads the frames added to the parts since the last look.
     */
    private void refresh() throws IOException {
        long[] parts = provider.getParts();
        for (int i = 0; i < parts.length; i++) {
            Long part = Long.valueOf(parts[i]);
            // Each part is scanned only from its known end, so frames already found are not read
            // again.
            Long from = scanned.get(part);
            Map<Long, Long> found = new HashMap<Long, Long>();
            long end = new LogFile(provider.getPart(parts[i])).scan(from == null ? 0 : from.longValue(), found);
            // The end stops at an incomplete frame, so that frame is found on a later refresh once
            // it is complete.
            scanned.put(part, Long.valueOf(end));
            for (Map.Entry<Long, Long> e : found.entrySet()) {
                tranParts.put(e.getKey(), part);
                tranPositions.put(e.getKey(), e.getValue());
            }
        }
    }
}
