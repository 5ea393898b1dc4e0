package com.garnolor.dqc.ahd.core.services.hbase.table;

/**
 * Description of one HBase table: its name and its column families.
 */
public interface IHBaseTableDesc {

    /**
     * Get table name
     * @return Name
     */
    String getName();

    /**
     * Get column families
     * @return Array of column families
     */
    IHBaseColumnFamilyDesc[] getColumnFamilies();
}
