/*
 * Apache HttpClient request that carries any method name given as a string. It targets a URI
 * parsed by URI.create and starts with an empty byte-array body.
 */
package com.garnolor.dqc.io.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.entity.ByteArrayEntity;

public class HttpCustomMethod extends HttpEntityEnclosingRequestBase {

    private String method;

    public HttpCustomMethod(String method, String url) {
        super();
        this.method = method;
        setURI(URI.create(url));
        setEntity(new ByteArrayEntity(new byte[0]));
    }

    public String getMethod() {
        return method;
    }

}
