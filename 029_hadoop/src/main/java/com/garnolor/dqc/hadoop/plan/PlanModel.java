package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.HadoopConfigStore;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;
import com.garnolor.dqc.hadoop.IFileSyncContext;
import com.garnolor.dqc.hadoop.IProjectModel;
import com.garnolor.dqc.hadoop.IProjectModelCreator;
import com.garnolor.dqc.hadoop.IProjectStage;
import com.garnolor.dqc.hadoop.fs.ClusterEnvironment;
import com.garnolor.dqc.hadoop.sync.FileSyncDefault;
import com.garnolor.dqc.hadoop.sync.IFileSync;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapreduce.JobContext;

/**
 * The model created from the plan. The model has several {@link com.garnolor.dqc.hadoop.plan.PlanStage} stages
 * which can be executed.
 * <p>
 * The model itself is obtained from an {@link IModelCreator} and split into the stages.
 *
 */
public class PlanModel implements IProjectModel {

	/**
	 * Config key under which save() stores the file-sync class; load() reads it back and falls
	 * back to FileSyncDefault when the key is absent.
	 */
	private static final String SYNCCLASS = HadoopConfigUtils.makeKey("SYNCCLASS", PlanModel.class);

	// plan name, its parameters, config class name
	private final PlanInfo planInfo;
	// the model context, it contains all objects created on the the generation model
	private final IObjectStorageContext osc;
	private final Class<? extends IFileSync> fileSyncClass;

	// stages of the model
	private final PlanStage[] stages;

	/**
	 * Constructor for the project model.
	 *
	 * @param planInfo information about the project
	 * @param modelCreator the creator of the model
	 * @param parallelism the parallelism needed in the model
	 * @param osc the context (storage) created by the creator 
	 * @param logger a logger
	 * @throws Exception
	 */
	public PlanModel(PlanInfo planInfo, IModelCreator modelCreator, int parallelism, IObjectStorageContext osc, ILogger logger) throws Exception {
		// Uses FileSyncDefault, which is the same class load() falls back to when the
		// configuration has no entry.
		this(planInfo, modelCreator, parallelism, osc, logger, FileSyncDefault.class);
	}

	public PlanModel(PlanInfo planInfo, IModelCreator modelCreator, int parallelism, IObjectStorageContext osc, ILogger logger,
			Class<? extends IFileSync> fileSyncClass) throws Exception {
		this.planInfo = planInfo;
		String name = planInfo.getName();

		// The model is created once here and shared by every stage; each stage receives the same
		// model together with its own split.
		IModel model = modelCreator.createModel();
		PlanSplit[] splits = PlanSplitter.splitModel(model);

		this.osc = osc;
		this.fileSyncClass = fileSyncClass;
		this.stages = new PlanStage[splits.length];
		// A single split keeps the plain plan name and the id "st0". Several splits are numbered
		// from 1, so three splits give ids st1..st3 and names like "name:2/3".
		if (stages.length == 1) {
			// one stage
			this.stages[0] = new PlanStage("st0", name, splits[0], model, parallelism, logger, osc);
			logger.info("plan " + name + ", one stage");
		} else {
			for (int i = 0; i < splits.length; i++) {
				this.stages[i] = new PlanStage("st" + (i + 1), name + ":" + (i + 1) + "/" + splits.length, splits[i], model, parallelism, logger, osc);
			}
			logger.info("plan " + name + ", " + stages.length + " stages");
		}
	}

	public String getName() {
		return planInfo.getName();
	}

	public IProjectStage[] getStages() {
		return stages;
	}

	/**
	 * Ids are compared linearly. Returns null when no stage matches, and a null id throws
	 * NullPointerException.
	 */
	public IProjectStage getStage(String id) {
		for (PlanStage stage: stages) {
			if (id.equals(stage.getId())) {
				return stage;
			}
		}
		return null;
	}

	/**
	 * Errors while disposing the storage context are swallowed, so dispose() never throws from
	 * osc.
	 */
	public void dispose() {
		try {
			osc.dispose();
		} catch (Exception ex) {
			// nothing
		}
	}

	public IProjectModelCreator getCreator() {
		return TheCreator.INSTANCE;
	}

	/**
	 * Save this information into a configuration.
	 *
	 * @param conf the configuration
	 */
	protected void save(Configuration conf) {
		planInfo.save(new HadoopConfigStore(conf));
		conf.setClass(SYNCCLASS, this.fileSyncClass, IFileSync.class);
	}

	/**
	 * Rebuilds a PlanModel from a job configuration on the cluster side. It is the counterpart of
	 * save().
	 */
	public static class TheCreator implements IProjectModelCreator {

		private static final IProjectModelCreator INSTANCE = new TheCreator();

		/**
		 * Assumes the model is a PlanModel; any other IProjectModel throws ClassCastException.
		 */
		public void save(IProjectModel model, Configuration conf) throws Exception {
			((PlanModel)model).save(conf);
		}

		public IProjectModel load(JobContext job) throws Exception {
			ILogger logger = StdOutLogger.INSTANCE;
			logger.info("loading model");

			Configuration conf = job.getConfiguration();
			// The environment is loaded before the sync class is resolved and the files are
			// downloaded, and those files are then used to load the ClusterEnvironment.
			DqcUtils.loadEnv(conf, logger);

			// checks the file-sync class
			Class<? extends IFileSync> fileSyncClass = conf.getClass(SYNCCLASS, FileSyncDefault.class, IFileSync.class);
			// Class.newInstance needs a public no-arg constructor; the configured class must also
			// be a subtype of IFileSync, or getClass fails.
			IFileSync fileSync = fileSyncClass.newInstance();
			IFileSyncContext fsc = fileSync.download(conf);
			// the enviroment
			ClusterEnvironment cenv = ClusterEnvironment.load(conf, fsc, logger);
			// plan info
			PlanInfo pi = new PlanInfo(conf);
			// create the resources
			PlanResource planResource = PlanResource.load(fsc, cenv, pi);			
			// load and check model information
			IProjectModel out = new PlanModel(pi, planResource, cenv.getParallelism(), new DefaultObjectStorageContext(), logger);
			logger.info("model loaded");
			return out;
		}
	}

}
