package com.garnolor.dqc.resources.local;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.resources.IManagedResourceProvider;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.IResourceConfig;
import com.garnolor.dqc.resources.IResourceProviderType;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.validation.IResourceDescriptor;
import com.garnolor.dqc.resources.validation.IResourceValidationContext;

import java.io.File;

/**
 * Provider of local files (<code>file</code> protocol). Relative paths are resolved against the
 * roots of its {@link LocalFileSystemConfig}: the first root under which the file exists wins,
 * otherwise the file is placed under the first root.
 */
public class LocalFileSystemProvider implements IManagedResourceProvider {

    /** roots for relative paths */
    private final File[] roots;

    /**
     * Creates new instance.
     *
     * @param cfg configuration holding the roots
     */
    public LocalFileSystemProvider(LocalFileSystemConfig cfg) {
        // The config hands out a copy of its roots, so later changes to the config's array never
        // reach this provider.
        this.roots = cfg.getRoots();
    }

    @Override
    public IResource getResource(Path path) throws ResourcePathException {
        // The protocol is compared ignoring case, so an upper-case "FILE" path is accepted as
        // well.
        if (!isFilePath(path)) {
            throw new ResourcePathException("Not a local file path '" + path + "'", path);
        }
        return new FileResource(path, resolveFile(this.roots, path));
    }

    @Override
    public void validate(Path path, IResourceDescriptor desc, IResourceValidationContext ctx) {
        // every local path is acceptable here, the file itself is checked by the caller
    }

    @Override
    public IResourceProviderType getType() {
        return Type.INSTANCE;
    }

    /**
     * Tests whether the path is a local file path.
     *
     * @param path tested path
     * @return <code>true</code> for the <code>file</code> protocol
     */
    static boolean isFilePath(Path path) {
        return Path.PROTOCOL_FILE.equalsIgnoreCase(path.getProtocol());
    }

    /**
     * Resolves a local file path. Absolute paths, and all paths when there are no roots, are taken
     * as they are; relative ones are resolved against the first root under which the file exists,
     * or against the first root if it exists under none.
     *
     * @param roots roots for relative paths, may be empty
     * @param path local file path
     * @return resolved file
     */
    static File resolveFile(File[] roots, Path path) {
        // A missing path part becomes an empty name rather than a null passed to File.
        String name = path.getPath() == null ? "" : path.getPath();
        File file = new File(name);
        // Without roots, a relative name is left relative to the working folder. An absolute name
        // always ignores the roots.
        if (roots.length == 0 || file.isAbsolute()) {
            return file;
        }
        // Roots are tried in order. For example, with roots /a and /b, and x.csv existing only
        // under /b, this gives /b/x.csv.
        for (File root : roots) {
            file = new File(root, name);
            if (file.exists()) {
                return file;
            }
        }
        // A file found under no root goes under the first root, e.g. /a/x.csv, so new output files
        // land there.
        return new File(roots[0], name);
    }

    /**
     * Configuration of a {@link LocalFileSystemProvider}.
     */
    public static class LocalFileSystemConfig implements IResourceConfig {

        /** roots for relative paths */
        private final File[] roots;

        /**
         * Creates new instance.
         *
         * @param roots roots for relative paths, may be empty
         */
        public LocalFileSystemConfig(File[] roots) {
            // Copied, so that the caller's array can be changed later without changing the
            // configured roots.
            this.roots = roots.clone();
        }

        /**
         * Returns the roots for relative paths.
         *
         * @return roots
         */
        public File[] getRoots() {
            // Callers get a copy and cannot reorder or replace the roots.
            return roots.clone();
        }

        @Override
        public <T> T adaptTo(Class<T> type) {
            return type.isInstance(this) ? type.cast(this) : null;
        }

    }

    /**
     * Type of the local file providers: understands <code>file</code> paths and
     * {@link LocalFileSystemConfig}s.
     */
    public static class Type implements IResourceProviderType {

        /**
         * One shared instance; every provider's getType returns it.
         */
        private static final Type INSTANCE = new Type();

        @Override
        public boolean understands(Path path) {
            return isFilePath(path);
        }

        @Override
        public boolean understands(IResourceConfig cfg) {
            return cfg.adaptTo(LocalFileSystemConfig.class) != null;
        }

        @Override
        public IManagedResourceProvider createProvider(IResourceConfig cfg) {
            // Call this only for a config that understands accepts; otherwise adaptTo gives null
            // and the constructor fails on it.
            return new LocalFileSystemProvider(cfg.adaptTo(LocalFileSystemConfig.class));
        }

    }

}
