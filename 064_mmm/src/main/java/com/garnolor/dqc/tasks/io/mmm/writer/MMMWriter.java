package com.garnolor.dqc.tasks.io.mmm.writer;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.ForceEmptyStrings;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.metadata.MetaDataUtil;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.components.ExpressionDataSource;
import com.garnolor.dqc.tasks.common.components.IComparableDataSource;
import com.garnolor.dqc.tasks.common.dependency.IDependencyCollector;
import com.garnolor.dqc.tasks.common.dependency.IFileDependencyProvider;
import com.garnolor.dqc.tasks.io.mmm.MMMStepConfigBase;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnExprDef;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnType;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnTypeUtils;
import com.garnolor.one.client.Connection;
import com.garnolor.one.client.MmdNode;
import com.garnolor.one.client.MmdProperty;

import java.lang.annotation.Annotation;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Task for MMM writer.
 * 
 */
@DisplayName("label.MMMWriter")
@Algorithm(
    largeIcon = "icons/MMMWriter.large.png",
    category = @AlgorithmCategory(value = "category.one", smallIcon = "icons/category.one2.small.png"))
public class MMMWriter extends MMMStepConfigBase implements IFileDependencyProvider {

    /** default parent type. */
    private static final String DEFAULT_PARENT_TYPE = "";

    /** generate no gid column name is default. */
    private static final String DEFAULT_GENERATED_GID_COLUMN_NAME = "";

    /** initial placeholder for the logging file name. */
    private static final String INITIAL_LOGGING_FILE = " ";

    /** location of logs of this step. */
    private static final String LOG_FOLDER = "metadata_import_logs";

    /**
     * Default name of the extra column that carries the workflow state; validate reports an error
     * when a configured column uses the same name.
     */
    private static final String WORKFLOW_STATE_COLUMN_NAME_DEFAULT = "workflowState";

    /** default empty string. */
    private static final String DEFAULT_TYPE = "";

    /** shared empty list of names. */
    protected static final List<String> EMPTY_NAMES_LIST = new ArrayList<String>();

    /** column input endpoint. */
    protected final EndPoint in = new EndPoint(this, "in", true, false, 1);

    /** column output endpoint. */
    protected final EndPoint out = new EndPoint(this, "out", false, false, 0);

    /** column properties. */
    protected MMMColumnExprDef[] columns = MMMColumnExprDef.EMPTY;

    /** Generated attribute column name */
    private String createdGidColumnName = DEFAULT_GENERATED_GID_COLUMN_NAME;

    /** Parent entity type. */
    private String parentType = DEFAULT_PARENT_TYPE;

    /** Property of the parent entity. */
    private String parentProperty;

    /** Current parent entity type for suggestions. */
    private String currentParentType = DEFAULT_PARENT_TYPE;

    /** suggestions for parent column. */
    protected List<String> parentAttributes = EMPTY_NAMES_LIST;

    /** wrapped entities. */
    private Map<String, ParentEntitiesWrapper> parentWrappers = new HashMap<String, ParentEntitiesWrapper>();

    /** current wrapper. */
    private ParentEntitiesWrapper currentParentEntitiesWrapper;

    /** Name of server root from metadata model. */
    private String mmdRootName;

    /** workflow states that are available for insert. */
    private List<String> wfStatesForInsert = EMPTY_LIST;

    /** Error handler. */
    private MMMErrorHandler errorHandler;

    /** Log file for saving data from steps. */
    private String logFile = INITIAL_LOGGING_FILE;

    /** Custom name for column with workflow state. */
    private String workflowStateColumnName = WORKFLOW_STATE_COLUMN_NAME_DEFAULT;

    /**
     * Checks the configured log file against the FileName annotation on getLogFile; validate uses
     * it only when logFile is non-empty.
     */
    private MMMWriterLogFileValidator logFileNameValidator = new MMMWriterLogFileValidator();

    /**
     * Creates new {@code MMMWriter} object.
     */
    public MMMWriter() {
        super("MMMWriter");
        // Keeps the output format in step with the input: every change of the input record format
        // rebuilds it through updateOutputFormat.
        this.in.addRecordFormatListener(new InputFormatListener());
    }

    @Override
    public EndPoint[] getEndpoints() {
        // The order is input first, then output.
        return new EndPoint[] { this.in, this.out };
    }

    @DisplayPriority(priority = 15)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    @Expanded
    public MMMColumnExprDef[] getColumns() {
        return this.columns;
    }

    public void setColumns(MMMColumnExprDef[] columns) {
        // Null is replaced by the shared empty array, so getColumns never returns null and
        // validate can read its length without a check.
        this.columns = (columns == null ? MMMColumnExprDef.EMPTY : columns);
    }

    @DisplayPriority(priority = 45)
    @Column(expectedColumnTypes = DataTypeEnum.STRING, allowUnbound = true)
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    @PropertyCategory(value = "task.mmmwriter_output_category", priority = 100)
    public String getCreatedGidColumnName() {
        return createdGidColumnName;
    }

    public void setCreatedGidColumnName(String GIDColumnName) {
        this.createdGidColumnName = GIDColumnName;
    }

    @DisplayPriority(priority = 50)
    @DynamicValueList(source = "com.garnolor.dqc.tasks.io.mmm.writer.ParentEntityNameValueProvider")
    @PropertyCategory(value = "propertyCategory.parameters", priority = 15)
    @DoNotValidate
    public String getParentType() {
        return parentType;
    }

    public void setParentType(String parentType) {
        this.parentType = parentType;
    }

    @Required
    @DisplayPriority(priority = 60)
    @DynamicValueList(source = "com.garnolor.dqc.tasks.io.mmm.writer.ParentPropertyNameValueProvider")
    @PropertyCategory(value = "propertyCategory.parameters", priority = 15)
    @DoNotValidate
    public String getParentProperty() {
        return parentProperty;
    }

    public void setParentProperty(String parentAttribute) {
        this.parentProperty = parentAttribute;
    }

    @DisplayPriority(priority = 30)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public MMMErrorHandler getErrorHandler() {
        return this.errorHandler;
    }

    public void setErrorHandler(MMMErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @DisplayPriority(priority = 30)
    @PropertyCategory(value = "label.categoryLogging", priority = 300)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    @FileName(existing = false, write = true, extension = "txt,csv")
    @DisableProtocol(resource = true)
    @DisplayName("label.mmmWriterLogFile")
    @DoNotValidate
    @ForceEmptyStrings
    public String getLogFile() {
        return logFile;
    }

    public void setLogFile(String logFile) {
        // Blank or null input is stored as the empty string, which turns log writing off:
        // createComplexStep passes trimToNull(logFile), which is then null. The value is otherwise
        // kept untrimmed. Because the result is never the placeholder instance, a value set here
        // is not overwritten by the default in onPropertiesChanged.
        this.logFile = StringUtil.trimToNull(logFile) != null ? logFile : "";
    }
    
    @DisplayPriority(priority = 40)
    @PropertyCategory(value = "label.categoryLogging", priority = 300)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    public String getWorkflowStateColumnName() {
        return workflowStateColumnName;
    }
    
    public void setWorkflowStateColumnName(String workflowStateColumnName) {
        this.workflowStateColumnName = workflowStateColumnName;
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        // A MalformedURLException from any of these steps skips the ones after it, but the default
        // log file is still resolved below.
        try {
            updateOutputFormat();

            updateEntityProperties(this.serverName);
            updateParentAttributes();
            // refresh it
            recalculateWorkflowStates(true);
            recalculateWfForInsert();

        } catch (MalformedURLException e) {
            // silently ignore
        }
        // replaces the initial placeholder with the default log file name
        if (logFile == INITIAL_LOGGING_FILE) {
            logFile = defaultLogFileName();
        }
    }

    /**
     * Generates default logFile name. It is calculated by step's id and is unique (if id is).
     * @return default logfile name
     */
    private String defaultLogFileName() {
        // Example: id "My Step" gives "metadata_import_logs/My_Step.csv". A null id yields null,
        // and logFile then stays null until it is set.
        String id = getId();
        if (id == null) {
            return null;
        }
        return getLogFilePath(id.replace(" ", "_") + ".csv");
    }

    private String getLogFilePath(String filename) {
        return LOG_FOLDER + "/" + filename;
    }

    @Override
    public void onDataChanged() {
        super.onDataChanged();

        // Cached suggestions are dropped so that the following onPropertiesChanged reloads them
        // from the new data. Clearing wfStatesForInsert matters because recalculateWfForInsert
        // only refills an empty list.
        this.currentParentType = DEFAULT_TYPE;
        this.parentAttributes = EMPTY_NAMES_LIST;
        this.parentWrappers = new HashMap<String, ParentEntitiesWrapper>();
        this.currentParentEntitiesWrapper = null;
        this.wfStatesForInsert = EMPTY_LIST;
        onPropertiesChanged();
    }

    @Override
    public void collectDependencies(IFileSystem fs, IDependencyCollector collector) throws Exception {
        // The dependency recorded is the metadata file next to the log file, not the log file
        // itself, and only when the path resolves to a local resource.
        if (isFilled(logFile)) {
            Path path = new Path(logFile);
            IResource res = fs.getResource(path);
            PropertyPath pp = new PropertyPath();
            pp.addProperty("logFile");
            if (res.adaptTo(ILocalResource.class) != null) {
                IResource meta = res.getParentResource().getChildResource(MetaDataUtil.getMdFileName(res.getName()));
                collector.addDependency(this, pp, fs, meta.getPath().getPath(), true, true);
            }
        }
    }

    private void recalculateWfForInsert() {
        // we only update this list if it is empty
        if (wfStatesForInsert.isEmpty()) {
            try {
                wfStatesForInsert = new ArrayList<String>(getClient().getAvailableWorkflowStates(false));
            } catch (Exception e) {
                wfStatesForInsert = EMPTY_LIST;
            }
        }
    }

    private void updateParentAttributes() {
        // A null or empty parentType clears the suggestions. Because of this test, the
        // DEFAULT_TYPE branch below can never be reached.
        if (parentType != null && !parentType.isEmpty()) {

            // update suggestions only if parentType changed
            if (!parentType.equals(currentParentType) && connected()) {
                if (entityNames.contains(parentType)) {
                    parentAttributes = getClient().getMmdNode(parentType).getProperties().stream().map(prop -> prop.getName()).collect(Collectors.toList());
                    currentParentType = parentType;
                } else if (parentType.equals(DEFAULT_TYPE)) {
                    parentAttributes = getClient().getMmdRoot().getProperties().stream().map(prop -> prop.getName()).collect(Collectors.toList());
                    currentParentType = parentType;
                } else {
                    parentAttributes = EMPTY_NAMES_LIST;
                }
            }
        } else {
            parentAttributes = EMPTY_NAMES_LIST;
        }
    }

    /**
     * Rebuilds the output format whenever the input format changes.
     */
    private class InputFormatListener implements IRecordFormatListener {

        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            updateOutputFormat();
        }
    }

    /**
     * Copies the input format from the input and appends the error column if any error handler is enabled.
     */
    protected void updateOutputFormat() {
        IRecordFormat inFmt = this.in.getRecordFormat();
        // With no input format yet, the current output format is left as it is.
        if (inFmt == null) {
            return;
        }
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (ColumnInfo i : inFmt.getColumns()) {
            fmt.addColumn(i);
        }

        // Adds column configured by error handler
        if (errorHandler != null && isFilled(errorHandler.getErrorFieldName())) {
            fmt.addColumn(
                            new ColumnInfo(RuntimeDataType.valueOf(DataTypeEnum.STRING), errorHandler.getErrorFieldName(),
                                            AccessMode.RW));
        }
        // The format is locked before it is published, so it cannot be changed afterwards.
        fmt.lock();
        this.out.setRecordFormat(fmt);
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {

        // The checks against server metadata run only when the server validates. Otherwise only
        // warnings are added.
        if (validateServer(ctx, path)) {
            validateEntity(ctx, path);
            validateWorkflowState(ctx, path);

            dynamicListValueValidate(parentType, parentEntities(), "parentType", ctx, path);
            dynamicListValueValidate(parentProperty, parentAttributes(), "parentProperty", ctx, path);

            // parent column validation
            if (isFilled(parentType) && !parentType.equals(mmdRootName) && !isFilled(parentIdColumnName)) {
                ctx.addMessage(Severity.ERROR, "task.mmmwriter.no_parent_id_column_err", new Object[] { parentType },
                                path.addProperty("parentIdColumnName"));
            }

            // Without an id column the records are inserted, so the chosen workflow state must be
            // one of the states allowed on insert.
            if (!isFilled(idColumnName) && isFilled(workflowState) && !wfStatesForInsert.contains(workflowState)) {
                ctx.addMessage(Severity.ERROR, "task.mmmwriter.no_id_incompatible_wf_err", new Object[] { workflowState },
                                path.addProperty("idColumnName"));
            }

        } else {
            addValidationWarnings(ctx, path);
        }

        MMMColumnExprDef[] cols = this.getColumns();
        // Having no columns returns early, so the workflow-state name clash and the log file name
        // are not validated in that case.
        if (cols.length == 0) {
            if (this.handleNoOutputColumnAsError()) {
                ctx.addMessage(Severity.ERROR, "tasks.column.no_output_column_err", null, path.getPath());
            } else {
                ctx.addMessage(Severity.WARNING, "tasks.column.no_output_column", null, path.getPath());
            }
            return;
        }

        // The workflow state column must not share its name with any configured column; null
        // column names are skipped.
        if (Stream.of(cols)
                  .map(MMMColumnExprDef::getName)
                  .anyMatch(name -> name != null && name.equals(workflowStateColumnName))) {
            ctx.addMessage(Severity.ERROR, "task.mmmwriter_duplicate_column", new Object[] { workflowStateColumnName }, path.addProperty("workflowStateColumnName"));
        }

        //validate filename
        if (logFile != null && !logFile.isEmpty()) {
            try {
                PropertyDescriptor pd = getPropDescriptor(this, "logFile");
                FileName fn = (FileName) getFileNameAnnotation(pd);
                logFileNameValidator.validateLogFile(fn, logFile, pd, ctx, path.addProperty("logFile"));
            } catch (ReflectionException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void addValidationWarnings(IValidationContext ctx, PathContext pathCtx) {
        super.addValidationWarnings(ctx, pathCtx);

        String type = "parentType";
        String prop = "parentProperty";
        ctx.addMessage(Severity.WARNING, "task.mmmstep_not_validated_field", new Object[] { type }, pathCtx.addProperty(type));
        ctx.addMessage(Severity.WARNING, "task.mmmstep_not_assisted_field", new Object[] { type }, pathCtx.addProperty(type));

        ctx.addMessage(Severity.WARNING, "task.mmmstep_not_validated_field", new Object[] { prop }, pathCtx.addProperty(prop));
        ctx.addMessage(Severity.WARNING, "task.mmmstep_not_assisted_field", new Object[] { prop }, pathCtx.addProperty(prop));
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The input queue is always required. The output is wired only when something is connected
        // to the out endpoint.
        IQueueOutputEndpoint qIn = findOutQueue(this.in, epm);
        MMMWriterEndpoints endpoints;
        if (this.out.isConnected()) {
            IQueueInputEndpoint qOut = findInQueue(this.out, epm, false);
            endpoints = new MMMWriterEndpoints(qOut, this.out.getRecordFormat(), qIn, this.in.getRecordFormat());
        } else {
            endpoints = new MMMWriterEndpoints(qIn, this.in.getRecordFormat());
        }

        MMMWriterColumn[] cols = createWriterColumns(context.getProcessContext());
        // The current resource is registered for disposal with the process context.
        currentResource.markForDispose(context.getProcessContext());
        MMMWriterStepParameters params =
                        new MMMWriterStepParameters(serverName, entityType, cols, inputFormat(), nonProprietalColumns(),
                                        subentityNames(), createdGidColumnName, parentType, parentProperty,
                                        workflowState, errorHandler, StringUtil.trimToNull(logFile), StringUtil.trimToNull(workflowStateColumnName));

        return new MMMWriterInstance(context, endpoints, params);
    }

    /**
     * Returns names of child entities.
     *
     * @return set of names
     */
    private String[] subentityNames() {
        // The array keeps the order of childEntities.
        String[] names = new String[childEntities.length];
        for (int i = 0; i < childEntities.length; i++) {
            names[i] = childEntities[i].getName();
        }
        return names;
    }

    /**
     * Creates writer columns with sources based on expressions.
     * 
     * @param ctx
     *            context
     * @return array of columns
     */
    public MMMWriterColumn[] createWriterColumns(IProcessContext ctx) {
        MMMColumnExprDef[] cols = this.getColumns();
        MMMWriterColumn[] out = new MMMWriterColumn[cols.length];
        for (int i = 0; i < cols.length; i++) {
            out[i] =
                    createWriterColumn(cols[i], new ExpressionDataSource(cols[i].compile(Literal.EMPTY_STRING), ctx));
        }
        return out;
    }

    /**
     * Creates source for column information. Should be used for inputs.
     * 
     * @param ci
     *            column information
     * @param ds
     *            column source
     * @return setup source
     */
    protected MMMWriterColumn createWriterColumn(ColumnInfo ci, IComparableDataSource ds) {
        return new MMMWriterColumn(ci.getName(), ds);
    }

    /**
     * Creates source for column expression. Should be used for column expressions.
     * 
     * @param cfg
     *            expression configuration
     * @param ds
     *            input data.
     * @return setup source
     */
    protected MMMWriterColumn createWriterColumn(ColumnExprDef cfg, IComparableDataSource ds) {
        return new MMMWriterColumn(cfg.getName(), ds);
    }

    /**
     * Returns the input record format.
     * 
     * @return input format
     */
    public IRecordFormat inputFormat() {
        return this.in.getRecordFormat();
    }

    /**
     * Computes output format, which will be result of calculated expressions.
     * 
     * @return output format
     */
    public IRecordFormat outputFormat() {
        StandardRecordFormat out = new StandardRecordFormat();

        for (MMMColumnExprDef col : this.getColumns()) {
            IExpression exp = col.compile(Literal.EMPTY_STRING);
            RuntimeDataType type = exp.getType();
            // blank names are treated as not filled
            String trimmedName = StringUtil.trimToNull(col.getName()); 
            // Columns with a blank name, or whose expression type is null, are left out of this
            // format.
            if (!(trimmedName == null || type.isNull())) {
                out.addColumn(new ColumnInfo(type, trimmedName, AccessMode.RW));
            }
        }
        out.lock();
        return out;
    }

    @Override
    protected void adaptToClient() {
        // skip all adaptation for this step if there is no connection
        if (existingConnection()) {
            // The wrappers are rebuilt from scratch on every adaptation, so entries for entities
            // that no longer exist do not stay behind.
            parentWrappers = new HashMap<>();

            Connection client = this.getClient();
            ArrayList<MmdNode> allMmdEntities = new ArrayList<MmdNode>(client.getMmdNodes());
            MmdNode mmdRoot = client.getMmdRoot();
            // The root is added so that properties embedded directly in the root also register it
            // as a parent.
            allMmdEntities.add(mmdRoot);

            mmdRootName = mmdRoot.getName();
            for (MmdNode entity : allMmdEntities) {
                for (MmdProperty property : entity.getProperties()) {
                    MMMColumnType propertyType = MMMColumnTypeUtils.getMMMType(property);
                    // Only embedded properties, single or array, make the referenced entity a
                    // child of this entity.
                    if (propertyType == MMMColumnType.ARRAY_EMBEDDED || propertyType == MMMColumnType.EMBEDDED) {
                        adaptWithInheritance(property.objectType(), entity, property);
                    }
                }
            }

            recalculateWfForInsert();
        }
    }

    /**
     * Registers the parent entity and property for the entity and all its subentities.
     *
     * @param entityToWrap
     *            entity which should be wrapped
     * @param parentEntity
     *            parent entity embedding the wrapped entity
     * @param parentProperty
     *            property of the parent entity embedding the wrapped entity
     */
    protected void adaptWithInheritance(MmdNode entityToWrap, MmdNode parentEntity,
            MmdProperty parentProperty) {
        // An embedded property with no resolvable object type is skipped.
        if (entityToWrap == null) {
            return;
        }

        getParentWrapper(entityToWrap.getName()).addAttribute(parentEntity.getName(), parentProperty.getName());

        // resolve sub entities
        for (MmdNode subEntity : entityToWrap.subEntities()) {
            adaptWithInheritance(subEntity, parentEntity, parentProperty);
        }
    }

    @Override
    protected void adaptToEntity() {
        // The result is null when the entity is not embedded anywhere. parentEntities and
        // parentAttributes then return empty lists.
        currentParentEntitiesWrapper = parentWrappers.get(this.entityType);
        recalculateWorkflowStates(true);
    }

    /**
     * Wraps client's method with added null checks.
     * 
     * @return list of entity suggestions.
     */
    protected List<String> parentEntities() {
        if (this.currentParentEntitiesWrapper == null) {
            return EMPTY_LIST;
        }
        // A copy is returned, so callers cannot change the wrapper's own list.
        return new ArrayList<String>(this.currentParentEntitiesWrapper.getParentEntities());
    }

    /**
     * Collects attributes for parent data. The parent is defined by {@link #getParentType()}.
     * 
     * @return list of attribute names.
     */
    protected List<String> parentAttributes() {
        if (this.currentParentEntitiesWrapper != null) {
            List<String> parentAttributes = this.currentParentEntitiesWrapper.getParentAttributes(this.parentType);
            if (parentAttributes != null) {
                return parentAttributes;
            }
        }
        return EMPTY_LIST;
    }

    private ParentEntitiesWrapper getParentWrapper(String entityName) {
        ParentEntitiesWrapper wrapper = parentWrappers.get(entityName);
        if (wrapper == null) {
            wrapper = new ParentEntitiesWrapper(entityName);
            parentWrappers.put(entityName, wrapper);
        }
        return wrapper;
    }

    /**
     * Tells validation whether to threat 0 output columns as an error or warning (default).
     * 
     * @return if handling of no output port is considered as an error.
     */
    protected boolean handleNoOutputColumnAsError() {
        return false;
    }

    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // Column expressions are compiled against the fields of the input endpoint. All other
        // properties use the compiler from the base class.
        if (propertyPath.startsWith("/columns")) {
            EndPointDotSource inDS = new EndPointDotSource(this.in, null);
            return new ExpressionCompiler(new DotSourceProvider(new IDotSource[] { inDS }));
        }
        return super.getCompilerFor(propertyPath);
    }

    /**
     * Finds an annotation for the file property.
     *
     * @param desc
     *            property descriptor to find the annotation for
     * @return file annotation
     */
    protected Annotation getFileNameAnnotation(PropertyDescriptor desc) {
        return desc.getAnnotation(FileName.class);
    }

    /**
     * Represents column reference, which can be combined to param creation. Can be extended in the case, when it would
     * be needed to add some other settings.
     */
    public static class MMMWriterColumn {

        private final String name;

        private final IComparableDataSource source;

        /**
         * Creates new {@code MMMWriterColumn} object.
         * 
         * @param name
         *            column name
         * @param source
         *            column source
         */
        public MMMWriterColumn(String name, IComparableDataSource source) {
            super();
            this.name = name;
            this.source = source;
        }

        /**
         * Returns the value of 'name' property.
         * 
         * @return Returns the name.
         */
        public String getName() {
            return this.name;
        }

        /**
         * Returns the value of 'type' property.
         * 
         * @return Returns the type.
         */
        public RuntimeDataType getType() {
            return source.getType();
        }

        /**
         * Returns the value of 'source' property.
         * 
         * @return Returns the source.
         */
        public IComparableDataSource getSource() {
            return this.source;
        }

        /**
         * Retrieves value from input record - for an expression computes its value, when needed.
         * 
         * @param rec
         *            input record
         * @return returns value of the column
         */
        public Object getValue(IRecord rec) {
            return source.getValue(rec);
        }
    }

}
