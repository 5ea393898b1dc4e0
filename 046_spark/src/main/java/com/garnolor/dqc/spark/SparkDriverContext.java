/*
 * Forwards class registrations to the Kryo class list of the SparkConf it wraps, and keeps no
 * other state.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.tasks.common.spark.ISparkDriverContext;

import org.apache.spark.SparkConf;

/** Implements driver context that registers classes with Kryo. */
public class SparkDriverContext implements ISparkDriverContext {
    private final SparkConf sparkConf;

    public SparkDriverContext(SparkConf sparkConf) {
        this.sparkConf = sparkConf;
    }

    @Override
    public void registerClasses(Class<?>... clss) {
        sparkConf.registerKryoClasses(clss);
    }
}
