/*
 * Static factory that turns authentication configurations into objects that either produce HTTP
 * authorization header values or configure an HTTP client. getAuthConfig picks a none or basic
 * configuration from a user name. getAuthHeaderValueProvider dispatches on the configuration's
 * interface type to a basic, bearer or internal JWT provider. getHttpClientConfigurer wraps that
 * provider, or falls back to Kerberos when there is none. The none configuration and the none
 * provider are shared instances, and the same object is returned on every call.
 */
package com.garnolor.dqc.commons.auth;

import com.garnolor.dqc.commons.url.HttpClientConfigurer;
import com.garnolor.dqc.commons.url.IHttpClientConfigurer;
import com.garnolor.dqc.commons.util.Base64Coder;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.commons.util.secure.SymmetricSecureUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;

public class AuthUtil {

    /**
     * Shared marker instance with no members, returned for every request without authentication.
     */
    private static INoneAuthConfig NONE_AUTH_CONFIG = new INoneAuthConfig() {
    };

    /**
     * Returns a null header value, so callers get null rather than a header string.
     */
    private static IAuthHeaderValueProvider NONE_AUTH_HEADER_VALUE_PROVIDER = new IAuthHeaderValueProvider() {
        @Override
        public String getValue() throws CannotGetCredentialsException {
            return null;
        }
    };

    private AuthUtil() {
    }

    public static IAuthConfig getNoneAuthConfig() {
        return NONE_AUTH_CONFIG;
    }

    /**
     * A null user yields the none configuration whatever the password is; otherwise the returned
     * object hands back both arguments as given, including a null password.
     */
    public static IAuthConfig getAuthConfig(final String user, final String password) {
        if (user == null) {
            return getNoneAuthConfig();
        } else {
            return new IBasicAuthConfig() {
                @Override
                public String getUser() {
                    return user;
                }

                @Override
                public String getPassword() {
                    return password;
                }
            };
        }
    }

    public static String createBasicAuthHeaderValue(final String user, final String password) {
        // A null password becomes an empty string after the colon. A non-null password is first
        // passed through SymmetricSecureUtils.decryptString, so it must be in the form that method
        // accepts. For user admin and a null password, the text is admin: before encoding.
        final String data = user + ":" + (password == null ? "" : SymmetricSecureUtils.decryptString(password));
        // The UTF-8 bytes are Base64-encoded and prefixed with the Basic scheme word.
        return "Basic " + Base64Coder.encode(StringUtil.getUtf8Bytes(data));
    }

    public static IAuthHeaderValueProvider getNoneAuthHeaderValueProvider() {
        return NONE_AUTH_HEADER_VALUE_PROVIDER;
    }

    public static IAuthHeaderValueProvider getAuthHeaderValueProvider(final IAuthConfig authConfig) {
        IAuthHeaderValueProvider result;

        // Checks run in this order, so a configuration that implements several of these interfaces
        // gets the first match. Null or any other type, Kerberos included, falls through to null.
        if (authConfig instanceof INoneAuthConfig) {
            result = getNoneAuthHeaderValueProvider();
        } else if (authConfig instanceof IBasicAuthConfig) {
            result = new BasicAuthHeaderValueProvider((IBasicAuthConfig) authConfig);
        } else if (authConfig instanceof IOpenIdConnectAuthConfig) {
            try {
                // The provider class is created by name through ReflectionUtil, with the
                // configuration as its only constructor argument. Reflection failures become
                // IllegalStateException.
                final ITokenProvider tokenProvider = ReflectionUtil.createClassInstance("com.garnolor.dqc.io.http.OpenIdConnectTokenProvider",
                        new Class[] {IOpenIdConnectAuthConfig.class}, new Object[] {authConfig}, ITokenProvider.class);
                result = new BearerAuthHeaderValueProvider(tokenProvider);
            } catch (final ReflectionException lastEx) {
                throw new IllegalStateException("Cannot create OpenID Connect token provider.", lastEx);
            }
        } else if (authConfig instanceof IInternalJwtAuthConfig) {
            try {
                final ITokenProvider tokenProvider = ReflectionUtil.createClassInstance("com.garnolor.dqc.io.http.InternalJwtTokenProvider",
                        new Class[] {IInternalJwtAuthConfig.class}, new Object[] {authConfig}, ITokenProvider.class);
                result = new InternalJwtAuthHeaderValueProvider(tokenProvider);
            } catch (final ReflectionException lastEx) {
                throw new IllegalStateException("Cannot create Internal JWT token provider.", lastEx);
            }
        } else {
            result = null;
        }

        return result;
    }

    public static IHttpClientConfigurer getHttpClientConfigurer(final IAuthConfig authConfig, final String url) {
        final IAuthHeaderValueProvider authHeaderValueProvider = getAuthHeaderValueProvider(authConfig);
        IHttpClientConfigurer result;

        // Any header provider wins. Kerberos is tried only when the dispatch above returned null,
        // and a malformed url then raises IllegalStateException.
        if(authHeaderValueProvider != null) {
            result = new HttpClientConfigurer(authHeaderValueProvider);
        } else if (authConfig instanceof IKerberosAuthConfig) {
            try {
                result = new KerberosAuthHttpClientConfigurer(new URI(url).toURL(), (IKerberosAuthConfig) authConfig);
            } catch (MalformedURLException | URISyntaxException lastEx) {
                throw new IllegalStateException("Cannot create HTTP client configurer for Kerberos authentication.", lastEx);
            }
        } else {
            result = null;
        }

        return result;
    }

}
