package com.garnolor.dqc.resources.impl;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base class of resources. Keeps the path and gives the operations that can be done through the
 * other ones: the name, adapting, filtered listing, and copying and moving by streams.
 */
public abstract class ResourceBase implements IResource {

    /** path the resource was obtained for */
    private final Path path;

    /**
     * Creates new instance.
     *
     * @param path path the resource was obtained for
     */
    protected ResourceBase(Path path) {
        this.path = path;
    }

    @Override
    public Path getPath() {
        return this.path;
    }

    /**
     * {@inheritDoc}
     * <p>
     * The last element of the path part; a path without path part (e.g.
     * <code>hdfs://cluster</code>) gives the name of the path.
     */
    @Override
    public String getName() {
        String p = this.path.getPath();
        if (p == null) {
            return this.path.getName();
        }
        // "dir/a.txt" gives "a.txt", "a.txt" gives "a.txt", and a trailing "dir/" gives "".
        return p.substring(p.lastIndexOf('/') + 1);
    }

    @Override
    public <T> T adaptTo(Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }

    @Override
    public IResource[] listResources(IResourceFilter filter) throws IOException {
        List<IResource> out = new ArrayList<IResource>();
        for (IResource res : listResources()) {
            // The order of listResources() is kept.
            if (filter.accept(res)) {
                out.add(res);
            }
        }
        return out.toArray(new IResource[out.size()]);
    }

    /**
     * {@inheritDoc}
     * <p>
     * Copies the file to the target and deletes it.
     */
    @Override
    public void move(IResource target) throws IOException {
        // The copy comes first; if deleting then fails, both copies exist and the exception
        // reports it.
        copy(target);
        if (!delete()) {
            throw new IOException("Cannot delete '" + getAbsolutePath() + "' after copying it to '" + target.getAbsolutePath() + "'");
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Copies the content through streams.
     */
    @Override
    public void copy(IResource target) throws IOException {
        // Both streams are closed even when the transfer fails, the output first.
        try (InputStream in = getInputStream(); OutputStream out = target.getOutputStream()) {
            in.transferTo(out);
        }
    }

    @Override
    public String toString() {
        return getAbsolutePath();
    }

}
