/*
 * HTTP client configurer that authenticates against one fixed URL through Kerberos, using a
 * principal and a keytab, then injects the resulting token into the request headers.
 */
package com.garnolor.dqc.commons.auth;

import com.garnolor.dqc.commons.http.AuthenticatedURL;
import com.garnolor.dqc.commons.http.AuthenticationException;
import com.garnolor.dqc.commons.http.KerberosAuthenticator;
import com.garnolor.dqc.commons.http.KerberosConfiguration;
import com.garnolor.dqc.commons.url.IHttpClientConfigurer;
import com.garnolor.dqc.commons.url.IHttpHeaders;

import java.io.IOException;
import java.net.URL;

public class KerberosAuthHttpClientConfigurer implements IHttpClientConfigurer {

    private final KerberosAuthenticator authenticator;
    private final URL url;
    /**
     * Mutable token kept per instance, so state from one setupHeaders call carries into the next.
     */
    private final AuthenticatedURL.Token token = new AuthenticatedURL.Token();

    public KerberosAuthHttpClientConfigurer(final URL url, final IKerberosAuthConfig authConfig) {
        this.url = url;
        authenticator = new KerberosAuthenticator(KerberosConfiguration.forKeytab(authConfig.getPrincipal(), authConfig.getKeytab()), null);
    }

    @Override
    public void setupHeaders(final IHttpHeaders headers) throws CannotGetCredentialsException {
        try {
            // Authentication runs on every call, after the token is passed through
            // checkTokenExpired. IO or authentication failures become
            // CannotGetCredentialsException, and the headers are left untouched.
            authenticator.authenticate(url, AuthenticatedURL.checkTokenExpired(token));
        } catch (IOException | AuthenticationException ex) {
            throw new CannotGetCredentialsException(ex);
        }

        AuthenticatedURL.injectToken(headers, token);
    }
}
