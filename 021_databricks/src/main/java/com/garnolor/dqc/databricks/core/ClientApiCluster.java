package com.garnolor.dqc.databricks.core;

import com.garnolor.dqc.commons.http.AuthHttpClient;
import com.garnolor.dqc.databricks.api.Clusters;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

/**
 * Cluster API methods.
 */
public class ClientApiCluster extends ClientApiBase {
    /**
     * Constructor of class.
     * 
     * @param client  communication client
     */
    public ClientApiCluster(DbrRestClient client) {
        super(client);
    }
    
    /**
     * Creates new cluster.
     * 
     * @param name        cluster name
     * @param sparkVersion   Spark version
     * @param nodeType    node type
     * @param sparkConf spark configuration
     * @param numWorkers either node count (one parameter) or autoscale with min and max node count (two parameters)
     * @return            API response 
     * @throws IOException 
     */
    public JsonObject create(String name, String sparkVersion, String nodeType, Map<String, Object> sparkConf, int... numWorkers) throws IOException {
    	Map<String, Object> req = makeMap("cluster_name", name, "spark_version", sparkVersion, "node_type_id", nodeType, "spark_conf", sparkConf);
        // Must run after the base map is built because it adds either num_workers or autoscale to
        // it.
        setWorkers(req, numWorkers);
        return client.callPost("clusters/create", null, req);
    }
    
    /**
     * List all clusters.
     * 
     * @return output clusters
     * @throws IOException 
     */
    public Clusters.ClusterInfo[] list() throws IOException {
        // Null is returned when the response has no clusters key; find handles that case.
        return client.call(AuthHttpClient.HttpMethod.GET, "clusters/list", null, null, Clusters.List.class).clusters;
    }
    
    /**
     * List availability zones where clusters can be created in. 
     * 
     * @return output zones
     * @throws IOException 
     */
    public JsonObject listZones() throws IOException {
        return client.callGet("clusters/list-zones");
    }

    /**
     * List supported Spark node types. These node types can be used to launch a cluster. 
     * 
     * @return supported node types.
     * @throws IOException 
     */
    public JsonObject listNodeTypes() throws IOException {
        return client.callGet("clusters/list-node-types");
    }

    /**
     * List all pre-built databricks-specific Spark versions. These versions must be specified when creating or editing cluster. 
     * 
     * @return all supported Spark versions
     * @throws IOException 
     */
    public JsonObject sparkVersions() throws IOException {
        return client.callGet("clusters/spark-versions");
    }

    /**
     * Gets information about cluster.
     * 
     * @param id cluster id
     * @return   API response 
     * @throws IOException 
     */
    public Clusters.ClusterInfo get(String id) throws IOException {
        return client.call(AuthHttpClient.HttpMethod.GET, "clusters/get", makeParmMap("cluster_id", id), null, Clusters.ClusterInfo.class);
    }
    
    /**
     * Removes cluster.
     * 
     * @param id cluster id
     * @return   API response 
     * @throws IOException 
     */
    public JsonObject delete(String id) throws IOException {
        return client.callPost("clusters/delete", null, makeMap("cluster_id", id));
    }
    
    /**
     * Starts cluster.
     * 
     * @param id cluster id
     * @return   API response 
     * @throws IOException 
     */
    public JsonObject start(String id) throws IOException {
        return client.callPost("clusters/start", null, makeMap("cluster_id", id));
    }
    
    /**
     * Restarts cluster.
     * 
     * @param id cluster id
     * @return   API response 
     * @throws IOException 
     */
    public JsonObject restart(String id) throws IOException {
        return client.callPost("clusters/restart", null, makeMap("cluster_id", id));
    }

    /**
     * Resize cluster.
     * 
     * @param id cluster id
     * @param numWorkers either node count (one parameter) or autoscale with min and max node count (two parameters)
     * @return           API response 
     * @throws IOException 
     */
    public JsonObject resize(String id, int... numWorkers) throws IOException {
    	Map<String, Object> req = makeMap("cluster_id", id);
        setWorkers(req, numWorkers);
        return client.callPost("clusters/resize", null, req);
    }
    
    /**
     * Finds matching active cluster.
     * 
     * @param cluster cluster name or id
     * @return matching cluster, the newest one in case more such found
     * @throws IOException 
     */
    public Clusters.ClusterInfo find(String cluster) throws IOException {
        return find(cluster, true);
    }

    /**
     * Finds matching cluster.
     * 
     * @param cluster cluster name or id
     * @param strict in non-strict mode inactive clusters can be used in case no active cluster found
     * @return matching cluster, the newest one in case more such found
     * @throws IOException 
     */
    public Clusters.ClusterInfo find(String cluster, boolean strict) throws IOException {
        // Picks the entry with the greatest start_time among matching candidates.
        Clusters.ClusterInfo arr[] = list();
        Clusters.ClusterInfo out = null;
        // Starts at zero, so a matching cluster whose start_time is zero or less is never chosen.
        long outStart = 0;
        boolean outAct = false;
        if (arr != null) {
            for (Clusters.ClusterInfo ent : arr) {
                boolean act = isActive(ent); 
                // In non-strict mode inactive clusters count only until an active match is chosen;
                // after that only active ones can replace it.
                if (act || !strict && !outAct) {
                    // A null name matches every cluster, so find(null) returns the newest eligible
                    // cluster.
                    if (cluster == null || cluster.equals(ent.cluster_id) || cluster.equals(ent.cluster_name)) {
                        long st = ent.start_time;
                        if (st > outStart || act && !outAct && st > 0) {
                            out = ent;
                            outStart = st;
                            outAct = act;
                        }
                    }
                }
            }
        }
        return out;
    }
    
    /**
     * Checks if cluster is active (PENDING, RUNNING, RESTARTING, RESIZING)
     * 
     * @param cinfo  clustert information
     * @return       active status
     */
    public static boolean isActive(Clusters.ClusterInfo cinfo) {
        // Any other state, including null, counts as inactive.
        return DbrUtils.isOneOf(cinfo.state, "PENDING", "RUNNING", "RESTARTING", "RESIZING");
    }
    
    /**
     * One value sets a fixed size; two set autoscale min and max; any other count falls back to
     * two workers.
     */
    private static void setWorkers(Map<String, Object> req, int[] numWorkers) {
        if (numWorkers.length == 1) {
            req.put("num_workers", numWorkers[0]);
        } else if (numWorkers.length == 2) {
            req.put("autoscale", makeMap("min_workers", numWorkers[0], "max_workers", numWorkers[1]));
        } else {
            req.put("num_workers", 2);  // default
        }
    }
}
