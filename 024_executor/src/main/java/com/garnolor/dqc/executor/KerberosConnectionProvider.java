/*
 * Picks Kerberos credentials in a fixed priority: a configured principal plus keytab, else the
 * given user and password, else the existing ticket cache. The chosen configuration feeds a
 * KerberosAuthenticator wrapped in an AuthConnectionProvider, and every openConnection call is
 * forwarded to that delegate. Authentication setup happens once in the constructor.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.http.AuthConnectionProvider;
import com.garnolor.dqc.commons.http.Authenticator;
import com.garnolor.dqc.commons.http.IHttpConnectionProvider;
import com.garnolor.dqc.commons.http.KerberosAuthenticator;
import com.garnolor.dqc.commons.http.KerberosConfiguration;
import com.garnolor.dqc.commons.util.collections.IConfigStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class KerberosConnectionProvider implements IHttpConnectionProvider {

    private final IHttpConnectionProvider delegate;

    public KerberosConnectionProvider(IConfigStore conf, String user, String password) throws Exception {
        String principal = conf.getValue("principal");
        String keytab = conf.getValue("keytab");
        final KerberosConfiguration configuration;
        // Both keytab settings must be present; one without the other falls through to the user
        // and password check.
        if (principal != null && keytab != null) {
            configuration = KerberosConfiguration.forKeytab(principal, keytab);
        } else if (user != null && password != null) {
            // Both user and password are needed here; a user alone falls back to the ticket cache.
            configuration = KerberosConfiguration.forUser(user, password);
        } else {
            configuration = KerberosConfiguration.forTicketCache();
        }

        Authenticator authenticator = new KerberosAuthenticator(configuration, null);
        this.delegate = new AuthConnectionProvider(authenticator);
    }

    @Override
    public HttpURLConnection openConnection(URL url) throws IOException {
        return delegate.openConnection(url);
    }
}
