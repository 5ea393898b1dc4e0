/*
 * Converts an API URL resource support object into a core UrlResourceSupport, registering one
 * UrlResource per API resource under the API name. Each resource's auth config is turned into a
 * core auth config. The none kind becomes the config that AuthUtil returns, while basic and OpenID
 * Connect configs are wrapped in small adapters that read their values from the API object on
 * every call.
 */
package com.garnolor.dqc.api.internal.ext;

import com.garnolor.dqc.api.model.environment.IApiCoreConvertor;
import com.garnolor.dqc.api.model.environment.IAuthConfigApi;
import com.garnolor.dqc.api.model.environment.IBasicAuthConfigApi;
import com.garnolor.dqc.api.model.environment.INoneAuthConfigApi;
import com.garnolor.dqc.api.model.environment.IOpenIdConnectAuthConfigApi;
import com.garnolor.dqc.api.model.environment.IUrlResourceApi;
import com.garnolor.dqc.api.model.environment.IUrlResourceSupportApi;
import com.garnolor.dqc.commons.auth.AuthUtil;
import com.garnolor.dqc.commons.auth.IAuthConfig;
import com.garnolor.dqc.commons.auth.IBasicAuthConfig;
import com.garnolor.dqc.commons.auth.IOpenIdConnectAuthConfig;
import com.garnolor.dqc.commons.url.IUrlResource;
import com.garnolor.dqc.commons.url.UrlResource;
import com.garnolor.dqc.model.environment.contribution.IUrlResourceSupport;
import com.garnolor.dqc.model.internal.modelimpl.contribution.UrlResourceSupport;

public class UrlResourceSupportConvertor implements IApiCoreConvertor<IUrlResourceSupportApi, IUrlResourceSupport> {

    @Override
    public IUrlResourceSupport convertToCore(IUrlResourceSupportApi apiObject) {
        // A null API object converts to null rather than to an empty support.
        if (apiObject == null) {
            return null;
        }
        UrlResourceSupport support = new UrlResourceSupport();
        for (IUrlResourceApi api : apiObject.getUrlResources()) {
            IUrlResource res = createResource(api);
            support.register(api.getName(), res);
        }
        return support;
    }

    private IUrlResource createResource(IUrlResourceApi api) {
        // The URL is passed on as given; only the auth config needs adapting.
        return new UrlResource(api.getUrl(), adaptAuthConfigApi(api.getAuthConfig()));
    }

    @Override
    public Class<IUrlResourceSupport> getCoreType() {
        return IUrlResourceSupport.class;
    }

    @Override
    public Class<IUrlResourceSupportApi> getApiType() {
        return IUrlResourceSupportApi.class;
    }

    private static IAuthConfig adaptAuthConfigApi(IAuthConfigApi authConfig) {
        // Checks run in order: none, then basic, then OpenID Connect. Any other auth config kind
        // raises IllegalStateException naming its class.
        if (authConfig instanceof INoneAuthConfigApi) {
            return AuthUtil.getNoneAuthConfig();
        } else if (authConfig instanceof IBasicAuthConfigApi) {
            return new BasicAuthConfigApiAdapter((IBasicAuthConfigApi) authConfig);
        } else if (authConfig instanceof IOpenIdConnectAuthConfigApi) {
            return new OpenIdConnectAuthConfigApiAdapter((IOpenIdConnectAuthConfigApi) authConfig);
        } else {
            throw new IllegalStateException("Unsupported auth config: " + authConfig.getClass().getName());
        }
    }

    /**
     * Forwards user and password to the API config on each call instead of copying them at
     * construction.
     */
    private static class BasicAuthConfigApiAdapter implements IBasicAuthConfig {
        private final IBasicAuthConfigApi config;

        public BasicAuthConfigApiAdapter(IBasicAuthConfigApi config) {
            this.config = config;
        }

        @Override
        public String getUser() {
            return config.getUser();
        }

        @Override
        public String getPassword() {
            return config.getPassword();
        }
    }

    /**
     * Forwards client id, client secret and token endpoint URL to the API config on each call
     * instead of copying them at construction.
     */
    private static class OpenIdConnectAuthConfigApiAdapter implements IOpenIdConnectAuthConfig{
        private final IOpenIdConnectAuthConfigApi config;

        public OpenIdConnectAuthConfigApiAdapter(IOpenIdConnectAuthConfigApi config) {
            this.config = config;
        }

        @Override
        public String getClientId() {
            return config.getClientId();
        }

        @Override
        public String getClientSecret() {
            return config.getClientSecret();
        }

        @Override
        public String getTokenEndPointUrl() {
            return config.getTokenEndPointUrl();
        }
    }
}
