package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.bindings.Binding;

/**
 * HBase specific record format API.
 */
public interface IHBaseRecordFormat {

    /**
     * Add a new column.
     *
     * @param name       HBase name: "Family:Qualifier"
     * @param columnType type of column
     */
    public void addColumn(String name, RuntimeDataType columnType);

    /**
     * @return row key of this format
     */
    public HBaseDataInfo getKeyInfo();

    /**
     * Returns meta-information for given HBase column.
     */
    public HBaseColumnInfo getColumnInfo(String name);

    /**
     * Returns array of column informations.
     *
     * @return array of columns
     */
    public HBaseColumnInfo[] getColumns();

    /**
     * Creates new record according to this format
     *
     * @return new record
     */
    public IHBaseRecord createNewRecord();

    /**
     * Creates binding for given name.
     */
    public Binding createBinding(String hbaseColumn);

}
