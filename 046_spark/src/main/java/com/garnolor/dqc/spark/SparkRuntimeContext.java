/*
 * A serializable context holding what a Spark task needs to rebuild its plan model in another JVM:
 * plan info, job id, file sync class and the Hadoop configuration flattened to a string map. Each
 * accessor first calls ensure(). Under a class-wide lock, ensure() finds or creates per-job data
 * (downloaded files and cluster environment) in a static map keyed by job id. It then finds or
 * loads the SparkPlanModel stored under this context's id. Transient fields are rebuilt lazily
 * after deserialization, and the static logger and process context SPI are created once per JVM.
 */
package com.garnolor.dqc.spark;

import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.util.WeakReversedHashMap;
import com.garnolor.dqc.hadoop.DqcUtils;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;
import com.garnolor.dqc.hadoop.IFileSyncContext;
import com.garnolor.dqc.hadoop.fs.ClusterEnvironment;
import com.garnolor.dqc.hadoop.plan.PlanInfo;
import com.garnolor.dqc.hadoop.plan.PlanResource;
import com.garnolor.dqc.hadoop.sync.FileSyncDefault;
import com.garnolor.dqc.hadoop.sync.IFileSync;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.ProcessContextSpiImpl;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;

/**
 * class containing all data needed to run on spark cluster.
 */
public class SparkRuntimeContext implements ISparkRuntimeContext, Serializable {
    private static final long serialVersionUID = -8297902225135842613L;

    /**
     * Configuration key holding the job id, so every context built from the same Configuration
     * after the first shares that job id.
     */
    private static final String JOBIDKEY = HadoopConfigUtils.makeKey("JOBID", SparkRuntimeContext.class);

    /**
     * Incremented by every constructor call; the value taken becomes contextId, the key of this
     * context's plan model in the job's model map.
     */
    private static int counter = 0;

    private final PlanInfo planInfo;
    private final Long jobId;
    private final Class<? extends IFileSync> fileSyncClass;
    /**
     * The configuration is kept as a string map so it travels with the serialized object;
     * ensureJob turns it back into a Configuration.
     */
    private final Map<String, String> confContent;
    private final Integer contextId;

    /**
     * Transient, so both are null after deserialization; the first accessor call fills them
     * through ensure().
     */
    private transient JobData jobData = null;
    private transient SparkPlanModel planModel = null;

    /**
     * Static, so it is shared by every context in the JVM; contexts with equal job ids reuse one
     * JobData.
     */
    private static Map<Long, JobData> jobMap = new WeakReversedHashMap();
    private static ILogger logger = null;
    private static IProcessContextSpi pcSpi = null;

    /**
     * the main constructor
     *
     * @param planInfo plan info object
     * @param conf     hadoop configuration
     */
    public SparkRuntimeContext(PlanInfo planInfo, Configuration conf) {
        this(planInfo, conf, FileSyncDefault.class);
    }

    /**
     * the main constructor
     *
     * @param fileSyncClass FileSync class to use for download files
     * @param planInfo      plan info object
     * @param conf          hadoop configuration
     */
    public SparkRuntimeContext(PlanInfo planInfo, Configuration conf, Class<? extends IFileSync> fileSyncClass) {
        this.planInfo = planInfo;

        // A value of -1 means no job id is stored yet. In that case setNewJob writes the current
        // time into conf, and a second context built on the same conf then reads that stored
        // value.
        long jobId = conf.getLong(JOBIDKEY, -1);
        if (jobId < 0) {
            jobId = setNewJob(conf);
        }
        this.jobId = jobId;

        this.fileSyncClass = fileSyncClass;

        confContent = RddUtils.conf2map(conf);

        contextId = counter++;
    }

    public static long setNewJob(Configuration conf) {
        long jobId = System.currentTimeMillis();
        conf.setLong(JOBIDKEY, jobId);
        return jobId;
    }

    //.............. ISparkRuntimeContext

    @Override
    public IProcessContext getProcessContext() {
        // Must run before planModel is touched, because planModel is transient and starts out
        // null.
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
     * The null check outside the lock skips locking once the model is set. The lock is on the
     * class, so loading is serialized across all contexts and jobs in the JVM.
     */
    private void ensure() {
        if (planModel == null) {
            synchronized (SparkRuntimeContext.class) {
                try {
                    ensureJob();
                    planModel = jobData.modelMap.get(contextId);

                    if (planModel == null) {
                        // Loads the plan with the job's downloaded files and cluster environment.
                        // The new model is cached under contextId, so later contexts with the same
                        // id in this job reuse it.
                        PlanResource pr = PlanResource.load(jobData.fsc, jobData.cenv, planInfo);
                        planModel = new SparkPlanModel(pr.createModel(), pcSpi, new SparkAbortableContext());
                        jobData.modelMap.put(contextId, planModel);
                    }
                } catch (Exception e) {
                    // Checked failures are wrapped in an unchecked exception because most accessor
                    // signatures declare none.
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Called only from ensure() while the class lock is held. It rebuilds the configuration, sets
     * up the statics, loads the environment, and then creates the file sync through its
     * no-argument constructor to download files before loading the cluster environment.
     */
    private void ensureJob() throws Exception {
        if (jobData == null) {
            jobData = jobMap.get(jobId);

            if (jobData == null) {
                Configuration conf = RddUtils.map2conf(confContent);

                ensureStatic(HadoopConfigUtils.isDebug(conf));

                DqcUtils.loadEnv(conf, logger);

                IFileSync fileSync = fileSyncClass.newInstance();

                IFileSyncContext fsc = fileSync.download(conf);

                ClusterEnvironment cenv = ClusterEnvironment.load(conf, fsc, logger);

                jobData = new JobData(fsc, cenv);

                jobMap.put(jobId, jobData);
            }
        }
    }

    /**
     * Runs its body only while pcSpi is null, so the class loader is printed at most once, and
     * only if the first call has the debug flag.
     */
    private static void ensureStatic(boolean showCp) {
        if (pcSpi == null) {
            if (showCp) {
                RunnerUtils.showClassLoader(SparkRuntimeContext.class.getClassLoader());
            }

            logger = StdOutLogger.INSTANCE;
            pcSpi = new ProcessContextSpiImpl(new DefaultObjectStorageContext(), logger);
        }
    }

    /**
     * Per-job state shared by all contexts with the same job id in this JVM: file sync context,
     * cluster environment, and plan models keyed by context id.
     */
    private static class JobData {
        private final IFileSyncContext fsc;
        private final ClusterEnvironment cenv;
        private final Map<Integer, SparkPlanModel> modelMap = new HashMap<>();

        private JobData(IFileSyncContext fsc, ClusterEnvironment cenv) {
            this.fsc = fsc;
            this.cenv = cenv;
        }
    }
}
