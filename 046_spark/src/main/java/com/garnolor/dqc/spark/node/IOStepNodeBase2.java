/*
 * Registers a step's Hadoop end point with the Spark resource registry before the node is
 * initialised. configureResources builds a job from the given configuration and lets DqcUtils
 * apply the end point's settings to it. It keeps only the keys the step added or changed, and
 * registers that delta under "in" or "out" depending on whether the step reads or writes. The
 * returned holder stays in a protected field for subclasses to read or fill in init, so
 * configureResources must run first.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.hadoop.plan.IMREndPointStep;
import com.garnolor.dqc.spark.resources.HadoopInputResource;
import com.garnolor.dqc.spark.resources.HadoopOutputResource;
import com.garnolor.dqc.tasks.common.spark.ISparkResourceRegistry;

import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapreduce.Job;

public abstract class IOStepNodeBase2 extends SparkNode {
    
    private final IMREndPointStep step;

    protected ISparkResourceRegistry.IRddHolder holder;
    
    protected IOStepNodeBase2(IMREndPointStep step) {
        this.step = step;
    }

    @Override
    public void configureResources(ISparkResourceRegistry registry, Configuration conf) throws Exception {
        IConfigStore store = configureEndPoint(conf);
        if (step.input()) {
            holder = registry.registerResource("in", store, true, HadoopInputResource.class.getName(), RecordWritable.class);
        } else {
            holder = registry.registerResource("out", store, false, HadoopOutputResource.class.getName(), RecordWritable.class);
        }
    }
    
    private IConfigStore configureEndPoint(Configuration conf) throws Exception {
        Job job = Job.getInstance(conf);
        DqcUtils.configureEndPoint(job, step, null);

        // Keep only the settings that differ from the base configuration
        MapConfigStore store = new MapConfigStore();
        for (Map.Entry<String, String> me : job.getConfiguration()) {
            String key = me.getKey();
            String val = me.getValue();
            String old = conf.getRaw(key);
            // Reference equality covers the case where both values are null; a key missing from
            // the base configuration (old is null) with a value in the job always counts as
            // changed.
            if (old == val || ((old != null) && old.equals(val))) {
                continue;
            } else {
                store.setValue(key, val);
            }
        }
        return store;
    }

}
