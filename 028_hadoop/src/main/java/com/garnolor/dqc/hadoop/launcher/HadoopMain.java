/*
 * Drives one run of a HadoopRunnable as a fixed sequence of stages and turns the outcome into an
 * exit code. run asks the subclass for a configuration, lets it handle licensing and has it create
 * the runnable, then calls prepare, run and postRun on that runnable. An Exception in any stage is
 * logged and mapped to a code, and the first failure ends the sequence. In every case the subclass
 * cleanUp hook is called, followed by the runnable's own cleanUp when a runnable was created.
 */
package com.garnolor.dqc.hadoop.launcher;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;

/**
 * will do some common apply at main run with Hadoop, error reporting, configuration loading, environment initialization and exit code management
 */
public abstract class HadoopMain {

    protected final ILogger logger;

    public HadoopMain(ILogger logger) {
        this.logger = logger;
    }

    /**
     * Returns 0 on success, 19 when handleLicense fails, 18 when the runnable's run fails, and 17
     * for each of the other stages.
     */
    protected int run(String[] args) throws Exception {
        Configuration conf = null;
        HadoopRunnable runnable = null;
        try {
            try {
                logger.info("Obtaining Hadoop configuration.");
                conf = obtainConfiguration(args);
            } catch (Exception e) {
                logger.fatal("Failed to obtain Hadoop configuration.", e);
                return 17;
            }
            try {
                handleLicense(conf);
            } catch (Exception e) {
                logger.fatal("Failed to set the environment; possibly problem with license?", e);
                return 19;
            }

            try {
                logger.info("Creating runnable.");
                runnable = createRunnable(args);
            } catch (Exception e) {
                logger.fatal("Failed to create the Hadoop runnable.", e);
                return 17;
            }
            try {
                logger.info("Preparing for run.");
                runnable.prepare(conf);
            } catch (Exception e) {
                logger.fatal("Failed to prepare the Hadoop runnable " + runnable + ".", e);
                return 17;
            }
            try {
                logger.info("Running.");
                runnable.run(conf);
            } catch (Exception e) {
                logger.fatal("Failed while running the Hadoop runnable " + runnable + ".", e);
                return 18;
            }
            try {
                logger.info("Finishing.");
                runnable.postRun(conf);
            } catch (Exception e) {
                logger.fatal("Failed to finish the post-run task of the Hadoop runnable " + runnable + ".", e);
                return 17;
            }
            logger.info("Run ok.");
            return 0;
        } catch (Throwable t) {
            logger.fatal("Run failed.");
            throw t;
        } finally {
            logger.info("Cleaning.");
            // conf is still null here when obtainConfiguration failed, so overrides must accept a
            // null configuration. An exception from runnable.cleanUp escapes run and replaces the
            // exit code already computed.
            cleanUp(args, conf);
            if (runnable != null) {
                runnable.cleanUp(conf);
            }
        }
    }

    protected abstract Configuration obtainConfiguration(String[] args) throws Exception;

    protected abstract void handleLicense(Configuration conf) throws Exception;

    protected abstract HadoopRunnable createRunnable(String[] args) throws Exception;

    protected void cleanUp(String[] args, Configuration conf) {

    }

    /**
     * Copies every string property from the file into the configuration, overwriting keys that are
     * already set.
     */
    protected static void loadConfiguration(Configuration configuration, File propFile) throws IOException {
        Properties props = LauncherUtils.loadProperties(propFile);
        for (String key : props.stringPropertyNames()) {
            configuration.set(key, props.getProperty(key));
        }
    }

    /**
     * Drops the first two arguments, the ones that HadoopLocalMain.getFullArgs adds; with fewer
     * than two elements Arrays.copyOfRange throws IllegalArgumentException.
     */
    protected static String[] getReducedArgs(String[] args) {
        return Arrays.copyOfRange(args, 2, args.length);
    }

}
