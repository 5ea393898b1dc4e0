/*
 * Obtains an access token with the OAuth 2.0 client-credentials grant. The client id and secret go
 * in a Basic Authorization header of a form-encoded POST to the configured token endpoint, and
 * access_token and expires_in are read from the JSON reply. The token is cached, and the
 * synchronized getToken fetches a new one only once fewer than 30 seconds of validity remain.
 */
package com.garnolor.dqc.io.http;

import com.garnolor.dqc.commons.auth.AuthToken;
import com.garnolor.dqc.commons.auth.AuthUtil;
import com.garnolor.dqc.commons.auth.CannotGetCredentialsException;
import com.garnolor.dqc.commons.auth.IAuthToken;
import com.garnolor.dqc.commons.auth.IOpenIdConnectAuthConfig;
import com.garnolor.dqc.commons.auth.ITokenProvider;
import com.garnolor.dqc.commons.io.StreamUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;

public class OpenIdConnectTokenProvider implements ITokenProvider {

    /**
     * Margin before the reported expiry at which a cached token already counts as expired.
     */
    private static final long DEFAULT_MIN_VALIDITY_MILLIS = 30 * 1000L;

    private final IOpenIdConnectAuthConfig config;

    private IAuthToken token;

    private long minTokenValidityMillis = DEFAULT_MIN_VALIDITY_MILLIS;

    /**
     * Absolute expiry in epoch milliseconds, set on each successful fetch and 0 before the first
     * one.
     */
    private long expirationTimeMillis;

    public OpenIdConnectTokenProvider(IOpenIdConnectAuthConfig config) {
        this.config = config;
    }

    @Override
    public synchronized IAuthToken getToken() throws CannotGetCredentialsException {
        if (token == null || tokenExpired()) {
            token = createToken();
        }
        return token;
    }

    private IAuthToken createToken() throws CannotGetCredentialsException {
        String clientId = config.getClientId();
        String clientSecret = config.getClientSecret();
        String tokenEnpointUrl = config.getTokenEndPointUrl();

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(tokenEnpointUrl).openConnection();
            conn.addRequestProperty("Authorization", AuthUtil.createBasicAuthHeaderValue(clientId, clientSecret));
            conn.addRequestProperty("Accept", "application/json");
            conn.addRequestProperty("Content-type", "application/x-www-form-urlencoded");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

            String data = "grant_type=client_credentials";
            OutputStream os = conn.getOutputStream();
            os.write(data.getBytes("UTF-8"));
            os.close();

            // Expiry is counted from before the response is read, so network delay shortens the
            // cached lifetime instead of stretching it past the server's.
            long requestTimeMillis = System.currentTimeMillis();

            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            StreamUtils.copy(is, bos);
            is.close();

            String response = bos.toString("UTF-8");

            JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
            // expires_in is in seconds. For example, 3600 gives 3,600,000 ms, so a token requested
            // at time T is replaced from T + 3,570,000 ms once the margin is applied.
            long expiresInMillis = jsonObject.get("expires_in").getAsLong() * 1000;
            expirationTimeMillis = requestTimeMillis + expiresInMillis;
            String value = jsonObject.get("access_token").getAsString();

            return new AuthToken(value);
        } catch (IOException e) {
            throw new CannotGetCredentialsException(
                    MessageFormat.format("Cannot get token from  URL ''{0}''", tokenEnpointUrl),
                    e
            );
        } finally {
            // disconnect runs on both success and failure, so each fetch releases its connection.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private synchronized boolean tokenExpired() {
        // Before the first fetch expirationTimeMillis is 0, so this is true.
        return System.currentTimeMillis() + minTokenValidityMillis >= expirationTimeMillis;
    }
}
