/*
 * Stand-in for com.garnolor.lib.authclient.keycloak.SignedJwtKeycloakAuthManagerMetaFactory of the maker's auth
 * client library, which cannot be had (sign-in service). The client authenticates with a JWT it signs with its
 * secret (HMAC SHA-256) instead of sending the secret.
 */
package com.garnolor.lib.authclient.keycloak;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignedJwtKeycloakAuthManagerMetaFactory extends KeycloakAuthManagerMetaFactory {

    @Override
    protected void addClientAuthentication(Map<String, String> form, String tokenUrl, String secret) {
        long now = System.currentTimeMillis() / 1000;
        String header = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String claims = encode(String.format("{\"iss\":\"%1$s\",\"sub\":\"%1$s\",\"aud\":\"%2$s\",\"jti\":\"%3$s\","
                + "\"iat\":%4$d,\"exp\":%5$d}", getClientId(), tokenUrl, UUID.randomUUID(), now, now + 60)
                .getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String signature = encode(mac.doFinal((header + "." + claims).getBytes(StandardCharsets.US_ASCII)));
            form.put("client_id", getClientId());
            form.put("client_assertion_type", "urn:ietf:params:oauth:client-assertion-type:jwt-bearer");
            form.put("client_assertion", header + "." + claims + "." + signature);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
