package com.garnolor.dqc.ahd.core;

import com.garnolor.dqc.ahd.core.services.IHadoopService;

import java.net.URL;
import java.util.Map;

/**
 * Context in which a hadoop driver works: its configuration, resources and logging.
 */
public interface IHadoopDriverContext {

    /**
     * Get configuration properties for a service.
     *
     * @param serviceType service type
     * @return configuration properties (name to value), {@code null} if there are none
     */
    Map<String, String> getConfigurationForService(Class<? extends IHadoopService> serviceType);

    /**
     * Check whether the services may act for a proxy user.
     *
     * @return {@code true} if impersonation is enabled
     */
    boolean isImpersonationEnabled();

    /**
     * Find a configuration resource.
     *
     * @param name resource name, e.g. {@code rest-api-site.xml}
     * @return resource URL, {@code null} if there is no such resource
     */
    URL findResource(String name);

    /**
     * Get factory of HTTP connection providers used by REST API services.
     *
     * @return factory, {@code null} if the providers are built from the authentication configuration
     */
    IHttpConnectionProviderFactory getHttpConnectionProviderFactory();

    /**
     * Get logger of the driver.
     *
     * @return logger
     */
    HadoopDriverLoggerAdapter getLogger();

}
