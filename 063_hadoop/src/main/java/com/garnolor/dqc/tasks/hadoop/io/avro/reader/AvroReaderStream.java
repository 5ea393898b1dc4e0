/*
 * Models one configured Avro reader stream as a tree in which each stream has a name, a path,
 * column definitions and nested child streams. The setters for attributes and shadow columns
 * rebuild a locked record format and push it to the stream's endpoint whenever one exists.
 * collectEndpoints and collectDotSources walk this tree at configuration time. createRuntime
 * builds a parallel runtime tree that, for each input wrapper, fills one record, recurses into
 * child streams along their paths and queues the record to the endpoint's output.
 */
package com.garnolor.dqc.tasks.hadoop.io.avro.reader;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.EmptyRecordFormat;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnAssignRuntime;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.hadoop.io.avro.ConversionException;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

@DisplayExpression("${name}")
public class AvroReaderStream implements IValidatedConfigElement {

    private String name;
    private String path;
    /**
     * Never null, because each setter replaces null with an empty array, so the loops over these
     * arrays need no null checks.
     */
    private AvroReaderStream[] dataStreams = new AvroReaderStream[0];
    private FieldColumn[] attributes = new FieldColumn[0];
    private ShadowColumnDef[] shadowColumns = new ShadowColumnDef[0];

    // runtime objects
    private IRecordFormat format = EmptyRecordFormat.INSTANCE;
    /**
     * Created by collectEndpoints and kept across calls while the name stays the same; it is null
     * while the name is blank.
     */
    private EndPoint ep = null;

    /**
     * Attributes are added before shadow columns, and that order becomes the column order. Entries
     * with a blank name or a null type are skipped rather than causing an error.
     */
    private void createRecordFormat() {
        StandardRecordFormat f = new StandardRecordFormat();
        for (FieldColumn c : attributes) {
            if (StringUtil.trimToNull(c.getName()) == null || c.getType() == null) continue;
            f.addColumn(new ColumnInfo(c.getType(), c.getName(), AccessMode.RW));
        }
        for (ShadowColumnDef c : shadowColumns) {
            if (StringUtil.trimToNull(c.getName()) == null || c.getType() == null) continue;
            f.addColumn(new ColumnInfo(c.getType(), c.getName(), AccessMode.RW));
        }
        f.lock();
        format = f;
        // The endpoint keeps its own reference, so a rebuilt format has to be pushed to it. Before
        // collectEndpoints has run the endpoint is null, and it receives the format when it is
        // created.
        if (ep != null) {
            ep.setRecordFormat(format);
        }
    }

    /**
     * Registers this stream's endpoint under its name and then recurses into every child stream,
     * extending the validation path with dataStreams and the child's index; a null path stays null
     * for the children.
     */
    public void collectEndpoints(IProcessStepConfig step, Map<String, EndPoint> endpoints, IValidationContext ctx, PathContext path) {
        if (StringUtil.trimToNull(name) == null) {
            ep = null;
        } else {
            // The endpoint is reused while the name is unchanged and rebuilt only on rename; a
            // rebuilt format is pushed to it by createRecordFormat.
            if (ep == null || !ep.getName().equals(name)) {
                ep = new EndPoint(step, name, false, false, 1);
                ep.setRecordFormat(format);
            }
        }
        if (ep != null) {
            // With a duplicate name the endpoint registered first is kept and this one is not
            // added. The error is reported only when a validation context is given.
            if (endpoints.containsKey(name)) {
                if (ctx != null) {
                    ctx.addMessage(Severity.ERROR, "hadoop.io.avro.reader.duplicitousEndpoint", null, path.addProperty("name"));
                }
            } else {
                endpoints.put(name, ep);
            }
        }
        for (int i=0;i<dataStreams.length;i++) {
            dataStreams[i].collectEndpoints(step, endpoints, ctx, path == null ? null : path.addProperty("dataStreams").addIndex(i));
        }
    }

    /**
     * Consumes one token per level. A token matching AvroReader.PATH_PATTERN selects a child
     * stream by the number in its first group. This stream's dot source is added before
     * descending, so ds lists the streams from outer to inner.
     */
    public boolean collectDotSources(StringTokenizer path, List<IDotSource> ds) {
        // Running out of tokens at this level is reported as false.
        if (!path.hasMoreTokens()) return false;
        String n = path.nextToken();
        // A token starting with shadowColumns ends the walk successfully without adding a source
        // for this stream.
        if (n.startsWith("shadowColumns")) {
            return true;
        }
        Matcher m = AvroReader.PATH_PATTERN.matcher(n);
        int index = 0;
        if (m.find()) {
            index = Integer.valueOf(m.group(1));
            // An index outside the child array makes the whole lookup fail, but dot sources
            // already added by outer levels stay in ds.
            if (index < 0 || index >= dataStreams.length) {
                return false;
            }
            ds.add(createDotSource());
            return dataStreams[index].collectDotSources(path, ds);
        } else {
            return false;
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
    @DisplayPriority(priority = 20)
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Expanded
    @DisplayPriority(priority = 30)
    public AvroReaderStream[] getDataStreams() {
        return dataStreams;
    }

    public void setDataStreams(AvroReaderStream[] dataStreams) {
        // Child streams play no part in the record format, so unlike the column setters this one
        // does not rebuild it.
        this.dataStreams = dataStreams == null ? new AvroReaderStream[0] : dataStreams;
    }

    @Required
    @Expanded
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    public FieldColumn[] getAttributes() {
        return attributes;
    }

    public void setAttributes(FieldColumn[] attributes) {
        this.attributes = attributes == null ? new FieldColumn[0] : attributes;
        // Rebuilding here keeps format in step with the columns after every edit.
        createRecordFormat();
    }

    @PropertyTab(value = "propertyTab.shadowColumns", priority = 160)
    @Expanded
    public ShadowColumnDef[] getShadowColumns() {
        return shadowColumns;
    }

    public void setShadowColumns(ShadowColumnDef[] shadowColumns) {
        this.shadowColumns = shadowColumns == null ? new ShadowColumnDef[0] : shadowColumns;
        createRecordFormat();
    }

    public IDotSource createDotSource() {
        return new StreamDotSource();
    }

    /**
     * Reads the outer fields on every call, so a renamed stream or a rebuilt format is seen
     * without creating a new source.
     */
    public class StreamDotSource implements IDotSource {
        @Override
        public String getSourceIdentificationName() {
            return name;
        }

        @Override
        public IRecordFormat getRecordFormat() {
            return format;
        }

        @Override
        public boolean isInput() {
            return true;
        }
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Only a non-blank path is checked.
        if (StringUtil.trimToNull(this.path) != null) {
            AvroPath p = new AvroPath(this.path);
            p.validate(ctx, path, false);
        }
    }

    /**
     * Runtime mirror of one stream, built from the configuration at construction time; its arrays
     * match the configured arrays index for index.
     */
    public class AvroReaderStreamRuntime {
        private final AvroReaderStreamRuntime[] dataStreams;
        private final FieldColumn.FieldColumnRuntime[] attributes;
        private final ColumnAssignRuntime[] shadowColumns;
        private final AvroPath path;
        private final QueueBatcher out;

        /**
         * The record that process is currently filling. process1 reads it to pass it down to child
         * streams, so process1 is only meaningful during a process call.
         */
        private IRecord record = null;

        /**
         * Child runtimes are built first, recursively, so the whole runtime tree exists before any
         * input arrives. Column runtimes bind to the format current at this moment, so later
         * configuration edits do not reach them.
         */
        public AvroReaderStreamRuntime(AvroReader step, IProcessContext pc, EndPointMapping[] epm) {
            this.path = new AvroPath(AvroReaderStream.this.path);
            this.dataStreams = new AvroReaderStreamRuntime[AvroReaderStream.this.dataStreams.length];
            for (int i=0;i<this.dataStreams.length;i++) {
                this.dataStreams[i] = AvroReaderStream.this.dataStreams[i].createRuntime(step, pc, epm);
            }
            this.attributes = new FieldColumn.FieldColumnRuntime[AvroReaderStream.this.attributes.length];
            for (int i=0;i<this.attributes.length;i++) {
                this.attributes[i] = AvroReaderStream.this.attributes[i].createRuntime(path, format);
            }
            this.shadowColumns = new ColumnAssignRuntime[AvroReaderStream.this.shadowColumns.length];
            for (int i=0;i<this.shadowColumns.length;i++) {
                this.shadowColumns[i] = AvroReaderStream.this.shadowColumns[i].createRuntime(format, pc);
            }
            // Output goes to the queue that findInQueue returns for this stream's endpoint, using
            // ep as set by the last collectEndpoints call.
            out = new QueueBatcher(step.findInQueue(ep, epm, true), 50);
        }

        /**
         * Runs in a fixed order. Attributes fill the record from the wrapper, and shadow columns
         * are computed from the record and its ancestor records. Child streams then run and see
         * the finished record as their last parent. The record is queued only after every child
         * stream has finished.
         */
        public void process(IWrapper wrapper, IRecord[] parentRecords, DataFormatParameters dfp) throws InterruptedException, ConversionException {
            record = format.createNewRecord();
            for (FieldColumn.FieldColumnRuntime a : attributes) {
                a.process(dfp, record, wrapper);
            }
            for (ColumnAssignRuntime c : shadowColumns) {
                c.execute(record, parentRecords);
            }
            for (AvroReaderStreamRuntime sub : dataStreams) {
                // Each child stream walks its own path down from this stream's wrapper.
                process1(sub, wrapper, parentRecords, dfp, sub.path.copy());
            }

            out.addRecord(record);
        }

        /**
         * Walks the child stream's path from the current wrapper. When the path is used up, the
         * child processes the wrapper it has reached, with this stream's record appended to the
         * chain of ancestor records.
         */
        private void process1(AvroReaderStreamRuntime stream, IWrapper wrapper, IRecord[] parentRecords, DataFormatParameters dfp, AvroPath path) throws InterruptedException, ConversionException {
            if (path.length() == 0) {
                // copyOfRange past the end pads with null, and that slot is then replaced, so
                // parents [A] become [A, record].
                IRecord[] records = Arrays.copyOfRange(parentRecords, 0, parentRecords.length + 1);
                records[records.length - 1] = record;
                stream.process(wrapper, records, dfp);
            } else {
                AvroPath.AvroPathToken token = path.get(0);
                // Only literal tokens descend, and for any other token type this branch emits
                // nothing. Every matching child is followed, not just the first, so a path
                // matching three children runs the child stream three times.
                if (token.getTokenType() == AvroPath.AvroPathToken.TokenType.LITERAL) {
                    for (IWrapper w : wrapper.children()) {
                        if (token.matches(w)) {
                            process1(stream, w, parentRecords, dfp, path.cutFirst());
                        }
                    }
                }
            }
        }

        /**
         * Closes this stream's output before those of its children.
         */
        public void close() throws InterruptedException {
            out.close();
            for (AvroReaderStreamRuntime s : dataStreams) {
                s.close();
            }
        }
    }

    public AvroReaderStreamRuntime createRuntime(AvroReader step, IProcessContext pc, EndPointMapping[] epm) {
        return new AvroReaderStreamRuntime(step, pc, epm);
    }
}
