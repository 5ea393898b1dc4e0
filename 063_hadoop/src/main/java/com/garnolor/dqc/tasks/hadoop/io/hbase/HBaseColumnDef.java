/*
 * Plain bean pairing an HBase column name with the data format parameters used for its values.
 * Both fields are protected, so subclasses can read and assign them directly; only the column name
 * has a public setter here.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;

/**
 * HBase column definition.
 *
 * <p>
 * Base class for HBase columns definitions
 * </p>
 */
@DisplayName("label.HBaseColumnDef")
public class HBaseColumnDef {

    protected String hbaseColumn;

    protected DataFormatParameters dataFormatParameters;

    /**
     * The column name getter is marked required, while the format parameters getter carries no
     * such mark and may return null.
     */
    @Required
    @DisplayPriority(priority = 20)
    public String getHbaseColumn() {
        return hbaseColumn;
    }

    public void setHbaseColumn(String hbaseColumn) {
        this.hbaseColumn = hbaseColumn;
    }

    @ColumnWidth(22)
    @DisplayPriority(priority = 30)
    public DataFormatParameters getDataFormatParameters() {
        return dataFormatParameters;
    }

}
