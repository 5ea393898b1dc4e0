/*
 * Adapts an IWebRequest to IAbstractRequest by forwarding each call unchanged. The user name is
 * the only value it computes: it is resolved once, on first use, and cached.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.web.IWebRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wrapper for web requests.
 */
public class WebRequestWrapper implements IAbstractRequest {

    /**
     * A distinct String instance compared by identity, so any resolved value, null included,
     * counts as already resolved.
     */
    private static final String UNSET = new String("");

    private final IWebRequest request;
    private String user = UNSET;

    public WebRequestWrapper(IWebRequest request) {
        this.request = request;
    }

    @Override
    public String getMethod() {
        return request.getMethod();
    }

    @Override
    public String getPathInfo() {
        return request.getPathInfo();
    }

    @Override
    public String getParameter(String name) {
        return request.getParameter(name);
    }

    @Override
    public void setStatus(int code, String msg) {
        request.setResponseStatus(code, msg);
    }

    @Override
    public void setHeader(String name, String value) {
        request.setResponseHeader(name, value);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return request.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return request.getOutputStream();
    }

    @Override
    public String getUser() {
        if (this.user == UNSET) {
            user = getHadoopUser(request);
        }
        return this.user;
    }

    public static String getHadoopUser(IWebRequest request) {
        // The authenticated identity wins; without it the "doAs" parameter is used, then
        // "user.name". The result is null if none is present.
        String user = request.getUserIdentity().getName();
        if (user == null) {
            user = request.getParameter("doAs");
            if (user == null) {
                user = request.getParameter("user.name");
            }
        }
        return user;
    }

}
