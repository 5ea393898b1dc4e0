/*
 * Fetches one Keycloak token when constructed and adds it as a Bearer Authorization header to
 * every connection it opens. The configured mechanism selects a client-secret or signed-JWT
 * meta-factory. ConnectionProvider.setupBean fills that factory from the same configuration, and
 * SymmetricSecureUtils::decryptString is handed in as the decryption function. With no user, the
 * token is the service's own; with a user, the token provider impersonates that user.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.http.IHttpConnectionProvider;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.secure.SymmetricSecureUtils;
import com.garnolor.lib.authclient.core.IAuthManagerFactory;
import com.garnolor.lib.authclient.core.IAuthManagerMetaFactory;
import com.garnolor.lib.authclient.core.ITokenProvider;
import com.garnolor.lib.authclient.core.model.IAuthToken;
import com.garnolor.lib.authclient.keycloak.KeycloakAuthManagerMetaFactory;
import com.garnolor.lib.authclient.keycloak.SignedJwtKeycloakAuthManagerMetaFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public class KeycloakConnectionProvider implements IHttpConnectionProvider {

    private static final String MECHANISM = "mechanism";
    private static final String CLIENT_SECRET = "CLIENT_SECRET";
    private static final String SIGNED_JWT = "SIGNED_JWT";

    /**
     * Obtained once for the provider's lifetime; getAccessToken is asked again for each
     * connection.
     */
    private final IAuthToken token;

    public KeycloakConnectionProvider(IConfigStore conf, String user, String password) throws Exception {
        IAuthManagerFactory factory = createAuthManagerFactory(conf);
        ITokenProvider provider = factory.createTokenProvider();
        if (user == null) {
            token = provider.getToken();
        } else {
            token = provider.impersonate(user);
        }
    }

    @Override
    public HttpURLConnection openConnection(URL url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        String accessToken = token.getAccessToken();
        // The header is added before the connection is returned, so callers must not open it
        // before this point.
        conn.addRequestProperty("Authorization", "Bearer " + accessToken);

        return conn;
    }

    private static IAuthManagerFactory createAuthManagerFactory(IConfigStore conf) throws Exception {
        String mechanism = conf.getValue(MECHANISM);
        // Matching is case-insensitive: "signed_jwt" becomes SIGNED_JWT. A missing setting means
        // CLIENT_SECRET, and any other value throws.
        if (mechanism != null) {
            mechanism = mechanism.toUpperCase(Locale.ROOT);
        } else {
            // default is client secret based
            mechanism = CLIENT_SECRET;
        }

        IAuthManagerMetaFactory metaFactory;
        switch (mechanism) {
            case CLIENT_SECRET:
                metaFactory = new KeycloakAuthManagerMetaFactory();
                break;
            case SIGNED_JWT:
                metaFactory = new SignedJwtKeycloakAuthManagerMetaFactory();
                break;
            default:
                throw new IllegalStateException("Unsupported authentication mechanism: " + mechanism);
        }

        // Configuration must be applied before createFactory, which builds the factory from those
        // settings.
        ConnectionProvider.setupBean(metaFactory, conf);

        return metaFactory.createFactory(SymmetricSecureUtils::decryptString);
    }

}
