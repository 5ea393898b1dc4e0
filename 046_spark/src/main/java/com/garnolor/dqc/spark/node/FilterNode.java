/*
 * Singleton Spark node whose output RDD is the input RDD mapped partition by partition, each
 * record passed through the step's filter and emitted as the same object.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.spark.SparkFactory;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.Iterator;

import org.apache.spark.api.java.JavaSparkContext;

public class FilterNode extends SparkNode {
    public static final SparkNode INSTANCE = new FilterNode();

    private FilterNode() {
    }

    @Override
    public void init(JavaSparkContext jsc
            , SparkFactory factory
            , ISparkStepRuntimeContext ctx
            , ISparkConnection[] inps
            , ISparkConnection[] outs) {
        // mapPartitions is lazy, so the filter runs only when a Spark action evaluates the output
        // RDD.
        outs[0].setRdd(inps[0].getRdd().mapPartitions(new SparkFunction(ctx)));
    }

    private static class SparkFunction extends ContextHolder implements IRddFunction<Iterator<SparkRecord>, Iterator<SparkRecord>> {
        protected SparkFunction(ISparkStepRuntimeContext ctx) {
            super(ctx);
        }

        public Iterator<SparkRecord> call(Iterator<SparkRecord> arg) throws Exception {
            return new ConvertIterator<SparkRecord, SparkRecord>(arg) {
                // One filter is fetched from the context per partition, when call builds the
                // iterator, and reused for all its records.
                IFilterStep.IFilterStepFilter rtm = ctx.getFilter();

                @Override
                protected SparkRecord convert(SparkRecord item) {
                    rtm.filterRow(item);
                    // Records are neither dropped nor added: each input yields exactly one output.
                    return item;
                }
            };
        }
    }
}
