package com.garnolor.dqc.tasks.io.jdbc.read;

import com.garnolor.dqc.commons.annotations.Compatible;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.tasks.common.column.ColumnDef;

/**
 * Column in jdbc reader. Has some additional properties to column definition.
 */
@Compatible({ "com.garnolor.dqc.tasks.common.column.ShadowColumnDef",
        "com.garnolor.dqc.tasks.common.column.ColumnDef", "com.garnolor.dqc.tasks.flow.AddedColumn",
        "com.garnolor.dqc.tasks.io.text.read.TextReaderColumn",
        "com.garnolor.dqc.tasks.io.text.read.FixedWidthColumn",
        "com.garnolor.dqc.tasks.io.jdbc.read.JdbcReaderColumn",
        "com.garnolor.dqc.webServices.steps.input.Column",
        "com.garnolor.dqc.webServices.steps.input.ShadowColumn" })
@DisplayExpression("${name}:${type}")
public class JdbcReaderColumn extends ColumnDef {

    // Label in the query result to read from. If blank, the column name is used instead, and
    // either is matched case-insensitively.
    private String src;

    public JdbcReaderColumn() {
    }

    /**
     * Get name of the source column or label in the query result
     *
     * @return source column name, or null to use the column name
     */
    public String getSrc() {
        return src;
    }


    /**
     * Set name of the source column or label in the query result
     *
     * @param src source column name
     */
    public void setSrc(String src) {
        this.src = src;
    }

}
