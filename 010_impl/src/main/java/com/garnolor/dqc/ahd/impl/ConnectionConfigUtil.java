/*
 * Copies per-service driver settings into a Hadoop Configuration and turns an authentication
 * configuration into the UserGroupInformation that callers then use with doAs. Callers run init
 * first to fill the configuration and then pass it to login. login reuses a Hadoop user already
 * attached to the calling thread's subject. Otherwise it installs the configuration in UGI and
 * logs in by Kerberos, creates a simple remote user, or returns Hadoop's current user, optionally
 * wrapping the result as a proxy user. login is synchronized on the class because it changes
 * JVM-wide state: the static UGI configuration, the login user and a system property.
 */
package com.garnolor.dqc.ahd.impl;

import com.garnolor.dqc.ahd.core.IHadoopDriverContext;
import com.garnolor.dqc.ahd.core.services.IHadoopService;
import com.garnolor.dqc.ahd.core.services.authentication.IHadoopAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.IKerberosAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.INoOpAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.IProxyUserAuthenticationConfig;
import com.garnolor.dqc.ahd.core.services.authentication.ISimpleAuthenticationConfig;

import java.io.IOException;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.Principal;
import java.text.MessageFormat;
import java.util.Map;

import javax.security.auth.Subject;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;

/**
 * all connections setup and utils
 *
 */
public class ConnectionConfigUtil {

    /**
     * Principal class name that getCurrentUser looks for in the caller's subject; the match is by
     * name string, so it does not depend on which class loader loaded that principal's class.
     */
    private static final String USER_CLASS_NAME= "org.apache.hadoop.security.User";
    /**
     * System property that login sets to the Kerberos principal before logging in.
     */
    private static final String SUN_SECURITY_KRB5_PRINCIPAL = "sun.security.krb5.principal";

    /**
     * private constructor - not to be instantiated
     */
    private ConnectionConfigUtil() {
        // not to be instantiated
    }

    /**
     * Sets all attributes from driver configuration to identified configuration
     *
     * @param config
     *      base configuration for the connection
     * @param context
     *      driver context with driver configuration inside
     * @param serviceType
     *      service whose configuration is used
     */
    public static void init(Configuration config, IHadoopDriverContext context, Class<? extends IHadoopService> serviceType) {
        // A null map means the context has no settings for this service and config is left as it
        // is; entries overwrite keys already present, such as defaults loaded by
        // HBaseConfiguration.create.
        Map<String, String> map = context.getConfigurationForService(serviceType);
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                config.set(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Unwraps a proxy-user config to its inner config, logs in according to that inner type, then
     * applies the proxy user only if the context has impersonation enabled. For example, a proxy
     * config naming user etl around a Kerberos config yields createProxyUser("etl", loginUser)
     * with impersonation on, and the Kerberos login user itself with it off.
     */
    public synchronized static UserGroupInformation login(Configuration config, IHadoopAuthenticationConfig authConfig, IHadoopDriverContext context) throws IOException {
        // When a Hadoop user is already on the stack, such as inside an outer doAs, that user is
        // returned and config and authConfig are not used at all.
        UserGroupInformation ugi = getCurrentUser();
        if (ugi != null) {
            return ugi;
        }

        // Must come before any login call, because UGI takes its security settings from this
        // static configuration; it affects every later UGI use in the JVM.
        UserGroupInformation.setConfiguration(config);

        // No login is performed; whatever UGI Hadoop considers current is returned as it is.
        if (authConfig instanceof INoOpAuthenticationConfig) {
            ugi = UserGroupInformation.getCurrentUser();
            return ugi;
        }

        String proxyUser = null;
        // The proxy wrapper's user is remembered here and takes precedence over a proxy user given
        // in the inner Kerberos config.
        if (authConfig instanceof IProxyUserAuthenticationConfig) {
            IProxyUserAuthenticationConfig cfg = (IProxyUserAuthenticationConfig)authConfig;
            proxyUser = cfg.getProxyUser();
            authConfig = cfg.getAuthenticationConfig();
        }

        // Kerberos authentication
        if (authConfig instanceof IKerberosAuthenticationConfig) {
            IKerberosAuthenticationConfig cfg = (IKerberosAuthenticationConfig)authConfig;

            String principal = cfg.getPrincipal();
            // The property is JVM-wide and stays set after login returns.
            System.setProperty(SUN_SECURITY_KRB5_PRINCIPAL, principal);
            String keyTab = cfg.getKeytab();
            // Without a keytab, the login is done by Hadoop with no prepared subject instead of
            // from a key file.
            if (keyTab == null) {
                UserGroupInformation.loginUserFromSubject(null);
            } else {
                UserGroupInformation.loginUserFromKeytab(principal, keyTab);
            }
            // The login user is process-wide, so it is read back from UGI rather than returned by
            // the login calls.
            ugi = UserGroupInformation.getLoginUser();
            // The Kerberos config's own proxy user is only a fallback when the wrapper supplied
            // none.
            if(proxyUser == null)
            {
                proxyUser = cfg.getProxyUser();
            }
        }
        else if (authConfig instanceof ISimpleAuthenticationConfig) {
            ISimpleAuthenticationConfig cfg = (ISimpleAuthenticationConfig)authConfig;
            // A simple user is created by name alone; no credentials are checked here.
            ugi = UserGroupInformation.createRemoteUser(cfg.getUser());
        }
        else {
            // Reached for any other config type; a null authConfig also reaches this line and
            // fails when getClass is called on it.
            throw new IOException(MessageFormat.format("Unsupported authnetication: {0}", authConfig.getClass().getName()));
        }

        if (proxyUser != null) {
            // With impersonation disabled the proxy user is dropped and the unwrapped user is
            // returned instead.
            if (context.isImpersonationEnabled()) {
                ugi = UserGroupInformation.createProxyUser(proxyUser, ugi);
            }
        }

        return ugi;
    }

    /**
     * If current invocation has a Hadoop user authentication on stack, returns
     * current user UGI, <code>null</code> otherwise.
     *
     * @return
     *      UGI for current user, <code>null</code> if no user authentication present on stack
     * @throws IOException
     *      if some error occurs
     */
    public static UserGroupInformation getCurrentUser() throws IOException {
        // The subject here is the one attached by an enclosing doAs, or null when the caller runs
        // outside any.
        AccessControlContext ctx = AccessController.getContext();
        Subject subject = Subject.getSubject(ctx);

        if (subject != null) {
            for (Principal principal : subject.getPrincipals()) {
                // Returns on the first matching principal; a subject holding only other principals
                // yields null.
                if (USER_CLASS_NAME.equals(principal.getClass().getName())) {
                    return UserGroupInformation.getCurrentUser();
                }
            }
        }

        return null;
    }

}
