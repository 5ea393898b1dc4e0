/*
 * Holds the bookkeeping state of one repository: record count, highest ID, last writer
 * transaction, a temporary-log flag and MO state. saveTo and loadFrom persist only the first four
 * values, in a fixed binary order. The MO rule map, reunify set and dirty flag exist only in
 * memory.
 */
package com.garnolor.dqc.tasks.identify.repository;

import com.garnolor.dqc.commons.util.SerializationUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Internals of the repository.
 *
 */
public class RepositoryMeta {

    /**
     * Count of records in DB.
     */
    private int count;

    /**
     * Maximum repository ID.
     */
    private long maxId;

    /**
     * Minimal writer transaction.
     */
    private long lastTranId;

    /**
     * Use temporary logs ?
     */
    private boolean tempLogs = false;

    /**
     * defs of MOs
     */
    private final Map moRules = new HashMap();

    /**
     * IDs of records to reun for MOs
     */
    private final Set moReunify = new HashSet();

    private boolean moDirty;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getLastTranId() {
        return lastTranId;
    }

    public void setLastTranId(long lastTranId) {
        this.lastTranId = lastTranId;
    }

    public long getMaxId() {
        return maxId;
    }

    public void setMaxId(long maxId) {
        this.maxId = maxId;
    }

    /**
     * Returns the live set, so callers change it in place; there is no setter.
     */
    public Set getMoReunify() {
        return moReunify;
    }

    /**
     * Returns the live map, changed in place by callers like the reunify set.
     */
    public Map getMoRules() {
        return moRules;
    }

    public boolean isTempLogs() {
        return tempLogs;
    }

    /**
     * Only a false-to-true change takes effect, so once true a later false is ignored;
     * setTempLogsExplicit is the way to clear it.
     */
    public void setTempLogs(boolean tempLogs) {
        // only once
        if (!this.tempLogs) {
            this.tempLogs = tempLogs;
        }
    }

    public void setTempLogsExplicit(boolean tempLogs) {
        this.tempLogs = tempLogs;
    }

    /**
     * The layout is maxId (long), lastTranId (long), count (int), then one byte, 1 or 0, for
     * tempLogs. loadFrom must read exactly this order.
     */
    public void saveTo(OutputStream os) throws IOException {
        SerializationUtils.serializeLong( maxId, os );
        SerializationUtils.serializeLong( lastTranId, os );
        SerializationUtils.serializeInt( count, os );
        os.write( tempLogs ? 1 : 0 );
    }

    public void loadFrom(InputStream is) throws IOException {
        maxId = SerializationUtils.deserializeLong( is );
        lastTranId = SerializationUtils.deserializeLong( is );
        count = SerializationUtils.deserializeInt( is );
        // Any byte other than 1 gives false, including the -1 that read() returns at end of
        // stream.
        tempLogs = is.read() == 1;
    }

    public boolean isMoDirty() {
        return moDirty;
    }

    public void setMoDirty(boolean moDirty) {
        this.moDirty = moDirty;
    }

}
