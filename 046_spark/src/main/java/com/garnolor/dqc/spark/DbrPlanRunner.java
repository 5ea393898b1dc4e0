/*
 * Submits a plan as a Databricks job and, inside that job, runs it on Spark. On the client, main
 * or launch reach mainRun. mainRun builds a Hadoop configuration from a property file and options,
 * and records the plan and its resources in a shared area through FileSyncContext. It then writes
 * the com.garnolor. settings to a properties file and starts a job for this class, with that
 * file's mount path as the only argument. On the cluster, run reads the file, reloads the same
 * context objects from the configuration, copies shared files to the node and hands the plan to a
 * SparkPlanDriver.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.databricks.core.IDbrJobRunner;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.dbricks.DbrManager;
import com.garnolor.dqc.hadoop.fs.ClusterEnvironment;
import com.garnolor.dqc.hadoop.plan.PlanInfo;
import com.garnolor.dqc.hadoop.plan.PlanResource;
import com.garnolor.dqc.hadoop.sync.FileSyncContext;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.ProcessContextSpiImpl;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.spark.SparkConf;
import org.apache.spark.SparkContext;
import org.apache.spark.api.java.JavaSparkContext;

public class DbrPlanRunner implements IDbrJobRunner {

	private static final ILogger logger = StdOutLogger.INSTANCE;

	/**
	 * Each load below takes the configuration and the objects built just before it, so the order
	 * of these steps follows those dependencies.
	 */
	@Override
	public void run(String[] args) throws Exception {
		// getOrCreate reuses the context already active in the job, or builds one if there is
		// none.
		SparkContext sc = SparkContext.getOrCreate();
		JavaSparkContext jsc = JavaSparkContext.fromSparkContext(sc);
		SparkConf sparkConf = jsc.getConf();
		Configuration confSp = jsc.hadoopConfiguration();
		FileSystem fs = FileSystem.get(confSp);

		info("Loading config...");
		Properties tmp = new Properties();
		// args[0] is the mount path that saveConfig returned on the client.
		InputStream is = fs.open(new Path(args[0]));
		tmp.load(is);
		is.close();

		Configuration conf = new Configuration(confSp);
		// Clears Hadoop's FileSystem cache, so file systems fetched later are created anew from
		// conf and not reused from confSp.
		FileSystem.closeAll();

		// Switch s3a to the Databricks filesystem implementation
		conf.set("fs.s3a.impl", "com.databricks.s3a.S3AFileSystem");

		// Runs after the s3a setting, so an fs.s3a.impl key in the file replaces it.
		for (String key : tmp.stringPropertyNames()) {
			String val = tmp.getProperty(key);
			conf.set(key, val);
		}
		DqcUtils.loadEnv(conf, logger);
		// Uses the same "_sh_" value that mainRun passes to FileSyncContext.create.
		FileSyncContext fsc = FileSyncContext.load(conf, "_sh_");
		fsc.copyToNode();

		PlanInfo planInfo = new PlanInfo(conf);
		info("PlanInfo {0}", planInfo);
		ClusterEnvironment cenv = ClusterEnvironment.load(conf, fsc, logger);
		PlanResource planResource = PlanResource.load(fsc, cenv, planInfo);

		IObjectStorageContext osc = new DefaultObjectStorageContext();
		try {
			IProcessContextSpi pcSpi = new ProcessContextSpiImpl(osc, cenv.getLogger());
			ISparkPlanDriver driver = SparkPlanDriver.create(conf, sparkConf, pcSpi, planResource);
			// Passes null as the input map, and the returned output map is not used.
			driver.run(jsc, null);
		} finally {
			// Disposed in finally, so the storage context is released even when driver creation or
			// the run throws.
			osc.dispose();
		}
	}

	/**
	 * Drops the second argument and keeps the rest in order, e.g. [a, b, c, d] becomes [a, c, d].
	 * It needs at least two arguments, because args2 is sized args.length - 1 and args[0] is
	 * written into it. Unlike main, it returns the code instead of exiting.
	 */
	public static int launch(String[] args) {
		String[] args2 = new String[args.length - 1];
		args2[0] = args[0]; // keep property file, skip the second argument
		System.arraycopy(args, 2, args2, 1, args.length - 2);
		return mainRun(args2);
	}

	public static void main(String[] args) {
		int rc = mainRun(args);
		System.exit(rc);
	}

	/**
	 * Expects the property file, then DbrPlanOptions options, then exactly one plan file. It
	 * returns 21 on a wrong count, 17 when the job fails, 18 on any exception and 0 on success.
	 */
	private static int mainRun(String[] args) {
		try {
			DbrPlanOptions opts = new DbrPlanOptions();
			if (args.length < 1) {
				logger.info("Use: propertyFile " + opts.usage() + " planFile");
				return 21;
			}
			PropertiesFile props = new PropertiesFile(new File(args[0]));
			// The property file is removed before option parsing; whatever parse returns must be a
			// single plan file.
			args = Arrays.copyOfRange(args, 1, args.length);
			args = opts.parse(args);
			if (args.length != 1) {
				logger.info("Specify exactly one plan file");
				return 21;
			}
			File planFile = new File(args[0]);

			String rtcFile = opts.getRuntimeConfig();
			RuntimeConfiguration rtc = RuntimeConfigurationHelper
					.createConfiguration(rtcFile == null ? null : new File(rtcFile));

			DbrManager manager = new DbrManager(props, opts.getCluster(), logger);
			// Copies the manager's configuration, so settings added below stay out of the
			// manager's own.
			Configuration conf = new Configuration(manager.getConfiguration());
			DqcUtils.setupEnv(conf, logger, new File[0]);
			FileSyncContext fsc = FileSyncContext.create(conf, "_sh_");
			ClusterEnvironment cenv = ClusterEnvironment.create(conf, fsc, fsc, rtc,
					new DefaultLaunchSupport(LaunchType.SPARK, true), logger);
			PlanInfo planInfo = new PlanInfo(null, planFile, opts.getParams());
			// The plan info goes into conf, and run on the cluster rebuilds it from the saved
			// properties with new PlanInfo(conf).
			planInfo.save(conf);
			PlanResource.create(fsc, cenv, planInfo);
			// Files must reach the shared area before the job starts, since run calls copyToNode
			// on them.
			fsc.copyToShared();

			String confFile = saveConfig(conf, manager, planInfo.getName());
			long runId = manager.runJob(DbrPlanRunner.class, new String[]{confFile});
			// Blocks until the run ends, passing 5000 and a reporter that logs each state it
			// receives.
			boolean success = manager.waitRun(runId, 5000, new DbrRunReporter());
			if (success) {
				fsc.update();
			}
			info("Job finished {0}", success ? "OK" : "with ERROR");
			return success ? 0 : 17;
		} catch (Exception e) {
			logger.fatal("Failed",e);
			return 18;
		}
	}

	/**
	 * Writes only "com.garnolor." keys to "<name>.properties" in the shared area and returns its
	 * mount path, which the cluster passes to run as args[0].
	 */
	private static String saveConfig(Configuration conf, DbrManager manager, String name) throws IOException {
		Properties tmp = new Properties();
		for (Map.Entry<String, String> me : conf) {
			String key = me.getKey();
			if (key.startsWith("com.garnolor.")) {
				tmp.setProperty(key, me.getValue());
			}
		}
		// Store shared directory as mount path
		tmp.setProperty(DbrManager.SHRKEY, manager.getMount(tmp.getProperty(DbrManager.SHRKEY)));
		// name now holds the shared path of <name>.properties, e.g. plan p gives the shared path
		// of p.properties.
		name = manager.getShared(name + ".properties");
		Path confFile = new Path(name);
		FileSystem fs = confFile.getFileSystem(conf);
		OutputStream os = fs.create(confFile);
		tmp.store(os, null);
		os.close();
		return manager.getMount(name);
	}

	/**
	 * Fills {0}-style placeholders with MessageFormat and cuts longer text to 400 characters plus
	 * "...", so a 450-character message is logged as 403 characters.
	 */
	private static void info(String msg, Object... args) {
		msg = MessageFormat.format(msg, args);
		if (msg.length() > 400) {
			msg = msg.substring(0, 400) + "...";
		}
		logger.info(msg);
	}

	private static class DbrRunReporter implements DbrManager.IDbrRunreporter {

		@Override
		public void reportState(long runNum, String lifeCycleState, String resultState, String stateMessage) {
			if (resultState == null) {
				info("Run {0} {1} ({2})", runNum, lifeCycleState, stateMessage);
			} else {
				info("Run {0} {1} ({2}) result={3}", runNum, lifeCycleState, stateMessage, resultState);
			}
		}
	}
}
