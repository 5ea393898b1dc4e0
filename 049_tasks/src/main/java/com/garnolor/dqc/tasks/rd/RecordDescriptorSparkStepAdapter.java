/*
 * Plugs the descriptor steps into Spark, acting as both the step and its driver. apply keys each
 * record by the group id that the runtime parses from the descriptor column, partitions by that
 * key, and drops the keys. It then runs each partition through
 * RecordDescriptorSparkRuntime.process, so the wrapped complex step sees a stream of records
 * partitioned by descriptor group. A new runtime is built from the stored config and column for
 * each createSparkRuntime call.
 */
package com.garnolor.dqc.tasks.rd;

import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.CommonComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.IRdd;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStep;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SimpleSparkDriver;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.util.Iterator;

public class RecordDescriptorSparkStepAdapter<T extends CommonComplexStepConfigBase> extends SimpleSparkDriver implements ISparkStep {
    private final T config;
    private final String rdColumn;

    public RecordDescriptorSparkStepAdapter(T config, String rdColumn) {
        this.config = config;
        this.rdColumn = rdColumn;
    }

    public static boolean isAdapt(Class<?> cls){
        // True when the requested type is this adapter class or any supertype or interface of it,
        // such as ISparkStep.
        return cls.isAssignableFrom(RecordDescriptorSparkStepAdapter.class);
    }

    public ISparkDriver createSparkDriver(IAlgorithmContext ac) {
        // The adapter extends SimpleSparkDriver, so it serves as its own driver.
        return this;
    }

    public ISparkRuntime createSparkRuntime(IAlgorithmContext ac) throws Exception {
        // Each runtime builds its own complex step from the shared config and the descriptor
        // column.
        return new RecordDescriptorSparkRuntime<>(config, rdColumn, ac);
    }

    protected IRdd<SparkRecord> apply(ISparkStepRuntimeContext ctx, IRdd<SparkRecord> rdd) {
        return applyStatic(ctx, rdd);
    }

    // static so the anonymous functions do not capture the adapter instance
    private static IRdd<SparkRecord> applyStatic(ISparkStepRuntimeContext ctx, IRdd<SparkRecord> rdd) {
        return rdd
                .mapToKeyPair(new FunctionCtxWrap<SparkRecord,String,RecordDescriptorSparkRuntime>(ctx){
                    @Override
                    protected String call(SparkRecord arg, RecordDescriptorSparkRuntime rtm) throws Exception {
                        // The key is the parsed group id; a record without a descriptor gets a
                        // null key.
                        return rtm.getGroupId(arg);
                    }
                })
                .partitionBy()
                .values()
                .mapPartitions(new FunctionCtxWrap<Iterator<SparkRecord>, Iterator<SparkRecord>, RecordDescriptorSparkRuntime>(ctx){
                    @Override
                    protected Iterator<SparkRecord> call(Iterator<SparkRecord> arg, RecordDescriptorSparkRuntime rtm) throws Exception {
                        return rtm.process(arg);
                    }
                })
                ;
    }
}
