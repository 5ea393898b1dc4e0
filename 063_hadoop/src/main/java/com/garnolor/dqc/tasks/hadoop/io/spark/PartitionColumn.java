/*
 * Partition column whose name getter is overridden only to add annotations that mark the name as
 * required and as a column definition; the value comes unchanged from the superclass.
 */
package com.garnolor.dqc.tasks.hadoop.io.spark;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.ColumnDefinition;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.tasks.common.column.Column;

public class PartitionColumn extends Column {

    @Override
    @Required
    @FillColumn
    @ColumnDefinition
    @DisplayPriority(priority = 10)
    public String getName() {
        return super.getName();
    }
}
