/*
 * Header value provider for basic authentication that builds the full header string once at
 * construction and returns that same string on every call.
 */
package com.garnolor.dqc.commons.auth;

public class BasicAuthHeaderValueProvider implements IAuthHeaderValueProvider {
    private final String value;

    public BasicAuthHeaderValueProvider(final String user, final String password) {
        value = AuthUtil.createBasicAuthHeaderValue(user, password);
    }

    public BasicAuthHeaderValueProvider(final IBasicAuthConfig basicAuthConfig) {
        this(basicAuthConfig.getUser(), basicAuthConfig.getPassword());
    }

    @Override
    public String getValue() {
        return value;
    }
}
