/*
 * Runs a plan on the cluster side: launch keeps the first argument as the configuration file path
 * and runs with the rest. obtainConfiguration loads a Hadoop Configuration from that file, and
 * createRunnable parses the plan arguments without requiring the plan file to exist. The
 * runnable's prepare builds the SparkConf, loads the file sync context, cluster environment and
 * plan resource from the configuration, and creates the plan driver. run then hands the
 * JavaSparkContext to that driver, so prepare must come first.
 */
package com.garnolor.dqc.spark.launcher;

import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;
import com.garnolor.dqc.hadoop.fs.ClusterEnvironment;
import com.garnolor.dqc.hadoop.launcher.HadoopMain;
import com.garnolor.dqc.hadoop.launcher.HadoopRunnable;
import com.garnolor.dqc.hadoop.plan.PlanInfo;
import com.garnolor.dqc.hadoop.plan.PlanMainOptions;
import com.garnolor.dqc.hadoop.plan.PlanResource;
import com.garnolor.dqc.hadoop.sync.FileSyncContext;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.environment.ProcessContextSpiImpl;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.spark.ISparkPlanDriver;
import com.garnolor.dqc.spark.SparkPlanDriver;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.api.java.JavaSparkContext;

/**
 * Hadoop main to start spark plan
 */
public class SparkPlanLauncherCluster extends HadoopMain {
    /**
     * Path from args[0], read only when obtainConfiguration builds the Configuration.
     */
    private String configFile;

    public SparkPlanLauncherCluster(ILogger logger, String configFile) {
        super(logger);
        this.configFile = configFile;
    }

    public static int launch(String[] args) throws Exception {
        SparkPlanLauncherCluster launcher = new SparkPlanLauncherCluster(StdOutLogger.INSTANCE, args[0]);
        // remove first argument (configuration file), it is already processed
        String[] args2 = getReducedArgs(args);
        return launcher.run(args2);
    }

    public static class SparkPlanMainClusterRunnable extends SparkClusterRunnable {
        private final IObjectStorageContext osc;
        private final PlanInfo planInfo;
        private final ILogger logger;

        /**
         * Null until prepare assigns it; run uses it.
         */
        private ISparkPlanDriver sparkPlanModel;

        public SparkPlanMainClusterRunnable(PlanInfo planInfo, ILogger logger) {
            super(logger);
            this.osc = new DefaultObjectStorageContext();
            this.planInfo = planInfo;
            this.logger = logger;
        }

        public void prepare(Configuration conf) throws Exception {
            // Assigns the inherited sparkConf field, built with no extra properties.
            this.sparkConf = SparkLauncherUtil.createSparkConf((Properties) null);

            //create model
            FileSyncContext fsc = FileSyncContext.load(conf, "_sh_");
            // Uses the load variants of ClusterEnvironment and PlanResource, where the local
            // launcher calls the create variants.
            ClusterEnvironment cenv = ClusterEnvironment.load(conf, fsc, logger);
            PlanResource pr = PlanResource.load(fsc, cenv, planInfo);
            sparkPlanModel = SparkPlanDriver.create(conf, sparkConf, new ProcessContextSpiImpl(osc, logger), pr);
        }

        public void run(JavaSparkContext javaSparkContext) throws Exception {
            // The driver receives null as its second argument.
            sparkPlanModel.run(javaSparkContext, null);
        }

        @Override
        public void cleanUp(Configuration configuration) throws Exception {
            super.cleanUp(configuration);
            // The object storage context is disposed only after the inherited cleanup returns
            // without throwing.
            osc.dispose();
        }
    }

    protected Configuration obtainConfiguration(String[] args) throws Exception {
        Configuration configuration = new Configuration();
        loadConfiguration(configuration, new File(configFile));
        // In debug mode the class loader is printed before the configuration is returned.
        if (HadoopConfigUtils.isDebug(configuration)) {
            RunnerUtils.showClassLoader(getClass().getClassLoader());
        }
        return configuration;
    }

    protected void handleLicense(Configuration conf) throws IOException {
        DqcUtils.loadEnv(conf, logger);
    }

    @Override
    protected HadoopRunnable createRunnable(String[] args) throws Exception {
        PlanMainOptions opts = new PlanMainOptions();
        // false: the plan file is not checked for existence here.
        PlanInfo planInfo = SparkPlanArgs.loadPlanInfo(opts, args, logger, false);
        return new SparkPlanMainClusterRunnable(planInfo, logger);
    }
}
