/*
 * Issues internal JWTs from the configured JSON web key, user id, username and roles. It reuses
 * the last token until its configured lifetime, given in seconds, has elapsed on the monotonic
 * nanosecond clock.
 */
package com.garnolor.dqc.io.http;

import com.garnolor.dqc.commons.auth.AuthToken;
import com.garnolor.dqc.commons.auth.CannotGetCredentialsException;
import com.garnolor.dqc.commons.auth.IAuthToken;
import com.garnolor.dqc.commons.auth.IInternalJwtAuthConfig;
import com.garnolor.dqc.commons.auth.ITokenProvider;
import com.garnolor.lib.authentication.internal.jwt.InternalJwtGenerator;

import java.time.Duration;

/**
 * Generates the token and then caches it until the expiry configured for it has passed.
 */
public class InternalJwtTokenProvider implements ITokenProvider {
    private final IInternalJwtAuthConfig config;

    private IAuthToken token;

    private long tokenExpiresAtNanos;

    public InternalJwtTokenProvider(IInternalJwtAuthConfig config) {
        this.config = config;
    }

    @Override
    public IAuthToken getToken() throws CannotGetCredentialsException {
        // Comparing the difference of System.nanoTime values, rather than the values themselves,
        // stays correct if the counter wraps. A null token covers the first call.
        if (token == null || System.nanoTime() - tokenExpiresAtNanos >= 0) {
            long generatedAtNanos = System.nanoTime();
            token = generateToken();
            // Expiry counts from just before generation, and the same getTokenExpiration value is
            // passed to the generator. For example, 300 seconds adds 300,000,000,000 ns.
            tokenExpiresAtNanos = generatedAtNanos + Duration.ofSeconds(config.getTokenExpiration()).toNanos();
        }

        return token;
    }

    private IAuthToken generateToken() {
        return new AuthToken(
                InternalJwtGenerator.fromJWK(
                                config.getJsonWebKey(),
                                Duration.ofSeconds(config.getTokenExpiration()),
                                Duration.ofSeconds(config.getStreamingTokenExpiration())
                        )
                        .generate(
                                config.getUserId(),
                                config.getUsername(),
                                config.getRoles()
                        )
        );
    }
}
