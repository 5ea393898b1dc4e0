package com.garnolor.dqc.databricks.api;

/**
 * Api for databricks clusters.
 */
public class Clusters {
    /**
     * Holds result from {@link com.garnolor.dqc.databricks.core.ClientApiCluster#list()}.
     */
    public static class List extends ApiObject {
        public ClusterInfo[] clusters;
    }

    /**
     * Cluster attributes.
     */
    public static class ClusterInfo extends ApiObject {
        /**
         * Field names match the JSON keys of the API response and must not be renamed.
         */
        public String cluster_id;
        public String cluster_name;
        public String state;
        /**
         * Used by ClientApiCluster.find to pick the newest cluster; larger means newer.
         */
        public long start_time;
    }
}
