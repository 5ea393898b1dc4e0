/*
 * Builds a tree of record streams read out of nested Parquet groups, with child streams held in
 * dataStreams. On property changes, onPropertiesChanged walks the tree and rebuilds each stream's
 * output endpoint and record format from its attributes and shadow columns. collectEndpoints,
 * getAllEndpointNames and collectDotSources then expose that state to the step. At run time
 * createRuntime builds a matching tree of ParquetStreamInstance objects that read the enclosing
 * config's format and endpoint. processGroup emits records for one input group and passes the
 * chain of ancestor records down to child streams; flush finishes every batcher at the end.
 */
package com.garnolor.dqc.tasks.hadoop.io.parquet.reader;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.EmptyRecordFormat;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.data.flow.RecordDescriptorOutputBatcher;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.hadoop.io.parquet.ParquetUtils;
import com.garnolor.dqc.tasks.hadoop.io.parquet.version.IGroupValueSource;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

@DisplayExpression("${name}")
public class ParquetStreamConfig implements IValidatedConfigElement {

    /**
     * Default for dataStreams, so loops over child streams run zero times instead of needing a
     * null check.
     */
    public static final ParquetStreamConfig[] NO_STREAMS = new ParquetStreamConfig[0];
    private String name;
    private String path;
    private Attribute[] attributes = Attribute.NO_ATTRIBUTES;
    private ShadowColumnDef[] shadowColumns = ShadowColumnDef.EMPTY;
    private ParquetStreamConfig[] dataStreams = NO_STREAMS;
    private String recordDescriptor;
    /**
     * Compiled once per runtime instance; its value becomes the batcher's group id for each record
     * the stream creates.
     */
    private ExpressionWrapper parentIdColumn;


    /**
     * The instance builds runtimes for all child streams in turn, so one call on a root config
     * yields the whole runtime tree. It reads the endpoint and format last built by
     * onPropertiesChanged.
     */
    public ParquetStreamInstance createRuntime(ParquetPath parent, IProcessContext processContext, EndPointMapping[] epm) {
        return new ParquetStreamInstance(parent, processContext, epm, this);
    }

    /**
     * Refreshes this stream before recursing, so every child is refreshed with the same step.
     */
    public void onPropertiesChanged(IProcessStepConfig step) {
        recalculateFormat(step);
        for (int i = 0; i < dataStreams.length; ++i) {
            dataStreams[i].onPropertiesChanged(step);
        }
    }

    /**
     * Derived state rebuilt by recalculateFormat; format starts empty so there is always one to
     * read.
     */
    private EndPoint endPoint = null;
    private IRecordFormat format = EmptyRecordFormat.INSTANCE;

    /**
     * A null name drops the endpoint. Otherwise a new endpoint is created only when none exists or
     * its name no longer matches, and the format is rebuilt only when fmtChanged reports a
     * difference. Because outEpCfgChanged runs first, endPoint is non-null by the time fmtChanged
     * reads it.
     */
    private void recalculateFormat(IProcessStepConfig step) {
        if (name == null) {
            endPoint = null;
            return;
        }
        if (outEpCfgChanged()) {
            endPoint = new EndPoint(step, name, false, false, 1);
        }
        if (fmtChanged()) {
            format = createRecordFormat(step);
            endPoint.setRecordFormat(format);
        }
    }

    private boolean outEpCfgChanged() {
        if (endPoint == null) {
            return true;
        }
        return !endPoint.getName().equals(name);
    }

    /**
     * Compares the endpoint's columns position by position, attributes first and then shadow
     * columns at offset attrLen. Extra trailing columns in the existing format are counted as a
     * change.
     */
    private boolean fmtChanged() {
        IRecordFormat fmt = endPoint.getRecordFormat();
        if (fmt == null) {
            return true;
        }
        ColumnInfo[] cols = fmt.getColumns();
        // Null arrays count as zero columns.
        final int attrLen = attributes != null ? attributes.length : 0;
        int shColsLen = shadowColumns != null ? shadowColumns.length : 0;
        for(int i = 0; i < attrLen; i++) {
            if (i >= cols.length) {
                return true;
            }
            Attribute attr = attributes[i];
            ColumnInfo col = cols[i];
            // Types are compared after conversion with RuntimeDataType.from, so a matching name
            // with a different type counts as a change.
            if (!col.getName().equals(attr.getName()) || !col.getType().equals(RuntimeDataType.from(attr.getType()))) {
                return true;
            }
        }
        for(int i = 0; i < shColsLen; i++) {
            if (i + attrLen >= cols.length) {
                return true;
            }
            ShadowColumnDef shCol = shadowColumns[i];
            ColumnInfo col = cols[i + attrLen];
            if (!col.getName().equals(shCol.getName()) || !col.getType().equals(RuntimeDataType.from(shCol.getType()))) {
                return true;
            }
        }
        // All compared columns matched, so only a length difference is left: attributes [a],
        // shadow columns [s] and columns [a, s, x] give 3 != 2, so true.
        return cols.length != attrLen + shColsLen;
    }


    /**
     * Attributes come first, then shadow columns, the same order fmtChanged compares in. Entries
     * with a blank name or null type are skipped, and the format is locked once built.
     */
    private IRecordFormat createRecordFormat(IProcessStepConfig step) {
        StandardRecordFormat recordFormat = new StandardRecordFormat();
        for (Attribute attribute : attributes) {
            if (StringUtil.trimToNull(attribute.getName()) == null || attribute.getType() == null) {
                continue;
            }
            recordFormat.addColumn(new ColumnInfo(attribute.getType(), attribute.getName(), AccessMode.RW));
        }
        for (ShadowColumnDef shadowColumn : shadowColumns) {
            if (StringUtil.trimToNull(shadowColumn.getName()) == null || shadowColumn.getType() == null) {
                continue;
            }
            recordFormat.addColumn(new ColumnInfo(shadowColumn.getType(), shadowColumn.getName(), AccessMode.RW));
        }
        recordFormat.lock();
        return recordFormat;
    }

    /**
     * The first endpoint added under a name stays if another stream uses the same name. Parents
     * are added before their children.
     */
    public void collectEndpoints(IProcessStepConfig step, Map<String, EndPoint> endpoints) {
        if (endPoint != null && !endpoints.containsKey(name)) {
            endpoints.put(name, endPoint);
        }
        for (ParquetStreamConfig parquetStreamConfig : dataStreams) {
            parquetStreamConfig.collectEndpoints(step, endpoints);
        }
    }

    /**
     * Each stream's name is recorded with the path of its config, so a name used by several
     * streams keeps several paths in the multimap. Child paths take the form dataStreams[i] under
     * the parent's path.
     */
    public void getAllEndpointNames(MultiHashMap<String, PathContext> allNames, PathContext path) {
        allNames.put(name, path);
        for (int i = 0; dataStreams != null && i < dataStreams.length; ++i) {
            dataStreams[i].getAllEndpointNames(allNames, path.addProperty("dataStreams").addIndex(i));
        }
    }

    /**
     * Consumes one token per level of the stream tree. shadowColumns and recordDescriptor tokens
     * resolve against this stream's format without a name, and parentIdColumn succeeds without
     * adding a source. A token matching the data stream pattern adds this stream's format under
     * its name, then passes the remaining tokens to the indexed child. An out-of-range index, an
     * unmatched token or no tokens left returns false.
     */
    public boolean collectDotSources(StringTokenizer tokenizer, List<IDotSource> dotSources) {
        if (!tokenizer.hasMoreTokens()) {
            return false;
        }

        String token = tokenizer.nextToken();

        if (token.startsWith("shadowColumns") || token.startsWith("recordDescriptor")) {
            dotSources.add(DotSourceProvider.createBasicSource(null, format));
            return true;
        }
        if (token.startsWith("parentIdColumn")) {
            return true;
        }

        Matcher matcher = ParquetFileReaderAlgorithm.DATA_STREAMS_PATH_PATTERN.matcher(token);
        int index = 0;
        if (matcher.find()) {
            index = Integer.valueOf(matcher.group(1));
            if (index >= 0 && index < dataStreams.length) {
                dotSources.add(DotSourceProvider.createBasicSource(name, format));
                return dataStreams[index].collectDotSources(tokenizer, dotSources);
            }
        }
        return false;
    }

    /**
     * The stream's own path is parsed only when non-blank. Each direct child is checked for a
     * missing path, with messages placed at dataStreams[i].path.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        if(this.path != null && this.path.trim().length() > 0)
            ParquetPath.validate(this.path, ctx, path.addProperty("path"));
        for (int i = 0; i < dataStreams.length; i++) {
            validateDataStreams(dataStreams[i], ctx, path, i);
        }
    }

    private void validateDataStreams(ParquetStreamConfig config, IValidationContext ctx, PathContext path, int index) {
        PathContext columnPath = path.addProperty("dataStreams").addIndex(index);

        if (config.getPath() == null || config.getPath().trim().length() == 0) {
            // Reports a message instead of throwing, so the remaining children are still checked.
            ctx.addMessage(Severity.ERROR, "hadoop.io.parquet.missingProperty", new Object[]{"Path"}, columnPath.addProperty("path").getPath());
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

    @DisplayPriority(priority = 20)
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Expanded
    @DisplayPriority(priority = 50)
    public ParquetStreamConfig[] getDataStreams() {
        return dataStreams;
    }

    public void setDataStreams(ParquetStreamConfig[] dataStreams) {
        this.dataStreams = dataStreams;
    }

    @PropertyTab(value = "propertyTab.shadowColumns", priority = 160)
    @Expanded
    public ShadowColumnDef[] getShadowColumns() {
        return shadowColumns;
    }

    public void setShadowColumns(ShadowColumnDef[] shadowColumns) {
        // A null argument becomes the empty array so the loops over shadow columns still work.
        this.shadowColumns = shadowColumns == null ? ShadowColumnDef.EMPTY : shadowColumns;
    }

    @Expanded
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    public Attribute[] getAttributes() {
        return attributes;
    }

    public void setAttributes(Attribute[] attributes) {
        this.attributes = attributes;
    }

    @DisplayPriority(priority = 60)
    @Expression(simple = true)
    public ExpressionWrapper getParentIdColumn() {
        return parentIdColumn;
    }

    public void setParentIdColumn(ExpressionWrapper parentIdColumn) {
        this.parentIdColumn = parentIdColumn;
    }

    public void setRecordDescriptor(String recordDescriptor) {
        this.recordDescriptor = recordDescriptor;
    }

    @DisplayPriority(priority = 70)
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    public String getRecordDescriptor() {
        return recordDescriptor;
    }

    /**
     * Runtime form of one stream config; as an inner class it reads the enclosing config's format
     * and endpoint directly. Holds the record being built and the chain of records from the root
     * down to it.
     */
    public class ParquetStreamInstance {
        private final ParquetStreamInstance[] dataStreams;
        private final Attribute.AttributeRuntime[] attributes;
        private final ColumnAssignRuntime[] shadowColumns;
        private final ParquetPath path;
        private final RecordDescriptorOutputBatcher batcher;
        private IRecord record = null;
        /**
         * Ancestor records followed by this stream's latest record; null until a record is created
         * for the current sub-group.
         */
        private IRecord[] parentRecords = null;
        private IExpression.IExpressionInstance parentIdExpInstance;

        /**
         * Child runtimes get this stream's path. Attribute and shadow column runtimes bind to the
         * enclosing format, whose column order createRecordFormat fixes.
         */
        public ParquetStreamInstance(ParquetPath parent, IProcessContext processContext, EndPointMapping[] epm, ParquetStreamConfig parquetStreamConfig) {
            path = new ParquetPath(parquetStreamConfig.path);
            dataStreams = new ParquetStreamInstance[parquetStreamConfig.dataStreams.length];
            for (int i = 0; i < dataStreams.length; ++i) {
                dataStreams[i] = parquetStreamConfig.dataStreams[i].createRuntime(path, processContext, epm);
            }
            attributes = new Attribute.AttributeRuntime[ParquetStreamConfig.this.attributes.length];
            for (int i = 0; i < attributes.length; ++i) {
                attributes[i] = parquetStreamConfig.attributes[i].createRuntime(path, ParquetStreamConfig.this.format, processContext);
            }
            shadowColumns = new ColumnAssignRuntime[ParquetStreamConfig.this.shadowColumns.length];
            for (int i = 0; i < shadowColumns.length; ++i) {
                shadowColumns[i] = parquetStreamConfig.shadowColumns[i].createRuntime(ParquetStreamConfig.this.format, processContext);
            }

            // Passing true makes construction fail with IllegalArgumentException when the endpoint
            // has no mapping entry.
            IQueueInputEndpoint queue = findInQueue(ParquetStreamConfig.this.endPoint, epm, true);
            // With a record descriptor, that named column of this stream's format is bound for
            // writing and handed to the batcher; without one, the batcher gets null.
            if (parquetStreamConfig.getRecordDescriptor() == null) {
                batcher = new RecordDescriptorOutputBatcher(new QueueBatcher(queue, 25), null);
            } else {
                batcher = new RecordDescriptorOutputBatcher(new QueueBatcher(queue, 25), ParquetStreamConfig.this.format.createStringBinding(parquetStreamConfig.getRecordDescriptor(), AccessMode.WRITE));
            }
            ExpressionWrapper parentIdColumn = parquetStreamConfig.getParentIdColumn();
            // With no wrapper the instance stays null, so getParentId returns null for every
            // record.
            parentIdExpInstance = parentIdColumn == null ? null : ExpressionWrapper.safeCompile(parentIdColumn, Literal.EMPTY_STRING).createInstance(processContext);
        }

        /**
         * Finds the sub-groups at this stream's path below the given group; a null result emits
         * nothing and skips child streams. For each sub-group the child streams then run with the
         * chain ending at the last record created.
         */
        public void processGroup(IGroupValueSource group, IRecord[] parentRecords) throws Exception {
            List<IGroupValueSource> groups = ParquetUtils.getGroupsByPath(group, path);
            if (groups == null) {
                return;
            }
            for (IGroupValueSource subGroup : groups) {
                // Reset so that a sub-group producing no records, such as an array with zero
                // repetitions, skips the child streams.
                this.parentRecords = null;
                Attribute.AttributeRuntime arrayAttribute = getArrAttribute();
                if (arrayAttribute != null) {
                    // Only the array attribute is filled here, at repetition i. With a count of 3,
                    // three records are emitted and children later see the chain ending in the
                    // third.
                    for (int i = 0; i < subGroup.getFieldRepetitionCount(path.getLastFieldname().getName()); i++) {
                        createRecord(parentRecords);
                        arrayAttribute.process(subGroup, record, i);
                        submitRecord();
                    }
                } else {
                    createRecord(parentRecords);
                    for (Attribute.AttributeRuntime attribute : attributes) {
                        attribute.process(subGroup, record, 0);
                    }
                    submitRecord();
                }
                if (this.parentRecords != null) {
                    for (ParquetStreamInstance subStream : this.dataStreams) {
                        subStream.processGroup(subGroup, this.parentRecords);
                    }
                }
            }
        }

        /**
         * Returns the first attribute whose path is the current element, or null if none.
         */
        private Attribute.AttributeRuntime getArrAttribute() {
            for (Attribute.AttributeRuntime attributeRuntime : attributes) {
                if (attributeRuntime.getPath().isCurrent()) {
                    return attributeRuntime;
                }
            }
            return null;
        }

        /**
         * copyOfRange with an end one past the length adds a null slot, which then holds the new
         * record: parents [root] become [root, rec]. The group id is evaluated over this chain
         * before any attribute is set on the new record.
         */
        private void createRecord(IRecord[] parentRecords) throws Exception {
            this.record = format.createNewRecord();
            this.parentRecords = Arrays.copyOfRange(parentRecords, 0, parentRecords.length + 1);
            this.parentRecords[this.parentRecords.length - 1] = this.record;
            batcher.setGroupId(getParentId(record));
        }

        private void submitRecord() throws Exception {
            // Shadow columns run after the attributes, with the ancestor chain available for
            // values from parent records.
            for (ColumnAssignRuntime shadowColumn : this.shadowColumns) {
                shadowColumn.execute(this.record, this.parentRecords);
            }
            if (this.record != null) {
                batcher.submitRecord(this.record);
                // Cleared so a second submit without createRecord sends nothing.
                this.record = null;
            }
        }

        /**
         * Evaluates the expression over the parent chain, not over inputRecord.
         */
        private Object getParentId(IRecord inputRecord) {
            if (parentIdExpInstance == null) {
                return null;
            }
            return parentIdExpInstance.evaluate(parentRecords);
        }


        /**
         * Matches by identity, so the mapping must hold this exact endpoint object. Returns null
         * only when required is false.
         */
        private IQueueInputEndpoint findInQueue(EndPoint ep, EndPointMapping[] epm, boolean required) {
            for (int i = 0; i < epm.length; i++) {
                EndPointMapping mapping = epm[i];
                if (mapping.getEndPoint() == ep) {
                    return mapping.getQueueInputEndpoint();
                }
            }
            if (required) {
                throw new IllegalArgumentException("Endpoint not present in mapping: " + ep);
            }
            return null;
        }

        /**
         * Finishes this stream's batcher before its children, depth first through the tree.
         */
        public void flush() throws Exception {
            batcher.finish();
            for (ParquetStreamInstance stream : dataStreams) {
                stream.flush();
            }
        }

    }
}
