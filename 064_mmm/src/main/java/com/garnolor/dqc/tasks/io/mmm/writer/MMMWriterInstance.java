/*
 * Writes incoming records to a metadata server through a Connection. Each record becomes an
 * editable node: a new one when it has no id, a loaded one otherwise. Its property columns are
 * copied onto the node with type conversion, and the node is inserted or updated, then optionally
 * published or deleted, according to the configured workflow state. The constructor resolves
 * column bindings and the default parent id once; run() then drives the record loop and forwards
 * each record, with the resulting id or error text, to an optional output through a batcher. When
 * a log file is configured, records that reached a written state are collected in memory and
 * written at the end as a semicolon-separated CSV, followed by a metadata file describing its
 * columns. The binding maps and column names set in the constructor are shared by every per-record
 * helper, and initializeLoggingFields runs before the loop so that logRecord has a format and a
 * provider.
 */
package com.garnolor.dqc.tasks.io.mmm.writer;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.metadata.MetaData;
import com.garnolor.dqc.commons.metadata.MetaDataUtil;
import com.garnolor.dqc.commons.metadata.MetaDataWriter;
import com.garnolor.dqc.commons.metadata.TextColumnMetaData;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.line.CsvWriter;
import com.garnolor.dqc.io.line.IDataTableProvider;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.components.ColumnDataSource;
import com.garnolor.dqc.tasks.common.components.IComparableDataSource;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;
import com.garnolor.dqc.tasks.io.compression.CompressionType;
import com.garnolor.dqc.tasks.io.compression.FileCompressionHelper;
import com.garnolor.dqc.tasks.io.compression.ICompressedFileHandler;
import com.garnolor.dqc.tasks.io.mmm.MMMStepBase;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnType;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnTypeUtils;
import com.garnolor.dqc.tasks.io.text.write.TypeMapper;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLogger;
import com.garnolor.lib.logging.semanticlogger.core.api.SemanticLoggerFactory;
import com.garnolor.one.client.Connection;
import com.garnolor.one.client.DraftMdNode;
import com.garnolor.one.client.IdWithHcn;
import com.garnolor.one.client.MdNodesSelector;
import com.garnolor.one.client.MmdNode;
import com.garnolor.one.client.MmdProperty;
import com.garnolor.one.client.MutationResult;
import com.garnolor.one.client.OneClientException;
import com.garnolor.one.client.edit.ModelNode;
import com.garnolor.one.client.impl.IdWithHcnImpl;
import com.garnolor.one.client.impl.VersionSelectorImpl;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.math.BigInteger;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Instance of MMMWriter
 */
public class MMMWriterInstance extends MMMStepBase {
    /**
     * The log CSV and its metadata file both use these separator, line-ending and encoding values,
     * so the metadata describes the file exactly as it is written.
     */
    private static final String LOG_FIELD_SEPARATOR = ";";
    private static final String LOG_LINE_SEPARATOR = System.lineSeparator();
    private static final String LOG_ENCODING = "UTF-8";
    private SemanticLogger logger = SemanticLoggerFactory.getLogger(getClass());

    private static final AccessMode RW = AccessMode.RW;
    /**
     * Default writing format; it formats log column values and supplies the boolean, date and
     * number settings recorded in the log metadata.
     */
    private static final DataFormatParameters DATA_FORMAT = DataFormatParameters.createDefaultWritingDFP();

    /**
     * Fallbacks used when a record has no entity, id or parent id column, or the column value is
     * null; defaultId is null, so records without an id are always inserted.
     */
    private final String defaultEntity;
    private final String defaultId;
    private final String defaultParentId;


    private MMMWriterEndpoints endpoints;
    private MMMWriterStepParameters params;
    /**
     * Bindings for every input column, keyed by name. They read record values, and because the log
     * format starts with the same columns, logRecord also uses them to write values into log
     * records.
     */
    private Map<String, Binding> inputBindings = new HashMap<>();
    private Map<String, Binding> outputBindings = new HashMap<>();
    /**
     * Filled in run() with the types of the target entity's properties and of its child entities'
     * properties; updateProperty throws for any name missing here.
     */
    private Map<String, MMMColumnType> entityProperties;
    /**
     * Per-column value sources from the step columns; where one exists it replaces the raw input
     * value, both for writing to the node and for logging.
     */
    private Map<String, IComparableDataSource> sources = new HashMap<>();
    /**
     * These getters stay null when the input has no matching column; the record helpers then fall
     * back to the defaults.
     */
    private StringBinding idColumnGetter;
    private StringBinding entityColumnGetter;
    private StringBinding parentIdColumnGetter;
    /**
     * Null when the output has no configured GID column; output records then carry no created id.
     */
    private StringBinding createdGIDColumnSetter;
    private StringBinding errorColumnSetter;

    private String idColumnName;
    private String entityColumnName;
    private String parentIdColumnName;
    private String createdGIDColumnName;
    private String errorColumnName;
    private String parentType;
    private String parentProperty;
    private List<String> colNames;
    private MMMRuntimeLogger runtimeLogger;
    private MMMErrorHandler errorHandler;
    private String logFileName;
    /**
     * Log state created by initializeLoggingFields; csvWriter stays null when the log resource
     * cannot be opened, and run() then skips writing the log.
     */
    private Writer logFileWriter;
    private CsvWriter csvWriter;
    private IRecordFormat logFormat;
    /**
     * Writes the server id into each log record, either into a reused input column or into an
     * added column.
     */
    private StringBinding logIdBinding;
    private StringBinding logWorkflowBinding = null;
    private LogMMMDataTableProvider logDataProvider;
    private MetaDataWriter metaDataWriter;
    private IResource logResource;


    /**
     * Kept so that run() can set up logging later with the same context.
     */
    private IAlgorithmContext context;


    /**
     * Creates instance of MMMWriter.
     *
     * @param context   Runtime context of current execution.
     * @param endpoints Endpoints.
     */
    public MMMWriterInstance(IAlgorithmContext context, MMMWriterEndpoints endpoints, MMMWriterStepParameters params) {

        // The server name goes to the base class, which provides the connection returned by
        // getClient().
        super(params.getServerName(), context.getProcessContext());

        this.defaultId = null;
        this.defaultEntity = params.getEntityType();
        try {
            // The root lookup happens eagerly: a server error, or a missing draft root, aborts
            // construction before any record is processed.
            this.defaultParentId = getMdRootId();
        } catch (OneClientException e) {
            throw new IllegalStateException("Unable to reach server " + params.getServerName() + " in the runtime.", e);
        }
        if (defaultParentId == null) {
            throw new IllegalStateException("Unable to read root entity Id.");
        }

        this.params = params;
        this.endpoints = endpoints;



        /* Bind the input */
        IRecordFormat inFormat = params.getRecordFormat();

        // Names of the configured step columns; run() walks these for every record to decide what
        // to copy onto the node.
        colNames = Arrays.asList(params.getColumns()).stream().map(col -> col.getName()).collect(Collectors.toList());

        idColumnName = params.getIdColumnName();
        entityColumnName = params.getEntityColumnName();
        parentIdColumnName = params.getParentIdColumnName();
        createdGIDColumnName = params.getCreatedGIDColumnName();

        parentType = params.getParentType();
        parentProperty = params.getParentProperty();
        errorHandler = params.getErrorHandler();

        IRuntimeErrorProcessingSupport errorProcessingSupport = context.getProcessContext().getErrorProcessingSupport();
        runtimeLogger = new MMMRuntimeLogger(errorProcessingSupport);

        // Every input column gets a general binding; the id, entity and parent id columns
        // additionally get string getters. For example, with input columns "id" and "name" and
        // idColumnName "id", idColumnGetter binds "id" and both columns land in inputBindings.
        for (ColumnInfo info : inFormat.getColumns()) {
            String name = info.getName();

            if (name.equals(idColumnName)) {
                idColumnGetter = inFormat.createStringBinding(name, RW);
            } else if (name.equals(entityColumnName)) {
                entityColumnGetter = inFormat.createStringBinding(name, RW);
            } else if (name.equals(parentIdColumnName)) {
                parentIdColumnGetter = inFormat.createStringBinding(name, RW);
            }

            inputBindings.put(name, inFormat.createBinding(name, RW));
        }

        // Only columns that define a source are registered; all others are read straight from the
        // input.
        for (MMMWriter.MMMWriterColumn col : params.getColumns()) {
            String name = col.getName();

            IComparableDataSource source = col.getSource();
            if (source != null) {
                sources.put(name, source);
            }
        }


        /* Bind the output */
        if (endpoints.hasOutput()) {

            // writeRecord later looks up every input column name in outputBindings and sets a
            // value through it.
            IRecordFormat outFormat = endpoints.getOutputFormat();
            for (ColumnInfo column : outFormat.getColumns()) {
                String name = column.getName();

                outputBindings.put(name, outFormat.createBinding(name, RW));
            }

            // A missing GID column in the output is only logged at info level; the setter stays
            // null and writing continues without created ids.
            try {
                createdGIDColumnSetter = outFormat.createStringBinding(createdGIDColumnName, RW);
            } catch (IllegalStateException ex) {
                logger.messageId("Output from One Metadata Writer does not have properly mapped generated GID column.")
                        .param("expected GID column", createdGIDColumnName).info();
            }

            // An error column is bound only when the handler names one; otherwise error text is
            // never written to the output.
            if (errorHandler != null && errorHandler.getErrorFieldName() != null) {
                errorColumnName = errorHandler.getErrorFieldName();
                errorColumnSetter = outFormat.createStringBinding(errorColumnName, RW);
            }
        }

        // Logging is not set up here; run() sets it up only when this file name is filled.
        this.logFileName = params.getLogFile();
        this.context = context;
    }


    /**
     * Opens the log resource and builds the log format and provider. If opening fails, it reports
     * two warnings and continues with csvWriter and res left null, so run() writes neither the log
     * nor its metadata. The format and provider are still built, so logRecord keeps collecting
     * records.
     */
    private void initializeLoggingFields(IAlgorithmContext context, IRecordFormat inFormat) {
        IResource res = null;
        try {
            IFileSystem fileSystem = context.getProcessContext().getFileSystem();
            // Missing parent directories are created before the resource is requested, so the
            // writer can be opened in a new folder.
            ensureParentPath(this.logFileName, fileSystem);
            res = fileSystem.getResource(new com.garnolor.dqc.commons.paths.Path(this.logFileName));

            this.logFileWriter = createWriter(res);
            this.csvWriter = new CsvWriter(true, LOG_LINE_SEPARATOR, LOG_FIELD_SEPARATOR, null, null, false);

        } catch (ResourcePathException | IOException | PathException e) {
            runtimeLogger.reportWarning("task.mmmwriter_cannot_open_logging_resource",
                    new Object[]{logFileName});
            runtimeLogger.reportWarning(e.getMessage(), new Object[0]);
        }

        List<LoggingColumn> loggingColumns = new ArrayList<>();
        this.logFormat = setupLoggingFormat(inFormat, loggingColumns);
        this.logDataProvider =
                new LogMMMDataTableProvider(loggingColumns.toArray(new LoggingColumn[loggingColumns.size()]));

        // The metadata is built from the final log format, so it includes any added id and
        // workflow columns in the same order as the CSV.
        this.metaDataWriter = new MetaDataWriter(createMetaData(this.logFormat.getColumns()));

        this.logResource = res;
    }


    /**
     * Builds the log format as a copy of the input columns, plus an optional id column and an
     * optional workflow column. loggingColumns is filled in exactly the same order as the format's
     * columns, so the CSV header and data line up with the metadata.
     */
    private StandardRecordFormat setupLoggingFormat(IRecordFormat inFormat, List<LoggingColumn> loggingColumns) {
        boolean logIdSeparately = true;
        StandardRecordFormat fmt = new StandardRecordFormat();

        for (ColumnInfo info : inFormat.getColumns()) {
            fmt.addColumn(info);
            String colName = info.getName();

            // Value source precedence: a configured source first, then the id binding if the
            // column is the created GID or id column, then the plain input binding.
            IComparableDataSource src = sources.get(colName);
            if (src != null) {
                loggingColumns.add(new LoggingColumn(info, src));
            } else if (colName.equals(createdGIDColumnName) || colName.equals(idColumnName)) {
                logIdBinding = inFormat.createStringBinding(colName, RW);
                loggingColumns.add(new LoggingColumn(info, new ColumnDataSource(info, logIdBinding)));
                logIdSeparately = false;
            } else {
                loggingColumns.add(new LoggingColumn(info, new ColumnDataSource(info, inputBindings.get(colName))));
            }
        }

        ColumnInfo logIdColumn = null;
        ColumnInfo logWorkflowColumn = null;

        // Falls back to "createdGid" when no GID column name is configured.
        String colName = getLogIdColumnName();
        String logWorkflowColumnName = params.getorkflowStateColumnName();

        if (logIdSeparately) {
            logIdColumn = new ColumnInfo(DataTypeEnum.STRING, colName, RW);
            fmt.addColumn(logIdColumn);
        }

        if (isFilled(logWorkflowColumnName)) {
            logWorkflowColumn = new ColumnInfo(DataTypeEnum.STRING, logWorkflowColumnName, RW);
            fmt.addColumn(logWorkflowColumn);
        }

        // Bindings for the added columns are created only after the format is locked, once its
        // column set is final.
        fmt.lock();

        if (logIdSeparately) {
            logIdBinding = fmt.createStringBinding(colName, RW);
            loggingColumns.add(new LoggingColumn(logIdColumn, new ColumnDataSource(logIdColumn, logIdBinding)));
        }

        if (isFilled(logWorkflowColumnName)) {
            logWorkflowBinding = fmt.createStringBinding(logWorkflowColumnName, RW);
            loggingColumns.add(new LoggingColumn(logWorkflowColumn,
                    new ColumnDataSource(logWorkflowColumn, logWorkflowBinding)));
        }

        return fmt;
    }


    /**
     * Runs the MMMWriter step.
     */
    public void run() throws Exception {
        RecordProvider recordProvider = new RecordProvider(endpoints.getInput());

        Connection client = getClient();

        // An unknown entity type ends the step with IllegalArgumentException in the else branch
        // below.
        MmdNode entity = client.getMmdNode(params.getEntityType());
        if (entity != null) {
            // Collectors.toMap throws IllegalStateException if the entity lists the same property
            // name twice, whereas a child property only overwrites an existing entry of the same
            // name.
            entityProperties = entity.getProperties().stream().collect(Collectors.toMap(MmdProperty::getName,
                    MMMColumnTypeUtils::getMMMType)) ;

            // Child entity properties are stored under their property names, next to the
            // properties of the entity itself.
            for (String childEntity : params.getChildEntities()) {
                for (MmdProperty prop : client.getMmdNode(childEntity).getProperties()) {
                    entityProperties.put(prop.getName(), MMMColumnTypeUtils.getMMMType(prop));
                }
            }

            QueueBatcher batcher = null;
            boolean outputIsConnected = endpoints.getOutput() != null;
            if (outputIsConnected) {
                // Output records are queued in batches of 25; the remainder is flushed in the
                // finally block below.
                batcher = new QueueBatcher(endpoints.getOutput(), 25);
            }

            if (isFilled(logFileName)) {
                // Runs before the loop because insertTo and updateTo call logRecord, which needs
                // the log format and provider.
                initializeLoggingFields(context, params.getRecordFormat());
            }

            try {
                while (recordProvider.hasNextRecord()) {
                    IRecord record = recordProvider.getRecord();

                    // Id, entity and parent id are resolved per record with the constructor's
                    // defaults. For example, a record with an empty id and no parent column is
                    // inserted under the root node found at construction.
                    String id = getRecordGid(record);
                    String entityName = getRecordEntity(record);
                    String parentId = getRecordParentGid(record);

                    // An empty id string is treated the same as a null id.
                    boolean insert = id == null || id.isEmpty();
                    ModelNode editable;
                    if (insert) {
                        editable = client.getNewEditableNode(entityName);
                    } else {
                        try {
                            // If loading the node throws NullPointerException, the record is
                            // inserted as a new node instead of updated.
                            editable = client.getEditableNode(entityName, id);
                        } catch (NullPointerException e) {
                            // The existing node could not be loaded, so a new one is created instead
                            insert = true;
                            editable = client.getNewEditableNode(entityName);
                        }
                    }

                    // Only configured columns that are not special columns are copied, and each of
                    // them must be a known property, or updateProperty throws.
                    for (String propertyName : colNames) {
                        if (isPropertyColumn(propertyName, record)) {
                            updateProperty(record, editable, propertyName);
                        }
                    }

                    ModelNode result = null;
                    String error = null;
                    boolean stop = false;
                    // Without an error handler, a server error is rethrown and ends the loop; the
                    // finally block still writes the log and flushes the output. With a handler,
                    // the error is reported according to its reporting mode. STOP records the text
                    // and stops after this record, CONTINUE records it and goes on, and any other
                    // action continues with no error text.
                    try {
                        if (insert) {
                            result = insertTo(client, editable, params.getWorkflowState()
                                    , parentType, parentProperty, parentId, record);
                        } else {
                            result = updateTo(client, editable, params.getWorkflowState(), record);
                        }
                    } catch (OneClientException e) {
                        if (errorHandler == null) {
                            throw e;
                        }

                        switch (errorHandler.getErrorReporting()) {
                            case WARNING -> runtimeLogger.reportWarning(e.getMessage(), new Object[0]);
                            case ERROR -> runtimeLogger.reportError(e.getMessage());
                        }
                        switch (errorHandler.getErrorAction()) {
                            case STOP_AND_DESCRIBE_ERRORS -> {
                                stop = true;
                                error = e.toString();
                            }
                            case CONTINUE_AND_DESCRIBE_ERRORS -> {
                                error = e.toString();
                            }
                        }
                    }

                    if (outputIsConnected) {
                        // The record is forwarded even on failure; result is then null, so no
                        // created id is set, only the error text.
                        writeRecord(batcher, record, result, error);
                    }

                    // In case we decided to stop on this error, let's leave this while loop
                    if (stop) {
                        break;
                    }
                }
            } finally {
                // Runs on both normal and exceptional exit. The log data is written only if
                // csvWriter was created, the log writer is closed even if writing fails, the
                // metadata follows only if a resource was opened, and the batcher is flushed last.
                markForDispose();
                if (isFilled(logFileName) && csvWriter != null) {
                    try {
                        csvWriter.write(this.logDataProvider, logFileWriter);
                        logFileWriter.flush();
                    } finally {
                        logFileWriter.close();
                    }
                    if (this.logResource != null) {
                        Writer mdWriter = createMetadataWriter(logResource);
                        try {
                            this.metaDataWriter.write(mdWriter);
                            mdWriter.flush();
                        } finally {
                            mdWriter.close();
                        }
                    }
                }
                if (outputIsConnected) {
                    batcher.flush();
                }
            }
        } else {
            throw new IllegalArgumentException("Unknown entity type: " + params.getEntityType());
        }
    }


    /**
     * Writes an existing node according to the workflow state. The finally block logs the record
     * once some state has been reached, even if a later step then throws. "draft" updates only,
     * and "published" updates and then publishes the returned node. "deleted" skips the update and
     * publishes the pending edit, deletes the node, and publishes the deletion. If only that last
     * publish fails, the record is logged as "draft".
     */
    private ModelNode updateTo(Connection client, ModelNode editable, String workflowState, IRecord logRecord) throws OneClientException {
        ModelNode result = null;

        String writtenState = null;
        try {
            switch (workflowState) {
                case "draft" -> {
                    result = client.update(editable);
                    writtenState = "draft";
                }
                case "published" -> {
                    result = client.update(editable);
                    // The selector targets exactly this node: its entity type and its id.
                    IdWithHcn id = new IdWithHcnImpl(result.getId());
                    MdNodesSelector selector = client.createSelector();
                    selector.setMmdNode(result.getMeta().getName());
                    selector.addFilter(id);
                    handleMutationResult(client.publish(selector, false));
                    writtenState = "published";
                }
                case "deleted" -> {
                    result = editable;
                    IdWithHcn id = new IdWithHcnImpl(result.getId());
                    MdNodesSelector selector = client.createSelector();
                    selector.setMmdNode(result.getMeta().getName());
                    selector.addFilter(id);
                    handleMutationResult(client.publish(selector, false));
                    handleMutationResult(client.deleteNodes(selector, false));
                    writtenState = "draft";
                    handleMutationResult(client.publish(selector, false));
                    writtenState = "deleted";
                }
            }
        } finally {
            if (writtenState != null && result != null) {
                logRecord(logRecord, logDataProvider, result.getId(), writtenState);
            }
        }

        return result;
    }


    /**
     * Only the first mutation result is inspected. Its error is raised as a OneClientException, so
     * the caller's error-handler logic applies to it.
     */
    private void handleMutationResult(Collection<MutationResult> mutationResults) throws OneClientException {
        List<MutationResult> res = new ArrayList<>(mutationResults);
        MutationResult mutationResult = res.get(0);
        if (mutationResult.isError()) {
            mutationResult.throwError();
        }
    }


    /**
     * Inserts a new node under the given parent. "published" inserts and then publishes, and is
     * logged as "draft" if the publish fails after the insert. A state with no matching case, such
     * as "deleted", writes nothing, returns null and logs nothing.
     */
    private ModelNode insertTo(Connection client, ModelNode editable, String workflowState, String parentType
            , String parentProperty, String parentId, IRecord logRecord) throws OneClientException {
        ModelNode result = null;

        String writtenState = null;
        try {
            switch (workflowState) {
                case "draft" -> {
                    result = client.insert(editable, parentType, parentProperty, parentId);
                    writtenState = "draft";
                }
                case "published" -> {
                    result = client.insert(editable, parentType, parentProperty, parentId);
                    writtenState = "draft";
                    IdWithHcn id = new IdWithHcnImpl(result.getId());
                    MdNodesSelector selector = client.createSelector();
                    selector.setMmdNode(result.getMeta().getName());
                    selector.addFilter(id);
                    handleMutationResult(client.publish(selector, false));
                    writtenState = "published";
                }
            }
        } finally {
            if (writtenState != null && result != null) {
                logRecord(logRecord, logDataProvider, result.getId(), writtenState);
            }
        }

        return result;
    }


    private String getLogIdColumnName() {
        if (!isFilled(createdGIDColumnName)) return "createdGid";
        return createdGIDColumnName;
    }

    
    /**
     * Describes the log file: one header line holding the column names, no footer and no string
     * qualifier, plus per-column type, boolean values, locale, decimal and grouping separators. A
     * date format is set only for day and date-time columns.
     */
    protected MetaData createMetaData(ColumnInfo[] cols) {
        MetaData metaData = new MetaData();
        metaData.setEncoding(LOG_ENCODING);
        metaData.setFieldSeparator(LOG_FIELD_SEPARATOR);
        metaData.setRecordSeparator(LOG_LINE_SEPARATOR);
        metaData.setStringQualifier(null);
        metaData.setStringQualifierEscapeSequence(null);
        metaData.setLineWithColumnNames(1);
        metaData.setNumberOfLinesInHeader(1);
        metaData.setNumberOfLinesInFooter(0);

        TextColumnMetaData[] columnMetaData = new TextColumnMetaData[cols.length];
        for (int i = 0; i < cols.length; i++) {
            DataFormatParameters dfp = DATA_FORMAT;
            RuntimeDataType type = cols[i].getType();
            TextColumnMetaData data = new TextColumnMetaData();
            data.setName(cols[i].getName());
            data.setDataType(TypeMapper.getDataType(type));
            data.setBooleanFalseValue(dfp.getFalseValue());
            data.setBooleanTrueValue(dfp.getTrueValue());
            // Day is tested before date-time, so a day column gets the day format.
            if (type.isDay()) {
                data.setDateFormat(dfp.getDayFormat());
            } else if (type.isDateTime()) {
                data.setDateFormat(dfp.getDateTimeFormat());
            }

            data.setDateFormatLocale(dfp.getDateFormatLocale());
            data.setDecimalSeparator(dfp.getDecimalSeparator());
            data.setNumberGroupSeparator(dfp.getThousandsSeparator());
            columnMetaData[i] = data;
        }
        metaData.setColumns(columnMetaData);

        return metaData;
    }


    /**
     * Creates metadata writer.
     */
    protected Writer createMetadataWriter(IResource file) throws Exception {
        // Before opening a writer, deletes the other candidate metadata files for this file name
        // that exist as files, keeping only the chosen name, which the returned UTF-8 writer then
        // overwrites.
        String fileName = file.getName();
        IResource parent = file.getParentResource();
        //delete redundant metadata
        String mdName = MetaDataUtil.getMdFileName(fileName);
        for (String name : MetaDataUtil.getMdFileNames(fileName)) {
            IResource mdFile = parent.getChildResource(name);
            if (!mdFile.getName().equals(mdName) && mdFile.isFile()) {
                mdFile.delete();
            }
        }
        IResource metaDataFile = parent.getChildResource(mdName);
        return FsUtil.createWriter(metaDataFile, LOG_ENCODING);
    }


    /**
     * Creates missing parent directories of the log file; a name without a parent directory needs
     * nothing.
     */
    private synchronized void ensureParentPath(String filename, IFileSystem fileSystem) throws PathException {
        File parentFile = fileSystem.getFile(filename).getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }
    }


    /**
     * Copies the non-null input values into a new log record, then sets the server id and, if
     * configured, the written state. Records accumulate in the provider until run() writes them
     * all at the end; without a log file name nothing happens.
     */
    private void logRecord(IRecord inRecord, LogMMMDataTableProvider logDataProvider,
                           String id, String writtenState) {
        if (isFilled(this.logFileName)) {
            IRecord logRecord = this.logFormat.createNewRecord();

            for (String name : Stream.of(inRecord.getRecordFormat().getColumns())
                    .map(col -> col.getName()).collect(Collectors.toList())) {
                Object value = inputBindings.get(name).get(inRecord);
                // Null values are skipped, leaving the log record's initial value.
                if (value != null) {
                    inputBindings.get(name).set(logRecord, value);
                }
            }

            // The id is set after the copy, so when the id or GID column is reused it overrides
            // the input value. For example, an empty id in the input becomes the server's new id
            // in the log.
            this.logIdBinding.set(logRecord, id);
            if (this.logWorkflowBinding != null) {
                this.logWorkflowBinding.set(logRecord, writtenState);
            }
            logDataProvider.addRecord(logRecord);
        }
    }


    /**
     * Uses the no-compression handler, which receives the file's stream and its name without
     * extension, and wraps the result in a buffered UTF-8 writer.
     */
    protected Writer createWriter(IResource file) throws IOException {
        ICompressedFileHandler handler = FileCompressionHelper.getCompressionHandler(CompressionType.NONE);
        OutputStream os = handler.getOutputStream(file.getOutputStream(),
                FilesystemUtils.trimFileExtension(file.getName()));

        AssertUtil.assertNotNull(os, "Cannot get stream for the file to be written. Why? Hasn't it been validated?");

        return FsUtil.createWriter(new BufferedOutputStream(os), LOG_ENCODING);
    }


    private void writeRecord(QueueBatcher batcher, IRecord inRecord, ModelNode result, String error)
            throws InterruptedException {
        // Copies every input column into a new output record, then the special columns, then the
        // created id when a node was returned and the error text when there is one.
        IRecord outRecord = endpoints.getOutputFormat().createNewRecord();
        for (String name : Stream.of(inRecord.getRecordFormat().getColumns())
                .map(col -> col.getName()).collect(Collectors.toList())) {
            Object value = inputBindings.get(name).get(inRecord);
            outputBindings.get(name).set(outRecord, value);
        }

        // Copies the id, entity and parent id columns again through their string getters, where
        // those columns exist.
        copyNonPropertyValues(inRecord, outRecord);

        if (createdGIDColumnSetter != null && result != null) {
            createdGIDColumnSetter.set(outRecord, result.getId());
        }
        if (error != null && errorColumnSetter != null) {
            errorColumnSetter.set(outRecord, error);
        }
        batcher.addRecord(outRecord);
    }


    private void copyNonPropertyValues(IRecord inRecord, IRecord outRecord) {
        if (this.idColumnGetter != null) {
            outputBindings.get(idColumnName).set(outRecord, this.idColumnGetter.get(inRecord));
        }

        if (this.entityColumnGetter != null) {
            outputBindings.get(entityColumnName).set(outRecord, this.entityColumnGetter.get(inRecord));
        }

        if (this.parentIdColumnGetter != null) {
            outputBindings.get(parentIdColumnName).set(outRecord, this.parentIdColumnGetter.get(inRecord));
        }
    }


    /**
     * The value comes from the column's source if one is configured, otherwise from the input, and
     * is converted by property type. LONG narrows a BigInteger with longValue, which keeps the low
     * 64 bits (2^64 + 5 becomes 5), then falls through to the simple setter shared with STRING,
     * BOOLEAN, FLOAT and INTEGER.
     */
    private void updateProperty(IRecord record, ModelNode editable, String propertyName) {
        Object value;

        if (sources.get(propertyName) != null) {
            value = sources.get(propertyName).getValue(record);
        } else {
            value = inputBindings.get(propertyName).get(record);
        }

        MMMColumnType type = entityProperties.get(propertyName);
        if (type == null) {
            throw new IllegalStateException("Property " + propertyName + " of type " + type + " is undefined in the entity " + params.getEntityType());
        }
        switch (type) {
            case LONG:
                if (value instanceof BigInteger) {
                    value = ((BigInteger) value).longValue();
                }
            case STRING:
            case BOOLEAN:
            case FLOAT:
            case INTEGER:
                editable.getProperty(propertyName).getAsSimple().setValue(value);
                break;
            case TIMESTAMP:
                Object converted;
                converted = value;
                if (value instanceof Date) {
                    // A Date becomes an OffsetDateTime in the system default time zone; any other
                    // value is passed unchanged.
                    converted = OffsetDateTime.ofInstant(((Date) value).toInstant(), ZoneId.systemDefault());
                }
                editable.getProperty(propertyName).getAsSimple().setValue(converted);
                break;
            case EMBEDDED:
               editable.getProperty(propertyName).getAsObject();
               break;
            case ARRAY_EMBEDDED:
               editable.getProperty(propertyName).getAsArray();
               break;
            case REFERENCE:
                // The value is cast to String and used as the id of the referenced node, so a
                // non-string value throws ClassCastException.
                editable.getProperty(propertyName).getAsReference().setId((String)value);
                break;
            default:
                break;
        }

    }


    /**
     * Queries the draft versions of the root entity type and returns the id of the first node
     * found, or null when there is none, which the constructor treats as fatal.
     */
    private String getMdRootId() throws OneClientException {
        Connection client = getClient();
        MdNodesSelector draftSelector = client.createSelector();
        draftSelector.setVersionSelector(VersionSelectorImpl.draft());
        draftSelector.setMmdNode(client.getMmdRoot().getName());
        List<DraftMdNode> drafts = new ArrayList<>();
        client.createMdNodesRequest(draftSelector).getAsDraft().forEach(draft -> drafts.add(draft));

        if (!drafts.isEmpty()) {
            return drafts.get(0).getId().getId();
        }
        return null;
    }


    /**
     * A name counts as a property unless it is empty or is a special column. Id, entity and parent
     * id count as special only when they exist in the input; the created GID and error column
     * names always do.
     */
    private boolean isPropertyColumn(String name, IRecord record) {
        if (name == null || name.isEmpty()) return false;
        return  !(this.idColumnGetter != null && name.equals(this.idColumnName))
                && !(this.entityColumnGetter != null && name.equals(this.entityColumnName))
                && !(this.parentIdColumnGetter != null && name.equals(this.parentIdColumnName))
                && !name.equals(this.createdGIDColumnName) && !name.equals(this.errorColumnName);
    }


    /**
     * A null column value falls back to the default, while an empty string is returned as is, and
     * run() then treats it as an insert.
     */
    private String getRecordGid(IRecord record) {
        if (this.idColumnGetter != null && this.idColumnGetter.get(record) != null) {
            return this.idColumnGetter.getString(record);
        }
        return this.defaultId;
    }


    private String getRecordEntity(IRecord record) {
        if (this.entityColumnGetter != null && this.entityColumnGetter.get(record) != null) {
            return this.entityColumnGetter.getString(record);
        }
        return this.defaultEntity;
    }


    /**
     * Without a parent value, the node is inserted under the root id read at construction.
     */
    private String getRecordParentGid(IRecord record) {
        if (this.parentIdColumnGetter != null && this.parentIdColumnGetter.get(record) != null) {
            return this.parentIdColumnGetter.getString(record);
        }
        return this.defaultParentId;
    }


    /**
     * Forwards messages to the process's error-processing support, passing each message as the
     * key. Errors carry no parameters, and both methods are synchronized.
     */
    private static class MMMRuntimeLogger implements com.garnolor.dqc.io.jdbc.writer.AbstractCommitStrategy.IMyRuntimeLogger {
        private final IRuntimeErrorProcessingSupport runtimeErrorSupport;


        /**
         * Constructor.
         *
         * @param runtimeErrorSupport Runtime error support.
         */
        public MMMRuntimeLogger(IRuntimeErrorProcessingSupport runtimeErrorSupport) {
            this.runtimeErrorSupport = runtimeErrorSupport;
        }


        /**
         * Reports a runtime error.
         *
         * @param key Key of the error.
         */
        public synchronized void reportError(String key) {
            runtimeErrorSupport.reportError(RuntimeErrorSeverity.ERROR, (String) null, key, new Object[0]);
        }


        /**
         * Reports a runtime warning.
         *
         * @param key     Key of the warning.
         * @param pars Params for the message.
         */
        public synchronized void reportWarning(String key, Object[] pars) {
            runtimeErrorSupport.reportError(RuntimeErrorSeverity.WARNING, (String) null, key, pars);
        }
    }



    /**
     * In-memory table that CsvWriter reads. The cursor starts before the first row at -1, nextRow
     * must be called before values are read, and getColumnValue formats the current record through
     * the matching LoggingColumn.
     */
    protected class LogMMMDataTableProvider implements IDataTableProvider {
        protected int currPos = -1;
        protected List<IRecord> recordsToLog = new ArrayList<>();
        protected LoggingColumn[] columns;


        protected LogMMMDataTableProvider(LoggingColumn[] columns) {
            this.columns = columns;
        }


        public String getColumnValue(int i) {
            return columns[i].getString(recordsToLog.get(currPos));
        }


        public void addRecord(IRecord record) {
            recordsToLog.add(record);
        }

        public IRecord getRecord() {
            return recordsToLog.get(currPos);
        }

        @Override
        public boolean nextRow() {
            // With three records the positions are 0, 1 and 2; once at 2, the check 2 >= 2 returns
            // false and iteration ends.
            if (recordsToLog == null || currPos >= recordsToLog.size() - 1) return false;
            currPos++;
            return true;
        }


        public int getColumnCount() {
            return columns.length;
        }


        public String[] getColumnNames() {
            String[] names = new String[columns.length];

            for (int i = 0; i < names.length; i++) {
                names[i] = columns[i].getName();
            }

            return names;
        }


        public boolean isColumnString(int i) {
            return columns[i].isString();
        }
    }


    /**
     * One log column: its name, its string flag, and a formatting strategy derived from the column
     * type and the default writing format. getString reads the value through the source and
     * formats it, and a null value stays null.
     */
    protected static class LoggingColumn {
        private final String name;
        private final boolean isString;
        private final IParseStrategy strategy;

        private final IComparableDataSource source;

        private LoggingColumn(ColumnInfo col, IComparableDataSource source) {
            this.name = col.getName();
            this.isString = col.getType().isString();

            this.strategy = DataFormatParametersUtils.getParseStrategy(col.getType(), DATA_FORMAT, false);

            this.source = source;
        }

        public String getName() {
            return this.name;
        }

        public String getString(IRecord rec) {
            Object val = source.getValue(rec);
            if (val == null) return null;

            return strategy.format(val);
        }

        public boolean isString() {
            return isString;
        }

    }
}
