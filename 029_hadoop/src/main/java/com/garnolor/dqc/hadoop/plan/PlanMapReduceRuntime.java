/*
 * Runs a plan as a MapReduce-launched project. run copies the runtime configuration out of the
 * Hadoop configuration into the given store. It then builds a PlanModel whose model comes from a
 * lambda calling createModel for the MAP_REDUCE launch type and starts it through ProjectRunner
 * with a Hadoop reporter. The run status is handed back to the caller, which can wait on it.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.hadoop.HadoopConfigStore;
import com.garnolor.dqc.hadoop.HadoopReporter;
import com.garnolor.dqc.hadoop.IProjectModel;
import com.garnolor.dqc.hadoop.IRunStatus;
import com.garnolor.dqc.hadoop.ProjectRunContext;
import com.garnolor.dqc.hadoop.ProjectRunner;
import com.garnolor.dqc.hadoop.launch.IMapReduceModelRuntime;
import com.garnolor.dqc.hadoop.sync.FileSyncPaths;
import com.garnolor.dqc.hadoop.sync.FileSyncTiny;
import com.garnolor.dqc.model.environment.IObjectStorageContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;

import org.apache.hadoop.conf.Configuration;

public class PlanMapReduceRuntime implements IMapReduceModelRuntime {
    private final PlanLaunchModel launchModel;

    public PlanMapReduceRuntime(PlanLaunchModel launchModel) {
        this.launchModel = launchModel;
    }

    @Override
    public IRunStatus run(Configuration conf, IConfigStore store, ILogger logger) throws Exception {
        // This copy comes first, so the store already holds the runtime configuration when the
        // model and runner are set up.
        DistEnv.copyRuntimeConfiguration(new HadoopConfigStore(conf), store);
        IObjectStorageContext osc = new DefaultObjectStorageContext();
        IProjectModel model = new PlanModel(launchModel.pi,
                () -> launchModel.createModel(LaunchType.MAP_REDUCE, logger, true), launchModel.env.getParallelism(), osc, logger, FileSyncTiny.class);
        // The second argument is the shared root read from the configuration, in the position
        // where PlanMain passes the output directory. conf.get yields null when that key is unset.
        ProjectRunContext prc = new ProjectRunContext(conf, conf.get(FileSyncPaths.SHRROOT));
        return ProjectRunner.run(model, prc, new HadoopReporter(logger));
    }

}
