package com.garnolor.dqc.api.services;

import com.garnolor.dqc.api.model.environment.IContributedSupportRegistryApi;
import com.garnolor.dqc.api.model.environment.IDatabaseSupportApi;
import com.garnolor.dqc.api.model.environment.IPathVariableSupportApi;

import org.w3c.dom.Element;

/**
 * <APIVIZ>
 * <dependency>@stereotype
 * uses:com.garnolor.dqc.api.services.IOnlineValidateContext:Validation context</dependency>
 * </APIVIZ>
 */
public interface IServiceConfigSupportApi {
    /**
     * Identifier of this contract; createValidateContext returns the context numbered 1305 in the
     * same range.
     */
    long apiId = 1302L;

    /**
     * creates objects which contains context for validation of given config object
     *
     * @param object
     * @param pathSupport
     * @param databaseSupport
     * @param contributedSupportRegistry
     *
     * @return new context object, which allows to validate given config
     */
    IOnlineValidateContext createValidateContext(
            Object object, IPathVariableSupportApi pathSupport, IDatabaseSupportApi databaseSupport,
            IContributedSupportRegistryApi contributedSupportRegistry);

    /**
     * Enables to create config objects for service DQC objects
     *
     * @return new config object for given service
     */
    Object getServiceConfigObject();

    /**
     * Enables to create WSDL config for given service.
     *
     * @param model
     * @return WSDL element
     */
    Element createWsdl(Element model);

    /**
     * @param type
     *
     * @return true if given class is a service method
     */
    boolean isServiceMethod(Class<?> type);
}
