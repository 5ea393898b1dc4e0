/*
 * Header value provider that fetches a token from its token provider on every call and prefixes
 * the token with the Internal-jwt scheme word.
 */
package com.garnolor.dqc.commons.auth;

public class InternalJwtAuthHeaderValueProvider implements IAuthHeaderValueProvider {
    private final ITokenProvider tokenProvider;

    public InternalJwtAuthHeaderValueProvider(final ITokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    @Override
    public String getValue() throws CannotGetCredentialsException {
        final String value = tokenProvider.getToken().getValue();
        return "Internal-jwt " + value;
    }
}
