/*
 * Chooses the HTTP connection provider that authenticates REST calls for a given authentication
 * config. A factory supplied by the driver context gets the first say; otherwise the config type
 * picks Kerberos, user name and password, or no authentication. A proxy-user wrapper is unwrapped
 * first, and its user is reapplied only on the Kerberos branch when the context enables
 * impersonation.
 */
package com.garnolor.dqc.ahd.restapi.client;

import com.garnolor.dqc.ahd.core.IHadoopDriverContext;
import com.garnolor.dqc.ahd.core.IHttpConnectionProviderFactory;
import com.garnolor.dqc.ahd.core.services.IConnectionConfig;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.IKerberosAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.INoOpAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.IProxyUserAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.ISimpleAuthenticationConfig;
import com.garnolor.dqc.commons.http.AuthConnectionProvider;
import com.garnolor.dqc.commons.http.IHttpConnectionProvider;
import com.garnolor.dqc.commons.http.KerberosAuthenticator;
import com.garnolor.dqc.commons.http.KerberosConfiguration;
import com.garnolor.dqc.commons.http.NoOpConnectionProvider;
import com.garnolor.dqc.commons.http.ProxyUserConnectionProvider;
import com.garnolor.dqc.commons.http.UserNameConnectionProvider;

public class ConnectionProviderFactory {

    public static IHttpConnectionProvider getConnectionProvider(IConnectionConfig connectionConfig, IHadoopDriverContext context) {
        return getConnectionProvider(connectionConfig.getAuthenticationConfig(), context);
    }

    public static IHttpConnectionProvider getConnectionProvider(IHadoopAuthenticationConfig authConfig, IHadoopDriverContext context) {
        IHttpConnectionProviderFactory connectionProviderFactory = context.getHttpConnectionProviderFactory();
        // A non-null provider from the context factory is returned outright; a null result, or no
        // factory at all, falls through to the type checks below.
        if (connectionProviderFactory != null) {
            IHttpConnectionProvider connectionProvider = connectionProviderFactory.getHttpConnectionProvider(authConfig);
            if (connectionProvider != null) {
                return connectionProvider;
            }
        }

        String proxyUser = null;
        // A proxy-user config only wraps another config: its user is kept and the inner config
        // drives the type dispatch, so the proxy user has effect only on the Kerberos branch.
        if (authConfig instanceof IProxyUserAuthenticationConfig) {
            IProxyUserAuthenticationConfig proxyUserAuthConfig = (IProxyUserAuthenticationConfig) authConfig;
            proxyUser = proxyUserAuthConfig.getProxyUser();
            authConfig = proxyUserAuthConfig.getAuthenticationConfig();
        }

        if (authConfig instanceof IKerberosAuthenticationConfig) {
            IKerberosAuthenticationConfig kerberosAuthConfig = (IKerberosAuthenticationConfig) authConfig;
            KerberosConfiguration kerbConfiguration = getKerberosConfiguration(kerberosAuthConfig);
            // Kerberos negotiation messages are sent to the context logger at debug level.
            IHttpConnectionProvider connectionProvider = new AuthConnectionProvider(new KerberosAuthenticator(kerbConfiguration, msg -> context.getLogger().debug(msg)));
            // A proxy user from an outer wrapper takes precedence over one set on the Kerberos
            // config itself.
            if (proxyUser == null) {
                proxyUser = kerberosAuthConfig.getProxyUser();
            }
            // Without impersonation enabled in the context, the proxy user is dropped and requests
            // carry only the Kerberos identity.
            if (proxyUser != null && context.isImpersonationEnabled()) {
                connectionProvider = new ProxyUserConnectionProvider(proxyUser, connectionProvider);
            }
            return connectionProvider;
        } else if (authConfig instanceof ISimpleAuthenticationConfig) {
            ISimpleAuthenticationConfig simpleAuthConfig = (ISimpleAuthenticationConfig) authConfig;
            String user = simpleAuthConfig.getUser();
            String password = simpleAuthConfig.getPassword();
            return new UserNameConnectionProvider(user, password);
        } else if (authConfig instanceof INoOpAuthenticationConfig){
            return new NoOpConnectionProvider();
        } else {
            // Reached for any config type not handled by the branches above.
            throw new IllegalStateException("Unsupported authentication: " + authConfig.getClass().getName());
        }
    }

    /**
     * A keytab, when set, authenticates its principal; otherwise credentials come from the ticket
     * cache.
     */
    private static KerberosConfiguration getKerberosConfiguration(IKerberosAuthenticationConfig kerbAuthConfig) {
        if (kerbAuthConfig.getKeytab() != null) {
            return KerberosConfiguration.forKeytab(kerbAuthConfig.getPrincipal(), kerbAuthConfig.getKeytab());
        } else {
            return KerberosConfiguration.forTicketCache();
        }
    }
}
