/*
 * Wraps another URL resource so that requests first obtain a Knox SSO cookie. The URL, appendUrl
 * and changeAuthConfig pass straight through to the delegate, while the exposed auth config is an
 * empty one of its own. The client configurer's setupHeaders asks the shared CommonHttpClient
 * whether the "hadoop-jwt" cookie has expired. When it has, it fetches the cookie again from the
 * Knox SSO URL, using a Basic Authorization header built from the delegate's basic auth
 * credentials.
 */
package com.garnolor.dqc.tasks.io.json.call;

import com.garnolor.dqc.commons.auth.AuthUtil;
import com.garnolor.dqc.commons.auth.CannotGetCredentialsException;
import com.garnolor.dqc.commons.auth.IAuthConfig;
import com.garnolor.dqc.commons.auth.IBasicAuthConfig;
import com.garnolor.dqc.commons.url.IHttpClientConfigurer;
import com.garnolor.dqc.commons.url.IHttpHeaders;
import com.garnolor.dqc.commons.url.IUrlResource;
import com.garnolor.dqc.io.http.CommonHttpClient;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

/**
 * Url resource for handling Knox SSO requests.
 */
public class KnoxSsoUrlResource implements IUrlResource {
    private static final String COOKIE_NAME = "hadoop-jwt";
    /**
     * The cookie counts as expired if it lapses within the next 5000 ms, so it is renewed shortly
     * before a request could hit its expiry.
     */
    private static final int TIME_TO_EXPIRE_MS = 5000;

    private final IUrlResource delegate;
    private final KnoxSsoAuthConfig authConfig;
    private final KnoxHttpClientConfigurer httpClientConfigurer;
    private final String knoxSsoUrl;
    private final CommonHttpClient client;

    /**
     * Create instance with KNOX-sso URL
     * @param delegate
     * @param knoxSsoUrl
     */
    public KnoxSsoUrlResource(final IUrlResource delegate, final String knoxSsoUrl, final CommonHttpClient client) {
        this.delegate = delegate;
        this.knoxSsoUrl = knoxSsoUrl;
        this.client = client;

        authConfig = new KnoxSsoAuthConfig();
        httpClientConfigurer = new KnoxHttpClientConfigurer();
    }

    @Override
    public String getUrl() {
        return delegate.getUrl();
    }

    @Override
    public IAuthConfig getAuthConfig() {
        return authConfig;
    }

    public IHttpClientConfigurer getClientConfigurer() {
        return httpClientConfigurer;
    }

    @Override
    public IUrlResource appendUrl(String path) throws MalformedURLException {
        return delegate.appendUrl(path);
    }

    @Override
    public IUrlResource changeAuthConfig(IAuthConfig newConfig) {
        return delegate.changeAuthConfig(newConfig);
    }

    private class KnoxSsoAuthConfig implements IAuthConfig {
        // No settings of its own; credentials come from the delegate's config
    }

    private class KnoxHttpClientConfigurer implements IHttpClientConfigurer {

        /**
         * headers is left untouched. The cookie request and the expiry check both go through
         * client, and a still-valid cookie means no request is made.
         */
        public void setupHeaders(final IHttpHeaders headers) throws CannotGetCredentialsException {
            if (!client.isCookieExpired(COOKIE_NAME, new Date(System.currentTimeMillis() + TIME_TO_EXPIRE_MS))) {
                return;
            }

            final IAuthConfig authConfig = delegate.getAuthConfig();
            if (!(authConfig instanceof IBasicAuthConfig)) {
                // Only basic credentials can be turned into the Authorization header sent to the
                // SSO URL.
                throw new CannotGetCredentialsException("Basic auth must be specified for Knox SSO, not " + authConfig.getClass().getName());
            }
            final IBasicAuthConfig basicAuthConfig = (IBasicAuthConfig) authConfig;

            final String headerValue = AuthUtil.createBasicAuthHeaderValue(basicAuthConfig.getUser(), basicAuthConfig.getPassword());

            try {
                // An I/O failure here surfaces as CannotGetCredentialsException, with the
                // IOException kept as its cause.
                client.getCookies(new URL(knoxSsoUrl), request -> request.addHeader("Authorization", headerValue), true);
            } catch (IOException e) {
                throw new CannotGetCredentialsException("Cannot get cookies for Knox SSO", e);
            }
        }
    }
}
