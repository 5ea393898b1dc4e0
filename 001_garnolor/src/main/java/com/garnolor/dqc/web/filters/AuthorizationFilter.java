/*
 * Resolves a user identity for each request from an HTTP Basic Authorization header and passes it
 * down the filter chain. init looks up the server authenticator in the service registry. doFilter
 * then parses the header and authenticates with the credentials it found, or takes the default
 * authentication path when it found none. It wraps the request so that later filters read that
 * identity. Only the IFilter path works; asking for a servlet filter throws
 * UnsupportedOperationException.
 */
package com.garnolor.dqc.web.filters;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.Base64Coder;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.auth.server.IServerAuthenticator;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.logging.SemanticLoggerUtils;
import com.garnolor.dqc.web.DelegatedWebRequest;
import com.garnolor.dqc.web.IFilter;
import com.garnolor.dqc.web.IFilterChain;
import com.garnolor.dqc.web.IWebRequest;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

import javax.servlet.Filter;

@Deprecated
@Invisible
public class AuthorizationFilter implements IFilter {

    private static final String AUTHORIZATION_HEADER = "Authorization";
    private static final String BASIC_AUTH_METHOD = "Basic ";

    private IServerAuthenticator authenticator;

    public void init(IServerConfig serverConfig) {
        ServiceRegistry registry = serverConfig.getServiceRegistry();
        // Looked up once in init and shared by every request, so init has to run before doFilter.
        authenticator = registry.findService(IServerAuthenticator.class);
        if (authenticator == null) {
            SemanticLoggerUtils.buildMessage(getClass(), "no_authenticator", "Cannot find authenticator!").warn();
        }
    }

    public void destroy() {
    }

    public void doFilter(IWebRequest request, IFilterChain chain) throws Exception {
        final IIdentity identity = resolveUserIdentity(request);
        // The anonymous wrapper overrides only getUserIdentity, so downstream filters see the
        // identity resolved here while every other call goes to the wrapped request.
        request = new DelegatedWebRequest(request) {

            public IIdentity getUserIdentity() {
                return identity;
            }
        };
        chain.doFilter(request);
    }

    private String decodeAuthBytes(byte[] rawdata) {
        try {
            // A decoder from newDecoder reports malformed UTF-8 as a CharacterCodingException
            // instead of substituting characters, which sends such bytes to the ASCII fallback
            // below.
            CharsetDecoder charsetdecoder = Charset.forName("UTF-8").newDecoder();
            CharBuffer cb = charsetdecoder.decode(ByteBuffer.wrap(rawdata));
            return cb.toString();
        } catch (CharacterCodingException ex) {
            return StringUtil.fromAsciiBytes(rawdata);
        }
    }

    private IIdentity resolveUserIdentity(IWebRequest request) {
        String userName = null;
        String pwd = null;
        String authHeader = request.getRequestHeader(AUTHORIZATION_HEADER);
        if (authHeader != null && authHeader.startsWith(BASIC_AUTH_METHOD)) {
            // 6 is the length of "Basic ", so only the Base64 payload is kept.
            String basicData = authHeader.substring(6);
            String authData = decodeAuthBytes(Base64Coder.decode(basicData));
            if (authData != null) {
                // Splits at the first colon only, so decoded "a:b:c" gives user "a" and password
                // "b:c"; without a colon both stay null.
                int separator = authData.indexOf(':');
                if (separator != -1) {
                    userName = authData.substring(0, separator);
                    pwd = authData.substring(separator + 1);
                }
            }
        }
        return authenticate(userName, pwd, request.getRemoteAddress(), request.isSsl());
    }

    private IIdentity authenticate(final String userName, final String pwd, final InetAddress clientAddress, final boolean ssl) {
        // A null user name comes from a missing, non-Basic or colon-less header, and it selects
        // default authentication for the client address and SSL flag.
        if (userName != null) {
            return authenticator.authenticate(userName, pwd, clientAddress, ssl);
        } else {
            return authenticator.authenticateDefault(clientAddress, ssl);
        }
    }

    @Override
    public Filter createServletFilter(IServerConfig serverConfig) {
        throw new UnsupportedOperationException("Method createServletFilter() is not implemented");
    }

}
