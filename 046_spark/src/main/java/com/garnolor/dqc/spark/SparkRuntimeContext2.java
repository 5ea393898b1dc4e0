/*
 * Serializable per-step-plan context that is shipped to Spark workers and rebuilds its heavy state
 * there on first use. The constructor records the plan info, a job id taken from or stamped into
 * the Hadoop configuration, the file sync class and the configuration flattened to a string map.
 * Any model-backed getter calls ensure, which under a class-wide lock finds or builds the JVM's
 * JobData for the job id (download files, build the worker environment) and then the
 * SparkPlanModel for this context id. Static fields are shared by every instance in the JVM: the
 * job cache, the logger, the process context SPI and the id counter.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.util.WeakReversedHashMap;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.HadoopConfigStore;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;
import com.garnolor.dqc.hadoop.IFileSyncContext;
import com.garnolor.dqc.hadoop.plan.DistEnv;
import com.garnolor.dqc.hadoop.plan.PlanInfo;
import com.garnolor.dqc.hadoop.sync.IFileSync;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.ProcessContextSpiImpl;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;

public class SparkRuntimeContext2 implements ISparkRuntimeContext, Serializable {

	private static final long serialVersionUID = -8297902225135842613L;
	/**
	 * Configuration key for the job id, so every context built from the same configuration shares
	 * one job id and one cached JobData.
	 */
	private static final String JOBIDKEY = HadoopConfigUtils.makeKey("JOBID", SparkRuntimeContext2.class);
	/**
	 * Numbers the instances built in this JVM from 0 upward; each instance keeps its number as
	 * contextId to pick its own model inside a job.
	 */
	private static int counter = 0;
	
	private final PlanInfo planInfo;
	private final Long jobId;
	private final Class<? extends IFileSync> fileSyncClass;
	/**
	 * Configuration kept as a plain string map so it serializes with the object; ensureJob turns
	 * it back into a Configuration on the worker.
	 */
	private final Map<String,String> confContent;
	private final Integer contextId;

	/**
	 * Transient, so null after deserialization; ensureJob refills it from jobMap or builds it.
	 */
	private transient JobData jobData = null;
	private transient SparkPlanModel planModel = null;

	/**
	 * Per-JVM cache of job data keyed by job id, read and written only from ensureJob while the
	 * class lock is held.
	 */
	private static Map<Long, JobData> jobMap = new WeakReversedHashMap<>();
	private static ILogger logger = null;
	/**
	 * Set once by ensureStatic; its null check is what decides whether the static setup still has
	 * to run.
	 */
	private static IProcessContextSpi pcSpi = null;

	public SparkRuntimeContext2(PlanInfo planInfo, SparkPlanModel planModel, Configuration conf,
			Class<? extends IFileSync> fileSyncClass) {
		this.planInfo = planInfo;
		this.planModel = planModel;
		// -1 marks a configuration without a job id; the first constructor then writes a fresh id
		// into it, so later constructors given the same conf reuse that id.
		long jobId = conf.getLong(JOBIDKEY, -1L);
		if (jobId < 0) {
			jobId = setNewJob(conf);
		}
		this.jobId = jobId;
		this.fileSyncClass = fileSyncClass;
		this.confContent = RddUtils.conf2map(conf);
		this.contextId = counter++;
	}

	/**
	 * Uses the current time in milliseconds as the id and writes it into conf under JOBIDKEY
	 * before returning it.
	 */
	public static long setNewJob(Configuration conf) {
		long jobId = System.currentTimeMillis();
		conf.setLong(JOBIDKEY, jobId);
		return jobId;
	}

	@Override
	public IProcessContext getProcessContext() {
		// A deserialized copy has no planModel, so the model must be rebuilt before any
		// delegation.
		ensure();
		return planModel.getProcessContext();
	}

	@Override
	public IAlgorithmContext getAlgorithmContext(String id) {
		ensure();
		return planModel.getAlgorithmContext(id);
	}

	@Override
	public IProcessStepConfig getStep(String id) {
		ensure();
		return planModel.getStep(id);
	}

	@Override
	public ISparkRuntime getRuntime(String id) {
		ensure();
		return planModel.getRuntime(id);
	}

	@Override
	public IFilterStep.IFilterStepFilter getFilter(String id) throws Exception {
		ensure();
		return planModel.getFilter(id);
	}

	@Override
	public OutputStream getWorkOutputStream(String id) throws Exception {
		return null;
	}

	@Override
	public InputStream getWorkInputStream(String id) throws Exception {
		return null;
	}

	@Override
	public OutputStream getOutputStream(String fileName) throws Exception {
		return null;
	}

	/**
	 * Runs the rebuild only while planModel is null; the class-wide lock covers the static job
	 * cache shared with other instances.
	 */
	private void ensure() {
		if (planModel == null) {
			synchronized(SparkRuntimeContext2.class) {
				try {
					ensureJob();
	
					// Reuse a model already built in this JVM for the same job and context id, so
					// several deserialized copies of one instance share one model.
					planModel = jobData.modelMap.get(contextId);
					if (planModel == null) {
						// The model is created by the worker environment with the CLUSTER_LOCAL
						// launch type and the shared static SPI.
						planModel = new SparkPlanModel(jobData.env.createModel(planInfo, LaunchType.CLUSTER_LOCAL), pcSpi, new SparkAbortableContext());
						jobData.modelMap.put(contextId, planModel);
					}
				} catch (Exception e) {
					// The getters declare no checked exceptions, so any setup failure is rethrown
					// unchecked.
					throw new RuntimeException(e);
				}
			}
		}
	}

	/**
	 * Prints the message with the current thread, then the stack from index 1, which skips this
	 * method's own frame.
	 */
	protected static synchronized void showCaller(String msg) {
		System.out.println(msg + " called by " + Thread.currentThread());
		StackTraceElement[] stack = new Exception().getStackTrace();
		for (int i = 1; i < stack.length; i++) {
			System.out.println("\t" + stack[i]);
		}
	}

	/**
	 * Builds the job's worker state once per job id per JVM; it is only called from ensure while
	 * the class lock is held.
	 */
	private void ensureJob() throws Exception {
		if (jobData == null) {
			jobData = jobMap.get(jobId);
			if (jobData == null) {
				
				Configuration conf = RddUtils.map2conf(confContent);
				// Static setup has to run before loadEnv below, because loadEnv uses the static
				// logger; the debug flag only decides whether the class loader is printed.
				ensureStatic(HadoopConfigUtils.isDebug(conf));
				
				DqcUtils.loadEnv(conf, logger);
				
				// The sync class must have an accessible no-argument constructor; its download
				// returns the context that resolves local and shared files.
				IFileSync fileSync = fileSyncClass.newInstance();
				IFileSyncContext fsc = fileSync.download(conf);
				
				// Opens Hadoop paths through the rebuilt configuration; create is called with
				// overwrite set to true, so an existing file is replaced.
				DistEnv.IStreamProvider iosProv = new DistEnv.IStreamProvider() {
					
					private final Configuration c = conf;
					@Override
					public OutputStream getOutputStream(String path) throws IOException {
						Path p = new Path(path);
						return p.getFileSystem(c).create(p, true);
					}

					@Override
					public InputStream getInputStream(String path) throws IOException {
						Path p = new Path(path);
						return p.getFileSystem(c).open(p);
					}
				};

				// Worker environment: local paths resolve through the sync context's local files,
				// and shared paths through its shared mapping.
				DistEnv env = DistEnv.createOnWorker(new HadoopConfigStore(conf), 
						p -> fsc.getFile(new File(p)).getPath(),
						p -> fsc.getShared(new File(p)),
						iosProv);
				jobData = new JobData(fsc, env);
				jobMap.put(jobId, jobData);
			}
		}
	}
	
	/**
	 * Runs its body only the first time in a JVM, because pcSpi is non-null afterwards.
	 */
	private static void ensureStatic(boolean showCp) {
		if (pcSpi == null) {
			if (showCp) {
				RunnerUtils.showClassLoader(SparkRuntimeContext2.class.getClassLoader());
			}
			logger = StdOutLogger.INSTANCE;
			pcSpi = new ProcessContextSpiImpl(new DefaultObjectStorageContext(), logger);
		}
	}
	
	/**
	 * State for one job in one JVM: the file sync context, the worker environment and the plan
	 * models keyed by context id.
	 */
	private static class JobData {
		private final IFileSyncContext fsc;
		private final DistEnv env;
		private final Map<Integer, SparkPlanModel> modelMap = new HashMap<Integer,SparkPlanModel>();

		private JobData(IFileSyncContext fsc, DistEnv env) {
			this.fsc = fsc; 
			this.env = env;
		}

	}

}
