package com.garnolor.dqc.ahd.impl;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.security.PrivilegedExceptionAction;

import org.apache.hadoop.security.UserGroupInformation;
import org.apache.hadoop.security.authentication.client.AuthenticatedURL;
import org.apache.hadoop.security.authentication.client.AuthenticationException;

/**
 * SPNEGO authenticator for HTTP services of the cluster (e.g. WebHCat).
 *
 * The negotiation runs as the current hadoop user, so the Kerberos credentials of the login done
 * by {@link ConnectionConfigUtil#login} are used rather than the ticket cache of the process.
 */
public class KerberosAuthenticator extends org.apache.hadoop.security.authentication.client.KerberosAuthenticator {

    @Override
    public void authenticate(final URL url, final AuthenticatedURL.Token token) throws IOException, AuthenticationException {
        try {
            // The call goes through the current hadoop user's doAs, so the negotiation uses that
            // login's subject; calling super directly would not.
            UserGroupInformation.getCurrentUser().doAs(new PrivilegedExceptionAction<Void>() {
                @Override
                public Void run() throws Exception {
                    KerberosAuthenticator.super.authenticate(url, token);
                    return null;
                }
            });
        } catch (InterruptedException e) {
            // The method declares only IO and authentication exceptions, so an interruption is
            // wrapped as IOException.
            throw new IOException(e);
        } catch (UndeclaredThrowableException e) {
            // doAs passes only IO and runtime exceptions through; the authentication failure comes wrapped
            if (e.getCause() instanceof AuthenticationException) {
                throw (AuthenticationException) e.getCause();
            }
            // Any other wrapped checked failure is rethrown unchanged, still wrapped.
            throw e;
        }
    }
}
