/*
 * Builds the driver-side runnable for a plan launch. It reads streaming, parallelism and
 * accumulator settings from the config store, then assembles the plan model, runtime context and
 * plan driver on top of them. It picks batch or streaming execution and returns a runnable whose
 * run, stop and dispose delegate to that execution. Disposal releases the execution first, then
 * the plan model, then the object storage context.
 */
package com.garnolor.dqc.spark.launch;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.parse.ParseUtils;
import com.garnolor.dqc.hadoop.HadoopConfigStore;
import com.garnolor.dqc.hadoop.plan.DistEnv;
import com.garnolor.dqc.hadoop.plan.PlanLaunchModel;
import com.garnolor.dqc.hadoop.sync.FileSyncTiny;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.environment.IProcessContextSpi;
import com.garnolor.dqc.model.environment.ProcessContextSpiImpl;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;
import com.garnolor.dqc.spark.ISparkPlanDriver;
import com.garnolor.dqc.spark.ISparkRun;
import com.garnolor.dqc.spark.ISparkRuntimeContext;
import com.garnolor.dqc.spark.PlanSparkRunBatch;
import com.garnolor.dqc.spark.PlanSparkRunStream;
import com.garnolor.dqc.spark.SparkAbortableContext;
import com.garnolor.dqc.spark.SparkDriverContext;
import com.garnolor.dqc.spark.SparkPlanDriver2;
import com.garnolor.dqc.spark.SparkPlanModel;
import com.garnolor.dqc.spark.SparkRuntimeContext2;
import com.garnolor.dqc.spark.resources.FileNameGenerator;
import com.garnolor.dqc.tasks.common.spark.ISparkDriverContext;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.sql.SparkSession;

public class PlanSparkRuntime implements ISparkModelRuntime {
    private final PlanLaunchModel launchModel;

    public PlanSparkRuntime(PlanLaunchModel launchModel) {
        this.launchModel = launchModel;
    }

    @Override
    public ISparkModelRunnable createRunnable(SparkConf sparkConf, Configuration conf, IConfigStore store, ILogger logger) throws Exception {

        DistEnv.copyRuntimeConfiguration(new HadoopConfigStore(conf), store);
        // Both times default to 0 when unset; the duration later selects batch when 0, and
        // parallel also defaults to 0 before going to the batch run.
        long duration = ParseUtils.getTimeMs(store.getValue("streaming.duration"), 0L);
        long timeout = ParseUtils.getTimeMs(store.getValue("streaming.timeout"), 0L);
        int parallel = (int)ParseUtils.getNumber(store.getValue("parallel"), 0L);
        String checkpoint = StringUtil.trimToNull(store.getValue("streaming.checkpoint"));
        // Checkpoint recovery defaults to on and graceful stop to off; these three values reach
        // only the streaming run.
        boolean checkpointRecover = ParseUtils.parseBoolean(store.getValue("streaming.checkpoint.recover"), true);
        boolean stopGracefully = ParseUtils.parseBoolean(store.getValue("streaming.stopGracefully"), false);
        String outputPattern = StringUtil.trimToNull(store.getValue("streaming.outputFolderPattern"));
        // The pattern is pushed into the Hadoop configuration only when it is non-blank after
        // trimming, so an empty setting leaves any existing value untouched.
        if (outputPattern != null)
            conf.set(FileNameGenerator.OUTPUT_PATTERN, outputPattern);
        boolean flowAccums = ParseUtils.parseBoolean(store.getValue("flowAccumulators"), false);

        ISparkDriverContext sdc = new SparkDriverContext(sparkConf);
        IObjectStorageContext osc = new DefaultObjectStorageContext();
        IProcessContextSpi pcSpi = new ProcessContextSpiImpl(osc, logger);
        IModel model = launchModel.getDqcModel();
        SparkPlanModel spm = new SparkPlanModel(model, pcSpi, new SparkAbortableContext());
        ISparkRuntimeContext rtmCtx = new SparkRuntimeContext2(launchModel.pi, spm, conf, FileSyncTiny.class);
        ISparkPlanDriver driver = SparkPlanDriver2.create(sdc, rtmCtx, spm, flowAccums);

        // a zero streaming duration means a batch run
        ISparkRun sparkRun = duration == 0 ? new PlanSparkRunBatch(driver, parallel)
                : new PlanSparkRunStream(driver, duration, timeout, checkpoint, checkpointRecover, stopGracefully);

        // The anonymous runnable keeps sparkRun, spm and osc, so dispose can release exactly the
        // objects built here.
        return new ISparkModelRunnable() {
            @Override
            public void run(SparkSession spark, Configuration conf) throws Exception {
                // Adapts the session's SparkContext into the JavaSparkContext the run expects.
                sparkRun.run(JavaSparkContext.fromSparkContext(spark.sparkContext()), conf);
            }
            @Override
            public boolean stop() {
                return sparkRun.stop();
            }
            @Override
            public void dispose() throws Exception {
                sparkRun.dispose();
                spm.dispose();
                osc.dispose();
            }
        };
    }
}
