/*
 * Header value provider that asks its token provider for a token on every call and prefixes the
 * token with the Bearer scheme word.
 */
package com.garnolor.dqc.commons.auth;

public class BearerAuthHeaderValueProvider implements IAuthHeaderValueProvider {
    private final ITokenProvider tokenProvider;

    public BearerAuthHeaderValueProvider(final ITokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
    }

    @Override
    public String getValue() throws CannotGetCredentialsException {
        final String value = tokenProvider.getToken().getValue();
        return "Bearer " + value;
    }
}
