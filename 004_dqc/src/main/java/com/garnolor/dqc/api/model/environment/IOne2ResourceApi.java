/*
 * Named One2 resource that groups a config service string, a storage path, authentication, and the
 * Mmm and Dpm endpoint settings.
 */
package com.garnolor.dqc.api.model.environment;

public interface IOne2ResourceApi extends INamedResourceConfigApi {

    long apiId = 12001L;

    @Override
    String getName();

    String getConfigService();

    String getStoragePath();

    IOne2AuthApi getAuth();

    IOne2MmmApi getMmm();

    IOne2DpmApi getDpm();
}
