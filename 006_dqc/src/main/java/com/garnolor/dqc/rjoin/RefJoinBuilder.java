/*
 * Configures a step that writes its single input flow into a reference repository described by a
 * StaticRefSourceConfig. Validation compares the repository format built from the configuration
 * with the format already stored, when an incremental run targets an existing repository. At run
 * time TheInstance picks one of three record conversions: bind columns to the existing format by
 * name and type, copy every input column, or evaluate the configured column expressions. It then
 * streams input batches into the storage builder. Each record carries its primary key, its
 * converted values and the keys from every key runtime. In incremental mode a record whose delete
 * flag is true is sent with only its primary key.
 */
package com.garnolor.dqc.rjoin;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.rjoin.runtime.IRefStorage;
import com.garnolor.dqc.rjoin.runtime.RefRecord;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.components.UnionKey;
import com.garnolor.dqc.tasks.common.components.UnionKeyRuntime;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

import java.util.ArrayList;
import java.util.Collection;

@DisplayName("label.ReferentialJoinBuilder")
@Algorithm(largeIcon = "icons/ReferentialJoinBuilder.large.png", category = @AlgorithmCategory("category.maintenance"))
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class RefJoinBuilder extends ComplexStepConfigBase implements IValidatedConfigElement {

    // The only endpoint. Its record format feeds createRefFormat, the implicit-format checks in
    // validate and the column binding at run time.
    private final EndPoint in = new EndPoint(this, "in", true, false, 1);

    /**
     * Whether to evaluate deletion of records and refresh all records (false) or evaluate (and refresh) only specified records (true)
     */
    private boolean incremental;
    /**
     * Expression for the primary key for input records.
     */
    private ExpressionWrapper primaryKeyColumn;

    /**
     * Expression for deleted records. If true, the record is deleted from update.
     */
    private ExpressionWrapper deleteFlagColumn;

    /**
     * The definition of repository where to store the reference data and its configuration.
     */
    private StaticRefSourceConfig refSource = null;

    /**
     * Definitions of fields of the input flow to be used as row keys.
     */
    private SourceKey[] keys;

    /**
     * Whether to map at least all columns from input. This flag is available only when creating a new repository,
     * existing target repository does dictate the format...
     */
    private boolean mapAllColumns;
    /**
     * Columns to be stored in the repository. Only applied if MapAllColumns is unchecked.
     */
    private ColumnExprDef[] columns;

    public RefJoinBuilder() {
        super(null);

        // Mapping all columns by default lets an empty column list pass validation in a new
        // configuration.
        mapAllColumns = true;
        keys = new SourceKey[0];
        columns = ColumnExprDef.EMPTY;
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[]{in};
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // Finds the queue connected to the input endpoint among the supplied mappings; TheInstance
        // reads batches from it.
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);
        return new TheInstance(qIn, context);
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        PathContext pth = path.addProperty("columns");

        if (incremental) {
            RequiredValidator.validate(primaryKeyColumn, ctx, path.addProperty("primaryKeyColumn"));
        }

        // Explicit columns are only applied when mapAllColumns is off, so setting both is an
        // error.
        if (mapAllColumns && columns.length > 0) {
            ctx.addMessage(Severity.ERROR, "incremental.rep_mapallcolumns", null, pth);
        }

        // The result is never null while mapAllColumns is true. It is null only when mapping is
        // off and the column list is empty.
        IRecordFormat valFmt = createRefFormat(); // returns column format (or null)
        // This call refreshes the reference source against this builder before reading its stored
        // info.
        IRecordFormat refFmt = getExistingRefFormat();

        // Explicit columns are demanded when mapping is off and either no repository exists or the
        // run is a full rebuild. For example, with incremental on, an existing repository and
        // mapAllColumns off, columns stay optional because the stored format is reused.
        if ((refFmt == null || !incremental) && !mapAllColumns) {
            RequiredValidator.validate(columns, ctx, pth);
        }

        if (incremental && refFmt != null) {
            // With no configured format, the input must supply each stored column under the same
            // name with an equal type. For example, a stored STRING column "city" against an input
            // INTEGER "city" raises rjoin.missingColumn.
            if (valFmt == null) {
                ctx.addMessage(Severity.INFO, "incremental.rep_implicit_format", null, pth);
                valFmt = in.getRecordFormat();
                for (ColumnInfo ci : refFmt.getColumns()) {
                    ColumnInfo mci = valFmt.getColumnByName(ci.getName());
                    if (mci == null || !mci.getType().equals(ci.getType())) {
                        ctx.addMessage(Severity.ERROR, "rjoin.missingColumn", new Object[]{ci.getName()}, pth);
                    }
                }
            } else {
                // The error goes to the mapAllColumns property when the format came from mapping
                // all columns, and to columns otherwise.
                if (!valFmt.isCompatibleWith(refFmt)) {
                    ctx.addMessage(Severity.ERROR, "rjoin.invalidFormat", null,
                            mapAllColumns ? path.addProperty("mapAllColumns") : pth);
                }
            }
        }
    }

    @DisplayPriority(priority = 10)
    @Required
    public StaticRefSourceConfig getRefSource() {
        return refSource;
    }

    public void setRefSource(StaticRefSourceConfig refSource) {
        this.refSource = refSource;
    }

    @DisplayPriority(priority = 20)
    public boolean isIncremental() {
        return incremental;
    }

    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }

    @DisplayPriority(priority = 30)
    @Expression(returnType = DataTypeEnum.STRING, simple = true)
    public ExpressionWrapper getPrimaryKeyColumn() {
        return primaryKeyColumn;
    }

    public void setPrimaryKeyColumn(ExpressionWrapper primaryKeyColumn) {
        this.primaryKeyColumn = primaryKeyColumn;
    }

    @DisplayPriority(priority = 40)
    @Expression(returnType = DataTypeEnum.BOOLEAN, simple = true)
    public ExpressionWrapper getDeleteFlagColumn() {
        return deleteFlagColumn;
    }

    public void setDeleteFlagColumn(ExpressionWrapper deleteFlagColumn) {
        this.deleteFlagColumn = deleteFlagColumn;
    }

    @DisplayPriority(priority = 50)
    @Expanded
    @Required
    public SourceKey[] getKeys() {
        return keys;
    }

    public void setKeys(SourceKey[] keys) {
        this.keys = keys == null ? new SourceKey[0] : keys;
    }

    @DisplayPriority(priority = 10)
    @PropertyTab(value = "propertyTab.repositoryColumns", priority = 200)
    public boolean isMapAllColumns() {
        return mapAllColumns;
    }

    /**
     * Sets whether to map at least all columns from input. This flag is available only when creating a new repository,
     * existing target repository does dictate the format...
     *
     * @param mapAllColumns flag
     */
    public void setMapAllColumns(boolean mapAllColumns) {
        this.mapAllColumns = mapAllColumns;
    }

    @DisplayPriority(priority = 20)
    @PropertyTab("propertyTab.repositoryColumns")
    @Expanded
    public ColumnExprDef[] getColumns() {
        return columns;
    }

    public void setColumns(ColumnExprDef[] columns) {
        this.columns = columns == null ? ColumnExprDef.EMPTY : columns;
    }

    /**
     * Returns format of columns currently stored in repository.
     *
     * @return format or <code>null</code> if it does not exist.
     */
    private IRecordFormat getExistingRefFormat() {
        if (refSource == null) return null;
        // The refresh comes before _getInfo so the returned info matches the source's current
        // settings. The result is null when there is no source or no stored info.
        refSource.refresh(this);

        RefStorageInfo rsi = refSource._getInfo();
        if (rsi == null) return null;

        return rsi.getFormat();
    }

    /**
     * Creates format of columns for new repository (returns null if not supplied).
     *
     * @return format or <code>null</code> if not supplied
     */
    private IRecordFormat createRefFormat() {
        // In mapping mode each input column is added at its own index, so input field i becomes
        // repository field i. If the input format is null, the result is an empty locked format.
        if (mapAllColumns) {
            StandardRecordFormat srf = new StandardRecordFormat();
            IRecordFormat inFmt = in.getRecordFormat();
            if (inFmt != null) {
                ColumnInfo[] cols = inFmt.getColumns();
                for (int i = 0; i < cols.length; i++) {
                    srf.addColumn(i, cols[i]);
                }
            }
            srf.lock();
            return srf;
        } else {
            if (columns.length > 0) {
                StandardRecordFormat srf = new StandardRecordFormat();
                for (ColumnExprDef col : columns) {
                    // Columns with blank names are skipped. Each column's type comes from
                    // compiling its expression with an empty-string literal as the fallback. If
                    // every name is blank, the result is an empty format, not null.
                    String cn = StringUtil.trimToNull(col.getName());
                    if (cn != null) {
                        IExpression exp = col.compile(Literal.EMPTY_STRING);
                        srf.addColumn(new ColumnInfo(exp.getType(), cn, AccessMode.RW));
                    }
                }
                srf.lock();
                return srf;
            } else {
                return null;
            }
        }
    }

    private static UnionKeyRuntime[] createKeyRuntimes(UnionKey[] keys, IProcessContext pc) {
        UnionKeyRuntime[] out = new UnionKeyRuntime[keys.length];
        // Each key runtime gets a prefix built from its position: "0:" for the first key
        // definition, "1:" for the second, and so on.
        for (int i = 0; i < keys.length; i++) {
            out[i] = new UnionKeyRuntime(keys[i], i + ":", pc);
        }
        return out;
    }

    // Run-time part of the step. It holds the compiled expressions, the record conversion and the
    // storage opened for one execution, and pushes every input record into the repository builder.
    private class TheInstance extends ComplexStepBase {

        private final IExpression.IExpressionInstance pkExpr;
        private final IExpression.IExpressionInstance dfExpr;
        private final UnionKeyRuntime[] keyRuntimes;
        private final IQueueOutputEndpoint qIn;
        private final IObjectConvertor<IRecord, IRecord> recordConvertor;
        private final IRefStorage refStorage;

        private TheInstance(IQueueOutputEndpoint qIn, IAlgorithmContext context) throws Exception {
            IProcessContext pc = context.getProcessContext();
            IPerformanceSettings ps = context.getPerformanceSettings();

            // Compiled with an empty-string literal as the fallback, so the primary key expression
            // is evaluated as a STRING even when the property is unset.
            IExpression e =
                    ExpressionWrapper.safeCompile(primaryKeyColumn, DataTypeEnum.STRING, Literal.EMPTY_STRING);
            IExpression.IExpressionInstance pkExpr = e.createInstance(pc);

            // The delete flag falls back to the FALSE literal when unset.
            e = ExpressionWrapper.safeCompile(deleteFlagColumn, DataTypeEnum.BOOLEAN, Literal.FALSE);
            IExpression.IExpressionInstance dfExpr = e.createInstance(pc);

            // A null format means there is no mapping and no column list, so the records must fit
            // the repository that already exists.
            IRecordFormat fmt = RefJoinBuilder.this.createRefFormat();
            if (fmt == null) {
                // see if we can use the existing repository
                fmt = RefJoinBuilder.this.getExistingRefFormat();

                IRecordFormat ifm = RefJoinBuilder.this.in.getRecordFormat();
                ColumnInfo[] ifc = ifm.getColumns();
                ColumnInfo[] rfc = fmt.getColumns();
                // binds[i] holds the input index of the first input column that matches reference
                // column i by name and type. For example, reference columns [id, name] against
                // input [name, id, x] give binds [1, 0].
                final int[] binds = new int[rfc.length];

                for (int i = 0; i < rfc.length; i++) {
                    String n = rfc[i].getName();
                    for (int j = 0; j < ifc.length; j++) {
                        if (n.equals(ifc[j].getName()) && rfc[i].getType() == ifc[j].getType()) {
                            binds[i] = j;
                            break;
                        }
                    }
                }

                final IRecordFormat rfm = fmt;
                recordConvertor = new IObjectConvertor<IRecord, IRecord>() {
                    @Override
                    public IRecord convert(IRecord object) {
                        IRecord out = rfm.createNewRecord();
                        for (int i = 0; i < binds.length; i++) {
                            out.internalSet(i, object.internalGet(binds[i]));
                        }
                        return out;
                    }
                };
            } else if (RefJoinBuilder.this.mapAllColumns) {
                // Field-by-field copying works because createRefFormat put input column i at
                // format index i.
                final int ncols = fmt.getColumns().length;

                final IRecordFormat rfm = fmt;
                recordConvertor = new IObjectConvertor<IRecord, IRecord>() {
                    @Override
                    public IRecord convert(IRecord object) {
                        IRecord out = rfm.createNewRecord();
                        for (int i = 0; i < ncols; i++) {
                            out.internalSet(i, object.internalGet(i));
                        }
                        return out;
                    }
                };
            } else {
                // Each named column expression is evaluated against the input record, in the
                // same order as the format columns.
                ArrayList<IExpression.IExpressionInstance> eiList = new ArrayList<IExpression.IExpressionInstance>();

                // Blank names are skipped exactly as in createRefFormat, so eis[i] lines up with
                // format column i.
                for (int i = 0; i < RefJoinBuilder.this.columns.length; i++) {
                    if (StringUtil.trimToNull(RefJoinBuilder.this.columns[i].getName()) != null) {
                        IExpression exp = RefJoinBuilder.this.columns[i].compile(Literal.EMPTY_STRING);
                        eiList.add(exp.createInstance(pc));
                    }
                }
                IExpression.IExpressionInstance[] eis =
                        eiList.toArray(new IExpression.IExpressionInstance[eiList.size()]);

                final IRecordFormat rfm = fmt;
                recordConvertor = new IObjectConvertor<IRecord, IRecord>() {
                    @Override
                    public IRecord convert(IRecord object) {
                        IRecord[] recA = new IRecord[]{object};

                        IRecord out = rfm.createNewRecord();
                        for (int i = 0; i < eis.length; i++) {
                            out.internalSet(i, eis[i].evaluate(recA));
                        }
                        return out;
                    }
                };
            }

            // The storage is created with the chosen format and the builder's keys, and then
            // registered with the process context so it is disposed with the process.
            this.pkExpr = pkExpr;
            this.dfExpr = dfExpr;
            keyRuntimes = createKeyRuntimes(RefJoinBuilder.this.keys, pc);
            this.qIn = qIn;
            refStorage = RefJoinBuilder.this.refSource.createStorage(
                    new RefStorageInfo(fmt, RefJoinBuilder.this.keys), ps, pc);
            pc.addDisposableHandler(refStorage);
        }

        @Override
        public void run() throws Exception {
            // The incremental flag selects the builder mode.
            IRefStorage.IRefBuilder builder = refStorage.getBuilder(incremental);
            try {
                Collection<String> keys = new ArrayList<String>();

                IRecord[] batch;
                IRecord[] recA = new IRecord[1];
                // Batches are read until the queue returns null. A single-element array is reused
                // so every expression sees the current record.
                while ((batch = qIn.getBatch()) != null) {
                    for (IRecord rec : batch) {
                        recA[0] = rec;
                        // The cast holds because the primary key expression was compiled with a
                        // STRING result type.
                        String pk = (String) pkExpr.evaluate(recA);

                        if (incremental) {
                            // Boolean.TRUE.equals treats a null flag as not deleted. A deleted
                            // record is sent with only its primary key, and no values or keys.
                            if (Boolean.TRUE.equals(dfExpr.evaluate(recA))) {
                                builder.addRecord(new RefRecord(pk));
                            } else {
                                builder.addRecord(new RefRecord(pk, recordConvertor.convert(rec), getKeys(rec, keys)));
                            }
                        } else {
                            builder.addRecord(new RefRecord(pk, recordConvertor.convert(rec), getKeys(rec, keys)));
                        }

                        // The shared key collection is cleared after each record so keys never
                        // carry over to the next one.
                        keys.clear();
                    }
                }

                // finish runs only after the queue is drained. dispose runs in the finally block,
                // even when reading or adding a record throws.
                builder.finish();
            } finally {
                builder.dispose();
            }
        }

        private String[] getKeys(IRecord rec, Collection<String> keys) {
            // Every key runtime adds its keys into one shared collection, and the array is copied
            // out before the collection is reused for the next record.
            keys.clear();

            for (UnionKeyRuntime ukr : keyRuntimes) {
                ukr.addKeys(rec, keys);
            }

            return keys.toArray(new String[keys.size()]);
        }
    }
}
