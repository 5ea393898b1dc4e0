/*
 * Sends HCatalog DDL requests through an authenticated HTTP client: looking up databases and
 * tables, listing them, dropping a table and running DDL text. All paths sit under v1/ddl/, every
 * request asks for JSON, and each reply is status-checked before parsing, with single lookups
 * using a check that can raise NotFoundException.
 */
package com.garnolor.dqc.ahd.restapi.client;

import com.garnolor.dqc.commons.http.AuthHttpClient;
import com.garnolor.dqc.commons.http.AuthHttpClient.HttpMethod;
import com.garnolor.dqc.commons.http.IHttpConnectionProvider;
import com.garnolor.dqc.commons.http.JsonRest;
import com.garnolor.dqc.commons.http.NotFoundException;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Client for HCatalog REST API.
 */
public class HCatalogRest extends JsonRest {

    private static final Map<String, String> ACCEPT_MAP = makeMap(null, new String[] {
        "Accept", "application/json"
    });

    /**
     * Create client with predefined authentication provider and base URL
     * @param baseUrl - base url to HCatalog
     * @param provider - connection provider for authentication
     */
    public HCatalogRest(URL baseUrl, IHttpConnectionProvider provider) {
        super(new AuthHttpClient(baseUrl, provider));
    }

    public JsonObject getDatabase(String dbName) throws IOException, NotFoundException {
        return callCheckNotFound(HttpMethod.GET, makePath("database", dbName), null);
    }

    /**
     * Dropping a table expects a 200 JSON reply and, unlike the lookups, uses the plain status
     * check.
     */
    public JsonObject deleteTable(String dbName, String tableName) throws IOException {
        return call(HttpMethod.DELETE, makePath("database", dbName, "table", tableName), null);
    }

    public JsonObject getTable(String dbName, String tableName, boolean extended) throws IOException, NotFoundException {
        // Passing extended=true adds the query parameter format=extended; otherwise no parameters
        // are sent.
        return callCheckNotFound(HttpMethod.GET, makePath("database", dbName, "table", tableName),
                                 extended ? makeMap(null, new String[] {"format", "extended"}) : null);
    }

    public JsonObject listTables(String dbName) throws IOException {
        return call(HttpMethod.GET, makePath("database", dbName, "table"), null);
    }

    public JsonObject listDatabases() throws IOException {
        return call(HttpMethod.GET, makePath("database"), null);
    }

    /**
     * The DDL is posted as the form parameter "exec", URL-encoded in UTF-8.
     */
    public JsonObject executeDDL(String ddl) throws IOException {
        // For example, ddl "show tables" becomes the body exec=show+tables, since URLEncoder turns
        // spaces into '+'.
        byte[] data = ("exec=" + URLEncoder.encode(ddl, "UTF-8")).getBytes("UTF-8");
        // makePath("") gives "v1/ddl/" with its trailing slash, the path the DDL is posted to.
        JsonObject jsonObject = toJson(check(client.call(HttpMethod.POST,
                                                         makePath(""),
                                                         null,
                                                         ACCEPT_MAP,
                                                         "application/x-www-form-urlencoded",
                                                         data),
                                             200));
        Object stderr = jsonObject.get("stderr");
        Object exitcode = jsonObject.get("exitcode");
        // A 200 reply can still report a failed command, so a present exitcode other than 0
        // becomes an IOException carrying the stderr text; a reply without exitcode is returned as
        // is.
        if (exitcode != null && ! exitcode.toString().equals("0")) {
            throw new IOException("Exit code: " + exitcode + ", Message: " + stderr);
        }

        return jsonObject;
    }

    /** Perform RPC call that accepts JSON result. */
    private JsonObject call(HttpMethod meth, String path, Map<String, String> params) throws IOException {
        return toJson(check(client.call(meth, path, params, ACCEPT_MAP), 200));
    }

    /**
     * Same as call, but may raise the declared NotFoundException; used by the lookups of a single
     * database or table.
     */
    private JsonObject callCheckNotFound(HttpMethod meth, String path, Map<String, String> params)
            throws IOException, NotFoundException
    {
        return toJson(checkWithNotFound(client.call(meth, path, params, ACCEPT_MAP), 200));
    }

    private static String makePath(String... segments) {
        // Every path gets the v1/ddl/ prefix, e.g. ("database","db1","table","t1") yields
        // v1/ddl/database/db1/table/t1; names are appended without encoding.
        StringBuilder out = new StringBuilder("v1/ddl/");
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
