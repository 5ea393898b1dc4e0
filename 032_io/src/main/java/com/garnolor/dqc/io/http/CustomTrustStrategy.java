package com.garnolor.dqc.io.http;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.apache.http.conn.ssl.TrustStrategy;

/**
 * Custom strategy used for server check.
 *
 */
public class CustomTrustStrategy implements TrustStrategy {

    /**
     * Whether to ignore certificates errors or not. {@code true} to ignore certificate errors, {@code false} otherwise.
     */
    private boolean ignoreCertificateErrors;

    /**
     * Creates new trust policy.
     *
     * @param ignoreCertificateErrors {@code true} if certificate errors should be ignored, {@code false} otherwise
     */
    public CustomTrustStrategy(boolean ignoreCertificateErrors) {
        this.ignoreCertificateErrors = ignoreCertificateErrors;
    }

    /**
     * Set whether to ignore certificate errors (eg. invalid certificate).
     *
     * @param ignoreCertificateErrors {@code true} if certificate errors should be ignored, {@code false} otherwise
     */
    public void setIgnoreCertificateErrors(boolean ignoreCertificateErrors) {
        // The instance is shared with the socket factory, so the change applies to later
        // handshakes.
        this.ignoreCertificateErrors = ignoreCertificateErrors;
    }

    @Override
    public boolean isTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // false leaves the decision to the default trust managers; true accepts any non-empty
        // chain.
        return this.ignoreCertificateErrors && (chain.length >= 1);
    }

}
