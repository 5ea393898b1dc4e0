/*
 * Forwards each IResource method shown to one wrapped resource held in a final field, returning
 * its result and passing its IOExceptions on unchanged. adaptTo alone adds logic: it answers with
 * the wrapper itself when the wrapper is of the requested type, so a subclass's overrides stay
 * reachable through adaptTo.
 */
package com.garnolor.dqc.resources.impl;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base class of resources wrapping another resource. Every call is passed to the delegate;
 * subclasses override the calls whose behaviour they change and call super for the rest.
 */
public abstract class DelegatingResourceBase implements IResource {

    /** wrapped resource */
    private final IResource delegate;

    /**
     * Creates new instance.
     *
     * @param delegate wrapped resource
     */
    protected DelegatingResourceBase(IResource delegate) {
        this.delegate = delegate;
    }

    @Override
    public Path getPath() {
        // The wrapper reports the delegate's path and name, so it cannot be told apart from the
        // delegate by them.
        return this.delegate.getPath();
    }

    @Override
    public String getName() {
        return this.delegate.getName();
    }

    /**
     * {@inheritDoc}
     * <p>
     * The wrapper itself for the types it is an instance of, otherwise the view of the delegate.
     */
    @Override
    public <T> T adaptTo(Class<T> type) {
        // For example, adaptTo(IResource.class) or adaptTo(DelegatingResourceBase.class) returns
        // this wrapper, since it is an instance of both.
        if (type.isInstance(this)) {
            return type.cast(this);
        }
        // A type the wrapper is not goes to the delegate, whose answer may be the delegate itself,
        // and then carries none of the wrapper's overrides.
        return this.delegate.adaptTo(type);
    }

    @Override
    public String getAbsolutePath() {
        return this.delegate.getAbsolutePath();
    }

    @Override
    public String getCanonicalPath() throws IOException {
        return this.delegate.getCanonicalPath();
    }

    @Override
    public long length() throws IOException {
        // length and getSize are forwarded separately, so a subclass that changes the size must
        // override both.
        return this.delegate.length();
    }

    @Override
    public long getSize() throws IOException {
        return this.delegate.getSize();
    }

    @Override
    public long lastModified() throws IOException {
        return this.delegate.lastModified();
    }

    @Override
    public boolean exists() throws IOException {
        return this.delegate.exists();
    }

    @Override
    public boolean isFile() throws IOException {
        return this.delegate.isFile();
    }

    @Override
    public boolean isDirectory() throws IOException {
        return this.delegate.isDirectory();
    }

    @Override
    public IResource getParentResource() {
        // The parent, child and listed resources are returned as the delegate gives them; this
        // class does not wrap them.
        return this.delegate.getParentResource();
    }

    @Override
    public IResource getChildResource(String name) {
        return this.delegate.getChildResource(name);
    }

    @Override
    public IResource[] listResources() throws IOException {
        return this.delegate.listResources();
    }

    @Override
    public IResource[] listResources(IResourceFilter filter) throws IOException {
        return this.delegate.listResources(filter);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Streams come straight from the delegate, and the caller must close them.
        return this.delegate.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return this.delegate.getOutputStream();
    }

    @Override
    public boolean mkdirs() throws IOException {
        return this.delegate.mkdirs();
    }

    @Override
    public boolean delete() throws IOException {
        return this.delegate.delete();
    }

    @Override
    public void move(IResource target) throws IOException {
        // The target is passed on as given, so a wrapped target reaches the delegate as the
        // wrapper.
        this.delegate.move(target);
    }

    @Override
    public void copy(IResource target) throws IOException {
        this.delegate.copy(target);
    }

    @Override
    public String toString() {
        // The text equals the delegate's, so printed output does not show the wrapper.
        return this.delegate.toString();
    }

}
