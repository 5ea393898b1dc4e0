package com.garnolor.dqc.hadoop.runner;

import com.garnolor.dqc.commons.logging.loggers.ILogger;

/**
 * Runtime of a launch model that runs the model in this JVM.
 */
public interface ILocalModelRuntime extends ILaunchModel.ILaunchModelRuntime {

    /**
     * Runs the model.
     *
     * @return true when the run succeeded
     */
    boolean run(ILogger logger) throws Exception;

    /**
     * Returns the handler giving the runner info, progress and kill of the run, or null if there
     * is none.
     */
    RemoteRunnerBase.IExecutionInfoHandler infoHandler();
}
