/*
 * Configures an extended unification step that reads records through one input endpoint, runs them
 * through an ordered chain of operation configs, and writes to a main output plus extra outputs
 * for each operation. validate checks the properties set by the setters and branches on the
 * processing mode. In incremental modes it also inspects a database repository table, whose format
 * and name limit are held in RepositoryInfoCache. IncrementalRfp derives the format visible in the
 * repository from the input format and feeds it to the operations and the inner expression
 * compiler. onPropertiesChanged rebuilds cached formats and extra endpoints after edits, and
 * createComplexStep hands the formats and queues to the runtime instance.
 */
package com.garnolor.dqc.unify;

import com.garnolor.dqc.commons.annotations.DataSource;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.license.EffectiveLicense;
import com.garnolor.dqc.commons.license.LicenseOption;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.jdbc.Table;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.HiddingRecordFormat;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.RecordFormatProviderHelper;
import com.garnolor.dqc.model.elements.data.RfpDotSource;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IStepAction;
import com.garnolor.dqc.model.elements.steps.IUnifyEngine;
import com.garnolor.dqc.model.elements.steps.StepConfigUtil;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.licenses.CoreLicenseManagerProvider;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.model.validation.validators.DataSourceValidator;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.repository.db.DbRepositoryProps;
import com.garnolor.dqc.repository.db.DbRepositoryService;
import com.garnolor.dqc.repository.util.RepositoryUtil;
import com.garnolor.dqc.tasks.common.column.ColumnRef;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;
import com.garnolor.dqc.tasks.identify.common.UnifyUtil;
import com.garnolor.dqc.unify.common.EntireGroupsOutputStrategy;
import com.garnolor.dqc.unify.common.IOperationSequenceEntry;
import com.garnolor.dqc.unify.common.IndividualRecordsOutputStrategy;
import com.garnolor.dqc.unify.common.OperationRecordProvider;
import com.garnolor.dqc.unify.common.OutputStrategyBase;
import com.garnolor.dqc.unify.common.ProcessingMode;
import com.garnolor.dqc.unify.common.SendAllOutputStrategy;
import com.garnolor.dqc.unify.common.UpdateMode;
import com.garnolor.dqc.unify.config.IOperationConfig;
import com.garnolor.dqc.unify.runtime.ExtendedUnifyInstance;

import java.lang.reflect.Array;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Extended Unification is advanced extension of unification algorithm.
 */
@DisplayName(value = "label.ExtendedUnify")
@Algorithm(smallIcon = "icons/Incremental.small.png", largeIcon = "icons/Incremental.large.png",
        category = @AlgorithmCategory(value = "category.match_lookup", smallIcon = "icons/category.unification.small.png"))
public class ExtendedUnify extends ComplexStepConfigBase implements IValidatedConfigElement, IUnifyEngine, IOperationSequenceEntry, IMRStepPoint {

    public static final String MODULE_FUNC_MIXED_WORKLOAD_MATCHING = "DQ/Mixed Workload Matching";
    /**
     * Subtracted from the driver's maximum table name length to get the longest allowed repository
     * base name; RepositoryInfoCache.refresh shows a worked value.
     */
    private static int REPNAME_LENGHT_RESERVED = 11;

    /**
     * Main input; its record format is the outer format read by outerFormatCompiler and
     * IncrementalRfp.
     */
    private final EndPoint in = new EndPoint(this, "in", true, false, 1);
    /**
     * Main output; the constructor's listener copies every input format change onto it, so it
     * carries the input's format.
     */
    private final EndPoint out = new EndPoint(this, "out", false, false, 0);
    /**
     * Exposes the input format restricted to repository columns; setOperations connects the
     * operations to it.
     */
    private final IncrementalRfp innerRfp = new IncrementalRfp(in);
    /**
     * Holds the repository table's format and name limit for the current data source and
     * repository name, and re-reads them only when either changes.
     */
    private final RepositoryInfoCache repositoryInfoCache = new RepositoryInfoCache();
    /**
     * Resolves expressions against the full input format; getCompilerFor returns it by default.
     */
    private final IExpressionCompiler outerFormatCompiler = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{new RfpDotSource(null, in)}));
    /**
     * Resolves expressions against the format visible in the repository; used for repository
     * column properties once that format is known.
     */
    private final IExpressionCompiler innerFormatCompiler = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{new RfpDotSource(null, innerRfp)}));
    /**
     * Holds the export settings; its createRuntime builds the runtime output strategy from them.
     */
    private final OutputStrategy outputStrategy = new OutputStrategy();

    private String primaryKeyColumn;
    private ExpressionWrapper deleteFlagColumn;
    private String timestampColumn;

    private String dataSource;
    private String repositoryName;
    /**
     * Configured repository columns; empty by default and used for the repository format only when
     * mapAllColumns is false.
     */
    private ColumnRef[] repositoryColumns = ColumnRef.EMPTY;
    private boolean mapAllColumns = true;

    /**
     * Lowest id the step may assign; validate reports an error when the value is below 1.
     */
    private long minimumIdToAssign = 1;

    /**
     * Ordered operation chain; setOperations is the only place that replaces it, so connect and
     * disconnect calls stay paired.
     */
    private IOperationConfig[] operations = new IOperationConfig[0];

    /**
     * Selects the validate branch and whether the database repository is used at all.
     */
    private ProcessingMode processingMode = ProcessingMode.NORMAL;
    private boolean exclusiveMode = true;
    private boolean directUpdate = false;
    private boolean readOnly = false;

    private String processingStatusColumn;
    private String processingTimestampColumn;

    /**
     * Listeners for the extra output endpoints of the operations, rebuilt by refresh; the main
     * output's listener from the constructor is not kept here.
     */
    private final Collection<EndPointListener> additionalEndPoints = new ArrayList<>();
    private Map<String, EndPoint>[] additionalEndPointMaps = new Map[0]; // array index corresponds with operation index

    public ExtendedUnify() {
        super("ER0Nbudi");

        // The listener registers itself on the provider in its own constructor, so no reference is
        // kept. Because it is not in additionalEndPoints, refresh never disconnects it.
        new EndPointListener(out, in); // default: listens to input record format
    }

    /**
     * Returns the input and the main output first, then the extra endpoints in the order refresh
     * added them; e.g. two operations with one extra output each give an array of four.
     */
    public EndPoint[] getEndpoints() {
        EndPoint[] eps = new EndPoint[2 + additionalEndPoints.size()];
        eps[0] = in;
        eps[1] = out;
        int i = 2;
        for (EndPointListener epl : additionalEndPoints) {
            eps[i++] = epl.ep;
        }
        return eps;
    }

    /**
     * Checks the id floor, then branches on the processing mode. Non-incremental mode warns on any
     * incremental property that is set. Identify modes require the repository but warn on the key,
     * delete and timestamp columns, and the other modes require the repository and a primary key.
     * Incremental modes also check the output strategy and the repository table, while operation
     * ids and column use are checked in every mode.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        PathContext opc = path.addProperty("operations");
        if (minimumIdToAssign < 1) {
            ctx.addMessage(Severity.ERROR, "identify.invalid_min_id", null, path.addProperty("minimumIdToAssign").getPath());
        }

        if (processingMode == ProcessingMode.NONINCREMENTAL) {
            validateNonIncremental(primaryKeyColumn, "primaryKeyColumn", ctx, path);
            validateNonIncremental(deleteFlagColumn, "deleteFlagColumn", ctx, path);
            validateNonIncremental(timestampColumn, "timestampColumn", ctx, path);
            validateNonIncremental(dataSource, "dataSource", ctx, path);
            validateNonIncremental(repositoryName, "repositoryName", ctx, path);
            validateNonIncremental(processingStatusColumn, "processingStatusColumn", ctx, path);
            validateNonIncremental(processingTimestampColumn, "processingTimestampColumn", ctx, path);
            validateNonIncremental(mapAllColumns, "mapAllColumns", ctx, path);
            validateNonIncremental(exclusiveMode, "exclusiveMode", ctx, path);
            validateNonIncremental(readOnly, "readOnly", ctx, path);
        } else {
            // Data source and repository name are required in every incremental mode; other
            // properties only draw a warning when missing.
            validateIncremental(dataSource, "dataSource", true, ctx, path);
            validateIncremental(repositoryName, "repositoryName", true, ctx, path);

            // Identify modes take no primary key, delete flag or timestamps but may use a status
            // column; a step that is not read-only gets an info note.
            if (processingMode == ProcessingMode.IDENTIFY || processingMode == ProcessingMode.QUICKIDENTIFY) {
                validateNonIncremental(primaryKeyColumn, "primaryKeyColumn", ctx, path);
                validateNonIncremental(deleteFlagColumn, "deleteFlagColumn", ctx, path);
                validateNonIncremental(timestampColumn, "timestampColumn", ctx, path);
                validateNonIncremental(processingTimestampColumn, "processingTimestampColumn", ctx, path);
                validateIncremental(processingStatusColumn, "processingStatusColumn", false, ctx, path);

                if (!readOnly) {
                    ctx.addMessage(Severity.INFO, "incremental.identify_ro", null, path.addProperty("processingMode").getPath());
                }
            } else {
                // The remaining modes need a primary key, and NORMAL also expects the delete flag,
                // the processing timestamp and the status column.
                validateIncremental(primaryKeyColumn, "primaryKeyColumn", true, ctx, path);
                validateIncremental(timestampColumn, "timestampColumn", false, ctx, path);

                if (processingMode == ProcessingMode.NORMAL) {
                    validateIncremental(deleteFlagColumn, "deleteFlagColumn", false, ctx, path);
                    validateIncremental(processingTimestampColumn, "processingTimestampColumn", false, ctx, path);
                    validateIncremental(processingStatusColumn, "processingStatusColumn", false, ctx, path);
                }

                // Writer mode adds an info message at the index of each operation that reports it
                // does not apply to writers.
                if (processingMode == ProcessingMode.WRITER) {
                    for (int i = 0; i < operations.length; i++) {
                        if (!operations[i].applicableForWriter()) {
                            ctx.addMessage(Severity.INFO, "incremental.writer_na", null, opc.addIndex(i).getPath());
                        }
                    }
                }

                if (readOnly) {
                    ctx.addMessage(Severity.INFO, "incremental.readonly", null, path.addProperty("readOnly").getPath());
                }

                if (processingMode == ProcessingMode.RELOAD || processingMode == ProcessingMode.WRITER) {
                    ctx.addMessage(Severity.INFO, "incremental.full_batch", new Object[0], path.addProperty("processingMode").getPath());
                }
            }

            outputStrategy.validate(ctx, path.addProperty("outputStrategy"));
            validateRepository(ctx, path);
        }

        // Ids are trimmed and blank ids are skipped, so only non-blank ids repeated across
        // operations are errors; e.g. " a" and "a" collide.
        Collection ids = new HashSet(operations.length);
        Map<String, String> usedCols = new HashMap<String, String>();
        // The same usedCols map is passed first for the step and then for each operation in order,
        // so the column checks can span the whole chain.
        UnifyUtil.validateUsedColumns(ExtendedUnify.this, usedCols, ctx, path);
        for (int i = 0; i < operations.length; i++) {
            String id = StringUtil.trimToNull(operations[i].getId());
            if (id != null && !ids.add(id)) {
                ctx.addMessage(Severity.ERROR, "incremental.operation.duplicit_id", new Object[]{id}, path.addProperty("operations").addIndex(i).addProperty("id").getPath());
            }
            UnifyUtil.validateUsedColumns(operations[i], usedCols, ctx, opc.addIndex(i));
        }

        // A second pass: every id and column check has run before each operation validates its own
        // properties against the current mode.
        for (int i = 0; i < operations.length; i++) {
            final PathContext opci = opc.addIndex(i);
            ValidationUtils.validateRecursive(operations[i], opci, ctx);
            operations[i].validate(processingMode, ctx, opci);
        }
    }

    private void validateExclusiveMode(ModelMessages msgs) {
        if (isExclusiveMode()) {
            return;
        }
        final EffectiveLicense license = CoreLicenseManagerProvider.getDefaultInstance().getEffectiveLicense();
        if (license == null || !license.allowsOption(new LicenseOption(MODULE_FUNC_MIXED_WORKLOAD_MATCHING))) {
            msgs.addMessage(new ModelMessage(this, Severity.ERROR, "license.stepModeNotLicenced", new Object[]{MODULE_FUNC_MIXED_WORKLOAD_MATCHING}));
        }
    }

    /**
     * Required properties go through RequiredValidator; optional ones only warn when
     * isEmptyProperty reports them empty.
     */
    private void validateIncremental(Object value, String name, boolean req, IValidationContext ctx, PathContext path) {
        if (req) {
            RequiredValidator.validate(value, name, ctx, path.addProperty(name));
        } else {
            if (isEmptyProperty(value)) {
                ctx.addMessage(Severity.WARNING, "incremental.incrmiss", new Object[0], path.addProperty(name).getPath());
            }
        }
    }

    /**
     * Counts as empty: null, a string or expression wrapper whose text trims to nothing, and a
     * zero-length array. Any other value, such as an enum or Boolean, never counts as empty.
     */
    private static boolean isEmptyProperty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String || value instanceof ExpressionWrapper) {
            return StringUtil.trimToNull(value.toString()) == null;
        }
        if (value.getClass().isArray()) {
            return Array.getLength(value) == 0;
        }
        return false;
    }

    /**
     * Warns when a property that the current mode ignores has a value.
     */
    private void validateNonIncremental(Object value, String name, IValidationContext ctx, PathContext path) {
        if (!isEmptyProperty(value)) {
            ctx.addMessage(Severity.WARNING, "incremental.nonincr", new Object[0], path.addProperty(name).getPath());
        }
    }

    /**
     * Boolean overload: a true flag counts as set and draws the same warning as a non-empty value.
     */
    private void validateNonIncremental(boolean value, String name, IValidationContext ctx, PathContext path) {
        if (value) {
            ctx.addMessage(Severity.WARNING, "incremental.nonincr", new Object[0], path.addProperty(name).getPath());
        }
    }

    /**
     * Stops early when the data source or repository name is blank, since the required check
     * already reports that. Otherwise it checks the data source, the table name syntax, the base
     * name length and whether the table format could be read. Each failure still runs
     * validateRepositoryMapping before returning, and only with a readable format are the columns
     * compared.
     */
    private void validateRepository(IValidationContext ctx, PathContext path) {
        if (isEmptyProperty(dataSource) || isEmptyProperty(repositoryName)) {
            return;
        }
        DataSourceValidator.validate(getDataSource(), null, "dataSource", ctx, path.addProperty("dataSource"));

        String rn = StringUtil.trimToNull(getRepositoryName());
        if (rn == null) {
            return; // already validated
        }
        // A non-negative result is the error position, passed into the bad-name message.
        int errPos = Table.validateTableName(rn, true);
        if (errPos >= 0) {
            ctx.addMessage(Severity.ERROR, "incremental.rep_badname", new Object[]{rn, errPos}, path.addProperty("repositoryName").getPath());
            validateRepositoryMapping(ctx, path);
            return;
        }
        // Refreshes before reading the cache so the limit and format match the current data source
        // and name.
        repositoryInfoCache.refresh();
        // E.g. a driver limit of 30 leaves 19 in the cache, so a base name of 20 characters is
        // rejected.
        if (Table.getBaseName(rn).length() > repositoryInfoCache.maxRepNameLength) {
            ctx.addMessage(Severity.ERROR, "incremental.rep_longname", new Object[]{repositoryInfoCache.maxRepNameLength}, path.addProperty("repositoryName").getPath());
            validateRepositoryMapping(ctx, path);
            return;
        }
        // With no format, an access error is reported as a soft error if one was recorded; an
        // unknown data source records no exception, so nothing is reported here.
        if (repositoryInfoCache.lastFormat == null) {
            if (repositoryInfoCache.lastException != null) {
                ctx.addMessage(Severity.SOFT_ERROR, "incremental.rep_notaccess", new Object[]{repositoryInfoCache.lastException}, path.addProperty("dataSource").getPath());
            }
            validateRepositoryMapping(ctx, path);
            return;
        }
        IRecordFormat repFmt = repositoryInfoCache.lastFormat;
        IRecordFormat inFmt = in.getRecordFormat();

        PathContext rcp = path.addProperty("repositoryColumns");
        // Mapping all columns needs the input format to be compatible with the repository table;
        // even when it is, a configured column list is an error.
        if (mapAllColumns) {
            if (inFmt != null && !inFmt.isCompatibleWith(repFmt)) {
                ctx.addMessage(Severity.ERROR, "incremental.rep_mapallcolumns_mismatch", null, path.addProperty("mapAllColumns").getPath());
            } else {
                if (repositoryColumns.length > 0) { // can't map all + other params
                    ctx.addMessage(Severity.ERROR, "incremental.rep_mapallcolumns", null, rcp.getPath());
                }
            }
        } else {
            // With map-all off and no columns configured, the repository table's own format
            // applies, so this is only an info note.
            if (repositoryColumns.length == 0) {
                ctx.addMessage(Severity.INFO, "incremental.rep_implicit_format", null, rcp.getPath());
            } else {
                compareRepoColumnLists(repFmt.getColumns(), inFmt, ctx, rcp);
            }
        }
    }

    /**
     * Compares the configured list with the repository columns by position. The lengths must
     * match, and each non-null name must equal the repository column at that index. When the input
     * has that column, its type must equal the repository type. E.g. configured [id, name] against
     * repository [id, nm] reports a name error at index 1.
     */
    private void compareRepoColumnLists(ColumnInfo[] repoCols, IRecordFormat inFmt, IValidationContext ctx, PathContext rcp) {
        if (repoCols.length != repositoryColumns.length) {
            ctx.addMessage(Severity.ERROR, "incremental.rep_badformat_length", null, rcp.getPath());
            return;
        }
        for (int i = 0; i < repositoryColumns.length; i++) {
            String name = repositoryColumns[i].getName();
            if (name != null) {
                if (!repoCols[i].getName().equals(name)) {
                    ctx.addMessage(Severity.ERROR, "incremental.rep_badformat_name", new Object[]{name, repoCols[i].getName()}, rcp.addIndex(i).addProperty("name").getPath());
                } else if (inFmt != null) {
                    ColumnInfo ci = inFmt.getColumnByName(name);
                    if (ci != null && !ci.getType().equals(repoCols[i].getType())) {
                        ctx.addMessage(Severity.ERROR, "incremental.rep_badformat_type", new Object[]{name, ci.getType(), repoCols[i].getType()},
                                rcp.addIndex(i).addProperty("name").getPath());
                    }
                }
            }
        }
    }

    /**
     * Fallback check when the repository format is unavailable: map-all must not come with a
     * column list, and without map-all at least one column is required.
     */
    private void validateRepositoryMapping(IValidationContext ctx, PathContext path) {
        if (mapAllColumns) {
            if (repositoryColumns.length > 0) { // can't map all + other params
                ctx.addMessage(Severity.ERROR, "incremental.rep_mapallcolumns", null, path.addProperty("mapAllColumns").getPath());
            }
        } else {
            RequiredValidator.validate(repositoryColumns, "repositoryColumns", ctx, path.addProperty("repositoryColumns"));
        }
    }

    /**
     * Resolves the input queue and the main output queue from the mappings. For each operation it
     * then maps every extra output name to its queue, leaving out outputs for which no queue is
     * found. The runtime receives the input format and the repository format from
     * getRepositoryFormat.
     */
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueOutputEndpoint qIn = findOutQueue(in, epm);
        IQueueInputEndpoint qOut = findInQueue(out, epm, false);
        Map<String, IQueueInputEndpoint>[] queueMaps = new Map[additionalEndPointMaps.length];
        for (int i = 0; i < additionalEndPointMaps.length; i++) {
            queueMaps[i] = new HashMap<String, IQueueInputEndpoint>();
            Iterator it = additionalEndPointMaps[i].entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry me = (Map.Entry) it.next();
                EndPoint ep = (EndPoint) me.getValue();
                IQueueInputEndpoint aqIn = findInQueue(ep, epm, false);
                if (aqIn != null) {
                    queueMaps[i].put((String) me.getKey(), aqIn);
                }
            }
        }
        IRecordFormat fmt = in.getRecordFormat();
        IRecordFormat innerFmt = getRepositoryFormat(fmt);

        return new ExtendedUnifyInstance(this, fmt, innerFmt, qIn, qOut, context, queueMaps);
    }

    /**
     * Order matters: the repository-visible format is recomputed first, then each operation is
     * notified, and then refresh rebuilds the extra endpoints from what the operations now report.
     */
    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();

        innerRfp.refresh();
        for (int i = 0; i < operations.length; i++) {
            operations[i].onPropertiesChanged();
        }
        refresh();
    }

    /**
     * A null path uses the input format. Paths under /operations are delegated to the indexed
     * operation with the rest of the path. Paths under /repositoryColumns use the repository
     * format when it is readable, and anything else falls back to the input format.
     */
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        if (propertyPath == null) {
            return outerFormatCompiler;
        }
        if (propertyPath.startsWith("/operations")) {
            final String[] parts = StepConfigUtil.splitPath(propertyPath);
            final int index = Integer.parseInt(parts[1]);
            // The offset skips the leading slash, the first two parts and the two separators after
            // them; e.g. "/operations/3/expr" with parts "operations" and "3" gives 1+10+2+1=14,
            // leaving "expr".
            final String remainder = propertyPath.substring(1 + parts[0].length() + 2 + parts[1].length());
            return operations[index].getCompilerFor(remainder);
        }
        if (propertyPath.startsWith("/repositoryColumns")) {
            repositoryInfoCache.refresh();
            if (repositoryInfoCache.lastFormat != null) {
                return innerFormatCompiler;
            }
        }
        return outerFormatCompiler;
    }

    @Override
    public String[] groupByColumns() { // not supported (extended unify)
        return null;
    }

    /**
     * Grouping values come from the last operation in the chain; with no operations the step's own
     * groupByColumns result, null, is returned.
     */
    @Override
    public String[] groupingColumnsListValues() {
        if (operations == null || operations.length == 0) {
            return groupByColumns();
        }

        return operations[operations.length - 1].groupByColumns();
    }

    /**
     * Non-incremental mode never uses the repository; any other mode uses it when both the data
     * source and the repository name are non-null, without trimming.
     */
    public boolean usesDatabaseRepository() {
        if (getProcessingMode() == ProcessingMode.NONINCREMENTAL) {
            return false;
        }
        return getDataSource() != null && getRepositoryName() != null;
    }

    public boolean isExtendedRepository() {
        return true;
    }

    /**
     * Returns null when there is no model, data source name or repository name, or when the named
     * data source is not found; otherwise DbRepositoryService builds the DDL with the binary and
     * compressed flags.
     */
    public String createDatabaseRepositoryDDL(boolean binary, boolean compressed, boolean batchUpdate) throws Exception {
        if (getModel() == null || getDataSource() == null || getRepositoryName() == null) {
            return null;
        }
        final IDataSource ds = getModel().getModelContext().getDatabaseSupport().getDataSourceByName(getDataSource());
        if (ds == null) {
            return null;
        }
        final DbRepositoryProps props = new DbRepositoryProps();
        props.setBinary(binary);
        props.setCompressed(compressed);
        return DbRepositoryService.createRepositoryDDL(ds, getRepositoryName(), props, batchUpdate);
    }

    @Override
    public IStepAction[] getStepActions() {
        return super.getStepActions();
    }

    /**
     * Rebuilds the extra output endpoints. Old listeners are collected by endpoint name and
     * disconnected first, so stale providers stop updating endpoints. An endpoint whose name is
     * still produced is reused, and the other old ones are dropped. A name is the operation id or
     * index, an underscore and the output name: operation 2 with no id and output "dup" gives
     * "2_dup", and id "merge" gives "merge_dup".
     */
    private void refresh() {
        repositoryInfoCache.refresh();

        Map<String, EndPointListener> eplMap = new HashMap<>();
        for (EndPointListener epl : additionalEndPoints) {
            eplMap.put(epl.ep.getName(), epl);
            epl.disconnect();
        }
        additionalEndPoints.clear();
        additionalEndPointMaps = new Map[operations.length];
        for (int i = 0; i < operations.length; i++) {
            additionalEndPointMaps[i] = new HashMap<String, EndPoint>();
            Map<String, IRecordFormatProvider> aos = operations[i].additionalOutputs();
            String prefix = operations[i].getId();
            if (StringUtil.trimToNull(prefix) == null) {
                prefix = i + "_";
            } else {
                prefix = prefix + "_";
            }
            for (Map.Entry<String, IRecordFormatProvider> me : aos.entrySet()) {
                IRecordFormatProvider rfp = me.getValue();
                String name = me.getKey();
                String epName = prefix + name;
                // Removing the entry means an old endpoint is reused at most once; a second output
                // with the same name gets a new endpoint.
                EndPointListener epl = eplMap.remove(epName);
                EndPoint ep;
                if (epl == null) {
                    ep = new EndPoint(this, epName, false, false, 0);
                } else {
                    ep = epl.ep;
                }
                additionalEndPointMaps[i].put(name, ep);
                // A new listener ties the endpoint to this output's provider, so later format
                // changes reach it.
                additionalEndPoints.add(new EndPointListener(ep, rfp));
            }
        }
    }

    @Column
    @PropertyTab(value = "propertyTab.bindings", priority = 150)
    public String getPrimaryKeyColumn() {
        return primaryKeyColumn;
    }

    /**
     * Set primary key column name.
     *
     * @param primaryKeyColumn primary key column name
     */
    public void setPrimaryKeyColumn(String primaryKeyColumn) {
        this.primaryKeyColumn = primaryKeyColumn;
    }

    @Expression(simple = true, returnType = DataTypeEnum.BOOLEAN)
    @PropertyTab(value = "propertyTab.bindings", priority = 150)
    public ExpressionWrapper getDeleteFlagColumn() {
        return deleteFlagColumn;
    }

    /**
     * Set expression flagging deleted records.
     *
     * @param changeTypeColumn expression flagging deleted records
     */
    public void setDeleteFlagColumn(ExpressionWrapper changeTypeColumn) {
        this.deleteFlagColumn = changeTypeColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.DATETIME)
    @PropertyTab(value = "propertyTab.bindings", priority = 150)
    public String getTimestampColumn() {
        return timestampColumn;
    }

    /**
     * Set timestamp column.
     *
     * @param timestampColumn timestamp column
     */
    public void setTimestampColumn(String timestampColumn) {
        this.timestampColumn = timestampColumn;
    }

    public long getMinimumIdToAssign() {
        return minimumIdToAssign;
    }

    /**
     * Sets the lowest allowed identification number.
     * @param minimumIdToAssign allwed identification number
     */
    public void setMinimumIdToAssign(long minimumIdToAssign) {
        this.minimumIdToAssign = minimumIdToAssign;
    }

    @DataSource
    @DoNotValidate
    public String getDataSource() {
        return dataSource;
    }

    /**
     * Sets datasource name used by internal data repository.
     * @param dataSource datasource name used by repository (may be <code>null</code>)
     */
    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getRepositoryName() {
        return repositoryName;
    }

    /**
     * Sets table name which serves as internal data repository.
     * @param repositoryName repository table name
     */
    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }

    @DoNotValidate
    @PropertyTab(value = "propertyTab.operations", priority = 250)
    @Expanded
    public IOperationConfig[] getOperations() {
        return operations;
    }

    /**
     * Set sequence elements.
     *
     * @param ops sequence elements
     */
    @SuppressWarnings("unchecked")
    public void setOperations(IOperationConfig[] ops) {
        // Old operations are disconnected from the input and the inner provider before being
        // replaced, and null becomes an empty array. The new ones are connected in array order,
        // each to its predecessor and the first to this step.
        for (int i = 0; i < operations.length; i++) {
            operations[i].disconnect(in, innerRfp);
        }
        operations = (ops == null ? new IOperationConfig[0] : ops);
        IOperationSequenceEntry prv = this;
        for (int i = 0; i < operations.length; i++) {
            operations[i].connect(prv, in, innerRfp);
            prv = operations[i];
        }
    }

    @Required
    @PropertyCategory("incremental.propcat.mode")
    public ProcessingMode getProcessingMode() {
        return processingMode;
    }

    /**
     * Sets processing mode used by the step.
     *
     * @param processingMode processing mode
     */
    public void setProcessingMode(ProcessingMode processingMode) {
        this.processingMode = processingMode;
    }

    @PropertyCategory("incremental.propcat.mode")
    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @PropertyCategory("incremental.propcat.mode")
    public boolean isExclusiveMode() {
        return exclusiveMode;
    }

    public void setExclusiveMode(boolean batchMode) {
        this.exclusiveMode = batchMode;
    }

    @PropertyCategory("incremental.propcat.mode")
    public boolean isDirectUpdate() {
        return directUpdate;
    }

    public void setDirectUpdate(boolean directUpdate) {
        this.directUpdate = directUpdate;
    }

    /**
     * Direct update wins: directUpdate=true gives DIRECT whatever exclusiveMode is. Otherwise
     * exclusiveMode=true gives EXCLUSIVE and false gives CONCURRENT.
     */
    public UpdateMode updateMode() {
        if (directUpdate) {
            return UpdateMode.DIRECT;
        }
        if (exclusiveMode) {
            return UpdateMode.EXCLUSIVE;
        }
        return UpdateMode.CONCURRENT;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyTab(value = "propertyTab.bindings", priority = 150)
    public String getProcessingStatusColumn() {
        return processingStatusColumn;
    }

    public void setProcessingStatusColumn(String changedFlagColumn) {
        this.processingStatusColumn = changedFlagColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.DATETIME)
    @PropertyTab(value = "propertyTab.bindings", priority = 150)
    public String getProcessingTimestampColumn() {
        return processingTimestampColumn;
    }

    public void setProcessingTimestampColumn(String changedTimestampColumn) {
        this.processingTimestampColumn = changedTimestampColumn;
    }

    @PropertyTab(value = "propertyTab.repositoryColumns", priority = 200)
    @Expanded
    public ColumnRef[] getRepositoryColumns() {
        return repositoryColumns;
    }

    /**
     * Sets input columns mapped to repository columns.
     * @param repositoryColumns repository columns
     */
    public void setRepositoryColumns(ColumnRef[] repositoryColumns) {
        this.repositoryColumns = repositoryColumns;
    }

    @PropertyTab(value = "propertyTab.repositoryColumns", priority = 200)
    public boolean isMapAllColumns() {
        return mapAllColumns;
    }

    /**
     * Map all input columns to repository.
     * <p>
     * Default value is <code>true</code>.
     * @param mapAllColumns map all columns option
     */
    public void setMapAllColumns(boolean mapAllColumns) {
        this.mapAllColumns = mapAllColumns;
    }

    public OutputStrategy getOutputStrategy() {
        return outputStrategy;
    }

    /**
     * With map-all, the input format itself is returned, which createHiddingFormat treats as
     * nothing to hide. Otherwise the cached repository table format is preferred. Failing that, a
     * locked format is built from the configured names found in the input, skipping blank or
     * unknown ones; e.g. [id, missing, name] yields id and name. With no configured columns, the
     * input format is returned.
     */
    private IRecordFormat getRepositoryFormat(IRecordFormat outer) {
        if (mapAllColumns) {
            return outer;
        }
        repositoryInfoCache.refresh();
        if (repositoryInfoCache.lastFormat != null) {
            return repositoryInfoCache.lastFormat;
        }
        if (repositoryColumns.length > 0) {
            StandardRecordFormat format = new StandardRecordFormat();
            for (int i = 0; i < repositoryColumns.length; i++) {
                String name = StringUtil.trimToNull(repositoryColumns[i].getName());
                if (name != null) {
                    ColumnInfo ci = outer.getColumnByName(name);
                    if (ci != null) {
                        ((IUpdateableRowFormat)format).addColumn(((IUpdateableRowFormat)format).getColumnCount(), ci);
                    }
                }
            }
            ((IUpdateableRowFormat) format).lock();
            return format;
        }
        return outer;
    }

    /**
     * The same object means nothing is hidden. Otherwise the result shows only the columns whose
     * names appear in the inner format.
     */
    private static IRecordFormat createHiddingFormat(IRecordFormat fmt, IRecordFormat inner) {
        if (fmt == inner) {
            return fmt;
        }
        ColumnInfo[] cols = inner.getColumns();
        Set vis = new HashSet(cols.length);
        for (int i = 0; i < cols.length; i++) {
            vis.add(cols[i].getName());
        }
        return new HiddingRecordFormat(fmt, vis);
    }

    // ----------------------

    public class OutputStrategy {
        /**
         * Null until set; read only when unchanged records are not exported.
         */
        private OutputScope scope = null;
        private String groupByColumn = null;
        /**
         * When true, every record is sent and scope and groupByColumn are ignored, and validate
         * warns if either is set.
         */
        private boolean exportUnchanged = true;

        private boolean exportDiscarded = false;

        private OutputStrategy() {
        }

        /**
         * With exportUnchanged off, a scope is required. ENTIRE_GROUPS also needs a group-by
         * column, and INDIVIDUAL_RECORDS warns when one is given.
         */
        private void validate(IValidationContext ctx, PathContext path) {
            if (exportUnchanged) {
                if (scope != null) {
                    ctx.addMessage(Severity.WARNING, "incremental.output_unchanged_scope", null, path.addProperty("scope").getPath());
                }
                if (groupByColumn != null) {
                    ctx.addMessage(Severity.WARNING, "incremental.output_unchanged_gbcolumn", null, path.addProperty("groupByColumn").getPath());
                }
            } else {
                RequiredValidator.validate(scope, "scope", ctx, path.addProperty("scope"));
                if (scope == OutputScope.ENTIRE_GROUPS) {
                    RequiredValidator.validate(groupByColumn, ctx, path.addProperty("groupByColumn"));
                } else if (scope == OutputScope.INDIVIDUAL_RECORDS) {
                    if (groupByColumn != null) {
                        ctx.addMessage(Severity.WARNING, "incremental.output_nogroup", null, path.addProperty("groupByColumn").getPath());
                    }
                }
            }
            // no validation of export discarded - no prerequisites
        }

        /**
         * Whether the step sends records that weren't changed (neither new nor their group has changed).
         *
         * @return true if unchanged are exported
         */
        public boolean isExportUnchanged() {
            return exportUnchanged;
        }

        public void setExportUnchanged(boolean exportUnchanged) {
            this.exportUnchanged = exportUnchanged;
        }

        public boolean isExportDiscarded() {
            return exportDiscarded;
        }

        /**
         * Whether output contains record deletions.
         *
         * @param exportDiscarded true if discarded records are exported
         */
        public void setExportDiscarded(boolean exportDiscarded) {
            this.exportDiscarded = exportDiscarded;
        }

        public OutputScope getScope() {
            return scope;
        }

        /**
         * Sets what gets exported if record group contains at least one change.
         *
         * @param scope export scope
         */
        public void setScope(OutputScope scope) {
            this.scope = scope;
        }

        @DynamicValueList(source = "com.garnolor.dqc.unify.GroupingColumnsProvider")
        public String getGroupByColumn() {
            return groupByColumn;
        }

        public void setGroupByColumn(String groupByColumn) {
            this.groupByColumn = groupByColumn;
        }

        /**
         * exportUnchanged takes precedence. Otherwise ENTIRE_GROUPS resolves the group-by column
         * to a grouping level for the runtime, and any other scope, null included, sends
         * individual records.
         */
        public OutputStrategyBase createRuntime(IRecordReceiver receiver, ISerializer<OperationRecordProvider.OperationRecord> ors, IProcessContext pc) {
            if (exportUnchanged) {
                return new SendAllOutputStrategy(receiver, exportDiscarded);
            }
            if (scope == OutputScope.ENTIRE_GROUPS) {
                int giLevel = GroupingColumnsProvider.getGroupingLevel(ExtendedUnify.this, groupByColumn);
                return new EntireGroupsOutputStrategy(receiver, exportDiscarded, giLevel, ors, pc);
            }
            return new IndividualRecordsOutputStrategy(receiver, exportDiscarded);
        }
    }

    /**
     * Selects what createRuntime sends when unchanged records are not exported.
     */
    public enum OutputScope {
        INDIVIDUAL_RECORDS, ENTIRE_GROUPS
    }

    // ----------------------------------

    private class RepositoryInfoCache implements IDotSource {
        /**
         * Trimmed names from the last refresh that passed the blank check; refresh compares them
         * with the current properties to decide whether to re-read.
         */
        private String dataSource = null;
        private String repositoryName = null;
        /**
         * Error from the last metadata or format read; it stays until the data source or
         * repository name changes.
         */
        private Exception lastException = null;
        private IRecordFormat lastFormat = null;
        /**
         * Longest allowed repository base name; unlimited until a data source has been read.
         */
        private int maxRepNameLength = Integer.MAX_VALUE;

        @Override
        public IRecordFormat getRecordFormat() {
            return lastFormat;
        }

        @Override
        public String getSourceIdentificationName() {
            return null;
        }

        public boolean isInput() {
            return true;
        }

        /**
         * Does nothing without a model or when either name is blank, which keeps the previous
         * results. Otherwise it re-reads only when the trimmed data source or name differs from
         * the stored one. The stored names are updated before reading, so a failure is not retried
         * until a name changes.
         */
        private void refresh() {
            String dn = StringUtil.trimToNull(getDataSource());
            String rn = StringUtil.trimToNull(getRepositoryName());
            if (getModel() == null || dn == null || rn == null) {
                return;
            }
            boolean refDs = !dn.equals(dataSource);
            boolean refFm = refDs || !rn.equals(repositoryName);
            if (!refFm) {
                return;
            }
            dataSource = dn;
            repositoryName = rn;
            lastFormat = null;
            lastException = null;

            IDataSource ds = getModel().getModelContext().getDatabaseSupport().getDataSourceByName(dn);
            if (ds == null) {
                // Unknown data source: no limit and no format, and no error is recorded.
                maxRepNameLength = Integer.MAX_VALUE;
                return;
            }
            // The name limit depends only on the data source, so a change to the repository name
            // alone keeps the previous limit.
            if (refDs) {
                IConnection c = null;
                try {
                    c = ds.getNonTransactionalConnection();
                    // E.g. a driver limit of 30 gives 19; a limit of 0 or above 128 is replaced by
                    // 128, giving 117.
                    maxRepNameLength = maxDef(c.getDriverMetadata().getMaxTableNameLength(), 128) - REPNAME_LENGHT_RESERVED;
                } catch (SQLException e) {
                    lastException = e;
                } finally {
                    SqlUtils.safeConnectionClose(c);
                }
            }
            // The table format is read only if getting the name limit did not fail.
            if (refFm && lastException == null) {
                try {
                    lastFormat = RepositoryUtil.getFormat(ds, rn);
                } catch (Exception e) {
                    lastException = e;
                }
            }
        }

        /**
         * Keeps val when it lies in 1..max, else returns max: maxDef(30,128)=30,
         * maxDef(0,128)=128, maxDef(200,128)=128.
         */
        private int maxDef(int val, int max) {
            return val > 0 && val <= max ? val : max;
        }
    }

    /**
     * Copies each format change from one provider onto one endpoint; refresh calls disconnect
     * before discarding a listener, so that provider no longer updates the endpoint.
     */
    private static class EndPointListener implements IRecordFormatListener {
        private final EndPoint ep;
        private final IRecordFormatProvider rfp;

        private EndPointListener(EndPoint ep, IRecordFormatProvider rfp) {
            this.ep = ep;
            this.rfp = rfp;
            rfp.addRecordFormatListener(this);
        }

        @Override
        public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
            ep.setRecordFormat(newFormat);
        }

        private void disconnect() {
            rfp.removeRecordFormatListener(this);
        }
    }

    /**
     * Wraps the input endpoint's format in a hiding format limited to repository columns and
     * republishes it to its own listeners. The format stays null until refresh or an input change
     * sets it.
     */
    private class IncrementalRfp implements IRecordFormatProvider, IRecordFormatListener {
        private final IRecordFormatProvider inner;
        private final RecordFormatProviderHelper rfph = new RecordFormatProviderHelper();

        private IRecordFormat fmt;

        private IncrementalRfp(IRecordFormatProvider inner) {
            this.inner = inner;
            inner.addRecordFormatListener(this);
        }

        private void refresh() {
            setFormat(inner.getRecordFormat());
        }

        /**
         * Fires to listeners even when the resulting object is unchanged, as on refresh; a null
         * input format stays null.
         */
        private void setFormat(IRecordFormat newFormat) {
            IRecordFormat old = fmt;
            if (newFormat != null) {
                fmt = createHiddingFormat(newFormat, getRepositoryFormat(newFormat));
            } else {
                fmt = newFormat;
            }
            rfph.fireRecordFormatChanged(old, fmt);
        }

        @Override
        public IRecordFormat getRecordFormat() {
            return fmt;
        }

        @Override
        public void addRecordFormatListener(IRecordFormatListener listener) {
            rfph.addRecordFormatListener(listener);
        }

        @Override
        public void removeRecordFormatListener(IRecordFormatListener listener) {
            rfph.removeRecordFormatListener(listener);
        }

        /**
         * Skips notifications where the old and new formats are the same object.
         */
        @Override
        public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
            if (oldFormat != newFormat) {
                setFormat(newFormat);
            }
        }
    }
}
