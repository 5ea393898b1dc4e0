/*
 * Reader column definition that adds optional decimal precision and scale for one column. The
 * compatibility annotation lists other column classes it matches, and its display shows name and
 * type. SparkReader uses its index in the column array to pair it with the record-format column at
 * the same position.
 */
package com.garnolor.dqc.tasks.hadoop.io.spark;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.Compatible;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.tasks.common.column.ColumnDef;

/**
 * Column definition
 */
@Compatible({
        "com.garnolor.dqc.tasks.common.column.ShadowColumnDef",
        "com.garnolor.dqc.tasks.common.column.ColumnDef",
        "com.garnolor.dqc.tasks.flow.AddedColumn",
        "com.garnolor.dqc.tasks.io.text.read.TextReaderColumn",
        "com.garnolor.dqc.tasks.io.text.read.FixedWidthColumn",
        "com.garnolor.dqc.tasks.io.jdbc.read.JdbcReaderColumn",
        "com.garnolor.dqc.webServices.steps.input.Column",
        "com.garnolor.dqc.webServices.steps.input.ShadowColumn"
})
@DisplayExpression("${name}:${type}")
public class SparkReaderColumn extends ColumnDef implements ISparkColumn {
    // Null by default; SparkReader then uses the step-wide DataTypeParameters for this column when
    // it is decimal.
    private DataTypeParameters parameters;

    @ColumnWidth(22)
    @Override
    public DataTypeParameters getDataTypeParameters() {
        return parameters;
    }

    @Override
    public void setDataTypeParameters(DataTypeParameters parameters) {
        this.parameters = parameters;
    }
}
