/*
 * Hands a step's inputs to a driver as plain JavaRDDs keyed by endpoint id, then wraps the RDDs
 * the driver returns back onto the outgoing connections with the same ids.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.spark.Rdd;
import com.garnolor.dqc.spark.SparkFactory;
import com.garnolor.dqc.spark.steps.IGenericSparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.HashMap;
import java.util.Map;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;

public class GenericSparkNode extends SparkNode {

    private final IGenericSparkDriver driver;

    public GenericSparkNode(IGenericSparkDriver driver) {
        this.driver = driver;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void init(JavaSparkContext jsc, SparkFactory factory, ISparkStepRuntimeContext ctx, ISparkConnection[] inps,
            ISparkConnection[] outs) throws Exception {
        Map<String, JavaRDD<SparkRecord>> inpMap = new HashMap<String, JavaRDD<SparkRecord>>();
        for (ISparkConnection inp : inps) {
            // Inputs are unwrapped from Rdd; two inputs with the same endpoint id keep only the
            // last.
            inpMap.put(inp.getEpId(), ((Rdd) inp.getRdd()).unwrap());
        }
        Map<String, JavaRDD<SparkRecord>> outMap = driver.init(jsc, factory.getRddProvider(), ctx, inpMap);
        for (ISparkConnection out : outs) {
            JavaRDD<SparkRecord> rdd = outMap.get(out.getEpId());
            // Every outgoing connection must have an RDD under its endpoint id; extra entries from
            // the driver are ignored.
            if (rdd == null) {
                throw new IllegalStateException("The step " + driver + " doesn't provide output RDD for endpoint " + out.getEpId());
            }
            // Wrapped with the factory's function wrapper.
            out.setRdd(Rdd.wrap(factory.getFunctionWrapper(), rdd));
        }
    }
}
