package com.garnolor.dqc.databricks.api;

import com.google.gson.JsonObject;

/**
 * libraries apis.
 */
public class Libraries {
    /**
     * Holds result from {@link com.garnolor.dqc.databricks.core.ClientApiLibraries#allClusterStatuses()}.
     */
    public static class AllClusterStatuses extends ApiObject {
        public ClusterLibraryStatuses[] statuses;
    }

    /**
     * Describes library statuses of a cluster.
     */
    public static class ClusterLibraryStatuses extends ApiObject {
        public String cluster_id;
        /**
         * Null when the response carries no library_statuses key.
         */
        public LibraryFullStatus[] library_statuses;
    }

    /**
     * Describes status of one library.
     */
    public static class LibraryFullStatus extends ApiObject {
        public Library library;
        public String status;
        public String[] messages;
        public boolean is_library_for_all_clusters;
    }

    /**
     * Library object. Only file oriented methods are supported.
     */
    public static class Library extends ApiObject {
        /**
         * Only one of these fields is normally set; each one names a different library kind.
         */
        public String jar;
        public String egg;
        public String whl;
        /**
         * Package-based library specs stay raw JSON because this code builds only jar entries.
         */
        public JsonObject pypi;
        public JsonObject maven;
        public JsonObject cran;
    }
}
