package com.garnolor.dqc.io.http;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ssl.AbstractVerifier;

/**
 * Custom host name verifier used for server check; checks the host name against the certificate
 * unless certificate errors are ignored.
 *
 */
@SuppressWarnings("deprecation")
public class CustomHostnameVerifier extends AbstractVerifier {

    /**
     * Whether to ignore certificates errors or not. {@code true} to ignore certificate errors, {@code false} otherwise.
     */
    private boolean ignoreCertificateErrors;

    /**
     * Creates new host name verifier.
     *
     * @param ignoreCertificateErrors {@code true} if certificate errors should be ignored, {@code false} otherwise
     */
    public CustomHostnameVerifier(boolean ignoreCertificateErrors) {
        this.ignoreCertificateErrors = ignoreCertificateErrors;
    }

    /**
     * Set whether to ignore certificate errors (eg. hostname mismatch).
     *
     * @param ignoreCertificateErrors {@code true} if certificate errors should be ignored, {@code false} otherwise
     */
    public void setIgnoreCertificateErrors(boolean ignoreCertificateErrors) {
        // Read on every verify call, so a change applies to every check made afterwards.
        this.ignoreCertificateErrors = ignoreCertificateErrors;
    }

    /**
     * AbstractVerifier routes its socket and session checks here with the names taken from the
     * certificate.
     */
    @Override
    public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
        // When certificate errors are ignored, returning without an exception accepts any host
        // name; the strict flag false is what lets a wildcard cover deeper sub-domains.
        if (!this.ignoreCertificateErrors) {
            // the same rules as a browser: a wildcard matches sub-domains too
            verify(host, cns, subjectAlts, false);
        }
    }

}
