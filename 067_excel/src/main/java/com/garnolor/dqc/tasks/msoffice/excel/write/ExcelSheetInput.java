package com.garnolor.dqc.tasks.msoffice.excel.write;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.io.msoffice.ExcelUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;

/**
 * Configuration of a dataflow input that corresponds to an Excel sheet in an output workbook. It can specify the name (if available) of the target sheet, the start cell where the output data should be written to and which dataflow attributes should be written.
 */
@DisplayExpression(value = "${inputName}")
public class ExcelSheetInput implements IValidatedConfigElement {

    private String inputName = null;
    private Integer sheet = null;
    private String sheetName = null;
    /**
     * Defaults to the top-left cell; validate rejects values that ExcelUtil.getCellRef cannot
     * parse.
     */
    private String startCell = "A1";
    private boolean writeHeader;
    private boolean writeAllColumns;
    private boolean clearSheet = false;
    private ColumnExprDef[] columns = ColumnExprDef.EMPTY;

    public ExcelSheetInput() {
    }

    /**
     * Package-private so code in this package can create an input bound to a dataflow input name;
     * the other settings keep their defaults.
     */
    ExcelSheetInput(final String inputName) {
        this.inputName = inputName;
    }

    /**
     * Problems are reported through the context with Severity.ERROR and the property path instead
     * of being thrown, so all faults are collected in one pass.
     */
    @Override
    public void validate(final IValidationContext context, final PathContext pathContext) {
        // Null sheet is allowed and not reported; only a negative index is an error, since indexes
        // are zero based, so 0 is the first sheet.
        if (this.sheet != null && this.sheet < 0) {
            context.addMessage(Severity.ERROR, "tasks.excel.invalid_sheet", new Object[]{this.sheet}, pathContext.addProperty("sheet").getPath());
        }
        // A null start cell skips this check here; only a non-null value that ExcelUtil.getCellRef
        // cannot parse is reported, with the rejected text as the message argument.
        if (this.startCell != null && ExcelUtil.getCellRef(this.startCell) == null) {
            context.addMessage(Severity.ERROR, "tasks.excel.invalid_cell", new Object[]{this.startCell}, pathContext.addProperty("startCell").getPath());
        }
        // Explicit columns are checked only when writeAllColumns is false, so an empty or
        // incomplete column list is accepted while all columns are written.
        if (!writeAllColumns) {
            // validate columns
            RequiredValidator.validate(columns, context, pathContext.addProperty("columns"));
        }
    }

    @Required
    @DisplayPriority(priority = 10)
    public String getInputName() {
        return inputName;
    }

    public void setInputName(String inputName) {
        this.inputName = inputName;
    }

    /**
     * Dataflow attributes to be written.
     */
    @Expanded
    @DisplayPriority(priority = 50)
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    public ColumnExprDef[] getColumns() {
        return columns;
    }

    public void setColumns(ColumnExprDef[] columns) {
        // Null is replaced by ColumnExprDef.EMPTY so getColumns and validate never see a null
        // array.
        this.columns = columns == null ? ColumnExprDef.EMPTY : columns;
    }

    /**
     * Zero based index of target sheet in workbook.
     */
    @DisplayPriority(priority = 11)
    public Integer getSheet() {
        return sheet;
    }

    public void setSheet(final Integer sheet) {
        this.sheet = sheet;
    }

    /**
     * Name of target sheet in workbook.
     */
    @DisplayPriority(priority = 12)
    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(final String sheetName) {
        this.sheetName = sheetName;
    }

    /**
     * Start cell (in format <i>A11</i>) of target cell area.
     */
    @Required
    @DisplayPriority(priority = 14)
    public String getStartCell() {
        return startCell;
    }

    public void setStartCell(final String startCell) {
        this.startCell = startCell;
    }

    /**
     * Indicates whether input attribute names shall be written as first row into output sheet.
     */
    @DisplayPriority(priority = 15)
    public boolean isWriteHeader() {
        return writeHeader;
    }

    public void setWriteHeader(final boolean writeHeader) {
        this.writeHeader = writeHeader;
    }

    /**
     * Flag indicating that all columns should be written to a target Excel sheet. If all columns are not to be written<code>columns</code>
     * property must be set.
     */
    @DisplayPriority(priority = 16)
    @PropertyTab("propertyTab.columns")
    public boolean isWriteAllColumns() {
        return writeAllColumns;
    }

    public void setWriteAllColumns(boolean writeAllColumns) {
        this.writeAllColumns = writeAllColumns;
    }

    /**
     * Indicates whether target sheet should be cleared before writing.
     */
    @DisplayPriority(priority = 13)
    public boolean isClearSheet() {
        return clearSheet;
    }

    public void setClearSheet(boolean clearSheet) {
        this.clearSheet = clearSheet;
    }

}
