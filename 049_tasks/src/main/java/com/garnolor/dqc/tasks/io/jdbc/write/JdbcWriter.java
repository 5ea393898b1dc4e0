/*
 * Holds the configuration of a database-writing step and turns it into a runtime
 * JdbcWriterInstance. The editor reads and writes the annotated properties, and validate checks
 * them together with the endpoint wiring. When an error handler is set, the step offers a second
 * endpoint, out_err, whose format is built by manageErrorOutputFormat. It is rebuilt whenever the
 * input format changes (through the listener registered in the constructor) or any property
 * changes. createComplexStep resolves the input queue and the optional error queue from the
 * endpoint mappings and hands them to the runtime instance.
 */
package com.garnolor.dqc.tasks.io.jdbc.write;

import com.garnolor.dqc.commons.annotations.DataSource;
import com.garnolor.dqc.commons.annotations.DbTable;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.SQLCommand;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.jdbc.writer.ErrorHandler;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.config.WriterBase;

/**
 * <p>JdbcWriter - writes records to a database table.</p>
 *
 * <p>When an error handler is set, an additional <code>out_err</code> endpoint is offered whose
 * format is the input format extended by the error field.</p>
 */
@Algorithm(largeIcon = "icons/JdbcWriter.large.png",
        category = @AlgorithmCategory("category.output"))
public class JdbcWriter extends WriterBase implements IValidatedConfigElement {
    /**
     * These bounds are used only by validate. A batch size below 0 is an error, and a size above
     * 10000 is only a warning, so large values are still accepted.
     */
    protected static final int MIN_BATCH_SIZE = 0;
    protected static final int MAX_BATCH_SIZE = 10000;

    /**
     * This endpoint is listed by getEndpoints only while errorHandler is non-null. Its record
     * format is set by manageErrorOutputFormat.
     */
    protected final EndPoint errOut = new EndPoint(this, "out_err", false, false, 0);

    /**
     * The setter replaces null with ColumnExprDef.EMPTY, so this array is never null.
     */
    protected ColumnExprDef[] columns = ColumnExprDef.EMPTY;

    /** name of destination table*/
    protected String tableName;
    /** data source */
    protected String dataSourceName;

    /** handling of errors */
    protected ErrorHandler errorHandler;

    /** commit size, zero by default */
    protected int commitSize = 0;

    /** batch size, 1000 by default */
    protected int batchSize = 1000;

    protected String beforeScript;
    protected String afterScript;

    protected ColumnExprDef[] getOutputColumns() {
        return columns;
    }

    public JdbcWriter() {
        super("Fohjof0Pvuqvu");
        // The listener keeps the out_err format in step with the input format, so a change
        // upstream is reflected without editing this step.
        in.addRecordFormatListener(new IRecordFormatListener() {

            @Override
            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                manageErrorOutputFormat();
            }
        });
    }


    @Override
    public EndPoint[] getEndpoints() {
        // The error endpoint is exposed only when an error handler is configured. The same
        // condition is checked in validate and createComplexStep.
        if (errorHandler != null) {
            return new EndPoint[] {in, errOut};
        } else {
            return new EndPoint[] {in};
        }
    }

    /**
     * Returns the error-output format that JdbcWriterInstance uses to build its ErrorOutputWriter.
     */
    public IRecordFormat outputFormat() {
        return errOut.getRecordFormat();
    }


    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);
        // The error queue is looked up only when an error handler is set. The boolean passed says
        // whether one is configured.
        IQueueInputEndpoint qOut = findInQueue(errOut, epm, errorHandler != null);
        WriterColumn[] cols = createWriterColumns(context.getProcessContext());
        return new JdbcWriterInstance(this, qIn, qOut, cols, context);
    }


    /**
     * This variant always throws, because runtime creation must go through the mapping-based
     * overload, which also resolves the error queue.
     */
    protected IComplexStep createComplexStep(IQueueOutputEndpoint in, WriterColumn[] cols, IAlgorithmContext context)
            throws Exception {
        throw new IllegalStateException("forbidden, use createComplexStep(EndPoint[], context) instead");
    }


    /**
     * Batch size is checked against its range and commit size must not be negative. The error
     * endpoint must be connected if and only if an error handler exists.
     */
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        super.validate(ctx, path);
        if (batchSize < MIN_BATCH_SIZE) {
            ctx.addMessage(Severity.ERROR, "tasks.jdbcwriter.batchSizeTooLow", new Object[] {MIN_BATCH_SIZE},
                path.addProperty("batchSize").getPath());
        } else if (batchSize > MAX_BATCH_SIZE) {
            ctx.addMessage(Severity.WARNING, "tasks.jdbcwriter.batchSizeTooHigh", new Object[] {MAX_BATCH_SIZE},
                path.addProperty("batchSize").getPath());
        }
        if (commitSize < 0) {
            ctx.addMessage(Severity.ERROR, "tasks.jdbcwriter.comitSizeNegative", null,
                    path.addProperty("commitSize").getPath());
        }
        if (errorHandler != null && !errOut.isConnected()) {
            ctx.addMessage(Severity.ERROR, "tasks.jdbcwriter.errOutMissing", null,
                    path.getPath());
        }
        if (errorHandler == null && errOut.isConnected()) {
            ctx.addMessage(Severity.ERROR, "tasks.jdbcwriter.errOutDefined", null,
                    path.getPath());
        }
        // The error field is appended after all input columns, so a name that already exists in
        // the input format would create a duplicate column.
        if (errorHandler != null) {
            IRecordFormat rec = in.getRecordFormat();
            String errField = errorHandler.getErrorFieldName();
            if (rec != null && errField != null && rec.getColumnByName(errField) != null) {
                ctx.addMessage(Severity.ERROR, "tasks.jdbcwriter.errHandler.duplicatedColumn", new Object[] {errField},
                        "errorHandler/errorFieldName");
            }
        }
    }


    @DisplayPriority(priority = 50)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    @Expanded
    public ColumnExprDef[] getColumns() {
        return columns;
    }

    /**
     * Null becomes ColumnExprDef.EMPTY, so callers can loop over the columns without a null check.
     */
    public void setColumns(ColumnExprDef[] columns) {
        this.columns = columns == null ? ColumnExprDef.EMPTY : columns;
    }

    @Required
    @DbTable(dataSourceName = "dataSourceName")
    public String getTableName() {
        return tableName;
    }

    @DisplayPriority(priority = 11)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }


    @DataSource
    @Required
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    /**
     * Statement executed before writer.
     * @return statement executed before writer.
     */
    @SQLCommand(sourceName = "dataSourceName")
    @DisplayPriority(priority = 20)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public String getBeforeScript() {
        return beforeScript;
    }

    public void setBeforeScript(String beforeScript) {
        this.beforeScript = beforeScript;
    }

    /**
     * Statement executed after writer.
     * @return statement executed after writer.
     */
    @SQLCommand(sourceName = "dataSourceName")
    @DisplayPriority(priority = 21)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public String getAfterScript() {
        return afterScript;
    }

    public void setAfterScript(String afterScript) {
        this.afterScript = afterScript;
    }


    /**
     * How often commit occurs.
     * Negative values are invalid (<code>0</code> is valid).
     *
     * @return value
     */
    @DisplayPriority(priority = 22)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public int getCommitSize() {
        return commitSize;
    }

    public void setCommitSize(int commitSize) {
        this.commitSize = commitSize;
    }

    /** How large batches are.
     */
    @DisplayPriority(priority = 23)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }


    @DisplayPriority(priority = 30)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @Override
    public void onPropertiesChanged() {
        // The error handler or its field name may have changed, so the error-output format is
        // rebuilt after the base class processes the change.
        super.onPropertiesChanged();
        manageErrorOutputFormat();
    }

    /**
     * The format is rebuilt only when there is an error handler, a known input format and a
     * non-blank error field name. Otherwise errOut keeps whatever format it had. For example,
     * input columns [id, name] with error field "err" produce [id, name, err], where err is a
     * STRING with RW access.
     */
    private void manageErrorOutputFormat() {
        StandardRecordFormat srf = new StandardRecordFormat();
        if (errorHandler != null && in.getRecordFormat() != null
                && StringUtil.trimToNull(errorHandler.getErrorFieldName()) != null) {
            ColumnInfo[] inCols = inputFormat().getColumns();
            // Input columns are added in their original order, because ErrorOutputWriter copies
            // values by position into the same indices.
            for (int i = 0; i < inCols.length; i++) {
                //map input properties to output
                srf.addColumn(inCols[i]);
            }
            srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, errorHandler.getErrorFieldName(), AccessMode.RW));
            // The format is locked after its final column is added, before it is published on the
            // endpoint.
            srf.lock();
            errOut.setRecordFormat(srf);
        }
    }
}
