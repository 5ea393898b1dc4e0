/*
 * Forwards every request and response call unchanged to one wrapped IWebRequest, so a subclass
 * overrides only the calls it needs to alter and inherits the rest. Reads, writes, attributes,
 * headers, status and close all go to the same delegate, so the wrapper and the wrapped request
 * share one state, and this class buffers or copies nothing itself.
 */
package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.io.commons.MimeType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.util.Set;

/**
 * An {@link IWebRequest} delegating to another {@link IWebRequest}.
 * Extending classes can override specific methods.
 */
public abstract class DelegatedWebRequest implements IWebRequest {

    /** a delegate */
    protected IWebRequest delegate;

    /**
     * Creates a new delegating {@link IWebRequest}.
     * @param request a delegate
     */
    public DelegatedWebRequest(IWebRequest request) {
        // The reference is stored as given, with no null check, so a null request makes each
        // forwarding call throw NullPointerException. The field is protected and not final, so
        // subclasses may read or replace it.
        this.delegate = request;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Hands out the delegate's own stream, so bytes read through the wrapper are consumed from
        // the underlying request as well.
        return delegate.getInputStream();
    }

    @Override
    public MimeType getContentType() {
        return delegate.getContentType();
    }

    @Override
    public long getContentLength() {
        return delegate.getContentLength();
    }

    @Override
    public Set<String> getRequestHeaders() {
        return delegate.getRequestHeaders();
    }

    @Override
    public String getRequestHeader(String name) {
        return delegate.getRequestHeader(name);
    }

    @Override
    public Object getAttribute(String name) {
        // Attributes live only in the delegate: a value set through this wrapper is visible to
        // code holding the wrapped request, and the other way round.
        return delegate.getAttribute(name);
    }

    @Override
    public void setAttribute(String name, Object value) {
        delegate.setAttribute(name, value);
    }

    @Override
    public long getRequestTime() {
        return delegate.getRequestTime();
    }

    @Override
    public long getCorrelationId() {
        return delegate.getCorrelationId();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return delegate.getOutputStream();
    }

    @Override
    public void addResponseHeader(String name, Object value) {
        // Headers are added to the delegate's response; this class keeps no header list of its
        // own.
        delegate.addResponseHeader(name, value);
    }

    @Override
    public void setResponseHeader(String name, Object value) {
        delegate.setResponseHeader(name, value);
    }

    @Override
    public void commitHeader() throws IOException {
        // Commit happens on the delegate, so isCommited reflects a commit made through either
        // object.
        delegate.commitHeader();
    }

    @Override
    public String getMethod() {
        return delegate.getMethod();
    }

    @Override
    public String getPath() {
        return delegate.getPath();
    }

    @Override
    public String getPathInfo() {
        return delegate.getPathInfo();
    }

    @Override
    public String getPathPrefix(boolean requestOnly) {
        return delegate.getPathPrefix(requestOnly);
    }

    @Override
    public String getProtocol() {
        return delegate.getProtocol();
    }

    @Override
    public String getQueryString() {
        return delegate.getQueryString();
    }

    @Override
    public String getParameter(String name) {
        return delegate.getParameter(name);
    }

    @Override
    public MultiHashMap<String, String> getParameters() {
        // Returns whatever map object the delegate returns; no copy is made here.
        return delegate.getParameters();
    }

    @Override
    public String[] getParameterValues(String name) {
        return delegate.getParameterValues(name);
    }

    @Override
    public String[] searchParams(String name) {
        return delegate.searchParams(name);
    }

    @Override
    public int getResponseStatus() {
        return delegate.getResponseStatus();
    }

    @Override
    public void setResponseStatus(int code, String explanation) {
        // Status code and explanation pass through untouched, and no range check on the code is
        // made here.
        delegate.setResponseStatus(code, explanation);
    }

    @Override
    public void setLocation(String url) {
        delegate.setLocation(url);
    }

    @Override
    public void setCaching(Caching caching) {
        delegate.setCaching(caching);
    }

    @Override
    public IIdentity getUserIdentity() {
        return delegate.getUserIdentity();
    }

    @Override
    public InetAddress getRemoteAddress() {
        return delegate.getRemoteAddress();
    }

    @Override
    public int getRemotePort() {
        return delegate.getRemotePort();
    }

    @Override
    public boolean isSsl() {
        return delegate.isSsl();
    }

    @Override
    public int getPort() {
        return delegate.getPort();
    }

    @Override
    public String getHostAndPort() {
        return delegate.getHostAndPort();
    }

    @Override
    public boolean isCommited() {
        return delegate.isCommited();
    }

    @Override
    public void sendError(int sc, String msg) throws IOException {
        delegate.sendError(sc, msg);
    }

    @Override
    public void sendRedirect(String newUrl) throws IOException {
        delegate.sendRedirect(newUrl);
    }

    @Override
    public void sendPermanentRedirect(String newUrl) throws IOException {
        delegate.sendPermanentRedirect(newUrl);
    }

    @Override
    public void close() throws IOException {
        // Closing the wrapper closes the delegate too; there is no close that affects only the
        // wrapper.
        delegate.close();
    }
}
