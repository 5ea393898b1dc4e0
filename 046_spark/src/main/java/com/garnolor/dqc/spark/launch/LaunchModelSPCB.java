/*
 * Stand-alone launcher started with a local properties file path. It downloads the listed local
 * files from the shared root into a per-client, per-user directory. It then copies every job
 * property into a run configuration, loads the model's Spark runtime and runs its runnable in a
 * SparkSession, always disposing of it. Outputs are uploaded after success; after a failure the
 * local outputs are deleted and the error is rethrown.
 */
package com.garnolor.dqc.spark.launch;

import com.garnolor.dqc.commons.fs.FileClientPaths;
import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.LocalFileSystem;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.HadoopConfigStore;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;
import com.garnolor.dqc.hadoop.fs.HadoopFileSystem;
import com.garnolor.dqc.hadoop.runner.ILaunchModel;
import com.garnolor.dqc.hadoop.runner.LaunchUtils;
import com.garnolor.dqc.hadoop.runner.RemoteBoot;
import com.garnolor.dqc.hadoop.runner.RemoteLaunchJobProperties;
import com.garnolor.dqc.hadoop.sync.FileSyncPaths;
import com.garnolor.dqc.spark.launcher.SparkLauncherUtil;

import java.io.File;
import java.net.URI;
import java.util.Collection;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.spark.SparkConf;
import org.apache.spark.sql.SparkSession;

/**
 * DQC spark launcher.
 */
@SuppressWarnings("all")
public class LaunchModelSPCB {

	public static void main(String[] args) throws Exception {
		ILogger logger = StdOutLogger.INSTANCE;

		// args[0] must be the path of the job properties file.
		PropertiesFile props = new PropertiesFile(new File(args[0]));
		RemoteLaunchJobProperties launchProps = RemoteLaunchJobProperties.fromProperties(props);

		boolean debug = launchProps.isDebug();
		if (debug) {
			LaunchUtils.showInfo(props);
		}

		// copy local files
		boolean forceCopy = props.getBooleanProperty("fsc.force", false);
		// The local root is the node directory plus clientId_userName; with fsc.node=/tmp, client
		// c1 and user u it is /tmp/c1_u.
		String fscNode = props.getProperty("fsc.node", "/tmp");
		String prefix = launchProps.getClientId() + "_" + launchProps.getUserName();
		String shrRoot = props.getProperty("job.sharedRoot");
		String locRoot = FileUtils.joinPaths(fscNode, prefix);

		Configuration hadoopConf = HadoopConfigUtils.getConfiguration();
		
		IConfigStore store = new PropertiesConfigStore(props);
		FileClientPaths fcp = FileClientPaths.restore(store);
		
		FileSystem fs = FileSystem.get(URI.create(shrRoot), hadoopConf);
		ISimpleFileSystem locFs = new LocalFileSystem(new File(locRoot));
		// Both file systems are rooted, so the names adjusted by fcp::adjustPath resolve under the
		// shared and local roots.
		ISimpleFileSystem shrFs = new HadoopFileSystem(fs, new Path(shrRoot));
		LaunchUtils.copyFiles(shrFs, locFs, true, false, forceCopy,
				p -> logger.info("download local file: " + p), fcp::adjustPath, launchProps
						.getLocalFiles());

		ILaunchModel model;
		ISparkModelRuntime runtime;
		Configuration runConf = new Configuration(hadoopConf);

		IConfigStore runConfStore;
		if (launchProps.isDebug()) {
			logger.info("setting hadoop configuration:");
			// In debug mode every value written to the run configuration is logged; values over 80
			// characters are cut to 80 followed by "...".
			runConfStore = new HadoopConfigStore(runConf) {
				@Override
				public void setValue(String key, String value) {
					logger.info("  " + key + "="
							+ (value.length() <= 80 ? value : value.substring(0, 80) + "..."));
					super.setValue(key, value);
				}
			};
		} else {
			runConfStore = new HadoopConfigStore(runConf);
		}

		// Written before the property loop, so a job property with the same key replaces these
		// values.
		runConfStore.setValue(FileSyncPaths.LOCROOT, locRoot);
		runConfStore.setValue(FileSyncPaths.SHRROOT, shrRoot);
		FileSyncPaths.setFileList(runConfStore, launchProps.getLocalFiles());

		// Every property goes into the run configuration, spark.* keys included; the SparkConf is
		// built separately from the store.
		for (Map.Entry<String, String> me : store) {
			runConfStore.setValue(me.getKey(), me.getValue());
		}

		DqcUtils.loadEnv(runConfStore, logger);

		model = ILaunchModel.loadModel(store, LaunchType.SPARK, new FileSyncPaths(shrRoot,
				locRoot, fcp), false);
		runtime = model.createRuntime(ISparkModelRuntime.class);

		SparkConf sparkConf = SparkLauncherUtil.createSparkConfig(store);
		
		// When RemoteBoot reports no shared classpath, spark.jars stays as createSparkConfig set
		// it.
		Collection<Path> sharedCp = RemoteBoot.getSharedCp();
		if (sharedCp != null) {
			sparkConf.set("spark.jars", LaunchUtils.join(sharedCp));
		}
		
		ISparkModelRuntime.ISparkModelRunnable runnable = runtime.createRunnable(sparkConf, runConf, store, logger);

		SparkSession.Builder builder = SparkSession.builder().appName(launchProps.getJobName()).config(
				sparkConf);
		SparkSession spark = builder.getOrCreate();
		
		// The failure is held so that dispose runs before the outputs are uploaded or deleted.
		Throwable thr = null;
		try {
			runnable.run(spark, runConf);
		} catch (Throwable e) {
			thr = e;
		} finally {
			runnable.dispose();
		}

		if (thr == null) {
			LaunchUtils.copyFiles(locFs, shrFs, true, true, false,
					p -> logger.info("upload local output: " + p), fcp::adjustPath, launchProps
							.getLocalOutputs());
		} else {
			for (String file : launchProps.getLocalOutputs()) {
				// Output names go through the same path adjustment as the uploads, so the files
				// deleted are the ones that would have been uploaded.
				locFs.delete(fcp.adjustPath(file));
			}
			throw new RuntimeException("Spark driver failed", thr);
		}
	}
}
