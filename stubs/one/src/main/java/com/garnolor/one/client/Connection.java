/*
 * Stand-in for the maker's metadata platform client (metadata connection), which cannot be had.
 * It sends GraphQL queries and mutations through the resource to the server's API and reads the JSON answers.
 */
package com.garnolor.one.client;

import java.io.IOException;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnolor.one.client.edit.ModelNode;
import com.garnolor.one.client.edit.ModelProperty;
import com.garnolor.one.client.gql.GQLField;
import com.garnolor.one.client.gql.GQLObjectValue;
import com.garnolor.one.client.gql.GQLQuery;
import com.garnolor.one.client.gql.GQLSelectionSet;
import com.garnolor.one2.client.config.IOne2Resource;

/**
 * Connection to the metadata (MMM) API of a metadata server. The metadata model (entity types and their properties) is
 * read once and kept; nodes are read and written on each call.
 */
public class Connection {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final IOne2Resource resource;
    private Map<String, MmdNode> entities;
    private String rootName;

    public Connection(IOne2Resource resource) {
        this.resource = resource;
    }

    /**
     * @return the root entity of the metadata model
     */
    public MmdNode getMmdRoot() {
        loadMetadata();
        return entities.get(rootName);
    }

    /**
     * @return all entity types except the root
     */
    public Collection<MmdNode> getMmdNodes() {
        loadMetadata();
        List<MmdNode> nodes = new ArrayList<>(entities.values());
        nodes.remove(entities.get(rootName));
        return nodes;
    }

    /**
     * @return the entity type of that name, or null
     */
    public MmdNode getMmdNode(String name) {
        loadMetadata();
        return entities.get(name);
    }

    /**
     * @param includeDeleted whether the "deleted" pseudo state is added
     * @return the workflow states of the server
     */
    public Collection<String> getAvailableWorkflowStates(boolean includeDeleted) {
        GQLQuery query = new GQLQuery();
        query.addField("workflowStates");
        JsonNode data = executeUnchecked(query);
        List<String> states = new ArrayList<>();
        for (JsonNode state : data.path("workflowStates")) {
            states.add(state.asText());
        }
        if (includeDeleted) {
            states.add("deleted");
        }
        return states;
    }

    public MdNodesSelector createSelector() {
        return new MdNodesSelector();
    }

    public VersionSelector getSelectorFor(String workflowState) {
        return new com.garnolor.one.client.impl.VersionSelectorImpl(workflowState);
    }

    public MdNodesRequest createMdNodesRequest(MdNodesSelector selector) {
        return new MdNodesRequest(this, selector);
    }

    /**
     * @return a new node of the entity type, to be inserted
     */
    public ModelNode getNewEditableNode(String entityName) {
        return new ModelNode(getMmdNode(entityName), null);
    }

    /**
     * Reads the draft of the node for editing; fails with a NullPointerException when there is no such node.
     */
    public ModelNode getEditableNode(String entityName, String id) throws OneClientException {
        MdNodesSelector selector = createSelector();
        selector.setMmdNode(entityName);
        selector.addFilter(new com.garnolor.one.client.impl.IdWithHcnImpl(id));
        List<MdNode> found = readNodes(selector, "draft", false);
        MdNode node = found.isEmpty() ? null : found.get(0);
        ModelNode editable = new ModelNode(node.getMeta(), node.getId().getId());
        for (MdProperty p : node.getProperties()) {
            if (p.getMeta().reference()) {
                editable.getProperty(p.getMeta().getName()).getAsReference().setId(p.getReference() == null ? null : p.getReference().getId());
            } else if (p.getMeta().scalarType() != null) {
                editable.getProperty(p.getMeta().getName()).getAsSimple().setValue(p.getSimpleValue());
            }
        }
        return editable;
    }

    /**
     * Inserts the node as a draft under the parent node's property.
     *
     * @return the inserted node with its new id
     */
    public ModelNode insert(ModelNode node, String parentType, String parentProperty, String parentId) throws OneClientException {
        GQLQuery mutation = new GQLQuery("mutation");
        GQLField insert = mutation.addField("insert").addArgument("entity", node.getMeta().getName());
        addIfSet(insert, "parentEntity", parentType);
        addIfSet(insert, "parentProperty", parentProperty);
        addIfSet(insert, "parentGid", parentId);
        insert.addArgument("values", values(node));
        insert.createSelection().addField("gid");
        JsonNode data = execute(mutation);
        return copy(node, data.path("insert").path("gid").asText(null));
    }

    /**
     * Writes the node's properties to its draft.
     */
    public ModelNode update(ModelNode node) throws OneClientException {
        GQLQuery mutation = new GQLQuery("mutation");
        GQLField update = mutation.addField("update").addArgument("entity", node.getMeta().getName())
                .addArgument("gid", node.getId()).addArgument("values", values(node));
        update.createSelection().addField("gid");
        JsonNode data = execute(mutation);
        return copy(node, data.path("update").path("gid").asText(node.getId()));
    }

    /**
     * Publishes the drafts of the selected nodes.
     */
    public Collection<MutationResult> publish(MdNodesSelector selector, boolean cascade) throws OneClientException {
        return mutate("publish", selector, cascade);
    }

    /**
     * Marks the selected nodes deleted in their drafts.
     */
    public Collection<MutationResult> deleteNodes(MdNodesSelector selector, boolean cascade) throws OneClientException {
        return mutate("delete", selector, cascade);
    }

    List<MdNode> readNodes(MdNodesSelector selector, String workflowState, boolean asDraft) throws OneClientException {
        MmdNode meta = getMmdNode(selector.getMmdNode());
        if (meta == null) {
            throw new OneClientException("Unknown entity type: " + selector.getMmdNode());
        }
        GQLQuery query = new GQLQuery();
        GQLField nodes = query.addField("nodes");
        select(nodes, selector);
        nodes.addArgument("workflowState", workflowState);
        GQLSelectionSet sel = nodes.createSelection();
        sel.addField("gid");
        sel.addField("parentGid");
        GQLSelectionSet props = sel.addField("properties").createSelection();
        props.addField("name");
        props.addField("value");
        props.addField("reference");

        List<MdNode> result = new ArrayList<>();
        for (JsonNode n : execute(query).path("nodes")) {
            List<MdProperty> properties = new ArrayList<>();
            for (JsonNode p : n.path("properties")) {
                MmdProperty pm = meta.getProperty(p.path("name").asText());
                if (pm != null) {
                    JsonNode ref = p.path("reference");
                    properties.add(new MdProperty(pm, simpleValue(pm, p.path("value")),
                            ref.isTextual() ? new com.garnolor.one.client.impl.IdWithHcnImpl(ref.asText()) : null));
                }
            }
            IdWithHcn id = new com.garnolor.one.client.impl.IdWithHcnImpl(n.path("gid").asText());
            String parentGid = n.path("parentGid").asText(null);
            result.add(asDraft ? new DraftMdNode(id, meta, parentGid, properties) : new MdNode(id, meta, parentGid, properties));
        }
        return result;
    }

    private Collection<MutationResult> mutate(String operation, MdNodesSelector selector, boolean cascade) throws OneClientException {
        GQLQuery mutation = new GQLQuery("mutation");
        GQLField field = mutation.addField(operation);
        select(field, selector);
        field.addArgument("cascade", cascade);
        GQLSelectionSet sel = field.createSelection();
        sel.addField("gid");
        sel.addField("error");
        List<MutationResult> results = new ArrayList<>();
        for (JsonNode r : execute(mutation).path(operation)) {
            results.add(new MutationResult(r.path("gid").asText(null), r.path("error").asText(null)));
        }
        return results;
    }

    private static void select(GQLField field, MdNodesSelector selector) {
        field.addArgument("entity", selector.getMmdNode());
        if (!selector.getIds().isEmpty()) {
            field.addArgument("ids", selector.getIds());
        }
        if (!selector.getFilters().isEmpty()) {
            field.addArgument("filters", selector.getFilters());
        }
    }

    private static void addIfSet(GQLField field, String name, String value) {
        if (value != null && !value.isEmpty()) {
            field.addArgument(name, value);
        }
    }

    private static ModelNode copy(ModelNode node, String id) {
        ModelNode result = new ModelNode(node.getMeta(), id);
        result.getProperties().putAll(node.getProperties());
        return result;
    }

    /**
     * The node's properties as an input object: scalars by value (timestamps as ISO-8601 text), references by id,
     * embedded objects as objects and arrays as lists of objects.
     */
    private static GQLObjectValue values(ModelNode node) {
        GQLObjectValue values = new GQLObjectValue();
        for (ModelProperty p : node.getProperties().values()) {
            if (p.simple() != null) {
                Object v = p.simple().getValue();
                if (v instanceof Date) {
                    v = ((Date) v).toInstant().toString();
                } else if (v instanceof OffsetDateTime) {
                    v = v.toString();
                } else if (v instanceof java.math.BigDecimal) {
                    v = ((java.math.BigDecimal) v).doubleValue();
                }
                values.addValue(p.getName(), v);
            } else if (p.reference() != null) {
                values.addValue(p.getName(), p.reference().getId());
            } else if (p.object() != null) {
                values.addValue(p.getName(), values(p.object()));
            } else if (p.array() != null) {
                List<GQLObjectValue> items = new ArrayList<>();
                for (ModelNode item : p.array()) {
                    items.add(values(item));
                }
                values.addValue(p.getName(), items);
            }
        }
        return values;
    }

    private static Object simpleValue(MmdProperty meta, JsonNode value) {
        if (meta.scalarType() == null || value.isNull() || value.isMissingNode()) {
            return null;
        }
        switch (meta.scalarType().getType()) {
            case INT:
                return value.asInt();
            case LONG:
                return value.asLong();
            case FLOAT:
                return value.asDouble();
            case BOOLEAN:
                return value.asBoolean();
            case TIMESTAMP:
                return Date.from(OffsetDateTime.parse(value.asText()).toInstant());
            default:
                return value.asText();
        }
    }

    private synchronized void loadMetadata() {
        if (entities != null) {
            return;
        }
        GQLQuery query = new GQLQuery();
        GQLSelectionSet md = query.addField("metadata").createSelection();
        md.addField("root");
        GQLSelectionSet ent = md.addField("entities").createSelection();
        ent.addField("name");
        ent.addField("subEntities");
        GQLSelectionSet props = ent.addField("properties").createSelection();
        props.addField("name");
        props.addField("scalarType");
        props.addField("reference");
        props.addField("array");
        props.addField("objectType");

        JsonNode metadata = executeUnchecked(query).path("metadata");
        Map<String, MmdNode> loaded = new LinkedHashMap<>();
        for (JsonNode e : metadata.path("entities")) {
            List<MmdProperty> properties = new ArrayList<>();
            for (JsonNode p : e.path("properties")) {
                JsonNode scalar = p.path("scalarType");
                properties.add(new MmdProperty(this, p.path("name").asText(),
                        scalar.isTextual() ? new ScalarType(ScalarType.Type.valueOf(scalar.asText())) : null,
                        p.path("reference").asBoolean(), p.path("array").asBoolean(), p.path("objectType").asText(null)));
            }
            List<String> subEntities = new ArrayList<>();
            for (JsonNode s : e.path("subEntities")) {
                subEntities.add(s.asText());
            }
            String name = e.path("name").asText();
            loaded.put(name, new MmdNode(this, name, properties, subEntities));
        }
        rootName = metadata.path("root").asText(null);
        entities = loaded;
    }

    private JsonNode executeUnchecked(GQLQuery query) {
        try {
            return execute(query);
        } catch (OneClientException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Sends the document as {@code {"query": "..."}} and returns the answer's data; GraphQL errors are thrown.
     */
    private JsonNode execute(GQLQuery query) throws OneClientException {
        String response;
        try {
            response = resource.sendQuery(MAPPER.writeValueAsString(MAPPER.createObjectNode().put("query", query.getAsString())));
            JsonNode root = MAPPER.readTree(response);
            JsonNode errors = root.path("errors");
            if (errors.isArray() && errors.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (Iterator<JsonNode> it = errors.elements(); it.hasNext();) {
                    sb.append(sb.length() > 0 ? "; " : "").append(it.next().path("message").asText());
                }
                throw new OneClientException(sb.toString());
            }
            return root.path("data");
        } catch (IOException e) {
            throw new OneClientException("Request to metadata server " + resource.getName() + " failed: " + e.getMessage(), e);
        }
    }
}
