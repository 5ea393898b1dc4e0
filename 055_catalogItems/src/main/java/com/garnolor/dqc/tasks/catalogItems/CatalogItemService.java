/*
 * Builds a GraphQL query for one catalog item, sends it as a JSON body with a single query field
 * through the server resource, and maps the answer into CatalogItem and CatalogAttribute holders
 * keyed by attribute name. The workflow state picks one version field, and the same string is used
 * both in the query and in the read-back paths. getCatalogItem returns null in each of these
 * cases: no server, an empty id, no response, unreadable JSON, an errors field, a missing version
 * object or a missing gid.
 */
package com.garnolor.dqc.tasks.catalogItems;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.one.client.Connection;
import com.garnolor.one.client.gql.GQLObjectValue;
import com.garnolor.one.client.gql.GQLQuery;
import com.garnolor.one.client.gql.GQLSelectionSet;
import com.garnolor.one.client.gql.GQLSimpleValue;
import com.garnolor.one.client.gql.GQLSortDirection;
import com.garnolor.one2.client.config.IOne2Resource;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a catalog item with its attributes and policy names from a metadata server through a GraphQL
 * query.
 */
public class CatalogItemService {

    /**
     * One shared Jackson mapper both writes the request body and parses the response.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static class CatalogItem {

        public final String serverName;
        public final String id;
        public final List<String> policyNames;
        /**
         * LinkedHashMap keeps the response order, which the query sorts by the order property. The
         * constructor copies entries with putAll, so later changes to the passed map are not seen.
         */
        public final Map<String, CatalogAttribute> attributes = new LinkedHashMap<>();

        public CatalogItem(String serverName, String id, List<String> policyNames, Map<String, CatalogAttribute> attributes) {
            this.serverName = serverName;
            this.id = id;
            this.policyNames = policyNames;
            this.attributes.putAll(attributes);
        }

        public String getServerName() {
            return serverName;
        }

        public String getId() {
            return id;
        }

        public List<String> getPolicyNames() {
            return policyNames;
        }

        public Map<String, CatalogAttribute> getAttributes() {
            return attributes;
        }
    }

    public static class CatalogAttribute {

        public final String name;
        public final String dataType;
        public final List<String> policyNames;

        public CatalogAttribute(String name, String dataType, List<String> policyNames) {
            this.name = name;
            this.dataType = dataType;
            this.policyNames = policyNames;
        }

        public String getName() {
            return name;
        }

        public String getDataType() {
            return dataType;
        }

        public List<String> getPolicyNames() {
            return policyNames;
        }
    }

    public CatalogItem getCatalogItem(IOne2Resource server, String catalogId, final String workflowState) {
        final String version = getVersionString(workflowState);
        if (server != null && !StringUtil.isEmpty(catalogId)) {
            JsonNode data = sendQuery(server, catalogId, version);
            // A response with a top-level errors field is rejected as a whole, even if partial
            // data came back.
            if (data != null && data.isObject() && !data.has("errors")) {
                // A missing path gives a missing node, which fails isObject, so the method returns
                // null.
                final JsonNode versionObject = data.at("/data/catalogItem/" + version);
                if (versionObject == null || !versionObject.isObject()) {
                    return null;
                }
                JsonNode id = data.at("/data/catalogItem/gid");
                // Missing policies give an empty list, so callers test isEmpty without null
                // checks.
                final List<String> policyNames = mapPolicies(data.at("/data/catalogItem/policies/appliedPolicyNames"));
                JsonNode attributes = data.at("/data/catalogItem/" + version + "/attributes/edges");
                // The item is built only when gid is present; its attributes may still be empty.
                if (!id.isMissingNode()) {
                    return new CatalogItem(server.getName(), id.asText(), policyNames, mapAttributes(attributes));
                }
            }
        }
        return null;
    }

    private String getVersionString(final String workflowState) {
        // Example: "draft" reads /data/catalogItem/draftVersion. Any other value, including null
        // or an empty string, reads publishedVersion.
        return "draft".equals(workflowState) ? "draftVersion" : "publishedVersion";
    }

    /**
     * Returns an empty list when there is no server, no connection, or when the lookup throws any
     * exception.
     */
    public Collection<String> getWorkflowStates(IOne2Resource server) {
        if (server != null) {
            Connection connection = server.getConnection();
            if (connection != null) {
                try {
                    return connection.getAvailableWorkflowStates(false);
                } catch (Exception e) {
                    return Collections.emptyList();
                }
            }
        }

        return Collections.emptyList();
    }

    /**
     * Each array element becomes its text; a missing or non-array node gives an empty list.
     */
    private List<String> mapPolicies(JsonNode node) {
        List<String> policies = new ArrayList<>();
        if (node != null && node.isArray()) {
            for (JsonNode value : node) {
                policies.add(value.asText());
            }
        }
        return policies;
    }

    /**
     * Entries lacking either storedVersion name or dataType are skipped. A repeated name keeps the
     * later attribute in the first position, because LinkedHashMap.put does not reorder existing
     * keys.
     */
    private Map<String, CatalogAttribute> mapAttributes(final JsonNode attributes) {
        if (attributes == null || attributes.isMissingNode() || !attributes.isArray()) {
            return Collections.emptyMap();
        }
        final Map<String, CatalogAttribute> result = new LinkedHashMap<>();
        for (JsonNode node : attributes) {
            final List<String> policyNames = mapPolicies(node.at("/node/policies/appliedPolicyNames"));
            final JsonNode name = node.at("/node/storedVersion/name");
            final JsonNode dataType = node.at("/node/storedVersion/dataType");
            if (!name.isMissingNode() && !dataType.isMissingNode()) {
                result.put(name.asText(), new CatalogAttribute(name.asText(), dataType.asText(), policyNames));
            }
        }
        return result;
    }

    private JsonNode sendQuery(IOne2Resource server, String id, String version) {
        try {
            // The selection mirrors the read-back paths: catalogItem(gid) { gid policies{..}
            // <version> { attributes(orderBy: {property: order, direction: ASC}) { edges { node {
            // gid policies{..} storedVersion { name dataType } } } } } }.
            GQLQuery query = new GQLQuery();
            GQLSelectionSet sel = query.addField("catalogItem")
                    .addArgument("gid", id)
                    .createSelection();
            sel.addField("gid");
            populatePoliciesSelection(sel);
            GQLObjectValue orderBy = new GQLObjectValue();
            orderBy.addValue("property", "order");
            GQLSimpleValue asc = new GQLSimpleValue(GQLSortDirection.ASC);
            orderBy.addValue("direction", asc);
            final GQLSelectionSet nodeSelection = sel.addField(version)
                    .createSelection()
                    .addField("attributes")
                    .addArgument("orderBy", orderBy)
                    .createSelection()
                    .addField("edges")
                    .createSelection()
                    .addField("node")
                    .createSelection();
            nodeSelection.addField("gid");
            populatePoliciesSelection(nodeSelection);
            final GQLSelectionSet storedSelection = nodeSelection.addField("storedVersion")
                    .createSelection();
            storedSelection.addField("name");
            storedSelection.addField("dataType");

            // The query text gets a trailing newline and is wrapped as {"query": "..."}; a null
            // response means no data.
            String response = server.sendQuery(MAPPER.writeValueAsString(MAPPER.createObjectNode().put("query", query.getAsString() + "\n")));
            if (response == null) {
                return null;
            }
            return MAPPER.readTree(response);
        } catch (IOException e) {
            // an unreadable or failed response is treated as no data
        }
        return null;
    }

    /**
     * Adds policies { application appliedPolicyNames } under the given selection. It is used at
     * item level and at attribute level, so mapPolicies can read appliedPolicyNames from either
     * place.
     */
    public void populatePoliciesSelection(final GQLSelectionSet sel) {
        GQLSelectionSet policies = sel.addField("policies").createSelection();
        policies.addField("application");
        policies.addField("appliedPolicyNames");
    }

}
