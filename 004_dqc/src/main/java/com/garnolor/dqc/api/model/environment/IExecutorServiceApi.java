/*
 * Executor kind of Hadoop service; it adds nothing to IHadoopServiceApi except its own apiId.
 */
package com.garnolor.dqc.api.model.environment;

public interface IExecutorServiceApi extends IHadoopServiceApi {
    long apiId = 326L;
}
