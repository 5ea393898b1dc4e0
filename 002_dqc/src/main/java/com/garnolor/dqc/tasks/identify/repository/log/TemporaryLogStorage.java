package com.garnolor.dqc.tasks.identify.repository.log;

import com.garnolor.dqc.io.commons.FsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Log kept in one file that holds only the last transaction. Each new transaction replaces it, and
 * the file is deleted on close. A file left behind by a stopped process still gives its last
 * transaction, so it can be replayed.
 */
public class TemporaryLogStorage implements ILogStorage {
    private final LogFile file;

    public TemporaryLogStorage(File file) {
        this.file = new LogFile(file);
    }

    public void open() throws IOException {
    }

    public void close() throws IOException {
        // A transaction still open at close is dropped first. The file is then deleted with
        // whatever it held.
        if (file.isFrameOpen()) {
            file.dropFrame();
        }
        FsUtil.safeDelete(file.getFile());
    }

    public OutputStream openTransaction(long tranId) throws IOException {
        // Every frame starts at offset 0, so a new transaction overwrites the previous one. Only
        // the most recent id can be read back.
        return file.startFrame(0, tranId);
    }

    public void closeTransaction() throws IOException {
        file.finishFrame();
    }

    public void resetTransaction() throws IOException {
        file.dropFrame();
    }

    public InputStream getTransaction(long tranId) throws IOException {
        // Frames are scanned from offset 0 into an index from id to position. Any id but the one
        // last written gives null.
        Map<Long, Long> index = new HashMap<Long, Long>();
        file.scan(0, index);
        Long pos = index.get(Long.valueOf(tranId));
        return pos == null ? null : file.readFrame(pos.longValue());
    }
}
