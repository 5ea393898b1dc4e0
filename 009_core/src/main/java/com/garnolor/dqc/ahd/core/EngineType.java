package com.garnolor.dqc.ahd.core;

/**
 * Execution engine a plan is launched on in the cluster.
 */
public enum EngineType {
    /** Hadoop MapReduce. */
    MAP_REDUCE,
    /** Apache Spark. */
    SPARK
}
