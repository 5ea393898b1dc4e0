/*
 * Cluster launcher: ClusterRunnerBase supplies the properties, the loaded model, the Hadoop
 * configuration and the shared classpath. This class sets up the environment and license files,
 * builds the SparkConf from the config store and creates the model's Spark runnable. It runs that
 * runnable through a SparkRunnerHandle inside a SparkSession that is closed afterwards, and
 * returns the handle's result.
 */
package com.garnolor.dqc.spark.launch;

import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.runner.ClusterRunnerBase;
import com.garnolor.dqc.hadoop.runner.ILaunchModel;
import com.garnolor.dqc.hadoop.runner.LaunchUtils;
import com.garnolor.dqc.spark.launcher.SparkLauncherUtil;

import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.SparkConf;
import org.apache.spark.sql.SparkSession;

@SuppressWarnings("all")
public class LaunchModelSP extends ClusterRunnerBase {

	@Override
	protected int run(PropertiesFile props,
			String[] args, Map<String,String> sharedCp, ILaunchModel model, Configuration hadoopConf, String jobName) throws Exception {
		IConfigStore store = new PropertiesConfigStore(props);
		// The environment and license files are set up before the runtime is created, so the
		// runtime sees them in hadoopConf.
		DqcUtils.setupEnv(hadoopConf, logger, DqcUtils.getLicenseFiles(props, null));

		ISparkModelRuntime runtime = model.createRuntime(ISparkModelRuntime.class);
		SparkConf sparkConf = SparkLauncherUtil.createSparkConfig(store);
		
		ISparkModelRuntime.ISparkModelRunnable runnable = runtime.createRunnable(sparkConf, hadoopConf, store, logger);

		SparkSession.Builder builder = SparkSession.builder().appName(jobName).config(sparkConf)
				.config("spark.jars", LaunchUtils.join(sharedCp.values()));

		// The session is closed when run returns or throws.
		try (SparkSession spark = builder.getOrCreate()) {
			SparkRunnerHandle srh = new SparkRunnerHandle(spark, hadoopConf, runnable);
			// The handle is registered with the base runner before it starts running.
			setInfoHandler(srh);
			return srh.run();
		}
	}

	@Override
	protected LaunchType getLaunchType() {
		return LaunchType.SPARK;
	}
}
