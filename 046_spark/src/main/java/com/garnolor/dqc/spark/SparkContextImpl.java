/*
 * Adapts a JavaSparkContext to the project's ISparkContext. It reads Spark settings, broadcasts
 * values behind an IBroadcast wrapper, and turns an in-memory list into an RDD wrapped with the
 * function wrapper of SparkFactory's shared instance.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.tasks.common.spark.IRddB;
import com.garnolor.dqc.tasks.common.spark.ISparkContext;

import java.util.List;

import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.broadcast.Broadcast;

/**
 * Implementation of [[ISparkContext]] backed by [[JavaSparkContext]]
 */
public class SparkContextImpl implements ISparkContext {
    private final JavaSparkContext jsc;

    public SparkContextImpl(JavaSparkContext jsc) {
        this.jsc = jsc;
    }

    @Override
    public String getSparkConf(String configKey) {
        // Returns null when the key is not set.
        return jsc.getConf().get(configKey, null);
    }

    @Override
    public <T> IBroadcast<T> broadcast(T object) {
        return new BroadcastImpl<>(jsc.broadcast(object));
    }

    /**
     * Exposes the broadcast's value through get.
     */
    private static class BroadcastImpl<T> implements IBroadcast<T> {
        private final Broadcast<T> bc;

        protected BroadcastImpl(Broadcast<T> bc) {
            this.bc = bc;
        }

        @Override
        public T get() {
            return bc.getValue();
        }
    }

    @Override
    public <T> IRddB<T> createRdd(List<T> data, int partitions) {
        // A non-positive partition count leaves the split to Spark's default parallelism.
        JavaRDD<T> result = partitions > 0
                ? jsc.parallelize(data, partitions)
                : jsc.parallelize(data);

        return Rdd.wrap(SparkFactory.getFactory().getFunctionWrapper(), result);
    }
}
