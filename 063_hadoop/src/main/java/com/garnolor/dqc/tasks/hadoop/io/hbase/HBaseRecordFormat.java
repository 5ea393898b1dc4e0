/*
 * Describes the layout of records read from or written to HBase: a row key type plus typed columns
 * named "family:qualifier". Each added column goes into two places: an inner standard format,
 * which holds the values and creates bindings, and a name-keyed map of HBase column info. Records
 * made here wrap an inner standard record and keep the row key beside it, outside the column
 * values. Columns are added first and lock() is called before bindings and records are created, as
 * the read step does.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HBaseRecordFormat implements IHBaseRecordFormat {
    /**
     * Holds the column list that gives each column its position in records; record storage and
     * bindings come from it.
     */
    private final StandardRecordFormat standardFormat = new StandardRecordFormat();
    private final HBaseDataInfo keyInfo;
    /**
     * Keyed by full HBase name, so adding a name twice leaves the later info here.
     */
    private final Map<String, HBaseColumnInfo> columnsByName = new HashMap<>();
    private boolean locked = false;

    private final Map<String, ISerializer<Object>> mapSerializers = new HashMap<>();

    public HBaseRecordFormat(HBaseDataInfo keyInfo) {
        this.keyInfo = keyInfo;
    }

    @Override
    public void addColumn(String name, RuntimeDataType columnType) {
        AssertUtil.assertTrue(!locked, "CODE: format is locked! Cannot add other columns!");
        // The colon must exist and must not be first: "cf:q" passes (index 2), while ":q" (index
        // 0) and "cf" (-1) fail.
        AssertUtil.assertTrue(name != null && name.indexOf(':') > 0, "CODE: not an HBase column name");

        // store column metadata
        standardFormat.addColumn(new ColumnInfo(columnType, name, AccessMode.RW));
        // store special HBase metadata
        HBaseColumnInfo info = new HBaseColumnInfo(name, columnType);
        columnsByName.put(name, info);

    }

    public void lock() {
        standardFormat.lock();
    }

    @Override
    public HBaseDataInfo getKeyInfo() {
        return keyInfo;
    }

    @Override
    public HBaseColumnInfo getColumnInfo(String name) {
        return columnsByName.get(name);
    }

    @Override
    public HBaseColumnInfo[] getColumns() {
        // Order follows the hash map, not the order in which columns were added.
        Collection<HBaseColumnInfo> cols = columnsByName.values();
        return cols.toArray(new HBaseColumnInfo[cols.size()]);
    }

    @Override
    public IHBaseRecord createNewRecord() {
        // Each call gives a new record with its own inner standard record and a null key.
        return new HBaseAwareRecord();
    }

    @Override
    public Binding createBinding(String hbaseColumn) {
        return standardFormat.createBinding(hbaseColumn, AccessMode.RW);
    }

    /**
     * Inner class so each record can return its owning format; every record call except the key
     * goes to the wrapped standard record.
     */
    public class HBaseAwareRecord implements IHBaseRecord {

        private final IRecord rec;
        private Object key;

        HBaseAwareRecord() {
            rec = standardFormat.createNewRecord();
        }

        @Override
        public Object getKey() {
            return key;
        }

        @Override
        public void setKey(Object key) {
            this.key = key;
        }

        public IHBaseRecordFormat getFormat() {
            return HBaseRecordFormat.this;
        }

        @Override
        public IRecordFormat getRecordFormat() {
            return rec.getRecordFormat();
        }

        @Override
        public long getRecordId() {
            return rec.getRecordId();
        }

        @Override
        public long getRecordMemorySize() {
            return rec.getRecordMemorySize();
        }

        @Override
        public IRecord createCopy() {
            // The copy comes from the inner record alone, so it is a plain IRecord that carries no
            // row key.
            return rec.createCopy();
        }

        @Override
        public Object internalGet(int pos) {
            return rec.internalGet(pos);
        }

        @Override
        public void internalSet(int pos, Object value) {
            rec.internalSet(pos, value);
        }

        @Override
        public void setRecordId(long id) {
            rec.setRecordId(id);
        }

    }

}
