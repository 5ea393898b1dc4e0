/*
 * Reads metadata nodes of a configured entity type from a server connection and writes one output
 * record per node. For each configured child stream it then queries the nodes whose parent is
 * among those just written, writes them the same way, and continues down the stream tree. Without
 * an input endpoint a single query is run. With one, each input record gets its own query, and
 * both the filter and the column expressions see the input record beside the entity record. The
 * constructor builds the bindings and expressions used by the root stream; run is the entry point
 * and ends by flushing the root stream and marking the step for disposal.
 */
package com.garnolor.dqc.tasks.io.mmm.reader;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.BindingBase;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.io.json.call.ExpressionTemplate;
import com.garnolor.dqc.tasks.io.mmm.MMMNonProprietalColumnParams;
import com.garnolor.dqc.tasks.io.mmm.MMMStepBase;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMBindingUtils;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnDef;
import com.garnolor.one.client.Connection;
import com.garnolor.one.client.MdNode;
import com.garnolor.one.client.MdNodesSelector;
import com.garnolor.one.client.MdProperty;
import com.garnolor.one.client.MmdNode;
import com.garnolor.one.client.MmdProperty;
import com.garnolor.one.client.OneClientException;
import com.garnolor.one.client.VersionSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MMMReaderInstance extends MMMStepBase {
    private static final int ITEM_LENGTH = 40;
    private static final int FILTER_PREFIX_SUFFIX_LENGTH = 22;
    /**
     * Largest batch of parent ids whose filter string, at ITEM_LENGTH characters per id plus
     * FILTER_PREFIX_SUFFIX_LENGTH, stays within Integer.MAX_VALUE: (2147483647 - 22) / 40 =
     * 53,687,090, so almost any parent list forms a single batch.
     */
    private static final int MAX_IDS_PER_BATCH = (Integer.MAX_VALUE - FILTER_PREFIX_SUFFIX_LENGTH) / ITEM_LENGTH;


    public static final String EMPTY_STRING = "";

    private static final AccessMode RW = AccessMode.RW;
    private MMMReaderStepParameters parameters;
    private MMMReaderEndpoints endpoints;
    private IRecordFormat format;
    /**
     * Bindings of the root output format, keyed by column name; the id, entity and parent-id
     * bindings are added first, so a column definition with the same name replaces them.
     */
    private Map<String, BindingBase> bindings;
    private ArrayList<String> columnNames;


    /**
     * Regular columns always get an entry here, possibly null; shadow columns get one only when
     * their expression is non-null.
     */
    private Map<String, IExpression.IExpressionInstance> columnExpressionsByNames;
    /**
     * Output columns that receive the node id, its entity type name and its parent gid; a null or
     * empty name disables each one.
     */
    private String entityColumn;
    private String idColumn;
    private String parentIdColumn;

    public MMMReaderInstance(MMMReaderStepParameters mmmReaderStepParameters, MMMReaderEndpoints endpoints, IProcessContext processContext) {
        super(mmmReaderStepParameters.getServerName(), processContext);
        this.parameters = mmmReaderStepParameters;
        this.endpoints = endpoints;
        this.format = endpoints.getOutputFormat();
        bindings = new HashMap<>();
        columnNames = new ArrayList<>();
        columnExpressionsByNames = new HashMap<>();



        entityColumn = parameters.getEntityColumn();
        idColumn =  parameters.getIdColumn();
        parentIdColumn =  parameters.getParentIdColumn();

        // Must run after the three column names are read, since it tests them; called earlier, it
        // would see nulls and create no default bindings.
        createDefaultBindings();

        MMMColumnDef[] columns = parameters.getColumns();
        // Indexed in parallel with columns, so expressions[i] belongs to columns[i] and needs at
        // least as many entries as there are columns.
        IExpression.IExpressionInstance[] expressions = parameters.getColumnSrcExpressions();
        for (int i = 0; i < columns.length; i++) {
            MMMColumnDef col = columns[i];
            String name = col.getName();
            bindings.put(name,  MMMBindingUtils.createBinding(col, format));
            columnNames.add(name);
            columnExpressionsByNames.put(name, expressions[i]);

        }
        // Likewise paired by index with shadowColumns.
        expressions = parameters.getShadowColExpressions();
        ShadowColumnDef[] shadowColumns = parameters.getShadowColumns();

        for (int i = 0; i < shadowColumns.length; i++) {
            ShadowColumnDef col = shadowColumns[i];
            String name = col.getName();
            bindings.put(name,  MMMBindingUtils.createBinding(col, format));
            columnNames.add(name);
            if (expressions[i] != null){
                columnExpressionsByNames.put(name, expressions[i]);
            }

        }
    }

    private void createDefaultBindings() {

        if (idColumn != null && !idColumn.isEmpty()){
                bindings.put(idColumn, format.createStringBinding(idColumn, RW));
        }
        if (entityColumn != null && !entityColumn.isEmpty()){
                bindings.put(entityColumn, format.createStringBinding(entityColumn, RW));
        }

        if (parentIdColumn != null && !parentIdColumn.isEmpty()){
                bindings.put(parentIdColumn, format.createStringBinding(parentIdColumn, RW));
        }
    }

    public void run() throws Exception {
        // All needed parameters
        Map<String, MMMReaderOutputStream> embeddedOutStreams = endpoints.getOutputStreams(); // Could be empty
        IDotSource entityDS = parameters.getEntityDS();
        IRecordFormat entityFormat = entityDS.getRecordFormat();
        Map<String, BindingBase> entityBindings = getEntityBindings(entityFormat);
        IRecord defaultEntityRecord = entityFormat.createNewRecord();

        // In the no-input case this flag makes the loop body run exactly once, using nodes fetched
        // with only the blank entity record as filter input.
        boolean read = true;
        // Only applicable, when input is not provided
        Collection<MdNode> readNodes = new ArrayList<>();

        IQueueOutputEndpoint input = null;

        boolean hasInput = endpoints.hasInput();
        if (hasInput){
            input = endpoints.getInput();
            read = false;
        } else {
            // The filter sees a freshly created entity record and no input record.
            readNodes = getNodesForRecords(defaultEntityRecord, null);
        }

        RecordProvider recordProvider = new RecordProvider(input);

        // The root stream ties the output endpoint and format to the constructor's bindings,
        // expressions and non-property column names, and takes the configured embedded streams as
        // its children.
        MMMReaderOutputStream rootStream = new MMMReaderOutputStream("root", null, endpoints.getOutput(), format,
                                            embeddedOutStreams.values().toArray(new MMMReaderOutputStream[embeddedOutStreams.size()]),
                                            null, bindings, columnExpressionsByNames, new MMMNonProprietalColumnParams(idColumn, entityColumn, parentIdColumn),
                                            columnNames, entityFormat);

        // Because of short-circuiting, the RecordProvider is not asked while read is true; after
        // that, the loop continues only while it reports another record.
        while (read || recordProvider.hasNextRecord()){

            List<MdNode> nodes = new ArrayList<>();
            IRecord inputRecord = hasInput? recordProvider.getRecord() : null;

            if (hasInput){
                // Each input record triggers its own server query, so n input records cost n root
                // queries plus the embedded queries.
                readNodes = getNodesForRecords(defaultEntityRecord, inputRecord );
            }

            nodes.addAll(readNodes);


            writeNodes(rootStream, entityFormat, entityBindings, hasInput, nodes, inputRecord);
            read = false;

        }
        // Dispose used resources
        rootStream.flush();
        markForDispose();
    }

    /**
     * Builds one binding per entity-format column, keyed by name; fillEntityRecord looks these up
     * by property name, so a property is read only when a column of the same name exists.
     */
    private Map<String, BindingBase> getEntityBindings(IRecordFormat entityFormat) {
        // Create bindings for reading custom entity fields
        Map<String, BindingBase> entityBindings = new HashMap<>();
        for (ColumnInfo column : entityFormat.getColumns()) {
            entityBindings.put(column.getName(), MMMBindingUtils.createBinding(column, entityFormat));
        }
        return entityBindings;
    }

    /**
     * Writes one record per node into stream, then recurses through fillOutputStreams into the
     * stream's children with these nodes as parents; when hasInput is false, the expressions see
     * only the entity record.
     */
    private void writeNodes(MMMReaderOutputStream stream, IRecordFormat entityFormat, Map<String, BindingBase> entityBindings, boolean hasInput,  List<MdNode> nodes, IRecord inputRecord) throws InterruptedException, OneClientException {
                //Write rows to endpoint

                for (MdNode n : nodes){
                    IRecord record = stream.getFormat().createNewRecord();
                    IRecord entityRecord = fillEntityRecord(entityBindings, n, entityFormat);
                    setNonPropertyColumns(n,  record,
                            stream.getIdColumnName(),
                            stream.getEntityColumnName(),
                            stream.getParentIdColumnName(),
                            stream.getBindings());
                    setValues(hasInput, inputRecord, record, entityRecord,  stream);

                    stream.addRecord(record);

                }
                // Runs once after all nodes are written, so children are queried per batch of
                // parents rather than per node; an empty node list yields no batches and therefore
                // no child queries.
                fillOutputStreams(nodes, getStreamMap(stream.getChildStreams()));
    }

    /**
     * When streams share a name, the map keeps the last one in the array.
     */
    private Map<String, MMMReaderOutputStream> getStreamMap(MMMReaderOutputStream[] streams) {
        Map<String, MMMReaderOutputStream> streamMap = new HashMap<>();
        for (MMMReaderOutputStream stream : streams) {
            streamMap.put(stream.getName(), stream);
        }
        return streamMap;
    }

    /**
     * Selects nodes of the configured entity type at the version chosen by the workflow state,
     * narrowed by the filter evaluated over the given records; with no filter, every node of that
     * type is returned.
     */
    private Collection<MdNode> getNodesForRecords(IRecord entityRecord, IRecord inputRecord) throws OneClientException {
        Connection client = getClient();
        MdNodesSelector selector = client.createSelector();
        VersionSelector versionSelector = client.getSelectorFor(parameters.getWorkflowState());
        selector.setVersionSelector(versionSelector);
        selector.setMmdNode(parameters.getEntityType());
        createFilterForRecords(createRecordField(entityRecord, inputRecord), selector);

        Collection<MdNode> nodes = new ArrayList<>();
        client.createMdNodesRequest(selector).get(parameters.getWorkflowState()).forEach(nodes::add);
        return nodes;
    }

    /**
     * Here the filter is the parent-id query string; an empty string adds no filter and so returns
     * every node of the type.
     */
    private Collection<MdNode> getEmbeddedNodes(String entityType, String filterQuery) throws OneClientException {
        Connection client = getClient();
        MdNodesSelector selector = client.createSelector();
        selector.setVersionSelector(client.getSelectorFor(parameters.getWorkflowState()));
        selector.setMmdNode(entityType);

        if (!filterQuery.isEmpty()) {
            selector.addFilter(filterQuery);
        }

        Collection<MdNode> nodes = new ArrayList<>();
        client.createMdNodesRequest(selector).get(parameters.getWorkflowState()).forEach(node -> nodes.add(node));

        return nodes;
    }

    /**
     * When there is no filter session, or it evaluates to null or an empty string, the selector
     * stays unfiltered.
     */
    private void createFilterForRecords(IRecord[] records, MdNodesSelector selector) {
        ExpressionTemplate.ExpressionTemplateRuntime.ExpressionTemplateSession filter = parameters.getFilterSession();
        if (filter != null){
            String filterString = filter.evaluate(records);
            if (filterString != null && !filterString.isEmpty()){
                selector.addFilter(filterString);
            }

        }
    }

    /**
     * The entity record is always at index 0; the input record, when present, is at index 1.
     */
    private IRecord[] createRecordField(IRecord entityRecord, IRecord inputRecord) {
        if (inputRecord == null){
            return new IRecord[]{ entityRecord};
        }
        return new IRecord[]{ entityRecord, inputRecord};
    }

    private void fillOutputStreams(List<MdNode> parents, Map<String, MMMReaderOutputStream> childStreams) throws InterruptedException, OneClientException {
        List<String> parentIds = parents.stream().map(node -> node.getId().getId()).collect(Collectors.toList());

        List<List<String>> parentBatches = getIdBatches(parentIds);

        for (List<String> batch : parentBatches) {

            for (String name : childStreams.keySet()) {
                MMMReaderOutputStream stream = childStreams.get(name);
                MmdNode node = stream.getEntity().getNode();

                // The batch is copied because it is a subList view of parentIds and must not be
                // changed; parents this stream already reports in getParentIds are then removed.
                List<String> filteredBatch = new ArrayList<>(batch);
                filteredBatch.removeAll(stream.getParentIds());

                // If every parent in the batch was already handled, there is nothing to query.
                if (filteredBatch.isEmpty()) {
                    continue;
                }
                String filterQuery =getParentFilter(filteredBatch);
                List<MdNode> embeddedNodes = new ArrayList<>(getEmbeddedNodes(node.getName(), filterQuery));

                IRecordFormat entityFormat = stream.getEntityFormat();
                // Embedded nodes are written without the input record, and their own child streams
                // are handled by the recursive writeNodes call.
                writeNodes(stream, entityFormat, getEntityBindings(entityFormat), false, embeddedNodes, null);
                // Recorded only after writing, so later calls for this stream drop these parents
                // before querying.
                stream.addParentIds(filteredBatch);
            }
        }
    }

    /**
     * Splits ids into consecutive subList views of at most MAX_IDS_PER_BATCH each; with a limit of
     * 2 and 5 ids, the loop yields [0,2), [2,4), then [4,5) and stops, and an empty list yields no
     * batches.
     */
    private List<List<String>> getIdBatches(List<String> ids) {
        List<List<String>> batches = new ArrayList<>();
        int index = 0;
        int idCount = ids.size();
        for (; index < idCount; index = index + MAX_IDS_PER_BATCH) {
            if (idCount - index <= MAX_IDS_PER_BATCH) {
                batches.add(ids.subList(index, idCount));
                break;
            } else {
                batches.add(ids.subList(index, index + MAX_IDS_PER_BATCH));
            }
        }
        return batches;
    }


    /**
     * For ids a and b this builds $parent { $id in ("a", "b") }, inserting each id as it is.
     */
    private String getParentFilter(List<String> parentIds){
        boolean emptyIds = parentIds.isEmpty();
        if (emptyIds){
            return EMPTY_STRING;
        }
        String filterPrefix = "$parent { $id in (\"";
        String filterSuffix = "\") }";

        StringBuilder filter = new StringBuilder(filterPrefix);
        filter.append(parentIds.stream().collect(Collectors.joining("\", \"")));
        filter.append(filterSuffix);

        return filter.toString();

    }


    /**
     * Uses the same record order as the filter: entity record first, then the input record when
     * the step has input.
     */
    private void setValues(boolean hasInput, IRecord inputRecord, IRecord record, IRecord entityRecord, MMMReaderOutputStream stream) {

        IRecord[] records = hasInput? createRecordField(entityRecord, inputRecord):  new IRecord[]{entityRecord};

        setValues(records, record, stream.getColumnNames(), stream.getBindings(), stream.getExpressions());
    }
    /**
     * A column is left at its record default when it has no expression, its expression yields
     * null, or the stream has no binding of that name.
     */
    private void setValues(IRecord[] inputRecords, IRecord filledRecord, Collection<String> columnNames, Map<String, BindingBase> bindings, Map<String, IExpression.IExpressionInstance> columnExpressionsByNames) {
        for (String columnName : columnNames) {
            IExpression.IExpressionInstance expression = columnExpressionsByNames.get(columnName);
            if (expression == null){
                continue;
            }
            Object expValue = expression.evaluate(inputRecords);
            if (expValue == null){
                continue;
            }
            BindingBase binding = bindings.get(columnName);
            if (binding == null){
                continue;
            }
            binding.set(filledRecord, expValue);
        }

    }

    /**
     * Builds a fresh entity record from the node's properties. Scalar and time values are copied,
     * references become the referenced id or an empty string when absent, and arrays or other
     * kinds stay unset.
     */
    private IRecord fillEntityRecord(Map<String, BindingBase> entityBindings, MdNode n, IRecordFormat entityFormat) {
        IRecord entityRecord = entityFormat.createNewRecord();
        for (MdProperty prop : n.getProperties()) {

            MmdProperty propertyMeta = prop.getMeta();
            String expName = propertyMeta.getName();

            BindingBase binding = entityBindings.get(expName);
            // Properties without a column in the entity format are skipped

            if (binding != null){
                if (propertyMeta.scalarType() != null){   // simple types and times

                    binding.set(entityRecord, prop.getSimpleValue());

                } else {

                    if (propertyMeta.reference()){ // Reference
                        binding.set(entityRecord, (prop.getReference() != null)? prop.getReference().getId() : "");

                    } else {
                        if (propertyMeta.array()){
                            // arrays are not written
                        }
                    }
                }

            }

        }
        return entityRecord;
    }


    /**
     * Requires a binding in the given map for each non-empty column name; the root stream gets
     * these from createDefaultBindings.
     */
    private void setNonPropertyColumns(MdNode n, IRecord record, String idColumn, String entityColumn, String parentIdColumn, Map<String, BindingBase> bindings) {
        if (idColumn != null && !idColumn.isEmpty()){
            bindings.get(idColumn).set(record, n.getId().getId());
        }
        if (entityColumn != null && !entityColumn.isEmpty()){
            bindings.get(entityColumn).set(record, n.getMeta().getName());
        }
        if (parentIdColumn != null && !parentIdColumn.isEmpty()){
            bindings.get(parentIdColumn).set(record, n.getParentGid());
        }
    }



}
