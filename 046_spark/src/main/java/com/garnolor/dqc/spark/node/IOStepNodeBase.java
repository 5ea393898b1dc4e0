/*
 * Base for endpoint nodes: keeps the step and driver config, and getConfigJob fetches the driver's
 * Hadoop Job and configures it for this step's endpoint before returning it.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.spark.ISparkDriverConfig;

import org.apache.hadoop.mapreduce.Job;

public abstract class IOStepNodeBase extends SparkNode {

    private final IMREndPointStep step;
    private final ISparkDriverConfig sparkDriverConfig;

    protected IOStepNodeBase(IMREndPointStep step, ISparkDriverConfig sparkDriverConfig) {
        this.step = step;
        this.sparkDriverConfig = sparkDriverConfig;
    }

    protected Job getConfigJob() throws Exception {
        Job job = sparkDriverConfig.getJob();
        DqcUtils.configureEndPoint(job, step, null);
        return job;
    }
}
