package com.garnolor.dqc.resources.url;

import com.garnolor.dqc.commons.auth.CannotGetCredentialsException;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.url.IUrlResource;
import com.garnolor.dqc.resources.IManagedResourceProvider;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceConfig;
import com.garnolor.dqc.resources.IResourceProviderType;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.impl.ResourceBase;
import com.garnolor.dqc.resources.impl.ResourceConfigBase;
import com.garnolor.dqc.resources.impl.ResourceProviderTypeBase;
import com.garnolor.dqc.resources.namedResources.INamedResourceConfig;
import com.garnolor.dqc.resources.util.PathUtil;
import com.garnolor.dqc.resources.util.ResourceConfigHelper;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Provider of a named URL resource. A path <code>url://name/rel/path</code> names the URL of the
 * named resource <code>name</code> with <code>rel/path</code> appended; the resource is read
 * through {@link java.net.URLConnection} with the headers (authentication) of the URL resource.
 * URL resources can only be read.
 */
public class UrlResourceProvider implements IManagedResourceProvider {

    /** protocol of the paths of named URL resources */
    public static final String PROTOCOL_URL = "url";

    /** the named URL resource */
    private final IUrlResource urlResource;

    /**
     * Creates new instance.
     *
     * @param cfg configuration of the named URL resource
     */
    public UrlResourceProvider(UrlResourceConfig cfg) {
        // Only the URL resource is kept. The configuration's name is not needed to resolve paths.
        this.urlResource = cfg.getUrlResource();
    }

    @Override
    public IResource getResource(Path path) throws ResourcePathException {
        // Unlike the type check in NamedResourceProvider, a path of another protocol fails here
        // instead of being passed on.
        if (!PROTOCOL_URL.equals(path.getProtocol())) {
            throw new ResourcePathException("Not a URL resource path '" + path + "'", path);
        }
        return new UrlResource(path);
    }

    @Override
    public void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
        // the URL is checked when the resource is read
    }

    @Override
    public IResourceProviderType getType() {
        return Type.INSTANCE;
    }

    /**
     * Returns the URL resource of the path: the URL of the named resource with the path part
     * appended.
     *
     * @param path path of the resource
     * @return URL resource
     * @throws IOException if the URL is malformed
     */
    private IUrlResource getUrlResource(Path path) throws IOException {
        // An empty path part names the URL of the named resource itself.
        String rel = path.getPath();
        if (rel == null || rel.isEmpty()) {
            return this.urlResource;
        }
        String base = this.urlResource.getUrl();
        // appendUrl appends the text as it is, so the separator is added here
        return this.urlResource.appendUrl(PathUtil.joinPath(base, rel).substring(base.length()));
    }

    /**
     * Resource of a URL. It can be read only.
     */
    private class UrlResource extends ResourceBase {

        UrlResource(Path path) {
            super(path);
        }

        /**
         * Opens a connection to the URL with the headers of the URL resource.
         */
        private URLConnection openConnection() throws IOException {
            // The URL is worked out again on each open. Nothing is cached per resource.
            IUrlResource res = getUrlResource(getPath());
            // openConnection does not connect yet. Headers must be set before the first connect,
            // or setRequestProperty throws IllegalStateException.
            URLConnection conn = new URL(res.getUrl()).openConnection();
            try {
                res.getClientConfigurer().setupHeaders(conn::setRequestProperty);
            } catch (CannotGetCredentialsException e) {
                // Credential failures are wrapped so callers only have to handle IOException.
                throw new IOException("Cannot get credentials for '" + res.getUrl() + "': " + e.getMessage(), e);
            }
            return conn;
        }

        @Override
        public String getAbsolutePath() {
            try {
                // getAbsolutePath cannot throw, so a malformed URL falls back to the path text.
                // getCanonicalPath throws instead.
                return getUrlResource(getPath()).getUrl();
            } catch (IOException e) {
                return getPath().toString();
            }
        }

        @Override
        public String getCanonicalPath() throws IOException {
            return getUrlResource(getPath()).getUrl();
        }

        @Override
        public long length() throws IOException {
            URLConnection conn = openConnection();
            try {
                // getContentLengthLong gives -1 when the length is unknown, so an unknown length
                // and an empty resource both report 0.
                long len = conn.getContentLengthLong();
                return len < 0 ? 0 : len;
            } finally {
                // Only headers are needed here, so the connection is released at once.
                close(conn);
            }
        }

        @Override
        public long getSize() throws IOException {
            return length();
        }

        @Override
        public long lastModified() throws IOException {
            URLConnection conn = openConnection();
            try {
                // This is 0 when the server sends no last-modified date.
                return conn.getLastModified();
            } finally {
                close(conn);
            }
        }

        @Override
        public boolean exists() throws IOException {
            URLConnection conn = openConnection();
            if (conn instanceof HttpURLConnection) {
                HttpURLConnection http = (HttpURLConnection) conn;
                // HEAD avoids transferring the body. It must be set before the response code
                // connects.
                http.setRequestMethod("HEAD");
                try {
                    // Any code below 400 counts as existing, e.g. 200, or a 3xx that is not
                    // followed.
                    return http.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST;
                } finally {
                    http.disconnect();
                }
            }
            // Non-HTTP connections such as file: exist if a stream opens. FileNotFoundException
            // means missing, and other IOExceptions propagate.
            try (InputStream in = conn.getInputStream()) {
                return true;
            } catch (FileNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isFile() throws IOException {
            // Every existing URL counts as a file, since isDirectory is always false.
            return exists();
        }

        @Override
        public boolean isDirectory() throws IOException {
            // a URL is read as a whole, there are no folders to list
            return false;
        }

        @Override
        public IResource getParentResource() {
            String rel = getPath().getPath();
            if (rel == null || rel.isEmpty()) {
                // the URL of the named resource is the root
                return null;
            }
            // The parent is derived from the path alone and is not checked for existence.
            return new UrlResource(getPath().getParentPath());
        }

        @Override
        public IResource getChildResource(String name) {
            // The child is not checked. exists() tells whether the URL answers.
            return new UrlResource(getPath().createChild(name));
        }

        @Override
        public IResource[] listResources() throws IOException {
            throw new IOException("URL resource '" + getAbsolutePath() + "' is no folder");
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // The caller closes the stream. The connection is not disconnected here.
            return openConnection().getInputStream();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            throw new IOException("URL resource '" + getAbsolutePath() + "' cannot be written");
        }

        @Override
        public boolean mkdirs() throws IOException {
            // no folder can be created among URL resources
            return false;
        }

        @Override
        public boolean delete() throws IOException {
            // URL resources cannot be deleted
            return false;
        }

        private void close(URLConnection conn) throws IOException {
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            } else {
                // other connections (e.g. file:) hold an open stream once connected
                try {
                    // For file: connections this closes the stream opened by connecting. A missing
                    // file throws FileNotFoundException here instead.
                    conn.getInputStream().close();
                } catch (FileNotFoundException e) {
                    // the resource does not exist, nothing was opened
                }
            }
        }

    }

    /**
     * Configuration of a named URL resource.
     */
    public static class UrlResourceConfig extends ResourceConfigBase implements INamedResourceConfig {

        private final String name;
        private final IUrlResource urlResource;

        /**
         * Creates new instance.
         *
         * @param name name of the resource
         * @param urlResource URL and authentication of the resource
         */
        public UrlResourceConfig(String name, IUrlResource urlResource) {
            this.name = name;
            this.urlResource = urlResource;
        }

        @Override
        public String getName() {
            return name;
        }

        /**
         * Returns the URL and authentication of the resource.
         *
         * @return URL resource
         */
        public IUrlResource getUrlResource() {
            return urlResource;
        }

    }

    /**
     * Type of the URL resource providers: understands <code>url</code> paths and
     * {@link UrlResourceConfig}s.
     */
    public static class Type extends ResourceProviderTypeBase<UrlResourceConfig> {

        /**
         * A single instance is shared, so getType returns the same object for every URL provider.
         */
        private static final Type INSTANCE = new Type();

        @Override
        public boolean understands(Path path) {
            // Only the protocol is checked, not the name. NamedResourceProvider uses this to
            // reject paths of other protocols under a URL name.
            return PROTOCOL_URL.equals(path.getProtocol());
        }

        @Override
        public boolean understands(IResourceConfig cfg) {
            // A null configuration gives false, because adaptTo returns null for it.
            return ResourceConfigHelper.canAdaptTo(cfg, UrlResourceConfig.class);
        }

        @Override
        protected UrlResourceConfig getResourceConfig(IResourceConfig cfg) {
            return ResourceConfigHelper.adaptTo(cfg, UrlResourceConfig.class);
        }

        @Override
        protected IManagedResourceProvider createRealProvider(UrlResourceConfig cfg) {
            return new UrlResourceProvider(cfg);
        }

    }

}
