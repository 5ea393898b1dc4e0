/*
 * Driver-side launcher that runs inside a Spark context that already exists and takes its Hadoop
 * configuration from it. It reads the job properties from a Hadoop path and downloads the listed
 * local files from the shared root. It then builds a run configuration and a SparkConf from the
 * properties and loads the model's Spark runtime. The runtime's runnable runs in a SparkSession
 * and is always disposed. On success the outputs are uploaded to the shared root; on failure the
 * local outputs are deleted and the error is rethrown.
 */
package com.garnolor.dqc.spark.launch;

import com.garnolor.dqc.commons.fs.FileClientPaths;
import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.LocalFileSystem;
import com.garnolor.dqc.commons.fs.MapPathFileSystem;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.commons.util.parse.ParseUtils;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.HadoopConfigStore;
import com.garnolor.dqc.hadoop.fs.HadoopFileSystem;
import com.garnolor.dqc.hadoop.runner.DeployRunnerBase;
import com.garnolor.dqc.hadoop.runner.ILaunchModel;
import com.garnolor.dqc.hadoop.runner.LaunchUtils;
import com.garnolor.dqc.hadoop.sync.FileSyncPaths;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.stream.StreamSupport;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.spark.SparkConf;
import org.apache.spark.SparkContext;
import org.apache.spark.sql.SparkSession;

@SuppressWarnings("all")
public class LaunchModelDbrSP extends DeployRunnerBase {

	private final ILogger logger = StdOutLogger.INSTANCE;
	/**
	 * Created when the instance is built, so SparkContext.getOrCreate runs before main reaches
	 * run.
	 */
	private final Configuration conf = SparkContext.getOrCreate().hadoopConfiguration();

	public LaunchModelDbrSP() {
		// Reflection lookups then use the loader that loaded this launcher.
		ReflectionUtil.setDefaultClassLoader(getClass().getClassLoader());
	}

	public static void main(String[] args) throws Exception {
		new LaunchModelDbrSP().run(args);
	}
	
	private FileSystem getFileSystem(String file) throws IOException {
		// The file system is chosen from the path's URI scheme, so properties and the shared root
		// may live on any Hadoop-supported store.
		return FileSystem.get(URI.create(file), conf);
	}

	@Override
	protected Properties loadProperties(String propFile) throws Exception {
		FileSystem fs = getFileSystem(propFile);
		InputStream is = fs.open(new Path(propFile));
		PropertiesFile props = new PropertiesFile();
		props.load(is);
		is.close();
		return props;
	}

	@Override
	protected void run(
			Properties props,
			String[] args,
			String jobId,
			String clientId,
			String sharedRoot,
			String localRoot,
			String jobName,
			String userName,
			Collection<String> locals,
			Collection<String> inputs,
			Collection<String> outputs) throws Exception {
		
		boolean debug = ParseUtils.parseBoolean(props.getProperty("debug"), false);
		if (debug) {
			LaunchUtils.showInfo(props);
		}
		
		//copy local files
		
		boolean force = ParseUtils.parseBoolean(props.getProperty("fsc.force"), false);
		
		IConfigStore store = new PropertiesConfigStore(props);
		FileClientPaths fcp = FileClientPaths.restore(store);
		
		// Maps logical file names to paths under the local and shared roots, using the restored
		// client paths.
		FileSyncPaths fsc = new FileSyncPaths(sharedRoot, localRoot, fcp);

		Function<String,String> localPt = fsc::getLocalPath; 
		Function<String,String> sharePt = fsc::getSharedPath;
		
		// Both file systems translate logical names through fsc, so the copy calls below can use
		// the names in locals and outputs directly.
		ISimpleFileSystem lfs = new MapPathFileSystem(new LocalFileSystem(), localPt);
		ISimpleFileSystem sfs = new MapPathFileSystem(new HadoopFileSystem(getFileSystem(sharedRoot)), sharePt);

		// Downloads the locals from shared to local storage; the force property read from
		// fsc.force (default false) goes to the copy.
		FileUtils.copyFiles(sfs, lfs, true, false, force, 
				p -> logger.info("download local file: " + p), locals);

		// A copy, so job settings are written to runConf and not to the Spark context's own Hadoop
		// configuration.
		Configuration runConf = new Configuration(conf);
		// false keeps spark.* JVM system properties out; only the keys set from the job properties
		// are used.
		SparkConf sc = new SparkConf(false);

		IConfigStore runStore = new HadoopConfigStore(runConf);
		// The roots and file list go into the run configuration so code reading runConf can
		// resolve synced files.
		runConf.set(FileSyncPaths.LOCROOT, localRoot);
		runConf.set(FileSyncPaths.SHRROOT, sharedRoot);
		FileSyncPaths.setFileList(runStore, locals);

		for (Map.Entry<String,String> me : store) {
			String key = me.getKey();
			// The first six characters are cut off, so a property spark.a.b=1 is set in the
			// SparkConf as a.b=1; every other key goes to runConf unchanged.
			if (key.startsWith("spark.")) {
				sc.set(key.substring(6), me.getValue());
			} else {
				runConf.set(key, me.getValue());
			}
		}
		
		// Runs after the loop, so it sees every job property that was copied into runConf.
		DqcUtils.loadEnv(runStore, logger);
		
		if (debug) {
			// Shortens long values for the log: a 200-character value prints as its first 160
			// characters followed by "...".
			Function<String,String> trim = x -> x.length() > 160 ? x.substring(0, 160) + "..." : x;

			logger.debug("Configuration:");
			StreamSupport.stream(runConf.spliterator(), false).sorted((a,b) -> a.getKey().compareTo(b.getKey()))
					.forEachOrdered(kv -> logger.debug("  " + kv.getKey() + "=" + trim.apply(kv.getValue())));

			logger.debug("SparkConf:");
			Arrays.stream(sc.getAll()).sorted((a,b) -> a._1().compareTo(b._1()))
					.forEachOrdered(kv -> logger.debug("  " + kv._1() + "=" + trim.apply(kv._2())));
		}

		// The model is loaded for the SPARK launch type with the same path mapping used for the
		// downloads.
		ILaunchModel model = ILaunchModel.loadModel(store, LaunchType.SPARK, fsc, false);
		ISparkModelRuntime runtime = model.createRuntime(ISparkModelRuntime.class);
		ISparkModelRuntime.ISparkModelRunnable runnable = runtime.createRunnable(sc, runConf, store, logger);

		SparkSession.Builder builder = SparkSession.builder().appName(jobName).config(sc);
		
		SparkSession spark = builder.getOrCreate();
		
		// The throwable is held so that dispose runs first and the outputs are handled before it
		// is rethrown.
		Throwable thr = null;
		try {
			runnable.run(spark, runConf);
		} catch (Throwable e) {
			thr = e;
		} finally {
			runnable.dispose();
		}
		
		if (thr == null) {
			// Uploads only after a run that threw nothing, copying local outputs back through the
			// same name mapping.
			FileUtils.copyFiles(lfs, sfs, false, true, false, 
					p -> logger.info("upload local output: " + p), outputs);
		} else {
			// Deletes the local outputs so that a failed run leaves no output files under the
			// local root, then rethrows the cause wrapped.
			for (String file : outputs) {
				lfs.delete(file);
			}
			throw new RuntimeException("Spark driver failed", thr);
		}
	}

}
