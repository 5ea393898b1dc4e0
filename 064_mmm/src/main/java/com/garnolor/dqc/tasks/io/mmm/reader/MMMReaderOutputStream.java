/*
 * Holds the runtime state of one output stream of the reader: its queue endpoint, record format,
 * column bindings and expressions, and the child streams beneath it. Records go in through
 * addRecord, which hands them to a batcher wrapping the endpoint. A call to flush pushes out what
 * this stream has buffered and then walks the whole child tree. The parent-id list gathers ids
 * through addParentIds so that callers can check membership later, and the getter returns that
 * same live list.
 */
package com.garnolor.dqc.tasks.io.mmm.reader;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.BindingBase;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.expressions.util.IExpression.IExpressionInstance;
import com.garnolor.dqc.tasks.io.mmm.MMMNonProprietalColumnParams;
import com.garnolor.dqc.tasks.io.mmm.MmdNodeWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MMMReaderOutputStream {

    /**
     * Access mode of the three string bindings that the constructor creates for the id, entity and
     * parent-id columns.
     */
    private static final AccessMode RW = AccessMode.RW;

    private IQueueInputEndpoint runtimeEndPoint;
    private Map<String, BindingBase> bindings;
    private Map<String, IExpressionInstance> expressions;
    private IRecordFormat format;
    private QueueBatcher batcher;

    /**
     * Child streams make a tree that flush walks recursively, so this array must be non-null, and
     * a stream with no children needs an empty array.
     */
    private MMMReaderOutputStream[] childStreams;
    private String name;
    private String attribute;
    private MmdNodeWrapper entity;
    /**
     * Ids gather in the order they are added and duplicates are kept, since addParentIds appends
     * without checking.
     */
    private List<String> parentIds;
    private List<String> columnNames;
    private String idColumnName;
    private String entityColumnName;
    private String parentIdColumnName;
    private IRecordFormat entityFormat;


    public MMMReaderOutputStream(final String name, final String attribute, final IQueueInputEndpoint runtimeEndPoint,
                                 final IRecordFormat format, final MMMReaderOutputStream[] childStreams,
                                 final MmdNodeWrapper entity, final Map<String, BindingBase> bindings,
                                 final Map<String, IExpressionInstance> expressions, final MMMNonProprietalColumnParams nonProprietalColumns, final List<String> columnNames, IRecordFormat entityFormat) {
        this.name = name;
        this.attribute = attribute;
        this.runtimeEndPoint = runtimeEndPoint;
        this.format = format;
        this.childStreams = childStreams;
        this.entity = entity;
        this.bindings = bindings;
        this.expressions = expressions;
        this.columnNames = columnNames;
        // Records reach the endpoint passed to the constructor only through this batcher, which is
        // created with a batch size of 25; anything it still holds is sent on flush.
        this.batcher = new QueueBatcher(runtimeEndPoint, 25);
        this.parentIds = new ArrayList<>();
        this.entityFormat = entityFormat;

        // The column-params object must be non-null, because its three names are read here with no
        // check.
        this.idColumnName = nonProprietalColumns.getIdColumnName();
        this.entityColumnName = nonProprietalColumns.getEntityColumnName();
        this.parentIdColumnName = nonProprietalColumns.getParentIdColumnName();

        // A read-write string binding is added for each of the id, entity and parent-id columns
        // only when its name is non-null and non-empty; the binding goes into the caller's map and
        // replaces any earlier entry under that name.
        if (idColumnName != null && !idColumnName.isEmpty()) {
            this.bindings.put(idColumnName, format.createStringBinding(idColumnName, RW));
        }

        if (entityColumnName != null && !entityColumnName.isEmpty()) {
            this.bindings.put(entityColumnName, format.createStringBinding(entityColumnName, RW));
        }

        if (parentIdColumnName != null && !parentIdColumnName.isEmpty()) {
            this.bindings.put(parentIdColumnName, format.createStringBinding(parentIdColumnName, RW));
        }
    }

    public IRecordFormat getFormat() {
        return format;
    }

    public IQueueInputEndpoint getRuntimeEndPoint() {
        return runtimeEndPoint;
    }

    public void setRuntimeEndPoint(IQueueInputEndpoint runtimeEndPoint) {
        this.runtimeEndPoint = runtimeEndPoint;
    }

    public BindingBase getBindingByName(String name) {
        return getBindings().get(name);
    }

    public IExpressionInstance getExpressionByName(String name) {
        return getExpressions().get(name);
    }

    public void addRecord(IRecord record) throws InterruptedException {
        this.batcher.addRecord(record);
    }

    /**
     * Membership is a linear scan of the list, so each lookup costs time in proportion to the
     * number of ids gathered.
     */
    public boolean containsParentId(String id) {
        return this.parentIds.contains(id);
    }

    public void addParentIds(List<String> ids) {
        this.parentIds.addAll(ids);
    }

    public List<String> getParentIds() {
        return parentIds;
    }

    /**
     * This stream's own batch is flushed before any child's, so a parent's buffered records reach
     * its endpoint before those of the streams below it; for example, a root with one child
     * flushes root and then child.
     */
    public void flush() throws InterruptedException {
        this.batcher.flush();
        for (MMMReaderOutputStream child: this.childStreams) {
            child.flush();
        }
    }

    public String getName() {
        return name;
    }

    public MMMReaderOutputStream[] getChildStreams() {
        return childStreams;
    }

    public MmdNodeWrapper getEntity() {
        return entity;
    }

    public Map<String, BindingBase> getBindings() {
        return bindings;
    }

    public Map<String, IExpressionInstance> getExpressions() {
        return expressions;
    }

    public String getAttribute() {
        return attribute;
    }

    public String getIdColumnName() {
        return idColumnName;
    }

    public String getEntityColumnName() {
        return entityColumnName;
    }

    public String getParentIdColumnName() {
        return parentIdColumnName;
    }

    public List<String> getColumnNames() {
        return columnNames;
    }

    public IRecordFormat getEntityFormat() {
        return entityFormat;
    }
}
