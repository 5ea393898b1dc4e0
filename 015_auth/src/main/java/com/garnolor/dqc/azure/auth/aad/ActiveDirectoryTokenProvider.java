/*
 * Fetches Azure AD access tokens for one data source configuration and keeps them in a
 * process-wide cache. The constructor builds a TokenCredential from "aad."-prefixed keys, after
 * the superclass has stripped the "ata.jdbc." and "dbr." key prefixes, and falls back to
 * client-credential auth when no auth type is set. getToken looks in the shared
 * ActiveDirectoryTokenCache under resource-or-scope plus client id. Only on a miss or an expired
 * entry does it ask the credential for a new token, wait for the reactive result and store it.
 * AADToken wraps the SDK AccessToken so the cache can check its expiry.
 */
package com.garnolor.dqc.azure.auth.aad;

import com.garnolor.dqc.commons.auth.CannotGetCredentialsException;
import com.garnolor.dqc.commons.auth.IAuthToken;
import com.garnolor.dqc.commons.auth.ITokenProvider;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.azure.core.credential.AccessToken;
import com.azure.core.credential.TokenCredential;
import com.azure.core.credential.TokenRequestContext;

import java.util.HashMap;
import java.util.Map;

import reactor.core.publisher.Mono;

/**
 * Token provider for authentication against Azure Active Directory (AAD).
 * Supports client credentials and managed identity, client credentials being the default.
 */
public class ActiveDirectoryTokenProvider extends AbstractAzureProvider implements ITokenProvider {

    /**
     * Full key "aad.clientId", used here only as part of the cache key; it is the same key that
     * generateCredential reads as "aad." plus "clientId".
     */
    public static final String CLIENT_ID = "aad.clientId";

    // resource
    public static final String RESOURCE = "aad.resource";
    /**
     * Comma-separated scope list; when set, it replaces RESOURCE in the cache key.
     */
    public static final String SCOPE = "aad.scope";

    /**
     * Built in the constructor; generateToken builds it again if it is null.
     */
    private TokenCredential tokenCredential;

    public ActiveDirectoryTokenProvider(IConfigStore store) {
        super(store);
        // With prefix "aad.", a key such as "ata.jdbc.aad.authType" (shortened to "aad.authType")
        // selects the auth type; an unknown type makes construction fail with
        // IllegalStateException.
        this.tokenCredential = generateCredential(CLIENT_CREDENTIAL, "aad.");
    }

    @Override
    public IAuthToken getToken() throws CannotGetCredentialsException {
        String scope = configStore.getValue(SCOPE);
        // Cache key part: scope "s1" with clientId "c1" gives key "s1c1"; a missing value
        // concatenates as "null".
        String resource = scope != null ? scope : configStore.getValue(RESOURCE);
        String clientId = configStore.getValue(CLIENT_ID);

        ActiveDirectoryTokenCache tokenCacheProvider = ActiveDirectoryTokenCache.getInstance();

        // A cached token is reused only when it is present and not yet expired; otherwise a new
        // one is fetched.
        if (tokenCacheProvider.exists(resource, clientId)
                && !tokenCacheProvider.isExpired(resource, clientId)) {
            return tokenCacheProvider.getToken(resource, clientId);
        }

        IAuthToken token = generateToken();
        // The cast holds because generateToken returns an AADToken in every case; an expired entry
        // is overwritten.
        ActiveDirectoryTokenCache.getInstance().setToken(resource, clientId, (AADToken) token);
        return token;
    }


    /**
     * Generates scopes out of configStore. If a resource is set,
     * the single scope "&lt;resource&gt;/.default" is used, otherwise the
     * comma-separated scope field is split into scopes.
     *
     * @return String[] containing scopes
     */
    private String[] createScopes() {
        String resource = configStore.getValue(RESOURCE);
        // A non-empty resource wins over the scope field here; either resource or scope must be
        // set, because a missing scope is split directly.
        if (resource != null && !resource.isEmpty()) {
            return new String[]{resource + "/.default"};
        } else {
            // "a,b" gives two scopes; spaces around commas are kept.
            return configStore.getValue(SCOPE).split(",");
        }
    }

    private IAuthToken generateToken() {
        if (tokenCredential == null) {
            tokenCredential = generateCredential(CLIENT_CREDENTIAL, "aad.");
        }

        TokenRequestContext tokenRequestContext = new TokenRequestContext().addScopes(createScopes());
        Mono<AccessToken> accessTokenMono = tokenCredential.getToken(tokenRequestContext);
        // Blocks the calling thread until the credential has produced the token.
        AccessToken accessToken = accessTokenMono.block();
        return new AADToken(accessToken);
    }

    public static class AADToken implements IAuthToken {

        private final AccessToken accessToken;

        public AADToken(AccessToken accessToken) {
            this.accessToken = accessToken;
        }

        @Override
        public String getValue() {
            return accessToken.getToken();
        }


        public AccessToken getAccessToken() {
            return accessToken;
        }

        /**
         * The cache relies on this to decide when to fetch again.
         */
        public boolean isExpired() {
            return accessToken.isExpired();
        }
    }

    public static class ActiveDirectoryTokenCache {
        private static final ActiveDirectoryTokenCache INSTANCE = new ActiveDirectoryTokenCache();

        public Map<String, AADToken> tokenCacheMap;

        public ActiveDirectoryTokenCache() {
            tokenCacheMap = new HashMap<>();
        }

        public static ActiveDirectoryTokenCache getInstance() {
            return INSTANCE;
        }

        public boolean exists(String resource, String clientId) {
            // Keys join the two values with no separator, e.g. "r" and "c1" give "rc1".
            String key = resource + clientId;
            return tokenCacheMap.containsKey(key);
        }

        public boolean isExpired(String resource, String clientId) {
            String key = resource + clientId;
            return exists(resource, clientId) && tokenCacheMap.get(key).isExpired();
        }

        public AADToken getToken(String resource, String clientId) {
            return tokenCacheMap.get(resource + clientId);
        }

        public void setToken(String resource, String clientId, AADToken token) {
            tokenCacheMap.put(resource + clientId, token);
        }
    }
}
