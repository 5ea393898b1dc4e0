/*
 * Immutable description of one HBase column: its full name and runtime data type, with family and
 * qualifier derived once from that name by HBaseUtil in the constructor. HBaseColumn later turns
 * family and qualifier into byte arrays for HBase calls.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

/**
 * HBase column info provides information about HBase column.
 */
@DisplayName("label.HBaseColumnInfo")
public class HBaseColumnInfo extends HBaseDataInfo {

    protected final String name;
    protected final String family;
    protected final String qualifier;

    public HBaseColumnInfo(String name, RuntimeDataType type) {
        super(type);
        this.name = name;
        this.family = HBaseUtil.getFamily(name);
        this.qualifier = HBaseUtil.getQualifier(name);
    }

    public String getName() {
        return name;
    }

    public String getFamily() {
        return family;
    }

    public String getQualifier() {
        return qualifier;
    }

}
