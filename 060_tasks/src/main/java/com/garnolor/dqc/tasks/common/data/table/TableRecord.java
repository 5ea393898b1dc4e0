/*
 * Pairs a deserialized record with its optional original string key, the lookup key stamped on
 * after reading, and the edit distances set by best-match filtering. Serializer writes the
 * original key before the record only when built with useRealKey. Writer and reader must agree on
 * that flag, or the stream is misread.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.model.elements.data.IRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TableRecord {
    private final String realKey;
    private final IRecord record;
    /**
     * Set by lookup code in this package after reading; null until then.
     */
    private Object key;
    /**
     * Absolute and relative edit distance to the last search; both stay 0 unless a best-match
     * filter has run.
     */
    private int distance = 0;
    private double relativeDistance = 0;

    public TableRecord(IRecord record) {
        this(null, record);
    }

    /**
     * realKey may be null; best-match filtering compares it against the search text.
     */
    public TableRecord(String realKey, IRecord record) {
        this.realKey = realKey;
        this.record = record;
    }

    public Object getKey() {
        return key;
    }

    public String getOriginalStringKey() {
        return realKey;
    }

    public IRecord getRecord() {
        return record;
    }

    void setDistance(int distance, double relativeDistance) {
        this.distance = distance;
        this.relativeDistance = relativeDistance;
    }

    void setKey(Object key) {
        this.key = key;
    }

    public int getDistance() {
        return distance;
    }

    public double getRelativeDistance() {
        return relativeDistance;
    }

    public static class Serializer implements ISerializer<TableRecord> {
        private final ISerializer<IRecord> rs;
        private final boolean useRealKey;

        public Serializer(ISerializer<IRecord> rs, boolean useRealKey) {
            this.rs = rs;
            this.useRealKey = useRealKey;
        }

        public void serialize(TableRecord tr, OutputStream output) throws IOException {
            if (useRealKey)
                Serialize.serializeString(tr.realKey, output);
            rs.serialize(tr.record, output);
        }

        public TableRecord deserialize(InputStream input) throws IOException {
            String realKey = null;
            if (useRealKey)
                realKey = Serialize.deserializeString(input);
            IRecord record = rs.deserialize(input);
            return new TableRecord(realKey, record);
        }
    }
}
