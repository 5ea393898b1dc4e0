/*
 * Defines one output column of an HBase scan: the record column name and its data type, together
 * with the HBase column from the base class. Each instance starts with default reading format
 * parameters, which HBaseScan applies to this column in place of the step-wide ones.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.read;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.model.annotations.ColumnDefinition;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseColumnDef;

@DisplayExpression("${column} := ${hbaseColumn} (${type})")
@DisplayName("label.HBaseScanColumnDef")
public class HBaseScanColumnDef extends HBaseColumnDef {
    /**
     * Becomes the output record column name and must not repeat any other scan or shadow column
     * name in the step.
     */
    private String name;

    private DataType type;

    public HBaseScanColumnDef() {
        // When set, these parameters take precedence over the step's own in HBaseScan's
        // createConfig.
        dataFormatParameters = DataFormatParameters.createDefaultReadingDFP();
    }

    @Required
    @ColumnDefinition
    @DisplayPriority(priority = 10)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Required
    @ColumnWidth(14)
    @DisplayPriority(priority = 11)
    public DataType getType() {
        return type;
    }

    public void setType(DataType type) {
        this.type = type;
    }
}
