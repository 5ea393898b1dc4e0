package com.garnolor.dqc.ahd.core.services.authentication;

/**
 * Interface for providing Hadoop connection configuration with Kerberos authentication.
 */
public interface IKerberosAuthenticationConfig extends IHadoopAuthenticationConfig {
    /**
     * Principal used for the authentication.
     */
    String getPrincipal();

    /**
     * Keytab used for the authentication.
     */
    String getKeytab();

    /**
     * The proxy user to impersonate.
     */
    String getProxyUser();
}
