/*
 * Runs a planned job as a Spark driver attached to the Spark context already present in the
 * process. The constructor takes that context's Hadoop and Spark configurations. The job run then
 * restores file paths from the job properties and downloads the listed local files from the shared
 * root. It builds a copied Hadoop configuration filled with the sync settings and every job
 * property, creates the model and the Spark plan driver, and runs the plan as a batch. On success
 * the listed outputs are uploaded to the shared root; on failure they are deleted locally and the
 * error is rethrown. Disposables are released in finally blocks whatever the outcome.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.commons.fs.FileClientPaths;
import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.LocalFileSystem;
import com.garnolor.dqc.commons.fs.MapPathFileSystem;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.commons.util.parse.ParseUtils;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.HadoopConfigStore;
import com.garnolor.dqc.hadoop.fs.HadoopFileSystem;
import com.garnolor.dqc.hadoop.plan.DistEnv;
import com.garnolor.dqc.hadoop.plan.PlanInfo;
import com.garnolor.dqc.hadoop.runner.DeployRunnerBase;
import com.garnolor.dqc.hadoop.sync.FileSyncPaths;
import com.garnolor.dqc.hadoop.sync.FileSyncTiny;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.ProcessContextSpiImpl;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.spark.SparkConf;
import org.apache.spark.SparkContext;
import org.apache.spark.api.java.JavaSparkContext;

public class PlanDbrDriver extends DeployRunnerBase {
	private static final DateFormat DF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Writes each message to standard output as a formatted timestamp, a tab and the message text.
	 */
	private final Consumer<String> logger = m -> System.out.println(DF.format(new Date()) + "\t" + m);

	private final Configuration conf;
	private final SparkConf sparkConf;
	private final JavaSparkContext jsc;

	public PlanDbrDriver()
	{
		// getOrCreate reuses a context already running in the process, so the Hadoop
		// configuration, the Spark configuration and the Java context below all come from that one
		// context.
		SparkContext sc = SparkContext.getOrCreate();
		conf = sc.hadoopConfiguration();
		sparkConf = sc.conf();
		jsc = JavaSparkContext.fromSparkContext(sc);

		ClassLoader cl = getClass().getClassLoader();
		// Makes the loader of this driver class the default for reflective lookups done through
		// ReflectionUtil.
		ReflectionUtil.setDefaultClassLoader(cl);
	}

	public static void main(String[] args) throws Exception {
		new PlanDbrDriver().run(args);
	}

	private FileSystem getFileSystem(String file) throws IOException {
		// Picks the Hadoop file system that matches the scheme and authority of the given path,
		// using the context's configuration.
		return FileSystem.get(URI.create(file), conf);
	}

	protected Properties loadProperties(String propFile) throws Exception {
		FileSystem fs = getFileSystem(propFile);
		// The properties file is read from whichever file system its URI names, which may differ
		// from the shared root.
		InputStream is = fs.open(new Path(propFile));
		PropertiesFile props = new PropertiesFile();
		props.load(is);
		is.close();
		return props;
	}

	protected void run(Properties props, String[] args,
					   String jobId, String clientId,
					   String sharedRoot, String localRoot,
					   String jobName, String userName,
					   Collection<String> locals,
					   Collection<String> inputs, Collection<String> outputs) throws Exception {
		// Debug defaults to false when the property is absent; when it is on, the class loader is
		// shown before any work starts.
		boolean debug = ParseUtils.parseBoolean(props.getProperty("debug"), false);
		if (debug) {
			RunnerUtils.showClassLoader(getClass().getClassLoader());
		}

//		run
		IConfigStore store = new PropertiesConfigStore(props);
		FileClientPaths fcp = FileClientPaths.restore(store);

//		register file synchronizer
		FileSyncPaths fsc = new FileSyncPaths(sharedRoot, localRoot, fcp);
		// The force flag is read once and reused for the download below and for the sync settings
		// handed to the run configuration.
		boolean force = FileSyncPaths.isForce(store);

//		register file systems
		Function<String,String> localPt = fsc::getLocalPath;
		Function<String,String> sharePt = fsc::getSharedPath;
		// Both file systems take logical paths and map them through the sync paths to the local
		// root or the shared root, so the same names can be copied in either direction.
		ISimpleFileSystem lfs = new MapPathFileSystem(new LocalFileSystem(), localPt);
		ISimpleFileSystem sfs = new MapPathFileSystem(new HadoopFileSystem(getFileSystem(sharedRoot)), sharePt);

//		copy local files
		FileUtils.copyFiles(sfs, lfs, true, false, force,
				p -> logger.accept("download local file: " + p), locals);

//		prepare Hadoop config store supporting file sync
		logger.accept("setting hadoop configuration:");

		// A copy, so the keys set below leave the configuration held by the running SparkContext
		// unchanged.
		Configuration runConf = new Configuration(conf);

		IConfigStore logConf = new HadoopConfigStore(runConf) {
			@Override
			public void setValue(String key, String value) {
				// Values over 80 characters are logged as their first 80 characters followed by
				// three dots, so a 100-character value shows 80 characters plus the dots; the full
				// value is still stored.
				logger.accept("\t" + key + "=" + (value.length() <= 80 ? value : value.substring(0, 80) + "..."));
				super.setValue(key, value);
			}
		};

		logConf.setValue(FileSyncPaths.LOCROOT, localRoot);
		logConf.setValue(FileSyncPaths.SHRROOT, sharedRoot);
		FileSyncPaths.setForce(logConf,force);
		FileSyncPaths.setFileList(logConf,locals);
		// Job properties are set after the sync keys, so a property with the same key replaces the
		// value set above.
		for (Map.Entry<String,String> me : store) {
			logConf.setValue(me.getKey(), me.getValue());
		}

//		prepare environment
		StdOutLogger ilogger = StdOutLogger.INSTANCE;
		DqcUtils.loadEnv(store,ilogger);
		// The environment is built from the job store together with the mounted paths and both
		// path mappings, and the model is then created for a Spark launch.
		DistEnv env = DistEnv.createOnRemoteDriver(store, localRoot, fsc.getMounted(), localPt, sharePt);
		PlanInfo planInfo = new PlanInfo(store);
		IModel model = env.createModel(planInfo, LaunchType.SPARK);

//		start processing
		int parallel = (int) ParseUtils.getNumber(store.getValue("parallel"), 0L);
		boolean flowAccums = ParseUtils.parseBoolean(store.getValue("flowAccumulators"), false);
		IObjectStorageContext osc = new DefaultObjectStorageContext();
		try {
			IProcessContextSpi pcSpi = new ProcessContextSpiImpl(osc, ilogger);
			SparkPlanModel spm = new SparkPlanModel(model, pcSpi, new SparkAbortableContext());
			ISparkRuntimeContext rtmCtx = new SparkRuntimeContext2(planInfo, spm, runConf, FileSyncTiny.class);
			ISparkPlanDriver driver = SparkPlanDriver2.create(new SparkDriverContext(sparkConf), rtmCtx, spm, flowAccums);

			// Only the batch runner is used here; parallel limits how many output resources are
			// written at once.
			ISparkRun sparkRun = new PlanSparkRunBatch(driver,parallel);
			Throwable thr = null;
			try {
				// Any Throwable, errors included, is caught so that both disposals below run
				// before the failure is reported.
				sparkRun.run(jsc, runConf);
			} catch (Throwable e) {
				thr = e;
			} finally {
				// The runner is disposed before the plan model that it drives.
				sparkRun.dispose();
				spm.dispose();
			}
			if (thr != null) {
				// Outputs from the failed run are removed on the local side so they are not
				// uploaded, then the cause is rethrown wrapped.
				for (String file : outputs) {
					lfs.delete(file);
				}
				throw new RuntimeException("Spark driver failed", thr);
			}

//			collect results
			FileUtils.copyFiles(lfs, sfs, false, true, false,
					p -> logger.accept("upload local output: " + p), outputs);
		} finally {
			// The object storage context is released last, whether the run succeeded, failed or
			// the upload threw.
			osc.dispose();
		}
	}
}
