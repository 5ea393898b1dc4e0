/*
 * Stand-in for the maker's metadata platform client (metadata server), which cannot be had.
 * In place of a server reached over the network, the entities of each server URL are kept here in memory: the
 * metadata model (entity types), and the nodes with their draft and published versions and their applied policies.
 * The store answers the node reads and applies the mutations of a Connection, and answers GraphQL node lookups.
 */
package com.garnolor.one.client;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.garnolor.one.client.edit.ModelNode;
import com.garnolor.one.client.edit.ModelProperty;
import com.garnolor.one.client.impl.IdWithHcnImpl;

/**
 * The entities of one metadata server. A node has a draft version while it has unpublished changes and a published
 * version once published; reading "draft" gives the latest of the two unless the node is deleted in its draft.
 * Publishing makes the draft the published version, or removes a node deleted in its draft.
 */
public class EntityStore {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final Map<String, EntityStore> STORES = new ConcurrentHashMap<>();

    private static final String DRAFT = "draft";
    private static final String PUBLISHED = "published";
    /**
     * The latest version of a node, also when deleted in its draft.
     */
    private static final String STORED = "stored";

    private final Map<String, MmdNode> entities = new LinkedHashMap<>();
    private final Map<String, Node> nodes = new LinkedHashMap<>();
    private String rootName;

    /**
     * A stored node.
     */
    private static final class Node {
        private final String gid;
        private final MmdNode meta;
        private final String parentGid;
        private final String parentProperty;
        private Map<String, Object> draft;
        private Map<String, Object> published;
        private boolean deleted;
        private JsonNode policies;

        private Node(String gid, MmdNode meta, String parentGid, String parentProperty) {
            this.gid = gid;
            this.meta = meta;
            this.parentGid = parentGid;
            this.parentProperty = parentProperty;
        }
    }

    /**
     * @return the store of the server at that API URL, empty when first asked for
     */
    public static EntityStore of(String apiUrl) {
        return STORES.computeIfAbsent(apiUrl, url -> new EntityStore());
    }

    /**
     * Adds entity types and nodes given as JSON:
     * <pre>
     * {"root": "root",
     *  "entities": [{"name": "...", "subEntities": ["..."],
     *                "properties": [{"name": "...", "scalarType": "STRING|INT|LONG|FLOAT|BOOLEAN|TIMESTAMP",
     *                                "reference": false, "array": false, "objectType": "..."}]}],
     *  "nodes": [{"gid": "...", "entity": "...", "parentGid": "...", "parentProperty": "...",
     *             "draft": {property: value}, "published": {property: value}, "policies": {...}}]}
     * </pre>
     * Parents come before their children. A node given without versions is published without values; its parent
     * property, when not given, is the parent's property holding nodes of its entity type.
     */
    public synchronized void load(InputStream json) throws IOException, OneClientException {
        JsonNode doc = MAPPER.readTree(json);
        for (JsonNode e : doc.path("entities")) {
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
            entities.put(name, new MmdNode(this, name, properties, subEntities));
        }
        if (doc.hasNonNull("root")) {
            rootName = doc.path("root").asText();
        }
        for (JsonNode n : doc.path("nodes")) {
            MmdNode meta = entity(n.path("entity").asText(null));
            Node node = newNode(n.path("gid").asText(), meta, n.path("parentGid").asText(null), null,
                    n.path("parentProperty").asText(null));
            node.draft = n.has(DRAFT) ? values(meta, n.path(DRAFT)) : null;
            node.published = n.has(PUBLISHED) || !n.has(DRAFT) ? values(meta, n.path(PUBLISHED)) : null;
            node.policies = n.get("policies");
            nodes.put(node.gid, node);
        }
    }

    synchronized MmdNode getRoot() {
        return rootName == null ? null : entities.get(rootName);
    }

    /**
     * @return the entity types except the root
     */
    synchronized List<MmdNode> getEntities() {
        List<MmdNode> result = new ArrayList<>(entities.values());
        result.remove(getRoot());
        return result;
    }

    synchronized MmdNode getEntity(String name) {
        return name == null ? null : entities.get(name);
    }

    /**
     * @return the versions nodes can be read in
     */
    List<String> getWorkflowStates() {
        return new ArrayList<>(List.of(DRAFT, PUBLISHED));
    }

    /**
     * Reads the version of the selected nodes (of the entity type or types derived from it) in the workflow state.
     */
    synchronized List<MdNode> read(MdNodesSelector selector, String workflowState, boolean asDraft) throws OneClientException {
        MmdNode meta = entity(selector.getMmdNode());
        if (!DRAFT.equals(workflowState) && !PUBLISHED.equals(workflowState)) {
            throw new OneClientException("Unknown workflow state: " + workflowState);
        }
        List<QueryParser.Condition> filters = filters(selector);
        List<MdNode> result = new ArrayList<>();
        for (Node n : nodes.values()) {
            if (!selected(n, meta, selector, filters, workflowState)) {
                continue;
            }
            Map<String, Object> values = version(n, workflowState);
            List<MdProperty> properties = new ArrayList<>();
            for (MmdProperty p : n.meta.getProperties()) {
                if (values.containsKey(p.getName())) {
                    Object v = values.get(p.getName());
                    properties.add(p.reference() ? new MdProperty(p, null, v == null ? null : new IdWithHcnImpl((String) v))
                            : new MdProperty(p, v, null));
                }
            }
            IdWithHcn id = new IdWithHcnImpl(n.gid);
            result.add(asDraft ? new DraftMdNode(id, n.meta, n.parentGid, properties) : new MdNode(id, n.meta, n.parentGid, properties));
        }
        return result;
    }

    /**
     * Adds the node as a draft under the parent node, in the parent's property (found from the entity types when
     * not given).
     *
     * @return the new node's id
     */
    synchronized String insert(ModelNode node, String parentType, String parentProperty, String parentId) throws OneClientException {
        if (node.getMeta() == null) {
            throw new OneClientException("A node of an unknown entity type cannot be inserted");
        }
        Node n = newNode(UUID.randomUUID().toString(), node.getMeta(), parentId, parentType, parentProperty);
        n.draft = values(n.meta, node);
        nodes.put(n.gid, n);
        return n.gid;
    }

    /**
     * Writes the node's values over the latest version into its draft.
     */
    synchronized void update(ModelNode node) throws OneClientException {
        Node n = node.getId() == null ? null : nodes.get(node.getId());
        if (n == null || n.deleted) {
            throw new OneClientException("Node " + node.getId() + " not found");
        }
        Map<String, Object> draft = new LinkedHashMap<>(version(n, STORED));
        draft.putAll(values(n.meta, node));
        n.draft = draft;
    }

    synchronized List<MutationResult> publish(MdNodesSelector selector, boolean cascade) throws OneClientException {
        List<MutationResult> results = new ArrayList<>();
        for (Node n : mutated(selector, cascade, results)) {
            if (n.deleted) {
                nodes.remove(n.gid);
            } else if (n.draft != null) {
                n.published = n.draft;
                n.draft = null;
            }
            results.add(new MutationResult(n.gid, null));
        }
        return results;
    }

    synchronized List<MutationResult> delete(MdNodesSelector selector, boolean cascade) throws OneClientException {
        List<MutationResult> results = new ArrayList<>();
        for (Node n : mutated(selector, cascade, results)) {
            n.deleted = true;
            results.add(new MutationResult(n.gid, null));
        }
        return results;
    }

    /**
     * Answers a GraphQL request body {@code {"query": "..."}} that looks up nodes by id, such as
     * {@code catalogItem(gid: "...") { gid policies { ... } draftVersion { ... } }}: the top-level field names the
     * entity type. A node has its {@code gid}, its {@code policies} and its {@code draftVersion},
     * {@code publishedVersion} and {@code storedVersion} (the latest). A version has the node's property values, and
     * for a property holding nodes, its child nodes as {@code edges { node { ... } }}, ordered by
     * {@code orderBy: {property: "...", direction: ASC|DESC}} when given.
     *
     * @return {@code {"data": {...}}}, or {@code {"errors": [{"message": "..."}]}} for a query the store cannot answer
     */
    public String answer(String body) throws IOException {
        String query = MAPPER.readTree(body).path("query").asText();
        ObjectNode response = MAPPER.createObjectNode();
        try {
            ObjectNode data = MAPPER.createObjectNode();
            synchronized (this) {
                for (QueryParser.Field field : QueryParser.parseDocument(query)) {
                    MmdNode meta = entities.get(field.name());
                    if (meta == null) {
                        throw new IllegalArgumentException("Unknown field: " + field.name());
                    }
                    Node n = nodes.get(String.valueOf(field.arguments().get("gid")));
                    data.set(field.name(), n != null && isA(n.meta, meta) ? nodeJson(n, field.selection()) : NullNode.getInstance());
                }
            }
            response.set("data", data);
        } catch (IllegalArgumentException e) {
            response.putArray("errors").addObject().put("message", e.getMessage());
        }
        return MAPPER.writeValueAsString(response);
    }

    private ObjectNode nodeJson(Node n, List<QueryParser.Field> selection) {
        ObjectNode json = MAPPER.createObjectNode();
        for (QueryParser.Field f : selection) {
            switch (f.name()) {
                case "gid" -> json.put("gid", n.gid);
                case "policies" -> json.set("policies", project(n.policies, f.selection()));
                case "draftVersion" -> json.set(f.name(), versionJson(n, DRAFT, f.selection()));
                case "publishedVersion" -> json.set(f.name(), versionJson(n, PUBLISHED, f.selection()));
                case "storedVersion" -> json.set(f.name(), versionJson(n, STORED, f.selection()));
                default -> throw new IllegalArgumentException("Unknown field of a node: " + f.name());
            }
        }
        return json;
    }

    private JsonNode versionJson(Node n, String view, List<QueryParser.Field> selection) {
        Map<String, Object> values = version(n, view);
        if (values == null) {
            return NullNode.getInstance();
        }
        ObjectNode json = MAPPER.createObjectNode();
        for (QueryParser.Field f : selection) {
            MmdProperty p = n.meta.getProperty(f.name());
            if (p == null) {
                throw new IllegalArgumentException("Unknown property " + f.name() + " of entity " + n.meta.getName());
            }
            if (p.scalarType() != null || p.reference()) {
                Object v = values.get(f.name());
                json.set(f.name(), MAPPER.valueToTree(v instanceof Date ? ((Date) v).toInstant().toString() : v));
            } else {
                json.set(f.name(), childrenJson(n, f, view));
            }
        }
        return json;
    }

    /**
     * The child nodes under the property named by the field, as {@code {"edges": [{"node": {...}}]}}.
     */
    private ObjectNode childrenJson(Node parent, QueryParser.Field field, String view) {
        List<Node> children = new ArrayList<>();
        for (Node c : nodes.values()) {
            if (parent.gid.equals(c.parentGid) && field.name().equals(c.parentProperty) && version(c, view) != null) {
                children.add(c);
            }
        }
        if (field.arguments().get("orderBy") instanceof Map<?, ?> orderBy) {
            String by = String.valueOf(orderBy.get("property"));
            @SuppressWarnings("unchecked")
            Comparator<Object> natural = (a, b) -> ((Comparable<Object>) a).compareTo(b);
            Comparator<Object> order = Comparator.nullsLast("DESC".equals(orderBy.get("direction")) ? natural.reversed() : natural);
            children.sort((a, b) -> order.compare(version(a, view).get(by), version(b, view).get(by)));
        }
        ObjectNode json = MAPPER.createObjectNode();
        for (QueryParser.Field f : field.selection()) {
            if (!"edges".equals(f.name())) {
                throw new IllegalArgumentException("Unknown field of a node list: " + f.name());
            }
            ArrayNode edges = json.putArray("edges");
            for (Node c : children) {
                ObjectNode edge = edges.addObject();
                for (QueryParser.Field e : f.selection()) {
                    if (!"node".equals(e.name())) {
                        throw new IllegalArgumentException("Unknown field of an edge: " + e.name());
                    }
                    edge.set("node", nodeJson(c, e.selection()));
                }
            }
        }
        return json;
    }

    /**
     * The selected fields of a JSON value given with the node, such as its policies; missing fields are null.
     */
    private static JsonNode project(JsonNode source, List<QueryParser.Field> selection) {
        if (source == null || source.isMissingNode() || source.isNull()) {
            return NullNode.getInstance();
        } else if (selection.isEmpty()) {
            return source;
        } else if (source.isArray()) {
            ArrayNode items = MAPPER.createArrayNode();
            for (JsonNode item : source) {
                items.add(project(item, selection));
            }
            return items;
        }
        ObjectNode json = MAPPER.createObjectNode();
        for (QueryParser.Field f : selection) {
            json.set(f.name(), project(source.get(f.name()), f.selection()));
        }
        return json;
    }

    /**
     * @return the node's values in the view, or null when the node has no such version
     */
    private static Map<String, Object> version(Node n, String view) {
        Map<String, Object> latest = n.draft != null ? n.draft : n.published;
        switch (view) {
            case DRAFT:
                return n.deleted ? null : latest;
            case PUBLISHED:
                return n.published;
            default:
                return latest;
        }
    }

    /**
     * The nodes a mutation applies to: the selected ones in their latest version and, with cascade, their
     * descendants. Each selected id without a node adds an error result.
     */
    private List<Node> mutated(MdNodesSelector selector, boolean cascade, List<MutationResult> results) throws OneClientException {
        MmdNode meta = entity(selector.getMmdNode());
        List<QueryParser.Condition> filters = filters(selector);
        List<Node> mutated = new ArrayList<>();
        for (Node n : nodes.values()) {
            if (selected(n, meta, selector, filters, STORED)) {
                mutated.add(n);
            }
        }
        for (String id : selector.getIds()) {
            if (mutated.stream().noneMatch(n -> n.gid.equals(id))) {
                results.add(new MutationResult(id, "no node " + id + " of entity " + meta.getName()));
            }
        }
        for (int i = 0; cascade && i < mutated.size(); i++) {
            for (Node c : nodes.values()) {
                if (mutated.get(i).gid.equals(c.parentGid) && !mutated.contains(c)) {
                    mutated.add(c);
                }
            }
        }
        return mutated;
    }

    private boolean selected(Node n, MmdNode meta, MdNodesSelector selector, List<QueryParser.Condition> filters, String view) {
        return isA(n.meta, meta) && (selector.getIds().isEmpty() || selector.getIds().contains(n.gid))
                && version(n, view) != null && matches(n, filters, view);
    }

    private boolean matches(Node n, List<QueryParser.Condition> conditions, String view) {
        for (QueryParser.Condition c : conditions) {
            if (c instanceof QueryParser.ParentCondition parentCondition) {
                Node parent = n.parentGid == null ? null : nodes.get(n.parentGid);
                if (parent == null || version(parent, view) == null || !matches(parent, parentCondition.conditions(), view)) {
                    return false;
                }
            } else {
                QueryParser.Comparison comparison = (QueryParser.Comparison) c;
                Object actual = "$id".equals(comparison.operand()) ? n.gid : version(n, view).get(comparison.operand());
                if (comparison.values().stream().noneMatch(v -> same(actual, v))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean same(Object actual, Object value) {
        if (actual == null || value == null) {
            return actual == value;
        } else if (actual instanceof Number && value instanceof Number) {
            return new BigDecimal(actual.toString()).compareTo(new BigDecimal(value.toString())) == 0;
        } else if (actual instanceof Date) {
            return ((Date) actual).toInstant().toString().equals(value.toString());
        }
        return actual.toString().equals(value.toString());
    }

    private static List<QueryParser.Condition> filters(MdNodesSelector selector) throws OneClientException {
        List<QueryParser.Condition> conditions = new ArrayList<>();
        for (String filter : selector.getFilters()) {
            try {
                conditions.addAll(QueryParser.parseFilter(filter));
            } catch (IllegalArgumentException e) {
                throw new OneClientException("Invalid filter: " + e.getMessage(), e);
            }
        }
        return conditions;
    }

    /**
     * @return whether the entity type is the other one or derived from it
     */
    private static boolean isA(MmdNode type, MmdNode other) {
        if (type == other) {
            return true;
        }
        for (MmdNode sub : other.subEntities()) {
            if (isA(type, sub)) {
                return true;
            }
        }
        return false;
    }

    private MmdNode entity(String name) throws OneClientException {
        MmdNode meta = getEntity(name);
        if (meta == null) {
            throw new OneClientException("Unknown entity type: " + name);
        }
        return meta;
    }

    /**
     * A node under the parent, in the given property or else the parent's property holding nodes of the entity type.
     */
    private Node newNode(String gid, MmdNode meta, String parentId, String parentType, String parentProperty) throws OneClientException {
        if (parentId == null || parentId.isEmpty()) {
            return new Node(gid, meta, null, null);
        }
        Node parent = nodes.get(parentId);
        if (parent == null || parent.deleted) {
            throw new OneClientException("Parent node " + parentId + " not found");
        }
        if (parentType != null && !parentType.isEmpty() && !isA(parent.meta, entity(parentType))) {
            throw new OneClientException("Parent node " + parentId + " is not of entity " + parentType);
        }
        for (MmdProperty p : parent.meta.getProperties()) {
            if (p.objectType() != null && isA(meta, p.objectType())
                    && (parentProperty == null || parentProperty.isEmpty() || parentProperty.equals(p.getName()))) {
                return new Node(gid, meta, parentId, p.getName());
            }
        }
        throw new OneClientException("Entity " + meta.getName() + " has no place in " + parent.meta.getName()
                + (parentProperty == null || parentProperty.isEmpty() ? "" : "." + parentProperty));
    }

    /**
     * The scalar and reference values set on the node; embedded objects are nodes of their own.
     */
    private static Map<String, Object> values(MmdNode meta, ModelNode node) throws OneClientException {
        Map<String, Object> values = new LinkedHashMap<>();
        for (ModelProperty p : node.getProperties().values()) {
            if (p.reference() != null) {
                values.put(p.getName(), value(meta, p.getName(), p.reference().getId()));
            } else if (p.simple() != null) {
                values.put(p.getName(), value(meta, p.getName(), p.simple().getValue()));
            }
        }
        return values;
    }

    private static Map<String, Object> values(MmdNode meta, JsonNode json) throws OneClientException {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, JsonNode> e : (Iterable<Map.Entry<String, JsonNode>>) json::fields) {
            JsonNode v = e.getValue();
            values.put(e.getKey(), value(meta, e.getKey(), v.isNull() ? null : v.isNumber() ? v.numberValue()
                    : v.isBoolean() ? (Object) v.booleanValue() : v.asText()));
        }
        return values;
    }

    /**
     * @return the value as the property's type keeps it: String, Integer, Long, Double, Boolean, Date, or the id of a
     * referenced node
     */
    private static Object value(MmdNode meta, String property, Object value) throws OneClientException {
        MmdProperty p = meta.getProperty(property);
        if (p == null || (p.scalarType() == null && !p.reference())) {
            throw new OneClientException("Entity " + meta.getName() + " has no value property " + property);
        }
        if (value == null || p.reference()) {
            return value == null ? null : value.toString();
        }
        String text = value.toString().trim();
        try {
            switch (p.scalarType().getType()) {
                case INT:
                    return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
                case LONG:
                    return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
                case FLOAT:
                    return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text);
                case BOOLEAN:
                    if (value instanceof Boolean || text.equals("true") || text.equals("false")) {
                        return Boolean.valueOf(text);
                    }
                    throw new OneClientException("Value " + value + " of property " + property + " is not a BOOLEAN");
                case TIMESTAMP:
                    if (value instanceof Date) {
                        return value;
                    }
                    return Date.from(value instanceof OffsetDateTime ? ((OffsetDateTime) value).toInstant() : OffsetDateTime.parse(text).toInstant());
                default:
                    return value.toString();
            }
        } catch (NumberFormatException | DateTimeParseException e) {
            throw new OneClientException("Value " + value + " of property " + property + " is not a " + p.scalarType().getType(), e);
        }
    }
}
