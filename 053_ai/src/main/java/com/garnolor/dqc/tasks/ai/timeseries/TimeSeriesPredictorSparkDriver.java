/*
 * Runs the predictor on Spark. Records are grouped by the runtime's string group key, each group
 * is turned into its list of predicted records, and the lists are flattened back into a single
 * record dataset. The runtime object is passed to each callback through the context wrappers.
 */
package com.garnolor.dqc.tasks.ai.timeseries;

import com.garnolor.dqc.tasks.common.spark.Function2CtxWrap;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.IRddFunction;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SimpleSparkDriver;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.io.IOException;
import java.util.Iterator;

public class TimeSeriesPredictorSparkDriver extends SimpleSparkDriver {

    @Override
    protected IRdd<SparkRecord> apply(ISparkStepRuntimeContext ctx, IRdd<SparkRecord> rdd) {
        // Grouping collects every record of a series into a single Iterable, which the map step
        // needs in order to predict the whole series at once.
        return rdd
                .groupBy(new FunctionCtxWrap<SparkRecord, String, TimeSeriesPredictorSparkRuntime>(ctx) {
                    @Override
                    protected String call(SparkRecord record, TimeSeriesPredictorSparkRuntime runtime) {
                        return runtime.getKey(record);
                    }
                })
                .map(new Function2CtxWrap<String, Iterable<SparkRecord>, Iterable<SparkRecord>, TimeSeriesPredictorSparkRuntime>(ctx) {
                    @Override
                    protected Iterable<SparkRecord> call(String groupKey, Iterable<SparkRecord> records, TimeSeriesPredictorSparkRuntime runtime) throws IOException {
                        // Returns one record per predicted value for this group.
                        return runtime.predictAndCreateRecord(records);
                    }
                })
                .flatMap(new IRddFunction<Iterable<SparkRecord>, Iterator<SparkRecord>>() {
                    @Override
                    public Iterator<SparkRecord> call(Iterable<SparkRecord> arg) {
                        // The predict call returns an empty list when no model fits, so that group
                        // adds no records.
                        return arg.iterator();
                    }
                });
    }
}
