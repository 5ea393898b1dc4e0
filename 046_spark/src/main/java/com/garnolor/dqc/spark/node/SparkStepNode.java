/*
 * Adapts a step driver to the node interface by forwarding both calls to it.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.spark.SparkContextImpl;
import com.garnolor.dqc.spark.SparkFactory;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkResourceRegistry;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.api.java.JavaSparkContext;

public class SparkStepNode extends SparkNode {
    private final ISparkDriver driver;

    public SparkStepNode(ISparkDriver driver) {
        this.driver = driver;
    }

    @Override
    public void configureResources(ISparkResourceRegistry registry, Configuration conf) throws Exception {
        // Only the registry is passed on; the Hadoop configuration is not used here.
        driver.configureResources(registry);
    }

    @Override
    public void init(JavaSparkContext jsc, SparkFactory factory, ISparkStepRuntimeContext ctx,
            ISparkConnection[] inputs, ISparkConnection[] outputs) {
        // The Java Spark context is wrapped in a new SparkContextImpl on each call, and the
        // factory is not handed to the driver.
        driver.init(new SparkContextImpl(jsc), ctx, inputs, outputs);
    }
}
