/*
 * HBase kind of Hadoop service; it adds nothing to IHadoopServiceApi except its own apiId.
 */
package com.garnolor.dqc.api.model.environment;

public interface IHBaseServiceApi extends IHadoopServiceApi {
    long apiId = 321L;
}
