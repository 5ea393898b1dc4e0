/*
 * Represents one S3 path as a resource that delegates every storage query and operation to its
 * S3ResourceProvider, which holds the client and the bucket settings. The object keeps only the
 * path, a status bitmask inherited from RemoteResourceBase, and the provider. Parents and children
 * are new handles built from the path without any S3 request. Listing returns children created
 * with status 1 for objects and 1 << 1 for common prefixes.
 */
package com.garnolor.dqc.s3.resource;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.hadoop.IHadoopResourceHelper;
import com.garnolor.dqc.resources.impl.RemoteResourceBase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Remote S3 resource
 */
public class S3RemoteResource extends RemoteResourceBase {

    public static final String SECRET_KEY = "SecretKey";

    public static final String ACCESS_KEY = "AccessKey";

    public static final String URL = "URL";

    private final S3ResourceProvider provider;

    public S3RemoteResource(Path path, S3ResourceProvider provider) {
        // Starts with status 0, because in this code only the provider's listing passes a non-zero
        // status.
        this(path, 0, provider);
    }

    protected S3RemoteResource(Path path, int status, S3ResourceProvider provider) {
        super(path, status);
        this.provider = provider;
    }

    /** {@inheritDoc} */
    @Override
    public <T> T adaptTo(Class<T> type) {
        if (type == IHadoopResourceHelper.class) {
            // The helper is an inner class, so when Hadoop asks for configuration or a path it
            // reaches this resource's provider and this resource.
            return type.cast(new S3HadoopResourceHelper());
        }
        return super.adaptTo(type);
    }

    public String getAbsolutePath() {
        return getPath().toString();
    }

    public String getCanonicalPath() throws IOException {
        return getPath().toString();
    }

    public long length() throws IOException {
        // Gives the size of this single object, while getSize below sums every object under a
        // directory through lengthRecursive.
        return provider.getLength(this);
    }

    public long getSize() throws IOException {
        return provider.lengthRecursive(this);
    }

    public long lastModified() throws IOException {
        return provider.lastModified(this);
    }

    public boolean exists() throws IOException {
        return provider.resourceExists(this);
    }

    protected boolean doIsFile() throws IOException {
        return provider.isFile(this);
    }

    protected boolean doIsDirectory() throws IOException {
        return provider.isDirectory(this);
    }

    public IResource getParentResource() {
        Path pPath = getPath().getParentPath();
        // The root path has no parent, so null is returned.
        if (pPath == null) return null;
        return new S3RemoteResource(pPath, provider);
    }

    public IResource getChildResource(String name) {
        // This only builds a handle, so the child does not need to exist in S3.
        Path cPath = getPath().createChild(name);
        return new S3RemoteResource(cPath, provider);
    }

    public IResource[] listResources() throws IOException {
        return provider.listResources(this);
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return provider.getInputStream(this);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return provider.getOutputStream(this);
    }

    public boolean mkdirs() throws IOException {
        boolean result = provider.mkdirs(this);
        if (result) {
            // Sets the same bit that the provider's listing gives to common prefixes, so a newly
            // created directory carries the directory status.
            status |= (1 << 1);
        }
        return result;
    }

    @Override
    public boolean delete() throws IOException {
        // The status is cleared before the provider call and stays cleared even if the delete then
        // throws.
        status = 0;
        return provider.delete(this);
    }

    protected boolean moveSameType(IResource target) throws IOException {
        S3RemoteResource s3Target = (S3RemoteResource) target;
        // The cast assumes the target is an S3RemoteResource, and the move is done only when both
        // handles share the same provider instance, compared by reference; otherwise false is
        // returned.
        if (provider == s3Target.provider) {
            return provider.move(this, s3Target);
        }
        return false;
    }

    protected boolean copySameType(IResource target) throws IOException {
        S3RemoteResource s3Target = (S3RemoteResource) target;
        // Uses the same rule as moveSameType: the copy runs only when both handles use the same
        // provider instance.
        if (provider == s3Target.provider) {
            return provider.copy(this, s3Target);
        }
        return false;
    }

    private class S3HadoopResourceHelper implements IHadoopResourceHelper {

        /** {@inheritDoc} */
        public void updateConfiguration(IConfigStore configuration) {
            provider.updateConfiguration(configuration);
        }

        /** {@inheritDoc} */
        public String getHadoopPath() {
            return provider.getHadoopPath(S3RemoteResource.this);
        }

    }

}
