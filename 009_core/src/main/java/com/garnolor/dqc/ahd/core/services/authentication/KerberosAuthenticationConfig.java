package com.garnolor.dqc.ahd.core.services.authentication;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;

/**
 * Implementation of {@link IKerberosAuthenticationConfig} for use in connections.
 */
public class KerberosAuthenticationConfig implements IKerberosAuthenticationConfig {

    /**
     * Plain mutable holder with no validation. Any field may be null, and the setters can change
     * it after the config has been handed to a connection.
     */
    private String principal;
    private String keytab;
    private String proxyUser;

    /**
     * Principal used for the authentication.
     *
     * @return Principal
     */
    @Override
    public String getPrincipal() {
        return principal;
    }

    /**
     * Principal used for the authentication.
     *
     * @param principal Principal
     */
    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    /**
     * Keytab used for the authentication.
     *
     * @return Keytab file name
     */
    @Override
    public @FileName
    @DisableProtocol(resource = true)
    String getKeytab() {
        return keytab;
    }

    /**
     * Keytab used for the authentication.
     *
     * @param keytab Path to file
     */
    public void setKeytab(String keytab) {
        this.keytab = keytab;
    }

    /**
     * Proxy user is returned as set. An empty or null value is passed through unchanged.
     */
    @Override
    public String getProxyUser() {
        return proxyUser;
    }

    public void setProxyUser(final String proxyUser) {
        this.proxyUser = proxyUser;
    }
}
