package com.garnolor.dqc.databricks.core;

import com.garnolor.dqc.commons.http.AuthHttpClient;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * Base class for Client Api classes.
 */
public class ClientApiBase {
    protected final DbrRestClient client;
    
    /**
     * Constructor of class.
     * 
     * @param client    databricks communication client
     */
    public ClientApiBase(DbrRestClient client) {
        this.client = client;
    }
    
    /**
     * Forwards to the shared client; subclasses mostly call client directly.
     */
    public JsonObject call(AuthHttpClient.HttpMethod method, String id, Map<String, String> params, Map<String, Object> data) throws IOException {
        return client.call(method, id, params, data);
    }
    public JsonObject callGet(String id, Map<String, String> params) throws IOException {
        return client.callGet(id, params);
    }
    public JsonObject callPost(String id, Map<String, String> params, Map<String, Object> data) throws IOException {
        return client.callPost(id, params, data);
    }

    /**
     * Creates map from arguments. Keys are even values.
     * 
     * @param kvals  arguments
     * @return       output map
     */
    protected static Map<String, Object> makeMap(Object... kvals) {
    	// Arguments alternate key, value; for example ("a", 1, "b", 2) gives {a=1, b=2}.
    	return DbrUtils.makeEntityMap(null, kvals);
    }

    /**
     * Creates parameter map from arguments. Keys are even values.
     * 
     * @param kvals  arguments
     * @return       output map
     */
    protected static Map<String, String> makeParmMap(Object... kvals) {
    	// Same pairing as makeMap, but values become strings for query parameters.
    	return DbrUtils.makeParmMap(null, kvals);
    }

    /**
     * Creates library array for API query from simple jar array.
     * 
     * @param jars  jar paths
     * @return      library array
     */
    protected static Collection<Map<String, Object>> makeLibArray(Collection<String> jars) {
        // Null rather than an empty list, so the libraries key can be left out of the request.
        if (jars == null || jars.isEmpty()) return null;
        Collection<Map<String, Object>> out = new ArrayList<>(jars.size());
        for (String jar : jars) {
            // Each path becomes {"jar": path}, the only library kind built here.
            out.add(makeMap("jar", jar));
        }
        return out;
    }
}
