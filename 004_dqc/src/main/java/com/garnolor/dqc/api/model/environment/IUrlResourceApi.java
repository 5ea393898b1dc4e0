package com.garnolor.dqc.api.model.environment;

/**
 * Specification of one resource with given URL.
 */
public interface IUrlResourceApi extends INamedResourceConfigApi {

    long apiId = 325L;

    @Override
    String getName();

    String getUrl();

    /**
     * One of the IAuthConfigApi subtypes such as none, basic or OpenID Connect.
     */
    IAuthConfigApi getAuthConfig();
}
