/*
 * Wraps the YARN ResourceManager REST endpoints that sit under v1/cluster/ and returns each reply
 * as a JsonObject. Every public method builds its path with makePath and goes through one of the
 * two private call overloads. Each overload sends the request through the AuthHttpClient held by
 * the JsonRest base, passes the response and the expected status to check, then converts the body
 * with toJson. Plain queries expect 200. Requests with a body send application/json and name their
 * own expected status.
 */
package com.garnolor.dqc.ahd.restapi.client;

import com.garnolor.dqc.commons.http.AuthHttpClient;
import com.garnolor.dqc.commons.http.AuthHttpClient.HttpMethod;
import com.garnolor.dqc.commons.http.IHttpConnectionProvider;
import com.garnolor.dqc.commons.http.JsonRest;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * REST client for YARN API.
 */
public class YarnRest extends JsonRest {

    /**
     * Sets up a new YARN client object.
     * 
     * @param baseUrl REST API base URL.
     * @param hcp HTTP connection provider.
     */
    public YarnRest(URL baseUrl, IHttpConnectionProvider hcp) {
        // The base class keeps this client as `client`, which both call overloads use.
        super(new AuthHttpClient(baseUrl, hcp));
    }
    
    public JsonObject getClusterInfo() throws IOException {
        return call(HttpMethod.GET, makePath("info"), null);
    }
    
    public JsonObject getMetrics() throws IOException {
        return call(HttpMethod.GET, makePath("metrics"), null);
    }
    
    public JsonObject getScheduler() throws IOException {
        return call(HttpMethod.GET, makePath("scheduler"), null);
    }
    
    public JsonObject getApps(String...kvs) throws IOException {
        // kvs is read as alternating key and value, as YarnSubmit.findRunning passes them, and
        // makeMap turns the pairs into the query parameters.
        return call(HttpMethod.GET, makePath("apps"), makeMap(null, kvs));
    }
    public JsonObject getAppStatistics(String...kvs) throws IOException {
        return call(HttpMethod.GET, makePath("appstatistics"), makeMap(null, kvs));
    }
    
    public JsonObject getAppInfo(String appId) throws IOException {
        return call(HttpMethod.GET, makePath("apps", appId), null);
    }
    
    public JsonObject getAppAttemps(String appId) throws IOException {
        return call(HttpMethod.GET, makePath("apps", appId, "appattempts"), null);
    }
    
    public JsonObject getNodes() throws IOException {
        return call(HttpMethod.GET, makePath("nodes"), null);
    }
    
    public JsonObject getNodeInfo(String nodeId) throws IOException {
        return call(HttpMethod.GET, makePath("nodes", nodeId), null);
    }
    
    public JsonObject newApplication() throws IOException {
        // The op carries its own slash, so the path becomes v1/cluster/apps/new-application.
        return call(HttpMethod.POST, makePath("apps/new-application"), null);
    }
    
    public JsonObject submitApp(Map<String, Object> submitInfo) throws IOException {
        // submitInfo is serialized with the base class's gson, so nested maps and lists become
        // JSON objects and arrays.
        byte[] data = gson.toJson(submitInfo).getBytes();
        // A submission is accepted with 202, not the 200 that the GET overload expects.
        return call(HttpMethod.POST, makePath("apps"), null, data, 202);
    }
    
    public JsonObject getAppState(String appId) throws IOException {
        return call(HttpMethod.GET, makePath("apps", appId, "state"), null);
    }
    
    public JsonObject killApp(String appId) throws IOException {
        // A fixed JSON body asks YARN to move the app to KILLED; the PUT to the app's state
        // resource expects 202.
        byte[] data = "{\"state\":\"KILLED\"}".getBytes();
        return call(HttpMethod.PUT, makePath("apps", appId, "state"), null, data, 202);
    }
    
    public JsonObject getAppQueue(String appId, String queue) throws IOException {
        return call(HttpMethod.GET, makePath("apps", appId, "queue"), null);
    }
    
    public JsonObject setAppQueue(String appId, String queue) throws IOException {
        // The body is the single-member object {"queue": queue}, and the reply must be 200.
        byte[] data = gson.toJson(Collections.singletonMap("queue", queue)).getBytes();
        return call(HttpMethod.PUT, makePath("apps", appId, "queue"), null, data, 200);
    }
    
    public JsonObject getDelegationToken() throws IOException {
        // The body is the JSON literal null, sent as the POST payload.
        byte[] data = "null".getBytes();
        return call(HttpMethod.POST, makePath("delegation-token"), null, data, 200);
    }
    
    /**
     * This overload sends a body as application/json and compares the reply against the caller's
     * expected status.
     */
    private JsonObject call(HttpMethod meth, String path, Map<String, String> params, byte[] data, int expCode) throws IOException {
        return toJson(check(client.call(meth, path, params, null, "application/json", data), expCode));
    }
    
    /**
     * This overload sends no body and no content type and always expects 200.
     */
    private JsonObject call(HttpMethod meth, String path, Map<String, String> params) throws IOException {
        return toJson(check(client.call(meth, path, params, null), 200));
    }

    /**
     * Segments are joined with '/' and are not encoded; for example makePath("apps", "app_1",
     * "state") gives "v1/cluster/apps/app_1/state".
     */
    private static String makePath(String op, String...others) {
        StringBuilder out = new StringBuilder("v1/cluster/");
        out.append(op);
        for (String other : others) {
            out.append('/').append(other);
        }
        return out.toString();
    }
}
