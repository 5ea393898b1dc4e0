/*
 * Stand-in for the maker's authentication library (InternalJwtGenerator), which cannot be had.
 * Builds and signs JSON Web Tokens with the JDK's java.security: RS256 for an RSA key, HS256 for a
 * symmetric ("oct") key, as given by the JSON Web Key.
 */
package com.garnolor.lib.authentication.internal.jwt;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.time.Duration;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Generates internal tokens for a user: a JWT carrying the user id (sub), user name, roles, issue
 * time and expiry, signed with the key given as a JSON Web Key.
 */
public class InternalJwtGenerator {
    private final JsonObject jwk;
    private final Duration tokenExpiration;
    private final Duration streamingTokenExpiration;

    private InternalJwtGenerator(JsonObject jwk, Duration tokenExpiration, Duration streamingTokenExpiration) {
        this.jwk = jwk;
        this.tokenExpiration = tokenExpiration;
        this.streamingTokenExpiration = streamingTokenExpiration;
    }

    /**
     * @param jsonWebKey signing key as a JSON Web Key (kty RSA with the private parts, or oct)
     * @param tokenExpiration validity of a token
     * @param streamingTokenExpiration validity of a token for streaming connections
     */
    public static InternalJwtGenerator fromJWK(String jsonWebKey, Duration tokenExpiration, Duration streamingTokenExpiration) {
        return new InternalJwtGenerator(JsonParser.parseString(jsonWebKey).getAsJsonObject(), tokenExpiration,
                streamingTokenExpiration);
    }

    /**
     * @return signed token in the compact form header.payload.signature
     */
    public String generate(String userId, String username, Set<String> roles) {
        String kty = jwk.get("kty").getAsString();
        String alg = "RSA".equals(kty) ? "RS256" : "HS256";

        JsonObject header = new JsonObject();
        header.addProperty("alg", alg);
        header.addProperty("typ", "JWT");
        if (jwk.has("kid")) {
            header.addProperty("kid", jwk.get("kid").getAsString());
        }

        long now = System.currentTimeMillis() / 1000;
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", userId);
        payload.addProperty("preferred_username", username);
        JsonArray roleArray = new JsonArray();
        if (roles != null) {
            for (String role : roles) {
                roleArray.add(role);
            }
        }
        payload.add("roles", roleArray);
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + tokenExpiration.getSeconds());
        payload.addProperty("stream_exp", now + streamingTokenExpiration.getSeconds());

        String signingInput = encode(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + encode(payload.toString().getBytes(StandardCharsets.UTF_8));
        byte[] data = signingInput.getBytes(StandardCharsets.US_ASCII);
        try {
            byte[] signature;
            if ("RSA".equals(kty)) {
                Signature sig = Signature.getInstance("SHA256withRSA");
                sig.initSign(rsaKey());
                sig.update(data);
                signature = sig.sign();
            } else if ("oct".equals(kty)) {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(decode("k"), "HmacSHA256"));
                signature = mac.doFinal(data);
            } else {
                throw new IllegalArgumentException("Unsupported JSON Web Key type: " + kty);
            }
            return signingInput + "." + encode(signature);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot sign the token", e);
        }
    }

    private PrivateKey rsaKey() throws GeneralSecurityException {
        RSAPrivateCrtKeySpec spec = new RSAPrivateCrtKeySpec(num("n"), num("e"), num("d"), num("p"), num("q"),
                num("dp"), num("dq"), num("qi"));
        return KeyFactory.getInstance("RSA").generatePrivate(spec);
    }

    private BigInteger num(String name) {
        return new BigInteger(1, decode(name));
    }

    private byte[] decode(String name) {
        return Base64.getUrlDecoder().decode(jwk.get(name).getAsString());
    }

    private static String encode(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
