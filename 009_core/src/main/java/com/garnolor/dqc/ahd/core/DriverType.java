package com.garnolor.dqc.ahd.core;

/**
 * Kind of access a hadoop driver uses to reach the cluster.
 */
public enum DriverType {
    /** Driver using the native hadoop client libraries. */
    NATIVE,
    /** Driver using the REST APIs of the cluster services (WebHDFS, WebHCat, HBase REST). */
    REST_API,
    /** Driver whose kind cannot be told. */
    UNKNOWN
}
