package com.garnolor.dqc.tasks.io.mmm.reader;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.StringType;
import com.garnolor.dqc.commons.type.util.DataTypeUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.EmptyRecordFormat;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.BindingBase;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.Column;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.common.validation.ColumnValidator;
import com.garnolor.dqc.tasks.common.validation.ExpressionValidator;
import com.garnolor.dqc.tasks.io.mmm.MMMClientUtils;
import com.garnolor.dqc.tasks.io.mmm.MMMNonProprietalColumnParams;
import com.garnolor.dqc.tasks.io.mmm.MmdNodeWrapper;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMBindingUtils;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMChildEntity;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnDef;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnType;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnTypeUtils;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMEmbeddedEntityColumnDef;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMEmbeddedStreamChildEntity;
import com.garnolor.one.client.Connection;
import com.garnolor.one.client.MmdNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Configuration of output stream and its respective endpoint. Provides functionality
 * to size the output record format, to compile columns of the output format into
 * internal {@link IExpression} used to produce post-transformation row values.
 *
 */
@DisplayExpression("${name}")
public class MMMReaderOutputStreamConfig implements IValidatedConfigElement {

    /** Pattern of child stream path used to navigate the configuration. */
    public static final Pattern CHILD_STREAMS_PATH_PATTERN = Pattern.compile("childStreams\\[(\\d+)\\]");
    /** Empty array of streams. */
    public static final MMMReaderOutputStreamConfig[] NO_STREAMS = new MMMReaderOutputStreamConfig[0];

    /** Empty list of child entities of a parent entity */
    protected static final ArrayList<String> EMPTY_LIST = new ArrayList<>(0);
    /** Default value for non-proprietal column. */
    protected static final String DEFAULT_ENTITY = "";
    /** Empty array of embedded entities. */
    protected static final MMMEmbeddedStreamChildEntity[] NO_CHILD_ENTITIES = new MMMEmbeddedStreamChildEntity[0];
    /** Output stream name and endpoint name. */
    private String name;
    /** Columns for the stream definitions. */
    private MMMEmbeddedEntityColumnDef[] columns = MMMEmbeddedEntityColumnDef.NO_COLUMNS;
    /** Endpoint of the output stream definition. */
    private EndPoint endpoint = null;
    /** Record format of the endpoint. */
    private IRecordFormat format = EmptyRecordFormat.INSTANCE;
    /** Wrapper of the MMM node. */
    private MmdNodeWrapper entity = null;
    /** Child streams spawned out of this stream. */
    private MMMEmbeddedOutputStreamConfig[] childStreams = MMMEmbeddedOutputStreamConfig.NO_STREAMS;
    /** Dot source providing fields for the expressions of the output fields. */
    private IDotSource dotSource = MMMReaderDotSource.EMPTY_SOURCE;
    /** Compiled expressions of the output columns. */
    private IExpression[] expressions = new IExpression[0];
    /** Name of the embedded attribute this stream reads. */
    private String attribute;
    /** Whether child streams of this stream should be resynced. */
    private boolean dirtyOutputStream = true;
    /** Whether the record format and expressions of this stream need to be rebuilt. */
    private boolean dirtyOutput = true;
    /** Whether the dot source of this stream needs to be re-loaded. */
    private boolean dirtyDotSource = true;
    /** Cached children entity names */
    protected List<String> childEntityNames = EMPTY_LIST;
    /** Child entities specified by user */
    protected MMMEmbeddedStreamChildEntity[] childEntities = NO_CHILD_ENTITIES;

    /** ID column */
    private String idColumnName = DEFAULT_ENTITY;

    /** Entity column */
    private String entityColumnName = DEFAULT_ENTITY;

    /** Parent ID column */
    private String parentIdColumnName = DEFAULT_ENTITY;

    /* Shadow columns for output stream */
    private ShadowColumnDef[] shadowColumns = ShadowColumnDef.EMPTY;

    private MMMReader readerStep;

    /**
     * Collect endpoints configured within this configuration and its child stream.
     *
     * @param step step where the endpoints will be stored - needed for endpoint creation
     * @param endpoints collection that will store the endpoints
     * @param ctx validation context
     * @param path path for validation context
     */
    public void collectEndpoints(IProcessStepConfig step, Map<String, EndPoint> endpoints, IValidationContext ctx, PathContext path) {
        // Only streams that already have an endpoint are registered. The names "in" and "out" are
        // reserved, and a repeated name keeps the first endpoint that was registered.
        if (endpoint != null) {
            if ("out".equals(name) || "in".equals(name) ) {
                if (ctx != null) {
                    ctx.addMessage(Severity.ERROR, "tasks.dataStream.nameCannotBeInOut", new Object[]{name}, path.addProperty("name"));
                }
            } else if (endpoints.containsKey(name)) {
                if (ctx != null) ctx.addMessage(Severity.ERROR, "hadoop.io.avro.reader.duplicitousEndpoint", null, path.addProperty("name"));
            } else {
                endpoints.put(name, endpoint);
            }
        }
        for (int i = 0; i < childStreams.length; i++) {
            // The child path is built only when a path is given, so a null path reaches the
            // children as null.
            childStreams[i].collectEndpoints(step, endpoints, ctx, path == null ? null : path.addProperty("childStreams").addIndex(i));
        }
    }

    /**
     * Collect dot sources for a given path.
     *
     * @param path supported by the dot source
     * @param ds list of the dot source for the given path
     * @return true if the port can provide a dot source for the path, false otherwise
     */
    public boolean collectDotSources(StringTokenizer path, List<IDotSource> ds) {
        // With no tokens left, the path addresses this stream itself.
        if (!path.hasMoreTokens()) {
            ds.add(dotSource());
            return true;
        } else {
            String token = path.nextToken();
            // A token such as "childStreams[2]" selects child 2. A token that starts with
            // "childStreams" but has no bracketed index is rejected.
            if (token.startsWith("childStreams")) {
                Matcher m = CHILD_STREAMS_PATH_PATTERN.matcher(token);
                int index = 0;
                if (m.find()) {
                    index = Integer.valueOf(m.group(1));
                } else {
                    return false;
                }
                if (index >= 0 && index < childStreams.length) {
                    // This stream's own dot source is added before descending. The list therefore
                    // runs from the outermost stream to the innermost.
                    ds.add(dotSource());
                    return childStreams[index].collectDotSources(path, ds);
                }
                return false;
            } else {
                // all other properties are values, only "childStreams" dot source can point deeper
                if (token.equals("parentIdColumn")) {
                    return true;
                }
                ds.add(dotSource());
                return true;
            }
        }
    }

    private IDotSource dotSource() {
        // The dot source is compiled lazily on first request. updateExpressions acts only when
        // dirtyOutput is set and an entity is present, so EMPTY_SOURCE can still be returned.
        if (dotSource == MMMReaderDotSource.EMPTY_SOURCE) {
            updateExpressions();
        }
        return dotSource;
    }

    /**
     * Create runtime instance out of this configuration object.
     *
     * @param step the step that holds this stream
     * @param epm endpoint mapping coupling configured endpoints with their queue. Used to bind queues
     *            to port of operator.
     * @param context operator runtime context
     * @return runtime instance of the the output stream operator
     * @throws IllegalStateException if the properties of the entity cannot be loaded
     */
    public MMMReaderOutputStream createRuntime(MMMReader step, EndPointMapping[] epm, IAlgorithmContext context) {
        // A stream whose entity properties were never loaded still holds EMPTY_SOURCE, and no
        // runtime can be built from it. Check the dot source before anything else is created.
        if (dotSource == null || dotSource.equals(MMMReaderDotSource.EMPTY_SOURCE)) {
            throw new IllegalStateException("Cannot load properties of entity: " + entity.getNode().getName());
        }
        // Recompilation is forced here even when no flag is dirty. This keeps the compiled
        // expressions in step with the current columns and dot source at the moment the runtime is
        // built.
        dirtyOutput = true;
        updateExpressions();
        final MMMReaderOutputStream[] streams = Stream.of(childStreams)
            .map(streamConfig -> streamConfig.createRuntime(step, epm, context))
            .toArray(MMMReaderOutputStream[]::new);
        Map<String, BindingBase> bindings = new HashMap<>();
        Map<String, IExpression.IExpressionInstance> expressions = new HashMap<>();
        // This relies on expressions being parallel to columns: same length, and expressions[i]
        // compiled from columns[i].
        for (int i = 0; i < columns.length; i++) {
            MMMColumnDef col = columns[i];
            String colName = col.getName();
            bindings.put(colName, MMMBindingUtils.createBinding(col, format));
            expressions.put(colName, this.expressions[i].createInstance(context.getProcessContext()));
        }

        // The queue lookup is not required, so an endpoint that no mapping uses passes a null
        // queue to the runtime.
        return new MMMReaderOutputStream(name, getAttribute(), findInQueue(endpoint, epm, false),
                format, streams, entity, bindings, expressions, nonProprietalColumns(),
                new ArrayList<>(bindings.keySet()), dotSource.getRecordFormat());
    }

    /**
     * Expand the entityWrapper tree under {@link #entity}.
     */
    public void expand() {
        if (entity != null) {
            entity.expand();
        }
    }

    /**
     * Create or update the record format according to the specified output columns.
     */
    private void setupFormat() {
        // The format is rebuilt only when dirtyOutput is set. The endpoint must already exist,
        // which onPropertiesChanged ensures by calling setupEndpoint first.
        if (dirtyOutput) {
            StandardRecordFormat fmt = new StandardRecordFormat();
            for (int i = 0; i < columns.length; i++) {
                MMMColumnDef column = columns[i];
                MMMColumnType type = column.getType();
                // Columns without a type are left out of the record format.
                if (type != null) {
                    addColumnToFormat(column, DataTypeUtil.toDataType(MMMColumnTypeUtils.getDqcType(type)), fmt);
                }
            }

            // Non-proprietal columns come after the property columns, in the order id, entity,
            // parent id.
            addNonPropertyColumns(fmt);

            // The format is locked before it is shared with the endpoint and stored.
            fmt.lock();
            endpoint.setRecordFormat(fmt);
            this.format = fmt;
        }
    }

    /**
     * Adds non-proprietal columns to {@code format}.
     *
     * @param format record format the columns are added to
     */
    private void addNonPropertyColumns(StandardRecordFormat format) {
        // An empty or null name means the column is not wanted, which is the DEFAULT_ENTITY state.
        if (idColumnName != null && !idColumnName.isEmpty()) {
            ColumnDef id = new ColumnDef();
            id.setName(idColumnName);
            id.setType(new StringType());
            addColumnToFormat(id, id.getType(), format);
        }
        if (entityColumnName != null && !entityColumnName.isEmpty()) {
            ColumnDef entity = new ColumnDef();
            entity.setName(entityColumnName);
            entity.setType(new StringType());
            addColumnToFormat(entity, entity.getType(), format);
        }
        if (parentIdColumnName != null && !parentIdColumnName.isEmpty()) {
            ColumnDef parentId = new ColumnDef();
            parentId.setName(parentIdColumnName);
            parentId.setType(new StringType());
            addColumnToFormat(parentId, parentId.getType(), format);
        }
    }

    private static void addColumnToFormat(Column col, DataType type, StandardRecordFormat fmt) {
        String name = col.getName();
        // Column names are trimmed, so " id " is added as "id". Blank or null names and null types
        // are skipped.
        String trimmedColumnName = StringUtil.trimToNull(name);
        if( trimmedColumnName != null && type != null) {
            fmt.addColumn(new ColumnInfo(type, trimmedColumnName, AccessMode.RW));
        }
    }

    /**
     * Validate this output stream definition without relation to any configured client
     *
     * @param ctx context for saving validation messages
     * @param path supplier of the path for the validation message
     */
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        validateStreams(ctx, path);
    }

    /**
     * Validate chosen child entities of this output stream when MMM Client is configured.
     *
     * @param ctx context for saving validation messages
     * @param pathCtx supplier of the path for the validation message
     */
    protected void validateEntity(IValidationContext ctx, PathContext pathCtx) {
        for (int i = 0; i < childEntities.length; i++) {
            MMMChildEntity child = childEntities[i];
            String childName = child.getName();
            if (!readerStep.entityNames().contains(childName)) {
                ctx.addMessage(Severity.ERROR, "task.mmmreader_unknown_child_entity",
                    new Object[] {childName}, pathCtx.addProperty("childEntities[" + i + "]/name"));
            } else if (!childEntityNames.contains(childName)) {
                ctx.addMessage(Severity.ERROR, "task.mmmstep_not_a_child_entity",
                    new Object[] {childName, entity.getNode().getName()}, pathCtx.addProperty("childEntities[" + i + "]/name"));
            }
        }
    }

    /**
     * Validate the configuration of this output stream according to the specified MMM node.
     *
     * @param ctx validation context to which messages will be stored
     * @param path path to this output stream from the root configuration
     * @param wrapper wrapper around mmm node
     */
    public void validateClientBasedAttributes(IValidationContext ctx, PathContext path, MmdNodeWrapper wrapper) {
        if (wrapper != null) {
            // The check uses equals, so any empty list matches EMPTY_LIST. If recalculation yields
            // no children, it runs again on every validation.
            if (childEntityNames.equals(EMPTY_LIST)) {
                // The child names come from this stream's own entity, not from the wrapper
                // argument.
                childEntityNames = MMMClientUtils.recalculateChildEntityNames(entity.getNode());
                if (!childEntityNames.isEmpty()) {
                    dirtyDotSource = true;
                    // Dot source first, then expressions, because compilation depends on the
                    // reloaded source.
                    updateDotSource();
                    updateExpressions();
                }
            }
            validateEntity(ctx, path);
            // The attribute must be one of the wrapper's attribute names. A null attribute never
            // matches.
            if (!wrapper.attributeNames().stream().anyMatch(val -> val.equals(attribute))) {
                String attr = "attribute";
                ctx.addMessage(Severity.ERROR, "validation.value_not_in_list", new Object[]{attr, attribute}, path.addProperty(attr).getPath());
            }
            for (int i = 0; i < childStreams.length; i++) {
                // setupStep keeps the first step it is given, so children already bound are left
                // unchanged.
                childStreams[i].setupStep(readerStep);
                childStreams[i].validateClientBasedAttributes(ctx, path.addProperty("childStreams[" + i + "]"), entity);
            }
        }
        // Columns are validated even when the wrapper is null, against whatever dot source is
        // loaded.
        validateColumns(ctx, path);
    }

    /**
     * Method which should provide guidance for user when no MMM Client is configured.
     *
     * @param ctx context for save validation messages
     * @param pathCtx supplier of the path for the validation message
     */
    protected void addValidationWarnings(IValidationContext ctx, PathContext pathCtx) {
        // When the array lengths differ, every src is warned about, and expressions is never
        // indexed past its end.
        boolean invalidExpressions = columns.length != expressions.length;
        for (int i = 0; i < columns.length; i++) {
            String src = "columns[" + i + "]/src";
            String srcName = "Src";
            if (invalidExpressions || expressions[i] == null) {
                ctx.addMessage(Severity.WARNING, "task.mmmstep_not_validated_field", new Object[]{ srcName }, pathCtx.addProperty(src));
            }
            // This info message is added for every column, whatever its validity.
            ctx.addMessage(Severity.INFO, "task.mmmstep_limited_assist_field", new Object[]{ srcName }, pathCtx.addProperty(src));
            ctx.addMessage(Severity.WARNING, "task.mmmstep_not_validated_field", new Object[]{ "Type" }, pathCtx.addProperty("columns[" + i + "]/type"));
        }
        ctx.addMessage(Severity.WARNING, "task.mmmstep_not_validated_field", new Object[]{ "attribute" }, pathCtx.addProperty("attribute"));
        for (int i = 0; i < childStreams.length; i++) {
            MMMReaderOutputStreamConfig child = childStreams[i];
            child.addValidationWarnings(ctx, pathCtx.addProperty("childStreams[" + i + "]"));
        }
    }

    @Required
    @DisplayPriority(priority = 10)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Required
    @DisplayPriority(priority = 15)
    @DynamicValueList(source = "com.garnolor.dqc.tasks.io.mmm.EmbeddedStreamAttributeValueProvider")
    @DoNotValidate
    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    @DisplayPriority(priority = 20)
    @Expanded
    public MMMEmbeddedEntityColumnDef[] getColumns() {
        return columns;
    }

    public void setColumns(MMMEmbeddedEntityColumnDef[] columns) {
        this.columns = columns;
        dirtyOutput = true;
    }

    @DisplayPriority(priority = 100)
    @PropertyTab(value = "propertyTab.shadowColumns", priority = 160)
    @Expanded
    public ShadowColumnDef[] getShadowColumns() {
        return shadowColumns;
    }

    public void setShadowColumns(ShadowColumnDef[] shadowColumns) {
        this.shadowColumns = shadowColumns == null ? ShadowColumnDef.EMPTY : shadowColumns;
    }

    @DisplayPriority(priority = 25)
    @DoNotValidate
    @com.garnolor.dqc.model.annotations.Column(expectedColumnTypes = DataTypeEnum.STRING, allowUnbound = true)
    public String getIdColumnName() {
        return idColumnName;
    }

    public void setIdColumnName(String idColumnName) {
        this.idColumnName = idColumnName;
    }

    @DisplayPriority(priority = 30)
    @DoNotValidate
    @com.garnolor.dqc.model.annotations.Column(expectedColumnTypes = DataTypeEnum.STRING, allowUnbound = true)
    public String getEntityColumnName() {
        return entityColumnName;
    }

    public void setEntityColumnName(String entityColumnName) {
        this.entityColumnName = entityColumnName;
    }

    @DisplayPriority(priority = 40)
    @DoNotValidate
    @com.garnolor.dqc.model.annotations.Column(expectedColumnTypes = DataTypeEnum.STRING, allowUnbound = true)
    public String getParentIdColumnName() {
        return parentIdColumnName;
    }

    public void setParentIdColumnName(String parentIdColumnName) {
        this.parentIdColumnName = parentIdColumnName;
    }

    @PropertyTab(value = "propertyTab.embeddedStreams", priority = 180)
    @DisplayPriority(priority = 50)
    @Expanded
    public MMMEmbeddedOutputStreamConfig[] getChildStreams() {
        return childStreams;
    }

    public void setChildStreams(MMMEmbeddedOutputStreamConfig[] childStreams) {
        this.childStreams = childStreams;
        dirtyOutputStream = true;
    }

    @DisplayPriority(priority = 60)
    @PropertyTab(value = "propertyTab.childEntities", priority = 170)
    @Expanded
    public MMMEmbeddedStreamChildEntity[] getChildEntities() {
        return childEntities;
    }

    public void setChildEntities(MMMEmbeddedStreamChildEntity[] childEntities) {
        this.childEntities = childEntities == null ? NO_CHILD_ENTITIES : childEntities;
        this.dirtyDotSource = true;
        this.dirtyOutputStream = true;
    }

    /**
     * @return the endpoint
     */
    public EndPoint endpoint() {
        return endpoint;
    }

    /**
     * @return the format
     */
    public IRecordFormat format() {
        return format;
    }

    /**
     * @param entity the entity wrapper that will be used for operator initialization
     */
    public void initializeEntity(MmdNodeWrapper entity) {
        this.entity = entity;
        dirtyDotSource = true;
    }

    /**
     * Find queue which maps on the configured endpoint.
     *
     * @param ep configured endpoint
     * @param epm endpoint mapping coupling the endpoint with queue
     * @param required whether result is required and exception should be thrown if not found
     * @return queue which maps on the given endpoint, <code>null</code> if not found and not required
     */
    protected IQueueInputEndpoint findInQueue(EndPoint ep, EndPointMapping[] epm, boolean required) {
        for (int i = 0; i < epm.length; i++) {
            EndPointMapping mapping = epm[i];
            // The endpoint is matched by reference, not by name.
            if (mapping.getEndPoint() == ep) return mapping.getQueueInputEndpoint();
        }
        if (required) throw new IllegalArgumentException("Endpoint not present in mapping: " + ep);
        return null;
    }

    /**
     * The method should be call whenever the properties of this stream change.
     *
     * @param step processes step that contains properties
     */
    public void onPropertiesChanged(IProcessStepConfig step) {
        // A nameless stream gets no endpoint and stops here, so its child streams are not
        // processed either.
        if (name == null) return;
        // The order matters. The endpoint must exist before setupFormat writes into it. The dot
        // source must load before expressions compile, and loading it sets dirtyOutput. Child
        // entities are initialized before the children process their own properties.
        setupEndpoint(step);
        setupFormat();
        updateDotSource();
        updateExpressions();
        updateOutputStreams();
        for (int i = 0; i < childStreams.length; i++) {
            childStreams[i].onPropertiesChanged(step);
        }
    }

    /**
     * Update child stream configurations whenever their resolved entityWrapper
     * changes.
     */
    private void updateOutputStreams() {
        // Each child takes the embedded attribute whose key matches its attribute name. Children
        // with no match keep their previous entity.
        if (dirtyOutputStream && entity != null) {
            final Map<String, MmdNodeWrapper> embeddedAttributes = entity.getEmbeddedAttributes();
            for (MMMReaderOutputStreamConfig stream : childStreams) {
                final MmdNodeWrapper streamEntityWrapper = embeddedAttributes.get(stream.getAttribute());
                if (streamEntityWrapper != null) {
                    stream.initializeEntity(streamEntityWrapper);
                    stream.expand();
                }
            }
            // The flag is cleared only when an entity was present. Without one, the children are
            // resynced on a later call.
            dirtyOutputStream = false;
        }
    }

    /**
     * Setup the endpoint whenever the name of this stream changes.
     *
     * @param step processes step that contains properties
     */
    private void setupEndpoint(IProcessStepConfig step) {
        // A rename creates a new endpoint. findInQueue compares by identity, so mappings made for
        // the old instance no longer match.
        if (name != null && (this.endpoint == null || !this.endpoint.getName().equals(this.name))) {
            this.endpoint = new EndPoint(step, name, false, false, 1);
        }
    }

    /**
     * Load dot source from the mmm node and sub child if changed.
     */
    private void updateDotSource() {
        // Without an entity, or when clean, the existing dot source is kept.
        if (dirtyDotSource && this.entity != null) {
            final List<MmdNode> childrenNodes = new ArrayList<>();
            if (readerStep != null) {
                final Connection connection = readerStep.connection();
                if (connection != null) {
                    // Child entities that the connection does not know are skipped without a
                    // message.
                    for (final MMMEmbeddedStreamChildEntity entity : childEntities) {
                        final MmdNode subtypeNode = connection.getMmdNode(entity.getName());
                        if (subtypeNode != null) {
                            childrenNodes.add(subtypeNode);
                        }
                    }
                }
            }
            this.dotSource = MMMReaderDotSource.dotSourceOf(this.entity.getNode(), childrenNodes);
            dirtyDotSource = false;
            // A new dot source invalidates the compiled expressions and the format.
            dirtyOutput = true;
       }
    }

    /**
     * Reset the configuration state of this stream and its child streams.
     */
    protected void reset() {
        // This returns the stream to its unloaded state. Expressions are compiled against
        // EMPTY_SOURCE, and a source that fails to compile leaves a null entry.
        dirtyOutput = true;
        dirtyDotSource = true;
        this.entity = null;
        childEntityNames = EMPTY_LIST;
        this.dotSource = MMMReaderDotSource.EMPTY_SOURCE;
        for (int i = 0; i < this.columns.length; i++) {
            try {
                this.expressions = new IExpression[columns.length];
                final ExpressionCompiler columnSrcCompiler = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{this.dotSource}));
                final IExpression exp = columnSrcCompiler.compile(this.columns[i].getSrc());
                this.expressions[i] = exp;
            } catch (ExpressionConfigException e) {
                this.expressions[i] = null;
            }
        }
        // Reset cascades to the whole child tree.
        for (final MMMEmbeddedOutputStreamConfig child : this.childStreams) {
            child.reset();
        }
    }

    /**
     * Compile columns of the output stream so they can generate property column-based values.
     */
    private void updateExpressions() {
        // Without an entity nothing is compiled, and the previous expressions remain.
        if (dirtyOutput && entity != null) {
            this.expressions = new IExpression[columns.length];
            final ExpressionCompiler columnSrcCompiler = new ExpressionCompiler(new DotSourceProvider(new IDotSource[]{this.dotSource}));
            for (int i = 0; i < columns.length; i++) {
                try {
                    // A src that fails to compile yields a null entry. validateColumns reports it
                    // as an invalid expression.
                    final IExpression exp = columnSrcCompiler.compile(this.columns[i].getSrc());
                    this.expressions[i] = exp;
                } catch (ExpressionConfigException e) {
                    this.expressions[i] = null;
                }
            }
            dirtyOutput = false;
        }
    }

    protected MMMNonProprietalColumnParams nonProprietalColumns() {
        return new MMMNonProprietalColumnParams(getIdColumnName(), getEntityColumnName(), getParentIdColumnName());
    }

    private void validateColumns(IValidationContext ctx, PathContext path) {
        Set<String> names = new HashSet<>();
        // The last argument (true) allows these columns to stay unbound.
        ColumnValidator.validate(entityColumnName, dotSource.getSourceIdentificationName(), new DataTypeEnum[] { DataTypeEnum.STRING }, true, ctx, path.addProperty("entityColumnName"));
        ColumnValidator.validate(idColumnName, dotSource.getSourceIdentificationName(), new DataTypeEnum[] { DataTypeEnum.STRING }, true, ctx, path.addProperty("idColumnName"));
        ColumnValidator.validate(parentIdColumnName, dotSource.getSourceIdentificationName(), new DataTypeEnum[] { DataTypeEnum.STRING }, true, ctx, path.addProperty("parentIdColumnName"));

        if (isFilled(entityColumnName)) {
            names.add(entityColumnName);
        }

        if (isFilled(idColumnName)) {
            names.add(idColumnName);
        }

        if (isFilled(parentIdColumnName)) {
            names.add(parentIdColumnName);
        }

        for (int i = 0; i < columns.length; i++) {
            String name = columns[i].getName();

            // Column names are checked against the non-proprietal names and the earlier columns.
            // Every name is added to the set, even a duplicate, so each later repeat is also
            // reported.
            if (names.contains(name)) {
                ctx.addMessage(Severity.ERROR, "task.mmmreader_duplicate_column", new Object[]{ name }, path.addProperty("columns").addIndex(i).addProperty("name"));
            }
            String src = columns[i].getSrc();
            MMMColumnType type = columns[i].getType();
            // Expression and type checks run only when the arrays are aligned.
            if (expressions.length == columns.length) {
                if (expressions[i] == null) {
                    ctx.addMessage(Severity.ERROR, "task.mmmreader_invalid_expression", new Object[]{ src }, path.addProperty("columns").addIndex(i).addProperty("src"));
                } else if (type == null || !MMMColumnTypeUtils.getDqcType(type).equals(expressions[i].getType())) {
                    ctx.addMessage(Severity.ERROR, "task.mmmreader_invalid_column_type", new Object[]{ src , type }, path.addProperty("columns").addIndex(i).addProperty("type"));
                } else {
                    ExpressionValidator.validate(src, MMMColumnTypeUtils.getDqcType(type), false, ctx , path.addProperty("columns[" + i + "]/src"));
                }
            }
            names.add(name);
        }
        // This fires only when there are no columns and no non-proprietal column names are filled.
        if (names.isEmpty()) {
            ctx.addMessage(Severity.ERROR, "validator.element_required_nonempty", new Object[]{ "columns" }, path.addProperty("columns"));
        }
    }

    private void validateStreams(IValidationContext ctx, PathContext path) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < childStreams.length; i++) {
            String name = childStreams[i].getName();
            // A duplicate child stream is reported and not validated further. Only the first
            // stream with a name is validated.
            if (names.contains(name)) {
                ctx.addMessage(Severity.ERROR, "task.mmmreader_duplicate_stream", new Object[]{ name }, "/childStreams[" + i + "]/name");
            } else {
                childStreams[i].validate(ctx, path.addProperty("childStreams[" + i + "]"));
            }
            names.add(name);
        }
    }

    protected MmdNodeWrapper entityWrapper() {
        return entity;
    }

    protected boolean isFilled(String column) {
        // A value made only of whitespace counts as not filled.
        return (column != null && StringUtil.trimToNull(column) != null);
    }

    public void setupStep(MMMReader readerStep) {
        // The first step bound wins, and later calls are ignored.
        if (this.readerStep == null) {
            this.readerStep = readerStep;
        }
    }
}
