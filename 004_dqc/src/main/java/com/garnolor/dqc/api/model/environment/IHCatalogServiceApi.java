/*
 * HCatalog kind of Hadoop service; it adds nothing to IHadoopServiceApi except its own apiId.
 */
package com.garnolor.dqc.api.model.environment;

public interface IHCatalogServiceApi extends IHadoopServiceApi {
    long apiId = 327L;
}
