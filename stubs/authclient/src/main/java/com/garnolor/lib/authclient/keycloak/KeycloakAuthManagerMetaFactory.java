/*
 * Stand-in for com.garnolor.lib.authclient.keycloak.KeycloakAuthManagerMetaFactory of the maker's auth client
 * library, which cannot be had: a plain OpenID Connect token client (sign-in service). Written from its callers:
 * the bean properties are set from the connection configuration, the client authenticates with its secret.
 */
package com.garnolor.lib.authclient.keycloak;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garnolor.lib.authclient.core.IAuthManagerFactory;
import com.garnolor.lib.authclient.core.IAuthManagerMetaFactory;
import com.garnolor.lib.authclient.core.ITokenProvider;
import com.garnolor.lib.authclient.core.model.IAuthToken;

public class KeycloakAuthManagerMetaFactory implements IAuthManagerMetaFactory {

    private String serverUrl;
    private String realm;
    private String clientId;
    private String clientSecret;

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    @Override
    public IAuthManagerFactory createFactory(Function<String, String> secretDecoder) {
        String secret = clientSecret == null ? null : secretDecoder.apply(clientSecret);
        String tokenUrl = serverUrl + "/realms/" + realm + "/protocol/openid-connect/token";
        return () -> new ITokenProvider() {
            @Override
            public IAuthToken getToken() throws IOException {
                Map<String, String> form = new LinkedHashMap<>();
                form.put("grant_type", "client_credentials");
                return requestToken(tokenUrl, form, secret);
            }

            @Override
            public IAuthToken impersonate(String user) throws IOException {
                Map<String, String> form = new LinkedHashMap<>();
                form.put("grant_type", "urn:ietf:params:oauth:grant-type:token-exchange");
                form.put("requested_subject", user);
                return requestToken(tokenUrl, form, secret);
            }
        };
    }

    /** Adds the client authentication to the token request. */
    protected void addClientAuthentication(Map<String, String> form, String tokenUrl, String secret) {
        form.put("client_id", clientId);
        form.put("client_secret", secret);
    }

    protected String getClientId() {
        return clientId;
    }

    private IAuthToken requestToken(String tokenUrl, Map<String, String> form, String secret) throws IOException {
        addClientAuthentication(form, tokenUrl, secret);
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(tokenUrl).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("Token request to " + tokenUrl + " failed: " + conn.getResponseCode() + " "
                    + conn.getResponseMessage());
        }
        try (InputStream in = conn.getInputStream()) {
            JsonNode json = new ObjectMapper().readTree(in);
            String accessToken = json.path("access_token").asText(null);
            if (accessToken == null) {
                throw new IOException("Token response of " + tokenUrl + " has no access_token");
            }
            return () -> accessToken;
        }
    }
}
