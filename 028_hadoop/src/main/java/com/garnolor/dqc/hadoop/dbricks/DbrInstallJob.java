/*
 * Command-line tool that loads a properties file, optionally takes a cluster id or name, and has
 * DbrManager install the job. It returns exit codes: 0 on success, 21 when no arguments are given,
 * and 18 when any exception occurs.
 */
package com.garnolor.dqc.hadoop.dbricks;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;

import java.io.File;

/**
 * A command line tool for (re)installing the DQC job.
 *
 */
public class DbrInstallJob {
    public static int run(String[] args) {
        ILogger logger = StdOutLogger.INSTANCE;
        try {
            if (args.length < 1) {
                logger.info("Use: propertyFile [clusterId|clusterName]");
                return 21;
            }

            PropertiesFile props = new PropertiesFile(new File(args[0]));

            DbrManager manager = new DbrManager(
                    props,
                    args.length > 1 ? args[1] : null,
                    logger);
            manager.installJob();

            return 0;
        } catch (Exception e) {
            logger.fatal("Failed", e);
            return 18;
        }
    }

    public static int launch(String[] args) {
        // Drops the second element, so props, X, a, b becomes props, a, b; the array needs at
        // least two elements.
        String[] args0 = new String[args.length - 1];
        args0[0] = args[0];
        System.arraycopy(args, 2, args0, 1, args.length - 2);

        return run(args0);
    }

    public static void main(String[] args) {
        int rc = run(args);
        // The return code from run becomes the process exit status.
        System.exit(rc);
    }
}
