/*
 * Base for step configs that write the records arriving on one input endpoint; a subclass supplies
 * output column definitions and builds the actual writer step. Columns come either from every
 * column of the input record format, when writeAllColumns is set, or from the subclass's column
 * expressions, and validate rejects having both and reports having neither. createComplexStep
 * resolves the input queue, turns the chosen columns into WriterColumn value sources through
 * createWriterColumns, and hands both to the abstract factory method. outputFormat describes the
 * same choice as a locked record format.
 */
package com.garnolor.dqc.tasks.common.config;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.components.ColumnDataSource;
import com.garnolor.dqc.tasks.common.components.ExpressionDataSource;
import com.garnolor.dqc.tasks.common.components.IComparableDataSource;

public abstract class WriterBase extends ComplexStepConfigBase implements IValidatedConfigElement
{
    /**
     * The only endpoint of the step, as getEndpoints returns; its record format supplies the
     * columns when writeAllColumns is set and is returned by inputFormat.
     */
    protected final EndPoint in = new EndPoint(this,"in",true,false,1);

    private boolean writeAllColumns = false;

    protected WriterBase ( String moduleNames )
    {
        super(moduleNames);
    }

    /**
     * returns array with {@link #in} as only element
     */
    @Override
    public EndPoint[] getEndpoints()
    {
        return new EndPoint[]{in};
    }

    public void validate(IValidationContext ctx, PathContext path)
    {
        // Explicit output columns and writeAllColumns exclude each other: no columns with the flag
        // off reports a missing column, columns with the flag on is an error, and no columns with
        // the flag on passes without a message.
        ColumnExprDef[] cols = getOutputColumns();
        if (cols.length == 0)
        {
            if (!writeAllColumns)
            {
                // Subclasses choose the severity by overriding handleNoOutputColumnAsError, which
                // returns false here, so by default this is only a warning.
                if (handleNoOutputColumnAsError())
                {
                    ctx.addMessage(Severity.ERROR, "tasks.column.no_output_column_err", null, path.getPath());
                }
                else
                {
                    ctx.addMessage(Severity.WARNING, "tasks.column.no_output_column", null, path.getPath());
                }
                return;
            }
        }
        else
        {
            if (writeAllColumns)
            {
                ctx.addMessage(Severity.ERROR, "tasks.textfilewriter.all_columns_exclusion", null, path.getPath());
            }
        }
    }

    /**
     * finds the queue for {@link EndPoint} {@link #in}, creates the writer columns and creates the writer itself
     * in {@link #createComplexStep(IQueueOutputEndpoint, WriterColumn[], IAlgorithmContext)}
     * protected method, which subclasses are supposed to implement
     */
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception
    {
        // The input queue is looked up among the given mappings for in before any columns are
        // built.
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);

        // Columns are built anew for each created step, so expression columns evaluate against
        // that step's process context.
        WriterColumn[] cols = createWriterColumns(context.getProcessContext());

        return createComplexStep(qIn, cols,context);
    }

    public IRecordFormat inputFormat()
    {
        return in.getRecordFormat();
    }

    public IRecordFormat outputFormat()
    {
        // In writeAllColumns mode the output format is the input format object itself.
        if (isWriteAllColumns())
        {
            return inputFormat();
        }

        StandardRecordFormat out = new StandardRecordFormat();
        ColumnExprDef[] cols = getOutputColumns();
        for (ColumnExprDef col : cols)
        {
            // Each definition is compiled only to learn its result type. A column is left out when
            // its trimmed name is null, for example a name of only spaces, or when the type
            // reports isNull.
            IExpression exp = col.compile(Literal.EMPTY_STRING);
            RuntimeDataType type = exp.getType();
            String trimmedName = StringUtil.trimToNull(col.getName());
            if (trimmedName != null && !type.isNull())
            {
                out.addColumn(new ColumnInfo(type, trimmedName, AccessMode.RW));
            }
        }
        // The format is locked once every column has been added.
        out.lock();

        return out;
    }

    /**
     * actually creates step
     */
    protected abstract IComplexStep createComplexStep(IQueueOutputEndpoint queue, WriterColumn[] columns, IAlgorithmContext context) throws Exception;

    /**
     * Column definitions read by validate, outputFormat and createWriterColumns; validate reads
     * the array's length directly.
     */
    protected abstract ColumnExprDef[] getOutputColumns();

    /**
     * returns true if no output column should be considered an error in {@link #validate(com.garnolor.dqc.model.validation.IValidationContext, com.garnolor.dqc.model.validation.PathContext)}
     * @see #validate(com.garnolor.dqc.model.validation.IValidationContext, com.garnolor.dqc.model.validation.PathContext)
     */
    protected boolean handleNoOutputColumnAsError() {
        return false;
    }

    /**
     * Pairs an output column name with the data source that yields its type and per-record value;
     * getType and getValue delegate straight to the source.
     */
    public static class WriterColumn
    {
        private final String name;
        private final IComparableDataSource source;

        public WriterColumn(String name, IComparableDataSource source)
        {
            this.name = name;
            this.source = source;
        }

        public String getName()
        {
            return name;
        }

        public RuntimeDataType getType()
        {
            return source.getType();
        }

        public IComparableDataSource getSource()
        {
            return source;
        }

        public Object getValue(IRecord rec)
        {
            return source.getValue(rec);
        }
    }

    // create writer columns, either from format or from column definitions
    public WriterColumn[] createWriterColumns(IProcessContext ctx)
    {


        // Same mode choice as outputFormat: all input columns, or the configured expressions.
        if (isWriteAllColumns())
        {
            IRecordFormat fmt = in.getRecordFormat();
            // Without an input format there are no columns to copy, so an empty array is returned.
            if (fmt == null) return new WriterColumn[0];

            ColumnInfo[] cols = fmt.getColumns();
            WriterColumn[] out = new WriterColumn[cols.length];
            for (int i = 0; i < cols.length; i++)
            {
                // Each input column gets its own READ binding by name, wrapped as a column data
                // source.
                out[i] = createWriterColumn(cols[i], new ColumnDataSource(cols[i], fmt.createBinding(cols[i].getName(), AccessMode.READ)));
            }
            return out;
        }
        else
        {
            ColumnExprDef[] cols = getOutputColumns();
            WriterColumn[] out = new WriterColumn[cols.length];
            for (int i = 0; i < cols.length; i++)
            {
                // Unlike outputFormat, definitions with blank names or null types are not dropped
                // here, so this array can hold more entries than outputFormat has columns.
                out[i] = createWriterColumn(cols[i], new ExpressionDataSource(cols[i].compile(Literal.EMPTY_STRING), ctx));
            }
            return out;
        }
    }

    /**
     * Hook for subclasses that need a WriterColumn subtype; this overload serves writeAllColumns
     * mode, and the next one serves expression columns.
     */
    protected WriterColumn createWriterColumn(ColumnInfo ci, IComparableDataSource ds) {
        return new WriterColumn(ci.getName(),ds);
    }

    protected WriterColumn createWriterColumn(ColumnExprDef cfg, IComparableDataSource ds) {
        return new WriterColumn(cfg.getName(),ds);
    }

    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    @DisplayPriority(priority = 49)
    public boolean isWriteAllColumns()
    {
        return writeAllColumns;
    }

    public void setWriteAllColumns(boolean writeAllColumns)
    {
        this.writeAllColumns = writeAllColumns;
    }
}
