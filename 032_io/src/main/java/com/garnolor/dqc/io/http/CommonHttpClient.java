/*
 * Wraps an Apache DefaultHttpClient to build and send GET, POST, PUT, PATCH and DELETE requests.
 * At construction it is configured from JVM system properties for TLS client keys, certificate
 * checks, basic and proxy authentication and a proxy host. makeRequest prepares each request in a
 * fixed order (chunked hint, stored cookies, service and proxy auth headers, then registered
 * visitors). It then sends the request inline or on a helper thread bounded by the timeout,
 * follows redirects itself up to ten hops, and turns any non-2xx status into HttpClientException.
 * Per-host cookies given to setCookies are kept in cookiesMap and copied into a cookie store just
 * before use. The listener passed to each HttpClientResponse counts open connections, so
 * disposeAfterClose shuts the connection manager down only once the last one is closed.
 */
package com.garnolor.dqc.io.http;

import com.garnolor.dqc.commons.auth.AuthUtil;
import com.garnolor.dqc.commons.auth.CannotGetCredentialsException;
import com.garnolor.dqc.commons.auth.IAuthConfig;
import com.garnolor.dqc.commons.auth.IBasicAuthConfig;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.url.IHttpClientConfigurer;
import com.garnolor.dqc.commons.url.IHttpHeaders;
import com.garnolor.dqc.commons.url.IUrlResource;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContextBuilder;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;

/**
 * HTTP client.
 *
 */
public class CommonHttpClient implements IDisposableHandler {

    public static final String HTTP_1_0 = "HTTP_1_0";

    public static final String HTTP_1_1 = "HTTP_1_1";

    private static final String HTTP_CLIENT_IGNORE_CERTIFICATE_ERRORS = "httpClient.ignoreCertificateErrors";
    private static final String HTTP_CLIENT_RETAIN_AUTH_HEADER_ON_REDIRECT = "httpClient.retainAuthHeaderOnRedirect";

    private static final String HTTP_CLIENT_AUTH_USER = "httpClient.auth.user";
    private static final String HTTP_CLIENT_AUTH_PASSWORD = "httpClient.auth.password";

    private static final String HTTP_CLIENT_PROXY_AUTH_USER = "httpClient.proxyAuth.user";
    private static final String HTTP_CLIENT_PROXY_AUTH_PASSWORD = "httpClient.proxyAuth.password";

    /** Standard system property to set HTTP proxy host. */
    private static final String HTTP_PROXY_HOST = "http.proxyHost";
    /** Standard system property to set HTTP proxy port. */
    private static final String HTTP_PROXY_PORT = "http.proxyPort";

    /** Standard HTTP header name for basic authentication */
    private static final String AUTHORIZATION_HEADER = "Authorization";

    /** Standard HTTP header name for proxy basic authentication */
    private static final String PROXY_AUTHORIZATION_HEADER = "Proxy-Authorization";

    private static final String LOCATION_HEADER = "Location";

    /**
     * Redirects are followed only while the recursion depth is below this, so at most ten hops are
     * taken; an eleventh redirect response is returned as-is and then rejected by createResponse
     * as non-2xx.
     */
    private static final int MAX_REDIRECT_COUNT = 10;


    /**
     * Lower bound for each wait in the timeout loop, so a remaining time of 3 ms still waits 10
     * ms.
     */
    private static final long MIN_MILISECONDS_WAIT = 10L;


    /** HTTP client implementation. */
    private DefaultHttpClient client;

    /** Username and password used in authentication. {@code null} - no authentication */
    private ICredentialsProvider serviceAuth;

    /** Proxy username and password used in authentication. {@code null} - no proxy authentication */
    private ICredentialsProvider proxyAuth;

    /**
     * Mirrors the flag pushed into trustStrategy and hostnameVerifier; only read back by
     * isIgnoreCertificateErrors.
     */
    private boolean ignoreCertificateErrors;

    /**
     * When true, each redirect request built in makeRequest(HttpUriRequest, int) copies the last
     * Authorization header of the previous request; read once from a system property in
     * initFromProperties.
     */
    private boolean retainAuthHeaderOnRedirect;

    /** Whether redirects are followed */
    private boolean followRedirects = true;

    /** Indicates whether the error response included in {@link HttpClientException} should be limited in size */
    private boolean limitResponseSizeOnError = true;

    /** Timeout in miliseconds. */
    private long timeout;

    /**
     * Cookie names to values keyed by URL host, filled by setCookies and copied into a cookie
     * store by setupCookies before requests; a host's entry is replaced whole on each setCookies
     * call.
     */
    private Map<String, Map<String, String>> cookiesMap = new HashMap<>();

    /**
     * Handed to every HttpClientResponse created here so that open connections can be counted for
     * disposeAfterClose.
     */
    private HttpConnectionListener connectionListener = new HttpConnectionListener();

    /**
     * This instance and hostnameVerifier are the same objects handed to the SSL socket factory in
     * the constructors, so later setIgnoreCertificateErrors calls change how subsequent handshakes
     * are checked.
     */
    private CustomTrustStrategy trustStrategy;

    private CustomHostnameVerifier hostnameVerifier;

    /**
     * Applied in insertion order after all built-in headers in makeRequest, so a visitor can
     * replace them.
     */
    private List<IRequestVisitor> requestVisitors = new ArrayList<>();

    /**
     * Creates new HTTP client instance
     */
    public CommonHttpClient() {
        // Both constructors start from HTTP/1.1 and the best-match cookie policy.
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);

        // Created with certificate checks on; initFromProperties may switch them off afterwards
        // through setIgnoreCertificateErrors.
        this.trustStrategy = new CustomTrustStrategy(false);
        this.hostnameVerifier = new CustomHostnameVerifier(false);

        try {
            // A null trust store means the JVM default trust material is used; trustStrategy is
            // asked first, and when it returns false the default trust managers decide.
            SSLContextBuilder sslContextBuilder = SSLContexts.custom()
                    .loadTrustMaterial(null, this.trustStrategy);

            // Client authentication
            String keyStore = System.getProperty("javax.net.ssl.keyStore", "");
            // Defaults follow the standard javax.net.ssl properties: the type falls back to the
            // platform default, and an empty provider means the default provider lookup.
            String keyStoreType = System.getProperty(
                    "javax.net.ssl.keyStoreType", KeyStore.getDefaultType());
            String keyStoreProvider = System.getProperty(
                    "javax.net.ssl.keyStoreProvider", "");
            String keyStorePassword = System.getProperty(
                    "javax.net.ssl.keyStorePassword", "");

            // Key material for TLS client authentication is loaded only when a key store file is
            // named; otherwise the context carries no client certificate.
            if (!keyStore.isEmpty()) {
                KeyStore ks = keyStoreProvider.isEmpty()
                        ? KeyStore.getInstance(keyStoreType)
                        : KeyStore.getInstance(keyStoreType, keyStoreProvider);
                // An empty password property becomes null, which is passed both to KeyStore.load
                // and as the key password.
                char[] password = keyStorePassword.isEmpty()
                        ? null
                        : keyStorePassword.toCharArray();
                try (FileInputStream in = new FileInputStream(keyStore)) {
                    ks.load(in, password);
                }
                sslContextBuilder.loadKeyMaterial(ks, password);
            }

            // Hostname checks go through hostnameVerifier, so they also follow
            // setIgnoreCertificateErrors.
            SSLSocketFactory ssf = new SSLSocketFactory(
                    sslContextBuilder.build(),
                    this.hostnameVerifier);

            // Registers https on port 443 with the custom socket factory, replacing the https
            // entry of the manager's default scheme registry.
            Scheme scheme = new Scheme("https", 443, ssf);
            ClientConnectionManager ccm = new PoolingClientConnectionManager();
            ccm.getSchemeRegistry().register(scheme);
            this.client = new DefaultHttpClient(ccm, params);
        } catch (GeneralSecurityException e) {
            // Key store and TLS setup failures surface as unchecked exceptions, so construction
            // either yields a client or throws.
            throw new WrappingRuntimeException(e);
        } catch (IOException e) {
            throw new WrappingRuntimeException(e);
        }

        // Must run after the client exists, because it writes the proxy and credentials into the
        // client.
        this.initFromProperties();
    }

    /**
     * Creates new HTTP client instance
     *
     * @param maxConnections the maximum number of connections
     */
    public CommonHttpClient(int maxConnections) {
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BEST_MATCH);

        trustStrategy = new CustomTrustStrategy(false);
        hostnameVerifier = new CustomHostnameVerifier(false);

        // Unlike the no-argument constructor, this one loads no client key store and pools through
        // ThreadSafeClientConnManager.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager();
        SSLSocketFactory ssf = null;
        try {
            ssf = new SSLSocketFactory(trustStrategy, hostnameVerifier);
            Scheme scheme = new Scheme("https", 443, ssf);
            cm.getSchemeRegistry().register(scheme);
        } catch (GeneralSecurityException e) {
            throw new WrappingRuntimeException(e);
        }
        // maxConnections caps both the whole pool and each route, so a single host can use the
        // whole pool.
        cm.setMaxTotal(maxConnections);
        cm.setDefaultMaxPerRoute(maxConnections);

        this.client = new DefaultHttpClient(cm, params);

        this.initFromProperties();
    }

    private void initFromProperties() {
        // Boolean.getBoolean is true only when the property text equals "true" ignoring case; an
        // absent property means false.
        this.setIgnoreCertificateErrors(Boolean.getBoolean(HTTP_CLIENT_IGNORE_CERTIFICATE_ERRORS));

        String serviceUser = System.getProperty(HTTP_CLIENT_AUTH_USER);
        String servicePass = System.getProperty(HTTP_CLIENT_AUTH_PASSWORD);
        // Credentials taken from properties are sent with every request, not only after a
        // challenge.
        if (serviceUser != null) {
            this.setAuthentication(serviceUser, servicePass, true);
        }

        String proxyHost = System.getProperty(HTTP_PROXY_HOST);
        String proxyPort = System.getProperty(HTTP_PROXY_PORT);
        // A proxy host without a port fails the assertion, and a non-numeric port throws
        // NumberFormatException.
        if (proxyHost != null) {
            AssertUtil.assertNotNull(proxyPort, "missing proxy port number (" + HTTP_PROXY_PORT + ")");

            int port = Integer.parseInt(proxyPort);
            HttpHost proxy = new HttpHost(proxyHost, port);
            // Set in the client parameters, so it applies to every request of this client.
            this.client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }

        String proxyUser = System.getProperty(HTTP_CLIENT_PROXY_AUTH_USER);
        String proxyPass = System.getProperty(HTTP_CLIENT_PROXY_AUTH_PASSWORD);
        // Proxy credentials are sent as a Proxy-Authorization header on every request, never only
        // on challenge.
        if (proxyUser != null) {
            this.setProxyAuthentication(proxyUser, proxyPass);
        }

        this.retainAuthHeaderOnRedirect = Boolean.getBoolean(HTTP_CLIENT_RETAIN_AUTH_HEADER_ON_REDIRECT);
    }

    /**
     * Set whether to ignore certificate errors (eg. invalid certificate, hostname mismatch, etc.)
     *
     * @param ignoreCertificateErrors {@code true} if errors should be ignored, {@code false} otherwise (default)
     */
    public void setIgnoreCertificateErrors(boolean ignoreCertificateErrors) {
        // Changes the chain trust decision and the hostname check on the shared instances, which
        // affects connections opened after the call.
        this.ignoreCertificateErrors = ignoreCertificateErrors;
        this.trustStrategy.setIgnoreCertificateErrors(ignoreCertificateErrors);
        this.hostnameVerifier.setIgnoreCertificateErrors(ignoreCertificateErrors);
    }

    public HttpClientRequest createGetRequest(String url) {
        return new HttpClientRequest("GET", url);
    }

    public HttpClientRequest createPostRequest(String url) {
        return new HttpClientRequest("POST", url);
    }

    public HttpClientRequest createPutRequest(String url) {
        return new HttpClientRequest("PUT", url);
    }

    public HttpClientRequest createPatchRequest(String url) {
        return new HttpClientRequest("PATCH", url);
    }

    public HttpClientRequest createDeleteRequest(String url) {
        return new HttpClientRequest("DELETE", url);
    }

    /**
     * Sets client's user agent.
     *
     * @param userAgent the user agent to use
     */
    public void setUserAgent(String userAgent) {
        // Stored in the client parameters, so it applies to all later requests.
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
    }

    /**
     * Sets client's timeout.
     *
     * @param timeout the timeout to set (value 0 indicates no timeout)
     */
    public void setTimeout(long timeout) {
        // A positive value also makes makeRequest enforce an overall deadline on a helper thread;
        // the same value, cast to int milliseconds, bounds connecting and each socket read.
        this.timeout = timeout;
        this.client.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, (int) timeout);
        this.client.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, (int) timeout);
    }

    /**
     * Sets client's authentication according to the configuration of the provided URL resource
     *
     * @param urlResource resource to configure client from
     */
    public void configureFromResource(IUrlResource urlResource) {
        // Only basic auth configs register challenge credentials here; other config types are left
        // to the configurer.
        IAuthConfig config = urlResource.getAuthConfig();
        if (config instanceof IBasicAuthConfig) {
            IBasicAuthConfig basicAuthConfig = (IBasicAuthConfig) config;
            this.setAuthentication(basicAuthConfig.getUser(), basicAuthConfig.getPassword(), false);
        }

        // Runs unconditionally, so any serviceAuth set by the call above or earlier is replaced by
        // a provider that hands header setup to the resource's configurer.
        this.serviceAuth = new CredentialsProvider(urlResource.getClientConfigurer());
    }

    /**
     * Set service authentication (basic only). If {@code username} is {@code null} authentication is cleared.
     * A {@code null} password is treated as an empty string.
     *
     * @param username the login name
     * @param password the password
     * @param sendByDefault if {@code true} the credentials are sent with the request even if not requested by server,
     *        if {@code false} the credentials are sent only in response to an authentication challenge
     */
    public void setAuthentication(String username, String password, boolean sendByDefault) {
        if (username != null) {
            if (password == null) {
                password = "";
            }

            // With sendByDefault, makeRequest puts the Authorization header on every request;
            // without it serviceAuth is cleared and only the challenge credentials below are used.
            if (sendByDefault) {
                this.serviceAuth = new BasicCredentialsProvider(AUTHORIZATION_HEADER, username, password);
            } else {
                this.serviceAuth = null;
            }

            Credentials credentials = new UsernamePasswordCredentials(username, password);
            // AuthScope(null, -1) matches any host and port, so these credentials answer
            // challenges from every server this client talks to.
            this.client.getCredentialsProvider().setCredentials(new AuthScope(null, -1), credentials);
        } else {
            this.serviceAuth = null;
            // Setting null removes the credentials stored for that scope.
            this.client.getCredentialsProvider().setCredentials(new AuthScope(null, -1), null);
        }
    }

    /**
     * Set proxy authentication (basic only). If {@code username} is {@code null} proxy authentication is cleared.
     * A {@code null} password is treated as an empty string.
     *
     * @param username the login name
     * @param password the password
     */
    public void setProxyAuthentication(String username, String password) {
        if (username != null) {
            if (password == null) {
                password = "";
            }

            // The header value is computed once here, so changed credentials need another call.
            this.proxyAuth = new BasicCredentialsProvider(PROXY_AUTHORIZATION_HEADER, username, password);
        } else {
            this.proxyAuth = null;
        }
    }

    public void addRequestVisitor(IRequestVisitor visitor) {
        // Visitors are never removed; each one stays for the life of this client.
        this.requestVisitors.add(visitor);
    }

    public boolean isFollowRedirects() {
        return this.followRedirects;
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        // Also toggles the library's own redirect handling in the client parameters, alongside the
        // manual loop in makeRequest(HttpUriRequest, int).
        HttpClientParams.setRedirecting(this.client.getParams(), followRedirects);
    }

    public boolean isIgnoreCertificateErrors() {
        return this.ignoreCertificateErrors;
    }

    public boolean isLimitResponseSizeOnError() {
        return this.limitResponseSizeOnError;
    }

    public void setLimitResponseSizeOnError(boolean limitResponseSizeOnError) {
        this.limitResponseSizeOnError = limitResponseSizeOnError;
    }

    public HttpClientResponse makeGet(URL url) throws IOException, HttpClientException, RequestTimeoutException {
        // Goes through makeRequest, so a non-2xx final status throws HttpClientException.
        HttpClientRequest request = this.createGetRequest(url.toExternalForm());
        return this.makeRequest(request);
    }

    public HttpClientResponse makeRequest(HttpClientRequest request)
            throws IOException, HttpClientException, RequestTimeoutException {
        // Cookies and built-in auth headers are applied first and visitors last, so visitors see
        // them and can replace them.
        if (request.allowChunked()) {
            request.addHeader("TE", "chunked");
        }
        String url = request.getUrl();
        if (request.allowCookies()) {
            // Stored host cookies are added to the client's persistent cookie store, so they stay
            // there for later requests until reset.
            this.setupCookies(this.client.getCookieStore(), new URL(url));
        }

        if (this.serviceAuth != null) {
            try {
                // Credential lookup failures become IOException, so callers handle them like
                // network errors.
                this.serviceAuth.setupHeaders(request.getRequestDelegate());
            } catch (CannotGetCredentialsException e) {
                throw new IOException("Cannot get credentials for request.", e);
            }
        }

        if (this.proxyAuth != null) {
            try {
                this.proxyAuth.setupHeaders(request.getRequestDelegate());
            } catch (CannotGetCredentialsException e) {
                throw new IOException("Cannot get credentials for request.", e);
            }
        }

        for (IRequestVisitor requestVisitor : this.requestVisitors) {
            requestVisitor.visit(request);
        }

        HttpResponse res;
        // With a positive timeout the request runs on a separate thread while this thread waits on
        // the task's monitor until it finishes or the deadline passes; with 0 it runs inline,
        // bounded only by the connect and socket timeouts.
        if (this.timeout > 0L) {
            try {
                // The deadline is absolute, so time spent across repeated wakeups counts; for a
                // 5000 ms timeout started at T, the loop gives up at T+5000.
                long limit = System.currentTimeMillis() + this.timeout;
                RequestTask task = new RequestTask(request.getRequestDelegate());
                Thread thread = new Thread(task, "RequestTask " + request.getRequestLine());
                thread.start();
                // Holding the task monitor while testing isFinished and waiting means the worker's
                // notify cannot slip in between the check and the wait.
                synchronized (task) {
                    while (!task.isFinished()) {

                        long t = limit - System.currentTimeMillis();
                        // Breaking here keeps the loop from ever calling wait(0), which would
                        // block with no limit.
                        if (t <= 0L) {
                            break;
                        }
                        task.wait(Math.max(MIN_MILISECONDS_WAIT, t));
                    }
                }
                // abort stops the in-flight HTTP exchange and the worker thread is interrupted;
                // the caller throws at once without waiting for the worker to exit.
                if (!task.isFinished()) {
                    task.abort();
                    thread.interrupt();
                    throw new RequestTimeoutException(String.format("%s request to %s timed out (%d ms)",
                            request.getMethod(),
                            url,
                            this.timeout));
                }
                // Read after isFinished returned true, which was set under the same monitor after
                // the exception or response was stored.
                Throwable exception = task.getException();
                if (exception != null) {
                    if (exception instanceof IOException) {
                        throw (IOException) exception;
                    } else {
                        // Non-IO failures, including runtime exceptions and errors caught by the
                        // task, are rethrown wrapped.
                        throw new WrappingRuntimeException(exception);
                    }
                }
                return this.createResponse(url, task.getResponse());
            } catch (InterruptedException e) {
                // Raised if the calling thread itself is interrupted during task.wait.
                throw new IllegalStateException("Thread was interrupted and that shouldn't occur");
            }
        } else {

            // Inline path, with the redirect depth starting at zero.
            res = this.makeRequest(request.getRequestDelegate(), 0);
            return this.createResponse(url, res);
        }
    }

    private HttpResponse makeRequest(HttpUriRequest request, int depth) throws IOException {
        // Each hop is a separate execute call; the redirect check below uses the followRedirects
        // field and the depth counter.
        HttpResponse response = client.execute(request);
        int statusCode = response.getStatusLine().getStatusCode();
        // Only 301, 302, 303 and 307 are followed; with depth starting at 0, the tenth redirect is
        // the last one followed.
        if (this.followRedirects
                && (depth < MAX_REDIRECT_COUNT)
                && (statusCode == HttpStatus.SC_MOVED_PERMANENTLY
                || statusCode == HttpStatus.SC_MOVED_TEMPORARILY
                || statusCode == HttpStatus.SC_SEE_OTHER
                || statusCode == HttpStatus.SC_TEMPORARY_REDIRECT)) {

            Header locationHeader = response.getLastHeader(LOCATION_HEADER);

            String redirectTo = locationHeader.getValue();

            // it is safe to do this with status 3XX
            EntityUtils.consume(response.getEntity());

            URL newUrl = new URL(request.getURI().toURL(), redirectTo);
            // The follow-up is always a GET that carries no headers from the previous request
            // except, optionally, Authorization.
            HttpGet newRequest = new HttpGet(URI.create(newUrl.toExternalForm()));
            if (this.retainAuthHeaderOnRedirect) {
                Header authHeader = request.getLastHeader(AUTHORIZATION_HEADER);
                if (authHeader != null) {
                    newRequest.addHeader(authHeader);
                }
            }
            // The recursion returns the last response in the chain, which may itself be a redirect
            // once depth reaches the limit.
            response = this.makeRequest(newRequest, depth + 1);
        }

        return response;
    }

    private HttpClientResponse createResponse(String url, HttpResponse res) throws HttpClientException {
        // Every response gets the connection listener, including ones that end up inside the
        // exception.
        HttpClientResponse response = new HttpClientResponse(this.connectionListener, res);
        int responseCode = response.getResponseCode();
        // Accepts 200 to 299 only; a 304, or a redirect left unfollowed, throws.
        if ((responseCode >= HttpURLConnection.HTTP_OK) && (responseCode < HttpURLConnection.HTTP_MULT_CHOICE)) {
            return response;
        } else {
            throw new HttpClientException(response.getResponseMessage(),
                    url,
                    response,
                    this.limitResponseSizeOnError);
        }
    }

    /**
     * Looks only at the first cookie with this name in the client's store, across all domains;
     * when no such cookie exists the method returns true.
     */
    public boolean isCookieExpired(String name, Date expirationDate) {
        Cookie cookieToTest = null;
        for (Cookie cookie : this.client.getCookieStore().getCookies()) {
            if (name.equals(cookie.getName())) {
                cookieToTest = cookie;
                break;
            }
        }
        return ((cookieToTest == null) || cookieToTest.isExpired(expirationDate));
    }

    public Map<String, String> getCookies(URL url) throws IOException {
        return this.getCookies(url, null, false);
    }

    /**
     * Returns set of cookies for the given URL.
     *
     * @param url url to get cookies from
     * @param requestVisitor optional visitor to customize the request
     * @param storeToClient set to {@code true} to store cookies to the client. If {@code false} the cookies are used
     *        only temporarily
     * @return the cookies
     * @throws IOException
     */
    public Map<String, String> getCookies(URL url, IRequestVisitor requestVisitor, boolean storeToClient)
            throws IOException {
        // A fresh store in a local context keeps this request's cookies apart from the client's
        // store unless storeToClient copies them over.
        CookieStore cookieStore = new BasicCookieStore();
        HttpContext localContext = new BasicHttpContext();
        localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
        // Host cookies from setCookies are sent, then the request goes straight to the client,
        // without the auth headers, registered visitors or timeout thread of makeRequest.
        this.setupCookies(cookieStore, url);

        HttpClientRequest request = this.createGetRequest(url.toExternalForm());
        if (requestVisitor != null) {
            requestVisitor.visit(request);
        }

        // The status is not checked here; cookies are collected from any response.
        HttpResponse response = this.client.execute(request.getRequestDelegate(), localContext);
        Map<String, String> cookies = new HashMap<>();
        for (Cookie cookie : cookieStore.getCookies()) {
            // When a cookie name appears for several paths or domains, the last one iterated wins.
            cookies.put(cookie.getName(), cookie.getValue());
            if (storeToClient) {
                this.client.getCookieStore().addCookie(cookie);
            }
        }
        HttpEntity entity = response.getEntity();
        // Consuming the entity releases the connection back to the pool.
        EntityUtils.consume(entity);
        return cookies;
    }

    private void setupCookies(CookieStore cookieStore, URL url) {
        // Lookup is by host only, so the port and path of the URL are ignored, and each cookie is
        // scoped to exactly that host.
        Map<String, String> cookies = this.cookiesMap.get(url.getHost());
        if (cookies != null) {
            BasicClientCookie cookie;
            for (Entry<String, String> entry : cookies.entrySet()) {
                cookie = new BasicClientCookie(entry.getKey(), entry.getValue());
                cookie.setDomain(url.getHost());
                cookieStore.addCookie(cookie);
            }
        }
    }

    /**
     * Add given set of cookies to the client
     *
     * @param url URL cookies belongs to
     * @param cookies cookies to add
     */
    public void setCookies(URL url, Map<String, String> cookies) {
        // Keeps the caller's map itself and replaces any earlier map for that host; the cookies
        // are applied on later requests, not now.
        this.cookiesMap.put(url.getHost(), cookies);
    }

    public void reset() {
        // Clears both the client's cookies and the per-host maps, leaving auth, proxy and visitors
        // in place.
        CookieStore cookieStore = this.client.getCookieStore();
        cookieStore.clear();
        this.cookiesMap.clear();
    }

    @Override
    public void dispose() {
        // Shuts down the connection manager together with its pooled connections.
        this.client.getConnectionManager().shutdown();
    }

    @Override
    public synchronized void disposeAfterClose() {
        // Puts off dispose until every connection counted by the listener has been closed; if none
        // is open, it disposes now.
        this.connectionListener.shutdown();
    }

    /**
     * Reference count of connections handed out through HttpClientResponse objects; all methods
     * share the listener's monitor, so the count and the shutdown flag change together.
     */
    private class HttpConnectionListener implements IConnectionListener {

        private int connectionCount = 0;

        private boolean shutdown = false;

        public synchronized void shutdown() {
            this.shutdown = true;
            if (this.connectionCount <= 0) {
                CommonHttpClient.this.dispose();
            }
        }

        @Override
        public synchronized void connectionCreated() {
            // Once shutdown was requested no new connection may be registered, so from then on the
            // count can only fall.
            if (this.shutdown) {
                throw new IllegalStateException("cannot add connection reference. The client is already closed.");
            }
            this.connectionCount++;
        }

        @Override
        public synchronized void connectionClosed() {
            this.connectionCount--;
            // The last close after shutdown triggers dispose; with two connections open at
            // shutdown, dispose runs on the second close.
            if (this.shutdown && (this.connectionCount <= 0)) {
                CommonHttpClient.this.dispose();
            }
        }

    }


    /**
     * Runs one request, with redirects, on a worker thread and publishes its outcome to the caller
     * waiting in makeRequest.
     */
    private class RequestTask implements Runnable {

        private final HttpUriRequest request;

        /**
         * Written before finished is set under the monitor, so the caller sees it once isFinished
         * returns true.
         */
        private volatile HttpResponse response;

        private volatile Throwable exception;

        /**
         * Guarded by this task's monitor and read through the synchronized isFinished.
         */
        private boolean finished;

        public RequestTask(HttpUriRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            try {
                this.response = CommonHttpClient.this.makeRequest(this.request, 0);
            } catch (Throwable t) {
                this.exception = t;
            } finally {
                synchronized (this) {
                    this.finished = true;
                    // Wakes the caller blocked in task.wait; only that one thread waits on this
                    // task, so notify is enough.
                    this.notify();
                }
            }
        }

        public void abort() {
            this.request.abort();
        }

        public HttpResponse getResponse() {
            return this.response;
        }

        public Throwable getException() {
            return this.exception;
        }

        public synchronized boolean isFinished() {
            return this.finished;
        }

    }

    /**
     * Hands header setup to a configurer from a URL resource, exposing the message only through
     * the HttpHeaders adapter.
     */
    private static class CredentialsProvider implements ICredentialsProvider {

        private final IHttpClientConfigurer configurer;

        public CredentialsProvider(IHttpClientConfigurer configurer) {
            this.configurer = configurer;
        }

        @Override
        public void setupHeaders(HttpMessage httpMessage) throws CannotGetCredentialsException {
            this.configurer.setupHeaders(new HttpHeaders(httpMessage));
        }

    }

    /**
     * Sets a precomputed basic auth value under the given header name, replacing any header of
     * that name on the request.
     */
    private static class BasicCredentialsProvider implements ICredentialsProvider {

        private final String headerName;

        private final String authValue;

        public BasicCredentialsProvider(String headerName, String username, String password) {
            this.headerName = headerName;
            this.authValue = AuthUtil.createBasicAuthHeaderValue(username, password);
        }

        @Override
        public void setupHeaders(HttpMessage httpMessage) {
            httpMessage.setHeader(this.headerName, this.authValue);
        }

    }

    /**
     * Lets IHttpHeaders callers set headers on an Apache message; setHeader replaces existing
     * values of that name.
     */
    private static class HttpHeaders implements IHttpHeaders {

        private final HttpMessage message;

        public HttpHeaders(HttpMessage message) {
            this.message = message;
        }

        @Override
        public void setHeader(String name, String value) {
            this.message.setHeader(name, value);
        }

    }

}
