package com.garnolor.dqc.ahd.core.services.hbase.table;

/**
 * Description of one HBase column family, identified only by its name.
 */
public interface IHBaseColumnFamilyDesc {

    /**
     * Get column family name
     * @return Name
     */
    String getName();
}
