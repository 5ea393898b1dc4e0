package com.garnolor.dqc.spark;

import com.garnolor.dqc.spark.util.SparkFactoryImpl;

/**
 * Spark factory is a factory registry that provides IRddProvider and IFunctionWrapper to Spark tasks.
 */
public abstract class SparkFactory {
    private static SparkFactory singleton = null;

    /** Get an initialized Spark factory. */
    public synchronized static SparkFactory getFactory() {
        if (singleton == null) {
            singleton = new SparkFactoryImpl();
        }
        return singleton;
    }

    /** Retrieve RDD provider. */
    public abstract IRddProvider getRddProvider();

    /** Retrieve wrapper for Spark functional interfaces. */
    public abstract IFunctionWrapper getFunctionWrapper();
}
