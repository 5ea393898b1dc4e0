package com.garnolor.dqc.hadoop.launcher;

import com.garnolor.dqc.hadoop.HadoopConfigUtils;

import org.apache.hadoop.conf.Configuration;

/**
 * interface to be implemented by runnables which do Hadoop work
 */
public interface HadoopRunnable {

    /**
     * Configuration key built from "CP" and this interface's class.
     */
    static final String CP = HadoopConfigUtils.makeKey("CP", HadoopRunnable.class);

    /**
     * Called once after the configuration is obtained and before run; failure here skips run.
     */
    public void prepare(Configuration conf) throws Exception;

    /**
     * main run
     */
    public void run(Configuration conf) throws Exception;

    /**
     * post-run task, called after a successful run
     */
    public default void postRun(Configuration conf) throws Exception {
    }

    /**
     * Called on every exit path once the runnable exists, even after a failed prepare or run.
     */
    default void cleanUp(Configuration conf) throws Exception {
    }

}
