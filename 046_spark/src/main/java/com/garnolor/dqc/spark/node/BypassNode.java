/*
 * Singleton Spark node that forwards its input RDD to its output without any transformation.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.spark.SparkFactory;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;

import org.apache.spark.api.java.JavaSparkContext;

public class BypassNode extends SparkNode {
    public static final SparkNode INSTANCE = new BypassNode();

    private BypassNode() {
    }

    @Override
    public void init(JavaSparkContext jsc
            , SparkFactory factory
            , ISparkStepRuntimeContext ctx
            , ISparkConnection[] inps
            , ISparkConnection[] outs) {
        // Only index 0 is used on each side; both arrays need at least one element, and further
        // connections are ignored.
        outs[0].setRdd(inps[0].getRdd());
    }
}
