/*
 * Holds the column setup shared by record-based Kafka output formats. The setup is either a list
 * of column expressions or a flag to write every column. validate() warns when neither is given
 * and reports an error when both are, so exactly one of the two is expected.
 */
package com.garnolor.dqc.streaming.io.writer;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;

/**
 * Abstract ancestor class for row output formats.
 */
public abstract class RecordOutputFormatBase implements IKafkaOutputFormat {

    /**
     * Never null: it starts as ColumnExprDef.EMPTY and setColumns maps null back to EMPTY, so
     * validate can read length without a null check.
     */
    private ColumnExprDef [] columns = ColumnExprDef.EMPTY;
    private boolean writeAllColumns = false;

    @Override
    public void validate(IProcessStepConfig task, IValidationContext validateContext, PathContext context) {
        // Four cases are possible. No columns and no flag gives a warning on the columns property.
        // Columns plus the flag gives an error on writeAllColumns. Either one alone passes
        // silently.
        if (columns.length == 0) {
            if (!writeAllColumns) {
                validateContext.addMessage(Severity.WARNING, "tasks.column.no_output_column", null, context.addProperty("columns").getPath());
            }
        } else if (writeAllColumns) {
            validateContext.addMessage(Severity.ERROR, "tasks.textfilewriter.all_columns_exclusion", null, context.addProperty("writeAllColumns").getPath());
        }
    }

    @DisplayPriority(priority = 10)
    public boolean isWriteAllColumns() {
        return writeAllColumns;
    }

    public void setWriteAllColumns(boolean writeAllColumns) {
        this.writeAllColumns = writeAllColumns;
    }

    @Expanded
    @DisplayPriority(priority = 20)
    public ColumnExprDef[] getColumns() {
        return columns;
    }

    /**
     * Sets output column definition.
     *
     * @param columns output column expressions
     */
    public void setColumns(ColumnExprDef[] columns) {
        this.columns = (columns == null) ? ColumnExprDef.EMPTY : columns;
    }
}
