/*
 * Starts a plan on the local side: launch loads Hadoop properties from the file named by the first
 * argument and passes the rest to run. The createRunnable override parses the plan arguments,
 * requiring the plan file to exist, and builds a SparkPlanRunnable. That runnable's prepare builds
 * the runtime configuration, a cluster environment for a Spark launch and the plan resource
 * through the shared file sync context. Its cleanUp disposes its object storage context after the
 * inherited cleanup.
 */
package com.garnolor.dqc.spark.launcher;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.fs.ClusterEnvironment;
import com.garnolor.dqc.hadoop.launcher.HadoopLocalMain;
import com.garnolor.dqc.hadoop.launcher.HadoopProperties;
import com.garnolor.dqc.hadoop.launcher.HadoopRunnable;
import com.garnolor.dqc.hadoop.plan.PlanInfo;
import com.garnolor.dqc.hadoop.plan.PlanMainOptions;
import com.garnolor.dqc.hadoop.plan.PlanResource;
import com.garnolor.dqc.hadoop.sync.FileSyncContext;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;

import java.io.File;
import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.SparkConf;

/**
 * Local main to start spark plan.
 */
public class SparkPlanLauncher extends HadoopLocalMain {
    public SparkPlanLauncher(ILogger logger, HadoopProperties hp) {
        super(logger, hp);
    }

    /**
     * Inner class, so each instance belongs to a SparkPlanLauncher; it owns a fresh object storage
     * context for its lifetime.
     */
    public class SparkPlanRunnable extends SparkLocalRunnable {
        private final IObjectStorageContext osc;
        private final PlanInfo planInfo;
        private final String rtcFileName;

        public SparkPlanRunnable(PlanInfo planInfo, String rtcFileName, HadoopProperties hp, String[] args, ILogger logger) {
            super(hp, args, logger);
            this.osc = new DefaultObjectStorageContext();
            this.planInfo = planInfo;
            this.rtcFileName = rtcFileName;
        }

        protected void prepare(Configuration configuration, SparkConf sparkConf, FileSyncContext fileSyncContext) throws Exception {
            // With no runtime configuration file name, null is passed to the helper instead of a
            // File.
            RuntimeConfiguration rtc = RuntimeConfigurationHelper.createConfiguration(rtcFileName == null ? null : new File(rtcFileName));
            ClusterEnvironment cenv = ClusterEnvironment.create(configuration, fileSyncContext, fileSyncContext, rtc,
                    new DefaultLaunchSupport(LaunchType.SPARK, true), logger);
            // Called after the cluster environment exists, since it takes that environment; any
            // returned value is not kept.
            PlanResource.create(fileSyncContext, cenv, planInfo);
        }

        protected String getName() {
            return planInfo.getName();
        }

        @Override
        public void cleanUp(Configuration configuration) throws Exception {
            super.cleanUp(configuration);
            osc.dispose();
        }
    }

    protected void handleLicense(Configuration conf) throws IOException {
        DqcUtils.setupEnv(conf, logger, new File[0]);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected HadoopRunnable createRunnable(String[] args) throws Exception {
        PlanMainOptions opts = new PlanMainOptions();
        // true: a missing plan file is rejected here on the local side, while the cluster launcher
        // passes false.
        PlanInfo planInfo = SparkPlanArgs.loadPlanInfo(opts, args, logger, true);
        String[] fullArgs = getFullArgs(args, null, getClass());
        // opts.getRuntimeConfig is read after loadPlanInfo, which filled opts from args.
        return new SparkPlanRunnable(planInfo, opts.getRuntimeConfig(), hadoopProperties, fullArgs, logger);
    }

    public static int launch(String[] args) throws Exception {
        // standard output logger
        ILogger logger = StdOutLogger.INSTANCE;

        // args[0] must be present; an empty array fails here with ArrayIndexOutOfBoundsException.
        HadoopProperties hp = HadoopProperties.load(new File(args[0]), logger);
        // create runner
        SparkPlanLauncher sparkPlanLauncher = new SparkPlanLauncher(logger, hp);
        // remove first argument (configuration file), it is already processed
        String[] args2 = getReducedArgs(args);
        return sparkPlanLauncher.run(args2);
    }
}
