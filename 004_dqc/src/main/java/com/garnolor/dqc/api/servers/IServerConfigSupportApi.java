package com.garnolor.dqc.api.servers;

import com.garnolor.dqc.api.beanwriter.IBeanSupportApi;
import com.garnolor.dqc.api.model.environment.IContributedSupportRegistryApi;
import com.garnolor.dqc.api.model.environment.IDatabaseSupportApi;
import com.garnolor.dqc.api.model.environment.IPathVariableSupportApi;

/**
 * @apiviz.stereotype api
 */
public interface IServerConfigSupportApi {
    /**
     * Identifies this interface among the numbered API contracts; the value 21000 must stay
     * distinct from every other apiId shown here.
     */
    long apiId = 21000L;

    /**
     * Enables to create config objects for server DQC objects
     *
     * @return new config object for given server
     */
    Object createServerConfig();

    /**
     * creates objects which contains context for validation of given config
     *
     * @param config
     *            configuration object which validation will be done on
     * @param paths
     * @param databaseSupport
     * @param registry
     *
     * @return new context object, which allows to validate given config
     */
    IServerConfigValidateContext createValidateContext(
            Object config,
            IPathVariableSupportApi paths,
            IDatabaseSupportApi databaseSupport,
            IContributedSupportRegistryApi registry);

    /**
     * @param type
     *
     * @return true if given class is a server component
     */
    boolean isServerComponent(Class<?> type);

    /**
     * Bean support for writing and reading the server config objects that createServerConfig
     * returns.
     */
    IBeanSupportApi getBeanSupport();
}
