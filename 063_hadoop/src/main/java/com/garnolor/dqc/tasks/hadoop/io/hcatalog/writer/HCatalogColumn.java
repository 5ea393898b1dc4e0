package com.garnolor.dqc.tasks.hadoop.io.hcatalog.writer;

import com.garnolor.dqc.commons.annotations.Compatible;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;

/**
 * Output column of the HCatalog writer; its name is the name of the table column it fills, and
 * the partition flag marks the table's partition columns.
 */
@Compatible("com.garnolor.dqc.tasks.common.column.ColumnExprDef")
@DisplayExpression("${name}")
public class HCatalogColumn extends ColumnExprDef {

    /**
     * The validator requires at least one column of the writer to be left without this flag.
     */
    private boolean partition;

    @DisplayPriority(priority = 30)
    public boolean isPartition() {
        return partition;
    }

    public void setPartition(boolean partition) {
        this.partition = partition;
    }
}
