package com.garnolor.dqc.resources.local;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IManagedResourceProvider;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceConfig;
import com.garnolor.dqc.resources.IResourceFilter;
import com.garnolor.dqc.resources.IResourceProviderType;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Provider of class loader resources. A relative <code>file</code> path names a class loader
 * resource (e.g. <code>com/garnolor/data/table.txt</code>). Resources found in a folder of the
 * class path are local files ({@link FileResource}); the others (e.g. inside a jar) can only be
 * read. A name the class loader does not know gives a resource that does not exist.
 */
public class ClassloaderResourceProvider implements IManagedResourceProvider {

    /** class loader looking up the resources */
    private final ClassLoader classLoader;

    /**
     * Creates new instance.
     *
     * @param cfg configuration holding the class loader
     */
    public ClassloaderResourceProvider(ClassloaderConfig cfg) {
        this.classLoader = cfg.getClassLoader();
    }

    @Override
    public IResource getResource(Path path) throws ResourcePathException {
        // Absolute or escaping names are rejected before the class loader is asked.
        if (!isClassloaderPath(path)) {
            throw new ResourcePathException("Not a class loader resource path '" + path + "'", path);
        }
        // The class loader gives null for an unknown name. That is kept as a resource that does
        // not exist, not an error.
        URL url = this.classLoader.getResource(path.getPath());
        // Only file: URLs map to a java.io.File. Jar entries and other URLs stay read-only.
        if (url != null && "file".equals(url.getProtocol())) {
            try {
                // Going through toURI decodes escapes such as %20 in the file name, which
                // url.getPath() would keep.
                return new FileResource(path, new File(url.toURI()));
            } catch (URISyntaxException e) {
                throw new ResourcePathException(e.getMessage(), path);
            }
        }
        return new ClassloaderResource(path, url);
    }

    @Override
    public void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
        // every name is acceptable here, the existence is checked by the caller
    }

    @Override
    public IResourceProviderType getType() {
        return Type.INSTANCE;
    }

    /**
     * Tests whether the path can name a class loader resource: a relative local file path not
     * leaving the class path root.
     *
     * @param path tested path
     * @return <code>true</code> if the path can name a class loader resource
     */
    private static boolean isClassloaderPath(Path path) {
        String name = path.getPath();
        // Class loader names are relative to the class path roots. For example, "com/x/t.txt"
        // passes, while "/com/x/t.txt", "../t.txt" and OS-absolute names fail.
        return LocalFileSystemProvider.isFilePath(path) && name != null && !name.isEmpty()
                && !name.startsWith("/") && !name.startsWith("..") && !new File(name).isAbsolute();
    }

    /**
     * Resource of the class loader that is no local file (e.g. an entry of a jar) or that does
     * not exist. It can be read only.
     */
    private class ClassloaderResource implements IResource {

        private final Path path;

        /** location of the resource, <code>null</code> if it does not exist */
        private final URL url;

        ClassloaderResource(Path path, URL url) {
            this.path = path;
            this.url = url;
        }

        @Override
        public Path getPath() {
            return path;
        }

        @Override
        public String getName() {
            String name = path.getPath();
            // With no slash, lastIndexOf gives -1 and the whole name is returned. For example,
            // "com/x/t.txt" gives "t.txt" and "t.txt" stays "t.txt".
            return name.substring(name.lastIndexOf('/') + 1);
        }

        @Override
        public <T> T adaptTo(Class<T> type) {
            // There is no File behind this resource, so it never adapts to ILocalResource.
            return type.isInstance(this) ? type.cast(this) : null;
        }

        @Override
        public String getAbsolutePath() {
            // A missing resource has no URL and shows its class loader name instead.
            return url == null ? path.getPath() : url.toString();
        }

        @Override
        public String getCanonicalPath() throws IOException {
            return getAbsolutePath();
        }

        @Override
        public long length() throws IOException {
            if (url == null) {
                return 0;
            }
            // Each call opens a new connection. The result is -1 if the connection does not know
            // the length.
            return url.openConnection().getContentLengthLong();
        }

        @Override
        public long getSize() throws IOException {
            return length();
        }

        @Override
        public long lastModified() throws IOException {
            if (url == null) {
                return 0;
            }
            URLConnection conn = url.openConnection();
            // URLConnection gives 0 when the time is unknown, which matches the contract of
            // lastModified.
            return conn.getLastModified();
        }

        @Override
        public boolean exists() throws IOException {
            return url != null;
        }

        @Override
        public boolean isFile() throws IOException {
            // Any URL found counts as a file. Folders are only recognized for file: URLs, through
            // FileResource.
            return url != null;
        }

        @Override
        public boolean isDirectory() throws IOException {
            return false;
        }

        @Override
        public IResource getParentResource() {
            Path parentPath = path.getParentPath();
            // Parents that are no class loader path give null here, so createResource does not
            // throw for them.
            if (parentPath == null || !isClassloaderPath(parentPath)) {
                return null;
            }
            // The parent may come back as a FileResource when it lies in a class path folder.
            return createResource(parentPath);
        }

        @Override
        public IResource getChildResource(String name) {
            return createResource(path.createChild(name));
        }

        /**
         * The navigation methods declare no checked exception, so a failing getResource becomes an
         * IllegalStateException.
         */
        private IResource createResource(Path p) {
            try {
                return getResource(p);
            } catch (ResourcePathException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public IResource[] listResources() throws IOException {
            // These resources are never folders, so listing always fails, with or without a
            // filter.
            throw new IOException("Class loader resource '" + getAbsolutePath() + "' is no folder");
        }

        @Override
        public IResource[] listResources(IResourceFilter filter) throws IOException {
            return listResources();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            if (url == null) {
                // FileNotFoundException keeps the failure an IOException, like opening a missing
                // local file.
                throw new FileNotFoundException("Class loader resource '" + path.getPath() + "' not found");
            }
            return url.openStream();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            throw new IOException("Class loader resource '" + getAbsolutePath() + "' cannot be written");
        }

        @Override
        public boolean mkdirs() throws IOException {
            // no folder can be created among class loader resources
            return false;
        }

        @Override
        public boolean delete() throws IOException {
            // class loader resources cannot be deleted
            return false;
        }

        @Override
        public void move(IResource target) throws IOException {
            throw new IOException("Class loader resource '" + getAbsolutePath() + "' cannot be moved");
        }

        @Override
        public void copy(IResource target) throws IOException {
            // The source is opened first, so a missing source throws before the target is opened
            // and overwritten. Both streams are closed, in reverse order.
            try (InputStream in = getInputStream(); OutputStream out = target.getOutputStream()) {
                in.transferTo(out);
            }
        }

        @Override
        public String toString() {
            return getAbsolutePath();
        }

    }

    /**
     * Configuration of a {@link ClassloaderResourceProvider}.
     */
    public static class ClassloaderConfig implements IResourceConfig {

        /** class loader looking up the resources */
        private final ClassLoader classLoader;

        /**
         * Creates new instance.
         *
         * @param classLoader class loader looking up the resources
         */
        public ClassloaderConfig(ClassLoader classLoader) {
            this.classLoader = classLoader;
        }

        /**
         * Returns the class loader looking up the resources.
         *
         * @return class loader
         */
        public ClassLoader getClassLoader() {
            return classLoader;
        }

        @Override
        public <T> T adaptTo(Class<T> type) {
            return type.isInstance(this) ? type.cast(this) : null;
        }

    }

    /**
     * Type of the class loader providers: understands relative <code>file</code> paths and
     * {@link ClassloaderConfig}s.
     */
    public static class Type implements IResourceProviderType {

        /**
         * This is the shared instance returned by getType. The type holds no state.
         */
        private static final Type INSTANCE = new Type();

        @Override
        public boolean understands(Path path) {
            return isClassloaderPath(path);
        }

        @Override
        public boolean understands(IResourceConfig cfg) {
            // adaptTo, not instanceof, lets other configuration classes offer a ClassloaderConfig
            // view.
            return cfg.adaptTo(ClassloaderConfig.class) != null;
        }

        @Override
        public IManagedResourceProvider createProvider(IResourceConfig cfg) {
            // Requires understands(cfg). Otherwise adaptTo gives null and the constructor throws a
            // NullPointerException.
            return new ClassloaderResourceProvider(cfg.adaptTo(ClassloaderConfig.class));
        }

    }

}
