/*
 * Calls the HBase REST interface through an authenticated HTTP client to list tables and to read,
 * create and delete table schemas. Every request asks for JSON, and each response is checked
 * against an expected status before it is parsed.
 */
package com.garnolor.dqc.ahd.restapi.client;

import com.garnolor.dqc.commons.http.AuthHttpClient;
import com.garnolor.dqc.commons.http.AuthHttpClient.HttpMethod;
import com.garnolor.dqc.commons.http.IHttpConnectionProvider;
import com.garnolor.dqc.commons.http.JsonRest;
import com.garnolor.dqc.commons.http.NotFoundException;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Helper class for constructing HBase REST client.
 *
 * This is dependent on available REST API in HBase.
 */
public class HBaseRest extends JsonRest {

    /**
     * Header map sent with every request in this class, asking for a JSON response.
     */
    private static final Map<String, String> ACCEPT_MAP = makeMap(null, new String[]{
            "Accept", "application/json"
    });

    /**
     * Create a HBase rest client
     * @param baseUrl base url to HBase
     * @param provider connection provider for authentication
     */
    public HBaseRest(URL baseUrl, IHttpConnectionProvider provider) {
        super(new AuthHttpClient(baseUrl, provider));
    }

    /**
     * @return JSON list of all tables in HBase
     */
    public JsonObject listTables() throws IOException {
        // An empty path addresses the base URL itself, which is where the table list is read from.
        return call(HttpMethod.GET, "", null);
    }

    /**
     * @return JSON schema of the given table
     */
    public JsonObject getTable(String tableName) throws IOException, NotFoundException {
        // Unlike the other calls, the status goes through checkWithNotFound, which may raise the
        // declared NotFoundException.
        HttpURLConnection conn = client.call(HttpMethod.GET, makePath(tableName, "schema"), null, ACCEPT_MAP);
        return toJson(checkWithNotFound(conn, 200));
    }

    /**
     * Builds a body such as {"name":"t1","ColumnSchema":[{"name":"cf1"},{"name":"cf2"}]} for table
     * t1 with families cf1 and cf2, and PUTs it to t1/schema.
     */
    public JsonObject createTable(String tableName, String[] columnFamilies) throws IOException {
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("name", new JsonPrimitive(tableName));
        JsonArray columnFamiliesJsonObject = new JsonArray();
        for (String columnFamily : columnFamilies) {
            JsonObject columnFamilyJsonObject = new JsonObject();
            columnFamilyJsonObject.add("name", new JsonPrimitive(columnFamily));
            columnFamiliesJsonObject.add(columnFamilyJsonObject);
        }
        jsonObject.add("ColumnSchema", columnFamiliesJsonObject);
        String dataString = jsonObject.toString();

        byte[] data = dataString.getBytes("UTF-8");
        HttpURLConnection conn = client
                .call(HttpMethod.PUT, makePath(tableName, "schema"), null, ACCEPT_MAP, "application/json", data);
        // Creation expects status 201, whereas every other call in this class expects 200.
        return toJson(check(conn, 201));
    }

    public JsonObject deleteTable(String tableName) throws IOException {
        return call(HttpMethod.DELETE, makePath(tableName, "schema"), null);
    }

    /** Perform RPC call that accepts JSON result. */
    private JsonObject call(HttpMethod meth, String path, Map<String, String> params) throws IOException {
        return toJson(check(client.call(meth, path, params, ACCEPT_MAP), 200));
    }

    /**
     * Joins segments with '/' and adds no leading or trailing slash, e.g. ("t1","schema") gives
     * "t1/schema"; segments are not URL-encoded.
     */
    private static String makePath(String... segments) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        for (String segment : segments) {
            out.append(segment);
            i++;
            if (i < segments.length) {
                out.append('/');
            }
        }
        return out.toString();
    }

}
