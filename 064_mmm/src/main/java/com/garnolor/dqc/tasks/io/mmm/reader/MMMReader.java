/*
 * Configures a data-flow step that reads records of one entity type through a client connection
 * and emits them on the "out" endpoint, with optional embedded entity streams that add more output
 * endpoints. Property changes drive a recompute chain: onPropertiesChanged rebuilds the output
 * record format, refreshes the client and entity metadata, rebuilds the expression compiler over
 * the client attributes and the optional "in" endpoint, recompiles each column's src, and expands
 * the embedded streams. The compiled expressions array is kept index-aligned with columns, and the
 * dirtyStreamsOutput flag limits stream re-initialization to changes that require it. At run time
 * createComplexStep turns this prepared state into an MMMReaderInstance. Validation checks
 * columns, filter and streams once the server passes validateServer, and otherwise only adds
 * warnings.
 */
package com.garnolor.dqc.tasks.io.mmm.reader;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.commons.type.util.DataTypeUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.StepConfigUtil;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.expressions.util.IExpression.IExpressionInstance;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.Column;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.validation.ExpressionValidator;
import com.garnolor.dqc.tasks.io.mmm.MMMStepConfigBase;
import com.garnolor.dqc.tasks.io.mmm.MmdNodeWrapper;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnDef;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnType;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnTypeUtils;
import com.garnolor.one.client.Connection;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Implements a component reading data from MMM (ONE) data layer.
 */
@DisplayName("label.MMMReader")
@Algorithm(largeIcon = "icons/MMMReader.large.png",
        category = @AlgorithmCategory(value = "category.one", smallIcon = "icons/category.one2.small.png"))
public class MMMReader extends MMMStepConfigBase {
    /**
     * Shared compiler with no dot sources, used whenever neither a client nor an input source is
     * available, so the compiler fields are set to a compiler rather than null after construction.
     */
    private static final IExpressionCompiler EMPTY_COMP = new ExpressionCompiler(DotSourceProvider.EMPTY);

    /**
     * Pattern that captures element rooted at the {@code embeddedEntityStreams} with the index of the element marked to be first capture group.
     */
    public static final Pattern DATA_STREAMS_PATH_PATTERN = Pattern.compile("embeddedEntityStreams\\[(\\d+)\\]");
    
    /**
     * Used both to create the input endpoint and as its key in collectEndpoints.
     */
    private static final String INPUT_NAME = "in";

    /**
     * Never null after setColumns; updateExpressions sizes the expressions array from this array.
     */
    private MMMColumnDef[] columns = MMMColumnDef.NO_COLUMNS;

    /**
     * True when embedded streams must be re-initialized from entity metadata; set by
     * setEmbeddedEntityStreams, onDataChanged and resetClientBasedAttributes, and cleared only by
     * updateOutputStreams after a pass with a non-null entityWrapper.
     */
    private boolean dirtyStreamsOutput = true;


    /**
     * Its record format is replaced by recalculateFormat on every property change.
     */
    protected EndPoint out = new EndPoint(this, "out", false, false, 1);
    /**
     * Optional input; the listener registered in the constructor keeps inDS and the compilers in
     * step with its record format.
     */
    protected EndPoint in = new EndPoint(this, INPUT_NAME, true, false, 0);

    /**
     * Never null after setShadowColumns.
     */
    private ShadowColumnDef[] shadowColumns = ShadowColumnDef.EMPTY;

    /**
     * Dot source over the input endpoint's fields; null while the input format is missing or has
     * no columns.
     */
    private IDotSource inDS;
    /**
     * Dot source over the entity attributes from the base class's types map; null until
     * createClientDsp succeeds and again after a reset or data change.
     */
    private IDotSource clientDS;

    /**
     * Compiler used for property paths under "/input" while the input is connected.
     */
    private IExpressionCompiler inCompiler = EMPTY_COMP;
    /**
     * Compiler over clientDS and inDS, used for column src expressions and the filter template.
     */
    private IExpressionCompiler columnSrcCompiler = EMPTY_COMP;

    /**
     * Index-aligned with columns; a null entry marks a src that failed to compile.
     */
    private IExpression[] expressions = new IExpression[0];

    /**
     * Holds the filter template text, its begin and end marks and its data format parameters; "#"
     * is the default for both marks.
     */
    private FilterQueryTemplate filterCondition = new FilterQueryTemplate("#", "#");

    /**
     * Each root stream contributes its own endpoints, compiler scopes and runtime output stream.
     */
    private MMMReaderRootStreamConfig[] embeddedEntityStreams = MMMReaderRootStreamConfig.NO_STREAMS;

    /**
     * Creates a new instance with default values.
     */
    public MMMReader() {
        super("MMMReader");
        // Gives the filter template default writing format parameters before any properties are
        // loaded.
        setDataFormatParameters(DataFormatParameters.createDefaultWritingDFP());
        // Without this listener, connecting or reshaping the input would leave inDS and the
        // compilers stale.
        in.addRecordFormatListener(new InputFormatListener());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IComplexStep createComplexStep(final EndPointMapping[] epm, final IAlgorithmContext context) throws Exception {
        // Looks up, in the endpoint mapping, the runtime queue bound to the "out" endpoint.
        final IQueueInputEndpoint qOut = this.findInQueue(this.out, epm, true);

        // Each root stream builds its runtime counterpart from the same mapping and context, in
        // configuration order.
        MMMReaderOutputStream[] runtimeStreams = Stream.of(getEmbeddedEntityStreams())
                                                       .map(stream -> stream.createRuntime(this, epm, context))
                                                       .toArray(MMMReaderOutputStream[]::new);

        MMMReaderEndpoints endpoints;
        // An input queue is looked up only for a connected input; otherwise the endpoints are
        // built without one.
        if(this.in.isConnected()) {
            final IQueueOutputEndpoint qIn = this.findOutQueue(this.in, epm);
            endpoints = new MMMReaderEndpoints(qOut, out.getRecordFormat(), qIn, in.getRecordFormat(), runtimeStreams);
        } else {
            endpoints = new MMMReaderEndpoints(qOut, out.getRecordFormat(), runtimeStreams);
        }
        // Column instances follow the order of columns, and shadow instances follow shadowColumns
        // with null where no default exists.
        IExpressionInstance[] expressions = createExpressionInstance(context);
        IExpressionInstance[] shadowColExpressions = createShadowColsExpressionInstance(context);
        // Ties the disposal of the base class's current resource to the process context of this
        // run.
        currentResource.markForDispose(context.getProcessContext());

        // The filter template is compiled against columnSrcCompiler and a session is opened for
        // this process before being bundled with the other run-time parameters.
        MMMReaderStepParameters stepParams = new MMMReaderStepParameters(
                serverName,
                entityType,
                filterCondition.createRuntime(columnSrcCompiler, null, null).createSession(context.getProcessContext()),
                columns,
                shadowColumns,
                nonProprietalColumns(),
                childEntities,
                expressions,
                shadowColExpressions,
                clientDS,
                workflowState);

        return new MMMReaderInstance(stepParams, endpoints, context.getProcessContext());
    }

    /**
     * Creates one run-time instance per compiled column expression for the given process, keeping
     * the order of columns.
     */
    private IExpressionInstance[] createExpressionInstance(IAlgorithmContext context) {
        return Stream.of(expressions)
                     .map(exp -> exp.createInstance(context.getProcessContext()))
                     .toArray(IExpressionInstance[]::new);
    }

    /**
     * Default expressions are compiled afresh for each run; a null keeps index alignment, e.g.
     * shadow columns [A with default, B without] give [instance of A, null].
     */
    private IExpressionInstance[] createShadowColsExpressionInstance(IAlgorithmContext context) {
        return Stream.of(shadowColumns).map(col -> {
            if(col != null && col.getDefaultExpression() != null) {
                IExpression expression = col.getDefaultExpression().compile();
                if(expression != null) {
                    return expression.createInstance(context.getProcessContext());
                }
            }
            return null;
        }).toArray(IExpressionInstance[]::new);
    }

    @Override
    public EndPoint[] getEndpoints() {
        // Recomputed on every call, so the endpoints of embedded streams added or removed since
        // the last call are included.
        return collectEndpoints();
    }

    @DisplayPriority(priority = 10)
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    @Expanded
    public MMMColumnDef[] getColumns() {
        return this.columns;
    }

    public void setColumns(final MMMColumnDef[] columns) {
        // A null argument becomes the empty array so every loop over columns can skip null checks.
        this.columns = columns == null ? MMMColumnDef.NO_COLUMNS : columns;
    }


    @DisplayPriority(priority = 100)
    @PropertyTab(value = "propertyTab.shadowColumns", priority = 160)
    @Expanded
    public ShadowColumnDef[] getShadowColumns() {
        return this.shadowColumns;
    }


    public void setShadowColumns(final ShadowColumnDef[] shadowColumns) {
        // A null argument becomes the empty array, as for columns.
        this.shadowColumns = shadowColumns == null ? ShadowColumnDef.EMPTY : shadowColumns;
    }


    @DisplayPriority(priority = 30)
    @PropertyTab(value = "propertyTab.filter", priority = 200)
    @PropertyCategory("task.mmmreader_select_category")
    @DisplayName("label.expressionBeginMark")
    public String getTemplateBeginMark() {
        // Mark opening an embedded expression in the filter template; validateFilter reports an
        // error when it is empty while a template is set.
        return this.filterCondition.getBegin();
    }


    public void setTemplateBeginMark(final String begin) {
        // Stored directly in the filter template.
        this.filterCondition.setBegin(begin);
    }


    @DisplayPriority(priority = 40)
    @PropertyTab(value = "propertyTab.filter", priority = 200)
    @PropertyCategory("task.mmmreader_select_category")
    @DisplayName("label.expressionEndMark")
    public String getTemplateEndMark() {
        // Mark closing an embedded expression in the filter template; an empty value is a
        // validation error when a template exists.
        return this.filterCondition.getEnd();
    }


    public void setTemplateEndMark(final String end) {
        // Stored directly in the filter template.
        this.filterCondition.setEnd(end);
    }


    @DisplayPriority(priority = 50)
    @PropertyTab("propertyTab.filter")
    @PropertyCategory(value = "task.mmmreader_select_category", priority = 200)
    @Expanded
    public DataFormatParameters getDataFormatParameters() {
        // Format parameters belong to the filter template; the constructor installs writing
        // defaults.
        return this.filterCondition.getDataFormatParameters();

    }


    public void setDataFormatParameters(final DataFormatParameters dataFormatParameters) {
        // A null value here is reported as an error by validateFilter when a template is set.
        this.filterCondition.setDataFormatParameters(dataFormatParameters);
    }


    @DisplayPriority(priority = 10)
    @PropertyTab("propertyTab.filter")
    @PropertyCategory(value = "task.mmmreader_select_category", priority = 200)
    @DisplayName("label.filterQuery")
    @MultiLine(wrap = false, syntax = "json")
    public String getInputTemplate() {
        // JSON template text, edited unwrapped; validateFilter skips all checks when it is null or
        // empty.
        return this.filterCondition.getTemplate();
    }


    public void setInputTemplate(final String template) {
        // Stored directly in the filter template; compiled only in validation and at run time.
        this.filterCondition.setTemplate(template);
    }

    @PropertyTab(value="propertyTab.embeddedStreams", priority = 180)
    @DisplayPriority(priority = 50)
    @Expanded
    public MMMReaderRootStreamConfig[] getEmbeddedEntityStreams() {
        // Returns the configured array itself, so elements changed through it take effect in the
        // next recompute.
        return embeddedEntityStreams;
    }

    public void setEmbeddedEntityStreams(final MMMReaderRootStreamConfig[] embeddedEntityStreams) {
        // Marking the streams dirty makes the next updateOutputStreams re-initialize them from
        // entity metadata.
        this.embeddedEntityStreams = embeddedEntityStreams;
        dirtyStreamsOutput = true;
    }

    private EndPoint[] collectEndpoints() {
        // Endpoints are keyed by name, so a later put under an existing name replaces the earlier
        // endpoint; the returned order follows HashMap iteration, not insertion.
        Map<String, EndPoint> endpoints = new HashMap<>();
        endpoints.put(INPUT_NAME, in);
        endpoints.put("out", out);

        for(MMMReaderOutputStreamConfig stream : getEmbeddedEntityStreams()) {
            stream.collectEndpoints(this, endpoints, null, null);
        }
        return endpoints.values().toArray(new EndPoint[endpoints.size()]);
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();

        // Recomputed first so the output format reflects the current columns regardless of whether
        // the client connects.
        recalculateFormat();
        try {
            // A malformed server name throws before any entity data is refreshed, and the catch
            // clears client-derived state instead.
            createClient(this.serverName);
            // Entity names, then entity parameters, then workflow states are refreshed in this
            // order after the client is (re)created.
            recalculateEntityNames();
            recalculateEntityParams();
            recalculateWorkflowStates(false);
            // A client that was created but is not connected also leaves no usable entity
            // metadata, so client-based attributes are cleared.
            if(!connected()) {
                resetClientBasedAttributes();
            }
        } catch (MalformedURLException e) {
            resetClientBasedAttributes();
        }

        // Rebuilds the compiler and recompiles every column src, whether the client was refreshed
        // or reset.
        updateColumnCompiler();
        // Must follow the client refresh, because it needs entityWrapper to initialize the
        // streams.
        updateOutputStreams();

        // Each root stream recomputes itself only after the streams have been expanded above.
        for(int i = 0; i < embeddedEntityStreams.length; i++) {
            embeddedEntityStreams[i].onPropertiesChanged(this);
        }
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();
        // Cached client state is dropped before the full recompute so a dot source or expressions
        // from the previous data cannot survive.
        dirtyStreamsOutput = true;
        clientDS = null;
        columnSrcCompiler = EMPTY_COMP;
        expressions = new IExpression[0];
        onPropertiesChanged();
    }


    /**
     * Clears everything derived from the server; streams are reset and flagged for
     * re-initialization when entity metadata returns.
     */
    private void resetClientBasedAttributes() {
        this.clientDS = null;
        this.entityWrapper = null;
        dirtyStreamsOutput = true;

        for(MMMReaderOutputStreamConfig embedded : embeddedEntityStreams) {
            embedded.reset();
        }
    }

    /**
     * Runs only when dirty and entity metadata exist; streams whose attribute is not among the
     * entity's embedded attributes stay as they are, and the flag is cleared anyway, so they are
     * retried only after another dirtying change.
     */
    private void updateOutputStreams() {
        if (dirtyStreamsOutput && entityWrapper != null) {
            Map<String, MmdNodeWrapper> embeddedAttributes = entityWrapper.getEmbeddedAttributes();

            for(MMMReaderOutputStreamConfig stream : getEmbeddedEntityStreams()) {
                MmdNodeWrapper streamEntityWrapper = embeddedAttributes.get(stream.getAttribute());
                if(streamEntityWrapper != null){
                    stream.initializeEntity(streamEntityWrapper);
                    stream.expand();
                }
            }
            dirtyStreamsOutput = false;
        }
    }

    /**
     * Builds a locked record format with one RW column per entry of the base class's types map,
     * then rebuilds the compiler; with no entity type it does nothing and keeps the previous
     * clientDS.
     */
    private void createClientDsp() {
        if (isFilled(entityType)) {
            StandardRecordFormat format = new StandardRecordFormat();
            for (Entry<String, MMMColumnType> type : types.entrySet()) {
                format.addColumn(new ColumnInfo(MMMColumnTypeUtils.getDqcType(type.getValue()), type.getKey(), AccessMode.RW));
            }
            format.lock();
            clientDS = new MMMReaderDotSource(entityType, format);
            updateColumnCompiler();
        }
    }

    /**
     * Column order is regular columns (those without a type skipped), then shadow columns, then
     * the id, entity and parent-id columns.
     */
    protected void recalculateFormat() {
        final StandardRecordFormat format = new StandardRecordFormat();

        if(columns != null) {
            for (int i = 0; i < columns.length; i++) {
                MMMColumnDef column = columns[i];

                final MMMColumnType type = column.getType();
                if (type != null) {
                    addColumnToFormat(column, DataTypeUtil.toDataType(MMMColumnTypeUtils.getDqcType(type)), format);
                }
            }
        }

        for (int i = 0; i < this.shadowColumns.length; i++) {
            final ShadowColumnDef shadowColumn = this.shadowColumns[i];
            addColumnToFormat(shadowColumn, shadowColumn.getType(), format);
        }

        addNonPropertyColumns(format);

        // Locked before being set so the published format cannot change afterwards.
        format.lock();
        out.setRecordFormat(format);
    }

    /**
     * Adds a String column for each of the id, entity and parent-id names that is filled, in that
     * order.
     */
    private void addNonPropertyColumns(final StandardRecordFormat format) {
        if (isFilled(idColumnName)) {
            final ColumnDef id = new ColumnDef();
            id.setName(idColumnName);
            id.setType(new StringType());
            addColumnToFormat(id, id.getType(), format);
        }

        if(isFilled(entityColumnName)) {
            final ColumnDef entity = new ColumnDef();
            entity.setName(entityColumnName);
            entity.setType(new StringType());
            addColumnToFormat(entity, entity.getType(), format);
        }

        if(isFilled(parentIdColumnName)) {
            final ColumnDef parentId = new ColumnDef();
            parentId.setName(parentIdColumnName);
            parentId.setType(new StringType());
            addColumnToFormat(parentId, parentId.getType(), format);
        }
    }

    /**
     * Trims the name and skips the column when the trimmed name or the type is null, e.g. " id "
     * becomes "id" while a blank name is dropped.
     */
    private static void addColumnToFormat(final Column col, final DataType type, final StandardRecordFormat fmt) {
        final String name = col.getName();
        String trimmedColumnName = StringUtil.trimToNull(name);
        if (trimmedColumnName != null && type != null) {
            fmt.addColumn(new ColumnInfo(type, trimmedColumnName, AccessMode.RW));
        }
    }

    /**
     * clientDS is added before inDS, so the provider order is client then input; with neither, the
     * shared empty compiler is used.
     */
    private void updateColumnCompiler() {
        final List<IDotSource> providers = new ArrayList<IDotSource>(2);
        if (this.clientDS != null) {
            providers.add(this.clientDS);
        }
        if (this.inDS != null) {
            providers.add(this.inDS);
        }

        if (providers.size() > 0) {
            this.columnSrcCompiler = new ExpressionCompiler(
                new DotSourceProvider(providers.toArray(new IDotSource[providers.size()])));
        } else {
            this.columnSrcCompiler = EMPTY_COMP;
        }
        // Recompiling here keeps expressions aligned with columns after every compiler change.
        updateExpressions();
    }

    /**
     * A compile failure is stored as null rather than thrown, e.g. three columns with an invalid
     * second src give [e0, null, e2]; validateColumns turns each null into an error.
     */
    private void updateExpressions() {
        this.expressions = new IExpression[this.columns.length];
        for (int i = 0; i < this.columns.length; i++) {
            try {
                IExpression exp = this.columnSrcCompiler.compile(this.columns[i].getSrc());
                this.expressions[i] = exp;
            } catch (ExpressionConfigException e) {
                this.expressions[i] = null;
            }
        }
    }

    /**
     * Reads the current format of "in" and ignores the old and new values it is passed.
     */
    private class InputFormatListener implements IRecordFormatListener {

        @Override
        public void recordFormatChanged(final IRecordFormat oldValue, final IRecordFormat newValue) {
            final IRecordFormat fmt = in.getRecordFormat();
            // An absent or column-less format removes the input source and falls back to the empty
            // compiler.
            if ((fmt == null) || (fmt.getColumns().length == 0)) {
                inDS = null;
                inCompiler = EMPTY_COMP;
                updateColumnCompiler();
            } else if ((inDS == null) || (inCompiler == null)) {
                inDS = new EndPointDotSource(in, null);
                inCompiler = new ExpressionCompiler(new DotSourceProvider(new IDotSource[] {inDS}));
                updateColumnCompiler();
            }
        }
    }

    /**
     * Paths are resolved in this order: input paths, the id, entity and parent-id name paths,
     * column src paths, embedded stream paths, then the base class.
     */
    @Override
    public IExpressionCompiler getCompilerFor(final String propertyPath) {
        if (propertyPath.startsWith("/input")) {
            if (in.isConnected()) {
                return inCompiler;
            } else {
                return EMPTY_COMP;
            }
        }

        // Without a connected input, these name properties are compiled against the output
        // endpoint's own fields.
        if ((propertyPath.startsWith("/idColumnName") || propertyPath.startsWith("/entityColumnName") || propertyPath.startsWith("/parentIdColumnName")) && !in.isConnected()) {
            return new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{new EndPointDotSource(out, null, true)}));
        }

        if (StepConfigUtil.propertyPathMatches("/columns/src", propertyPath)) {
            return this.columnSrcCompiler;
        }


        // The first path segment selects a stream, e.g. "/embeddedEntityStreams[2]/columns[0]/src"
        // yields index 2 and the remaining tokens go to that stream's collectDotSources.
        final StringTokenizer tokenizer = new StringTokenizer(propertyPath, "/");

        if (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            Matcher m = DATA_STREAMS_PATH_PATTERN.matcher(token);

            int index = 0;
            if(m.find()) {
                index = Integer.valueOf(m.group(1));

                // An out-of-range index, or a stream that collects no scope, falls through to the
                // base class compiler.
                if(index < embeddedEntityStreams.length) {
                    MMMReaderOutputStreamConfig stream = embeddedEntityStreams[index];
                    List<IDotSource> dotSources = new ArrayList<>();

                    if(stream.collectDotSources(tokenizer, dotSources)) {
                        return new ExpressionCompiler(new DotSourceProvider(dotSources.toArray(new IDotSource[dotSources.size()])));
                    }
                }
            }
        }

        return super.getCompilerFor(propertyPath);
    }

    @Override
    public void validate(final IValidationContext ctx, final PathContext path) {
        // The output format is validated even when the server check fails.
        IRecordFormat fmt = out.getRecordFormat();
        if (fmt != null) {
            ctx.getMessages().addMessages(fmt.validate(this));
        }

        // Entity, workflow state, columns, filter and streams are checked only when the server
        // validates; otherwise warnings replace them.
        if(validateServer(ctx, path)) {
            validateEntity(ctx, path);

            validateWorkflowState(ctx, path);

            validateColumns(ctx, path);
            validateFilter(ctx, path);

            validateStreams(ctx, path);

            // Regenerate endpoints
            collectEndpoints();
        } else {
            addValidationWarnings(ctx, path);
        }
    }

    @Override
    protected void addValidationWarnings(final IValidationContext ctx, final PathContext pathCtx) {
        // Per column this warns when src did not compile, notes limited assistance for src, and
        // always warns that the type was not validated.
        super.addValidationWarnings(ctx, pathCtx);

        for (int i = 0; i < columns.length; i++) {
            final String src = "columns[" + i + "]/src";
            final String srcName = "Src";
            if (expressions[i] == null) {
                ctx.addMessage(Severity.WARNING, "task.mmmstep_not_validated_field", new Object[]{srcName},
                    pathCtx.addProperty(src));
            }
            ctx.addMessage(Severity.INFO, "task.mmmstep_limited_assist_field", new Object[]{srcName},
                pathCtx.addProperty(src));

            ctx.addMessage(Severity.WARNING, "task.mmmstep_not_validated_field", new Object[]{"Type"},
                pathCtx.addProperty("columns[" + i + "]/type"));
        }

        final String condition = "filterCondition";
        ctx.addMessage(Severity.WARNING, "task.mmmstep_not_validated_field", new Object[]{condition},
            pathCtx.addProperty(condition));

        // Each stream adds its own warnings under its indexed property path.
        for(int i=0; i<embeddedEntityStreams.length;i++) {
            MMMReaderOutputStreamConfig child = embeddedEntityStreams[i];
            child.addValidationWarnings(ctx, pathCtx.addProperty("embeddedEntityStreams[" + i + "]"));
        }
    }

    private void validateFilter(final IValidationContext ctx, final PathContext path) {
        // With no template there is nothing to check, so marks and format parameters are ignored.
        if(filterCondition == null || filterCondition.getTemplate() == null || filterCondition.getTemplate().isEmpty()) {
            return;
        }

        final String beginChar = filterCondition.getBegin();
        final String endChar = filterCondition.getEnd();
        final DataFormatParameters formatParameters = filterCondition.getDataFormatParameters();

        if (beginChar == null || beginChar.isEmpty()) {
            ctx.addMessage(Severity.ERROR, "task.mmmreader_filter_with_no_begin_mark", new Object[]{},
                path.addProperty("filterCondition/begin"));
        }
        if (endChar == null || endChar.isEmpty()) {
            ctx.addMessage(Severity.ERROR, "task.mmmreader_filter_with_no_end_mark", new Object[]{},
                path.addProperty("filterCondition/end"));
        }

        if(formatParameters == null) {
            ctx.addMessage(Severity.ERROR, "task.mmmreader_filter_with_no_data_format_parameters", new Object[]{},
                    path.addProperty("filterCondition"));

        }

        // The template's expressions are checked against the same compiler used at run time.
        if(columnSrcCompiler != null) {
            filterCondition.validate(columnSrcCompiler, ctx, path);
        }
    }

    /**
     * The name set is seeded with the filled id, entity and parent-id names, so a regular column
     * reusing one of them is reported as a duplicate, as is a repeated regular column name.
     */
    private void validateColumns(final IValidationContext ctx, final PathContext path) {
        final Set<String> names = new HashSet<String>();

        if(isFilled(entityColumnName)){
            names.add(entityColumnName);
        }

        if(isFilled(idColumnName)){
            names.add(idColumnName);
        }

        if(isFilled(parentIdColumnName)){
            names.add(parentIdColumnName);
        }

        for (int i = 0; i < this.columns.length; i++) {
            final String name = this.columns[i].getName();

                if (names.contains(name)) {
                    ctx.addMessage(Severity.ERROR, "task.mmmreader_duplicate_column", new Object[]{name},
                        path.addProperty("columns[" + i + "]/name"));
                }
            String src = this.columns[i].getSrc();
            final MMMColumnType type = this.columns[i].getType();
            // Expression checks run only while expressions is aligned with columns; a compiled src
            // whose type differs from the column type is an error, e.g. a src compiling to a
            // number in a column typed as text.
            if(this.expressions.length == this.columns.length) {
                if(expressions[i] == null) {
                    ctx.addMessage(Severity.ERROR, "task.mmmreader_invalid_expression", new Object[]{src},
                            path.addProperty("columns[" + i + "]/src"));
                } else if (type == null || !MMMColumnTypeUtils.getDqcType(type).equals(expressions[i].getType())) {
                    ctx.addMessage(Severity.ERROR, "task.mmmreader_invalid_column_type", new Object[]{src, type},
                            path.addProperty("columns[" + i + "]/type"));
                } else {
                    ExpressionValidator.validate(src, MMMColumnTypeUtils.getDqcType(type), false, ctx, path.addProperty("columns[" + i + "]/src"));
                }
            }
            names.add(name);
        }

        // Empty only when there are no columns and none of the id, entity or parent-id names is
        // filled.
        if (names.isEmpty()) {
            ctx.addMessage(Severity.ERROR, "validator.element_required_nonempty", new Object[]{"columns"},
                path.addProperty("columns"));

        }

        // Shadow column names must differ from every regular, generated and earlier shadow column
        // name.
        for (int i = 0; i < this.shadowColumns.length; i++) {
            final String name = this.shadowColumns[i].getName();
            if (names.contains(name)) {
                ctx.addMessage(Severity.ERROR, "task.mmmreader_duplicate_shadow_column", new Object[]{name},
                    path.addProperty("shadowColumns[" + i + "]/name"));
            }
            names.add(name);
        }
    }

    /**
     * Each stream is bound to this step first; a stream with a repeated name is reported and its
     * endpoints are not collected, while client-based attributes are validated for every stream
     * against the root entity metadata.
     */
    private void validateStreams(IValidationContext ctx, PathContext path) {
        Set<String> names = new HashSet<String>();
        Map<String, EndPoint> endpoints = new HashMap<String, EndPoint>();

        for(int i = 0; i < embeddedEntityStreams.length; i++) {
            MMMReaderRootStreamConfig stream = embeddedEntityStreams[i];
            stream.setupStep(this);

            String name = stream.getName();
            if(names.contains(name)) {
                ctx.addMessage(Severity.ERROR, "task.mmmreader_duplicate_stream", new Object[]{name},
                        path.addProperty("embeddedEntityStreams[" + i + "]/name"));
            } else {
                stream.collectEndpoints(this, endpoints, ctx, path);
            }

            names.add(name);
            stream.validateClientBasedAttributes(ctx, path.addProperty("embeddedEntityStreams[" + i + "]"), entityWrapper);
        }
    }

    /**
     * Descends from the first "embeddedEntityStreams[n]" segment through child streams by each
     * later segment's bracket index, ignoring segment names; skipLast leaves the final segment
     * out, e.g. "embeddedEntityStreams[1]/a[0]/b" selects child 0 of stream 1.
     */
    public MmdNodeWrapper entityByPath(String propertyPath, boolean skipLast) {
        String[] paths = propertyPath.split("/");
        int maxIndex = paths.length;
        if(skipLast) {
            maxIndex--;
        }

        int index = 0;
        while(index < maxIndex  && !paths[index].startsWith("embeddedEntityStreams[")) {
            index ++;
        }

        String path = paths[index];
        path = path.substring(path.indexOf('[') + 1, path.indexOf(']'));

        int i = Integer.parseInt(path);
        // When the stream segment is at or past maxIndex no stream is chosen, e.g.
        // "embeddedEntityStreams[0]" with skipLast gives maxIndex 0 and the root entityWrapper is
        // returned.
        MMMReaderOutputStreamConfig config = index >= maxIndex ? null: embeddedEntityStreams[i];
        index++;

        while(index < maxIndex) {
            path = paths[index++];
            path = path.substring(path.indexOf('[') + 1, path.indexOf(']'));

            i = Integer.parseInt(path);
            config = config.getChildStreams()[i];
        }

        return config == null ? entityWrapper : config.entityWrapper();
    }

    @Override
    protected void adaptToClient() {
        // A new client changes the attribute types, so the client dot source and compiler are
        // rebuilt.
        createClientDsp();
    }

    @Override
    protected void adaptToEntity() {
        // A new entity changes both the attributes and the available workflow states.
        createClientDsp();
        recalculateWorkflowStates(false);
    }

    protected Connection connection() {
        // Returns the client only when a connection already exists, otherwise null.
        if(existingConnection()) {
            return getClient();
        } else {
            return null;
        }
    }

    protected List<String> entityNames() {
        // Returns the base class's list itself, as loaded by recalculateEntityNames.
        return entityNames;
    }

}
