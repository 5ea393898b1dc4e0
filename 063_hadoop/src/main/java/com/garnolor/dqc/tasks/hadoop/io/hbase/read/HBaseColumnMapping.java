/*
 * One read mapping from an HBase column to the output field named by column, shown as "column :=
 * hbaseColumn"; the HBase name and parsing settings come from the base definition.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.read;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.hadoop.io.hbase.HBaseColumnDef;

/**
 * Defines mapping of HBase column to an output field.
 */
@DisplayExpression("${column} := ${hbaseColumn}")
@DisplayName("label.HBaseColumnMapping")
public class HBaseColumnMapping extends HBaseColumnDef {
    private String column;

    /**
     * Starts each mapping with reading defaults; if these are set back to null, HBaseGet uses the
     * step-level parameters for this column instead.
     */
    public HBaseColumnMapping() {
        this.dataFormatParameters = DataFormatParameters.createDefaultReadingDFP();
    }

    /**
     * Output field to save HBase value to.
     *
     * @return output field
     */
    @Required
    @Column
    @DisplayPriority(priority = 10)
    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }
}
