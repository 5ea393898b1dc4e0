package com.garnolor.dqc.databricks.core;

import com.garnolor.dqc.commons.http.AuthHttpClient;
import com.garnolor.dqc.databricks.api.Libraries;

import java.io.IOException;
import java.util.Collection;

/**
 * Libraries API methods.
 */
public class ClientApiLibraries extends ClientApiBase {
    /**
     * Constructor of class.
     * 
     * @param client  communication client
     */
    public ClientApiLibraries(DbrRestClient client) {
        super(client);
    }
    
    /**
     * List all cluster statuses.
     * 
     * @return all statuses
     * @throws IOException 
     */
    public Libraries.ClusterLibraryStatuses[] allClusterStatuses() throws IOException {
        Libraries.AllClusterStatuses status = client.call(AuthHttpClient.HttpMethod.GET, "libraries/all-cluster-statuses", null, null, Libraries.AllClusterStatuses.class);
        return status.statuses; 
    }

    /**
     * List status of a cluster.
     * 
     * @param clusterId cluster id
     * @return          cluster status
     * @throws IOException 
     */
    public Libraries.ClusterLibraryStatuses clusterStatus(String clusterId) throws IOException {
        return client.call(AuthHttpClient.HttpMethod.GET, "libraries/cluster-status", makeParmMap("cluster_id", clusterId), null, Libraries.ClusterLibraryStatuses.class);
    }

    /**
     * Installs array of external libraries represented in jars array.
     * 
     * @param clusterId cluster id
     * @param jars      library jar paths
     * @throws IOException 
     */
    public void install(String clusterId, Collection<String> jars) throws IOException {
        // When jars is null or empty, libraries is null and the request carries no library
        // entries.
        client.callPost("libraries/install", null, makeMap("cluster_id", clusterId, "libraries", makeLibArray(jars)));
    }
    
    /**
     * Uninstalls array of external libraries represented in jars array.
     * 
     * @param clusterId cluster id
     * @param jars      library jar paths
     * @throws IOException 
     */
    public void uninstall(String clusterId, Collection<String> jars) throws IOException {
        client.callPost("libraries/uninstall", null, makeMap("cluster_id", clusterId, "libraries", makeLibArray(jars)));
    }
}
