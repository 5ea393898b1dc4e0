/*
 * Runs a component plan inside a Spark graph by wiring the plan's named inputs and outputs to this
 * node's connections. init finds a connection for every input the plan driver declares and maps
 * its RDD through an IOMapper, which applies that endpoint's model mapping. It then runs the
 * driver on those inputs, maps each returned output the same way and stores it on the matching
 * output connection. Resource setup is forwarded to the driver unchanged.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.spark.ISparkPlanDriver;
import com.garnolor.dqc.spark.SparkFactory;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkResourceRegistry;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;
import com.garnolor.dqc.tasks.common.usersteps.ComponentStepBase;
import com.garnolor.dqc.tasks.common.usersteps.ModelMappingEndPoint;

import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.api.java.JavaSparkContext;

public class SparkComponentNode extends SparkNode {
    private final ISparkPlanDriver sparkPlanDriver;

    public SparkComponentNode(ISparkPlanDriver isf) {
        sparkPlanDriver = isf;
    }

    @Override
    public void configureResources(ISparkResourceRegistry registry, Configuration conf) throws Exception {
        sparkPlanDriver.configureResources(registry, conf);
    }

    @Override
    public void init(JavaSparkContext jsc, SparkFactory factory, ISparkStepRuntimeContext ctx,
            ISparkConnection[] inps, ISparkConnection[] outs) throws Exception {

        Map<String, IRecordFormat> inputFormats = sparkPlanDriver.getInputs();
        Map<String, IRdd<SparkRecord>> inputs = new HashMap<>();
        for (String input : inputFormats.keySet()) {
            ISparkConnection c = findConnection(input, inps);
            // Every declared input must be connected; an unconnected one stops init before the
            // driver runs.
            if (c == null) {
                throw new IllegalStateException("The input " + input + " of a component is not connected");
            }
            IRdd<SparkRecord> wrapped = c.getRdd().map(new IOMapper(ctx, input));
            inputs.put(input, wrapped);
        }

        Map<String, IRdd<SparkRecord>> outputs = sparkPlanDriver.run(jsc, inputs);

        for (Map.Entry<String, IRdd<SparkRecord>> outputEntry : outputs.entrySet()) {
            String output = outputEntry.getKey();
            ISparkConnection c = findConnection(output, outs);
            // An output with no matching connection is skipped rather than rejected.
            if (c != null) {
                IRdd<SparkRecord> unwrapped = outputEntry.getValue().map(new IOMapper(ctx, output));
                c.setRdd(unwrapped);
            }
        }
    }

    /**
     * Returns the first connection whose endpoint id equals epId, or null if none matches. A null
     * epId matches the first connection, so it yields null only when the array is empty.
     */
    protected static ISparkConnection findConnection(String epId, ISparkConnection[] cs) {
        for (ISparkConnection c : cs) {
            if (epId == null || epId.equals(c.getEpId())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Spark map function that converts each record with the mapping endpoint whose name equals io,
     * looked up in the step runtime passed to call.
     */
    private static class IOMapper extends FunctionCtxWrap<SparkRecord, SparkRecord,
            ComponentStepBase.ComponentStepRuntime> {
        private String io;
        /**
         * Because the field is transient it is not serialized with the function, so each
         * deserialized copy starts with null and rebuilds it on first use.
         */
        protected transient ModelMappingEndPoint.ModelMappingSparkConverter converter;

        public IOMapper(ISparkStepRuntimeContext ctx, String io) {
            super(ctx);
            this.io = io;
        }

        private ModelMappingEndPoint findMapping(ComponentStepBase.ComponentStepRuntime rtm) {
            for (ModelMappingEndPoint mmep : rtm.getMappingsReadFromConfigModel()) {
                if (mmep.getName().equals(io)) {
                    return mmep;
                }
            }
            throw new IllegalStateException("Couldn't find the mapping " + io);
        }

        protected void ensureConverter(ComponentStepBase.ComponentStepRuntime rtm) {
            if (converter == null) {
                ModelMappingEndPoint mappingEndPoint = findMapping(rtm);
                converter = mappingEndPoint.getConverter();
            }
        }

        @Override
        protected SparkRecord call(SparkRecord arg, ComponentStepBase.ComponentStepRuntime rtm) throws Exception {
            ensureConverter(rtm);
            return converter.convert(arg);
        }
    }
}
