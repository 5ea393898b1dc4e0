/*
 * Wraps an Apache HttpClient request that is picked from a method name and adds Content-Type,
 * header and payload handling on top of it. The Content-Type is kept in a field so that it can be
 * set before a payload exists and applied once a payload entity is created. All payload setters
 * share one path: check that the method can carry a body, build the entity, attach it, then
 * reapply the stored Content-Type. The allowCookies and allowChunked flags are only stored here.
 * The package-private accessors hand the underlying request to other code in this package.
 */
package com.garnolor.dqc.io.http;

import com.garnolor.dqc.commons.util.MultiHashMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientRequest {

    private final HttpUriRequest requestDelegate;
    private boolean allowCookies = true;
    private boolean allowChunked = true;
    private String contentType;

    /**
     * Method names are matched without regard to case, so "post" gives an HttpPost; any name not
     * listed goes to HttpCustomMethod unchanged.
     */
    public HttpClientRequest(String method, String url) {
        if ("GET".equalsIgnoreCase(method)) {
            requestDelegate = new HttpGet(url);
        } else if ("HEAD".equalsIgnoreCase(method)) {
            requestDelegate = new HttpHead(url);
        } else if ("POST".equalsIgnoreCase(method)) {
            requestDelegate = new HttpPost(url);
            // POST starts with the form Content-Type, which setPayload later keeps off form
            // entities so that their own charset-bearing type stays in place.
            setContentType("application/x-www-form-urlencoded");
        } else if ("PUT".equalsIgnoreCase(method)) {
            requestDelegate = new HttpPut(url);
        } else if ("PATCH".equalsIgnoreCase(method)) {
            requestDelegate = new HttpPatch(url);
        } else if ("DELETE".equalsIgnoreCase(method)) {
            // DELETE uses an entity-enclosing request so that it can carry a payload like POST and
            // PUT.
            requestDelegate = new HttpDeleteWithBody(url);
        } else if ("TRACE".equalsIgnoreCase(method)) {
            requestDelegate = new HttpTrace(url);
        } else if ("OPTIONS".equalsIgnoreCase(method)) {
            requestDelegate = new HttpOptions(url);
        } else {
            requestDelegate = new HttpCustomMethod(method, url);
        }
    }

    public void setProtocolVersion(String version) {
        // Any string other than the two exact names, for example "HTTP/1.0" with a slash, falls
        // back to HTTP/1.1.
        HttpVersion v = HttpVersion.HTTP_1_1;
        if ("HTTP_1_0".equals(version)) {
            v = HttpVersion.HTTP_1_0;
        } else if ("HTTP_1_1".equals(version)) {
            v = HttpVersion.HTTP_1_1;
        }
        HttpProtocolParams.setVersion(requestDelegate.getParams(), v);
    }

    public void setUserAgent(String userAgent) {
        HttpProtocolParams.setUserAgent(requestDelegate.getParams(), userAgent);
    }

    public String getMethod() {
        return requestDelegate.getMethod();
    }

    public String getUrl() {
        return requestDelegate.getURI().toASCIIString();
    }

    public String getRequestLine() {
        return requestDelegate.getRequestLine().toString();
    }

    public boolean allowCookies() {
        return allowCookies;
    }

    public void setAllowCookies(boolean allowCookies) {
        this.allowCookies = allowCookies;
    }

    public boolean allowChunked() {
        return allowChunked;
    }

    public void setAllowChunked(boolean allowChunked) {
        this.allowChunked = allowChunked;
    }

    /**
     * Before a payload is set, this returns the stored value; afterwards it returns the entity's
     * own header, which for a form payload with encoding UTF-8 reads
     * "application/x-www-form-urlencoded; charset=UTF-8".
     */
    public String getContentType() {
        if (!(requestDelegate instanceof HttpEntityEnclosingRequest)) {
            throw new IllegalArgumentException("Cannot get Content-Type from " + getMethod() + " request");
        }
        HttpEntity entity = ((HttpEntityEnclosingRequest) requestDelegate).getEntity();
        if (entity == null) {
            return contentType;
        }
        org.apache.http.Header header = entity.getContentType();
        if (header == null) {
            return null;
        }
        return header.getValue();
    }

    /**
     * The value is stored for later payloads and also applied at once to an entity that is already
     * attached.
     */
    public void setContentType(String contentType) {
        if (!(requestDelegate instanceof HttpEntityEnclosingRequest)) {
            throw new IllegalArgumentException("Cannot set Content-Type to " + getMethod() + " request");
        }
        this.contentType = contentType;
        HttpEntity entity = ((HttpEntityEnclosingRequest) requestDelegate).getEntity();
        if (entity instanceof AbstractHttpEntity) {
            ((AbstractHttpEntity) entity).setContentType(contentType);
        }
    }

    /**
     * Methods that cannot carry a body report -1; otherwise the entity's length is returned, which
     * is also -1 when unknown, as for a stream payload.
     */
    public long getLength() {
        if (!(requestDelegate instanceof HttpEntityEnclosingRequest)) {
            return -1;
        }
        HttpEntity entity = ((HttpEntityEnclosingRequest) requestDelegate).getEntity();
        return entity.getContentLength();
    }

    /**
     * When a header is repeated, only its last value is returned.
     */
    public String getHeader(String name) {
        org.apache.http.Header header = requestDelegate.getLastHeader(name);
        return header != null ? header.getValue() : null;
    }

    public String[] getHeaders(String name) {
        org.apache.http.Header[] headers = requestDelegate.getHeaders(name);
        if (headers == null) {
            return null;
        }

        String[] values = new String[headers.length];
        for (int i = 0; i < headers.length; i++) {
            values[i] = headers[i].getValue();
        }
        return values;
    }

    /**
     * Header names keep their case as sent, unlike the response's map, which upper-cases them.
     */
    public MultiHashMap<String, String> getAllHeaders() {
        MultiHashMap<String, String> map = new MultiHashMap<>();
        org.apache.http.Header[] headers = requestDelegate.getAllHeaders();
        if (headers != null) {
            for (org.apache.http.Header header : requestDelegate.getAllHeaders()) {
                map.put(header.getName(), header.getValue());
            }
        }
        return map;
    }

    /**
     * setHeader replaces every earlier value of the name, while addHeader appends another one.
     */
    public void setHeader(String name, String value) {
        requestDelegate.setHeader(name, value);
    }

    public void addHeader(String name, String value) {
        requestDelegate.addHeader(name, value);
    }

    /**
     * Only POST, PUT, PATCH, DELETE and custom methods built as entity-enclosing requests pass
     * this check; GET, HEAD, TRACE and OPTIONS throw.
     */
    private HttpEntityEnclosingRequest checkAndGetRequestForPayload() {
        if (!(requestDelegate instanceof HttpEntityEnclosingRequest)) {
            throw new IllegalArgumentException("Cannot set payload to " + getMethod() + " request");
        }
        return (HttpEntityEnclosingRequest) requestDelegate;
    }

    /**
     * The type parameter lets a supplier declare a checked exception, such as
     * UnsupportedEncodingException from the form entity, while lambdas that throw nothing need no
     * handling.
     */
    private interface HttpEntitySupplier<X extends Throwable> {
        public AbstractHttpEntity get() throws X;
    }

    private <X extends Throwable> void setPayload(HttpEntitySupplier<X> entitySupplier) throws X {
        // The method is checked before the entity is built, so a GET request throws without
        // creating an entity.
        HttpEntityEnclosingRequest httpEntityEnclosingRequest = checkAndGetRequestForPayload();
        AbstractHttpEntity entity = entitySupplier.get();
        httpEntityEnclosingRequest.setEntity(entity);
        // Reapplies a Content-Type that was set before the payload existed, except the bare form
        // type over a form entity, whose own Content-Type also names the charset.
        if (contentType != null && !(entity instanceof UrlEncodedFormEntity
                && "application/x-www-form-urlencoded".equalsIgnoreCase(contentType))) {
            entity.setContentType(contentType);
        }
    }

    /**
     * The stream's length is not known in advance, so the entity reports -1.
     */
    public void setPayload(final InputStream is) {
        setPayload(() -> new InputStreamEntity(is));
    }

    public void setPayload(final byte[] data) {
        setPayload(() -> new ByteArrayEntity(data));
    }

    /**
     * Pairs follow the map's iteration order, and the form is encoded in the given charset; an
     * unknown charset name throws UnsupportedEncodingException.
     */
    public void setPayload(Map<String, String> params, String encoding) throws UnsupportedEncodingException {
        final List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        setPayload(() -> new UrlEncodedFormEntity(paramList, encoding));
    }

    /**
     * Nothing is produced up front: the provider writes straight into the request's output stream
     * each time the entity is written.
     */
    public void setPayload(final IHttpClientDataProvider dataProvider) {
        setPayload(() -> new EntityTemplate(new ContentProducer() {
            @Override
            public void writeTo(OutputStream out) throws IOException {
                dataProvider.saveData(out);
            }
        }));
    }

    public void abort() {
        requestDelegate.abort();

    }

    boolean hasPayload() {
        return requestDelegate instanceof HttpEntityEnclosingRequest;
    }

    HttpUriRequest getRequestDelegate() {
        return requestDelegate;
    }

    public void disableCaching() {
        setHeader("Pragma", "no-cache");
        setHeader("Cache-Control", "no-cache");
    }

    /**
     * A DELETE that can carry a body, which lets setPayload and the Content-Type methods accept
     * DELETE requests.
     */
    private class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

        public static final String METHOD_NAME = "DELETE";

        public HttpDeleteWithBody() {
            super();
        }

        public HttpDeleteWithBody(final URI uri) {
            super();
            setURI(uri);
        }

        /**
         * URI.create throws IllegalArgumentException for a string that is not a valid URI.
         */
        public HttpDeleteWithBody(final String uri) {
            super();
            setURI(URI.create(uri));
        }

        @Override
        public String getMethod() {
            return METHOD_NAME;
        }

    }

}
