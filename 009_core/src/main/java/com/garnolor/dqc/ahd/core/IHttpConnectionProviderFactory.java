package com.garnolor.dqc.ahd.core;

import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.commons.http.IHttpConnectionProvider;

/**
 * Supplies HTTP connection providers to the REST API services of a driver.
 */
public interface IHttpConnectionProviderFactory {

    /**
     * Get connection provider for the given authentication.
     *
     * @param authConfig authentication configuration
     * @return connection provider, {@code null} if the factory does not handle the authentication
     */
    IHttpConnectionProvider getHttpConnectionProvider(IHadoopAuthenticationConfig authConfig);

}
