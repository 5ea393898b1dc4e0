package com.garnolor.dqc.tasks.identify.repository.log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One change written to the repository log. The type code picks the registered holder that reads
 * the record back; saveTo and loadFrom must handle the fields in the same order.
 */
public abstract class LogRecord {
    private final int type;

    /**
     * @param type type code, 0 to 255, unique within one log manager
     */
    protected LogRecord(int type) {
        // Written as a single byte by the log manager, so it must be 0 to 255.
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * The type byte is written by the log manager beforehand, so only the fields are written here.
     */
    protected abstract void saveTo(OutputStream os) throws IOException;

    /**
     * Overwrites this holder's fields; an EOFException within a record is reported as an
     * unexpected end of log.
     */
    protected abstract void loadFrom(InputStream is) throws IOException;

    /**
     * Applies the change to the repository storage.
     */
    public abstract void apply() throws IOException;
}
