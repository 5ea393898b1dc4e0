/*
 * Base for Spark graph nodes. configureResources lets a node register resources, and init builds
 * the node's work from the Spark context, factory, step context and its input and output
 * connections.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.spark.SparkFactory;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkResourceRegistry;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.api.java.JavaSparkContext;

public abstract class SparkNode {
    /**
     * Does nothing by default; only nodes that need resources override it.
     */
    public void configureResources(ISparkResourceRegistry registry, Configuration conf) throws Exception {
    }

    public abstract void init(JavaSparkContext jsc, SparkFactory factory, ISparkStepRuntimeContext ctx,
            ISparkConnection[] inputs, ISparkConnection[] outputs) throws Exception;

    // holds the step runtime context
    protected static class ContextHolder {
        protected final ISparkStepRuntimeContext ctx;

        protected ContextHolder(ISparkStepRuntimeContext ctx) {
            this.ctx = ctx;
        }
    }
}
