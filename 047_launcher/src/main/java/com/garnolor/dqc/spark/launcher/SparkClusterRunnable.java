/*
 * Runs cluster-side work inside a Spark context. A subclass must assign sparkConf before
 * run(Configuration) is called. That method builds a JavaSparkContext from sparkConf and registers
 * every classpath jar from the shared "_cp_" sync area with it. It then hands the context to the
 * abstract run(JavaSparkContext) and stops the context afterwards.
 */
package com.garnolor.dqc.spark.launcher;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.hadoop.launcher.HadoopClasspath;
import com.garnolor.dqc.hadoop.launcher.HadoopRunnable;
import com.garnolor.dqc.hadoop.sync.FileSyncContext;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaSparkContext;

/**
 * A base class for classes that would run on YARN cluster as part of a Spark application.
 * 
 */
public abstract class SparkClusterRunnable implements HadoopRunnable {

    protected final ILogger logger;
    protected SparkConf sparkConf;

    public SparkClusterRunnable(ILogger logger) {
        this.logger = logger;
    }

    public void run(Configuration configuration) throws Exception {
        // sparkConf is never assigned in this class, so a subclass must set it before this point
        // or the run fails here.
        if (sparkConf == null) {
            throw new IllegalStateException("sparkConf must be set in prepare() method.");
        }
        JavaSparkContext sparkContext;
        try {
            logger.info(sparkConf.toDebugString());
            sparkContext = new JavaSparkContext(sparkConf);
        } catch (Exception e) {
            logger.fatal("Failed to initialize Spark Context", e);
            // The original exception is rethrown after logging, so the caller sees the real cause.
            throw e;
        }

        FileSyncContext classPathSyncContext = FileSyncContext.load(configuration, "_cp_");
        FileSystem fs = classPathSyncContext.getSharedFs();
        HadoopClasspath cp = HadoopClasspath.load(configuration.get(HadoopRunnable.CP));
        // Each classpath jar is mapped to its location in the shared area and qualified with the
        // shared filesystem's scheme and authority, so executors receive a full URI.
        cp.toFiles(classPathSyncContext::getSharedPath).forEach(path -> sparkContext.addJar(fs.makeQualified(path).toUri().toString()));

        try {
            run(sparkContext);
        } finally {
            sparkContext.stop();
        }
    }

    protected abstract void run(JavaSparkContext sparkContext) throws Exception;

}
