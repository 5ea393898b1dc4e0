/*
 * Builds the environment a plan runs in on the client, a local driver, a remote driver or a
 * cluster worker. Each factory produces a RuntimeConfiguration, the adapter, database and
 * contributed-support objects derived from it, and a file system that may be wrapped for path
 * translation. The configuration moves between sides as encrypted XML under a single IConfigStore
 * key: saveRuntimeConfiguration writes it, and loadRuntimeConfiguration reads it back, optionally
 * translating file paths. The wrapper turns local resources into mapped or shared file resources
 * that carry a client-side path and, when sharing is set, a Hadoop path. createModel builds the
 * plan model over that file system.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.ILaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;
import com.garnolor.dqc.executor.GatewayUtils;
import com.garnolor.dqc.executor.JobSubmit;
import com.garnolor.dqc.hadoop.fs.HadooFileUtils;
import com.garnolor.dqc.hadoop.fs.IMappedResource;
import com.garnolor.dqc.hadoop.sync.FileSyncPathsUtils;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.environment.contribution.IModifiableContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.model.internal.modelimpl.DelegatingFileSystem;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.engine.ProcessorEngine;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.hadoop.IHadoopResourceHelper;
import com.garnolor.dqc.resources.local.FileResource;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.lib.securityutil.javaencryption.DefaultEncryptionEngine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class holds environment to run job on cluster executor
 */
public class DistEnv {
    /**
     * Single store key under which save, copy and load exchange the encrypted configuration, so
     * all three must agree on it.
     */
    private static final String RTCKEY = JobSubmit.invisibleKey(RuntimeConfiguration.class.getName());

    private final RuntimeConfiguration runtimeConfiguration;

    private final IAdapterSupport adapterSupport;

    private final IDatabaseSupport databaseSupport;

    private final IModifiableContributedSupportRegistry contributedSupportRegistry;

    private final IFileSystem fileSystem;

    /**
     * The three support objects are derived from the configuration before the file system, because
     * DefaultFileSystem needs the contributed-support registry. A null wrapper leaves the plain
     * DefaultFileSystem in place.
     */
    private DistEnv(RuntimeConfiguration runtimeConfiguration, Function<IFileSystem, IFileSystem> fileSystemWrapper) {
        this.runtimeConfiguration = runtimeConfiguration;
        this.adapterSupport = RuntimeConfigurationHelper.createAdapterSupport(runtimeConfiguration);
        this.databaseSupport = RuntimeConfigurationHelper.createDatabaseSupport(runtimeConfiguration);
        this.contributedSupportRegistry = RuntimeConfigurationHelper.createContributedSupportRegistry(runtimeConfiguration);
        DefaultFileSystem dfs = new DefaultFileSystem(getRoots(runtimeConfiguration), runtimeConfiguration.getPathVariables(),
                contributedSupportRegistry);
        if (fileSystemWrapper == null) {
            this.fileSystem = dfs;
        } else {
            this.fileSystem = fileSystemWrapper.apply(dfs);
        }
    }

    /**
     * The client already holds the configuration, so nothing is loaded and no path translation is
     * installed.
     */
    public static DistEnv createOnClient(RuntimeConfiguration runtimeConfiguration) {
        return new DistEnv(runtimeConfiguration, null);
    }

    /**
     * Only sharePt is given, so a wrapper exists only if sharePt is non-null. With no local root,
     * client paths are just the normalized file paths.
     */
    public static DistEnv createOnLocalDriver(RuntimeConfiguration runtimeConfiguration, Function<String, String> sharePt) throws Exception {
        return new DistEnv(runtimeConfiguration, getFsWrapper(null, Collections.emptyMap(), null, sharePt));
    }

    /**
     * Loads the configuration from the store with localPt applied, then wraps the file system so
     * that paths under localRoot or a mounted source map back to client paths.
     */
    public static DistEnv createOnRemoteDriver(IConfigStore conf, String localRoot, Map<String, String> mounted, Function<String, String> localPt, Function<String, String> sharePt) throws Exception {
        return new DistEnv(loadRuntimeConfiguration(conf, localPt), getFsWrapper(localRoot, mounted, localPt, sharePt));
    }

    /**
     * The only factory that passes a stream provider, so only worker resources with a shared path
     * read and write through iosProv instead of the local file.
     */
    public static DistEnv createOnWorker(IConfigStore conf, Function<String, String> localPt, Function<String, String> sharePt, IStreamProvider iosProv) throws Exception {
        return new DistEnv(loadRuntimeConfiguration(conf, localPt), getFsWrapper(null, Collections.emptyMap(), localPt, sharePt, iosProv));
    }

    private static final DefaultEncryptionEngine EENGINE = DefaultEncryptionEngine.getEngine();

    /**
     * Serializes the configuration to XML, encrypts it with the engine's default cipher and stores
     * it under RTCKEY for a later loadRuntimeConfiguration on another side.
     */
    public static void saveRuntimeConfiguration(IConfigStore conf, RuntimeConfiguration runtimeConfiguration) throws ReflectionException, IOException {
        conf.setValue(
                RTCKEY,
                EENGINE.encryptInternalString(GatewayUtils.obj2xml(runtimeConfiguration), EENGINE.getDefaultCipher()));
    }

    /**
     * Copies the stored value as it is, without decrypting or parsing it.
     */
    public static void copyRuntimeConfiguration(IConfigStore conf, IConfigStore from) throws ReflectionException, IOException {
        conf.setValue(RTCKEY, from.getValue(RTCKEY));
    }

    /**
     * Reverses saveRuntimeConfiguration: decrypts the value under RTCKEY and parses the XML into a
     * fresh configuration. If localPt is given, it rewrites file paths, then runs the customizer.
     * A missing key or a value that fails to decrypt or parse ends in an exception.
     */
    public static RuntimeConfiguration loadRuntimeConfiguration(IConfigStore conf, Function<String, String> localPt) throws Exception {
        String rtcString = EENGINE.decryptString(conf.getValue(RTCKEY));
        RuntimeConfiguration out = GatewayUtils.xml2obj(RuntimeConfigurationHelper.createConfiguration(), rtcString);
        // Paths are translated before the customizer runs, so the customizer sees local paths.
        if (localPt != null) {
            RuntimeConfigurationHelper.updateFilePaths(out, new PathTranslateVisitor(localPt));
        }
        // The customizer class is loaded by name at runtime, so this module has no compile-time
        // dependency on it.
        IHadoopRuntimeConfigCustomizer customizer = ReflectionUtil.createClassInstance("com.garnolor.dqc.tasks.hadoop.support.HadoopRuntimeConfigCustomizer", IHadoopRuntimeConfigCustomizer.class);
        customizer.customize(out);
        return out;
    }

    public void save(IConfigStore conf) throws ReflectionException, IOException {
        saveRuntimeConfiguration(conf, this.runtimeConfiguration);
    }

    public RuntimeConfiguration getRuntimeConfiguration() {
        return runtimeConfiguration;
    }

    public IFileSystem getFileSystem() {
        return fileSystem;
    }

    public int getParallelism() {
        return runtimeConfiguration.getParallelismLevel();
    }

    /**
     * Convenience overload that takes the plan file name and parameters from planInfo.
     */
    public IModel createModel(PlanInfo planInfo, LaunchType launchType) throws Exception {
        return createModel(planInfo.getPlanFileName(), planInfo.getParams(), new DefaultLaunchSupport(launchType, false));
    }

    /**
     * The plan file is resolved through this environment's file system, so any installed path
     * translation applies. The model is built only if the result adapts to a local file.
     */
    public IModel createModel(String planFileName, Map<String, String> modelParams, ILaunchSupport launchSupport) throws Exception {
        ProcessorEngine pe = ProcessorEngine.INSTANCE;
        IResource res = fileSystem.getResource(new Path(planFileName));
        ILocalResource lr = res.adaptTo(ILocalResource.class);
        if (lr != null) {
            return pe.getCreator().withPlan(lr.getFile())
                    .withFileSystem(fileSystem)
                    .withDbSupport(databaseSupport)
                    .withAdapterSupport(adapterSupport)
                    .withContributedSupport(contributedSupportRegistry)
                    .withLaunchSupport(launchSupport)
                    .withParams(modelParams)
                    .create();
        }

        // Reached for any plan resource without a local file, for example one from another
        // protocol.
        throw new IllegalStateException("The resource '" + res + "' is not local resource, cannot create plan model");
    }

    /**
     * Public variant without a stream provider. It returns null when both translators are null.
     */
    public static Function<IFileSystem, IFileSystem> getFsWrapper(String localRoot, Map<String, String> mounted, Function<String, String> localPt, Function<String, String> sharePt) {
        return getFsWrapper(localRoot, mounted, localPt, sharePt, null);
    }

    private static Function<IFileSystem, IFileSystem> getFsWrapper(String localRoot, Map<String, String> mounted, Function<String, String> localPt, Function<String, String> sharePt, IStreamProvider iosProv) {
        // With nothing to translate or redirect, null makes the constructor keep the unwrapped
        // file system.
        if (localPt == null && sharePt == null && iosProv == null) {
            return null;
        }
        return fs -> new PathTranslateFileSystem(fs, localRoot, mounted, localPt, sharePt, iosProv);
    }

    /**
     * Turns the configured root strings into File objects. A null or empty list falls back to ".",
     * the current working directory.
     */
    private static File[] getRoots(RuntimeConfiguration rtc) {
        String[] fsRoots = rtc.getFsRoots();
        if (fsRoots == null || fsRoots.length == 0) {
            fsRoots = new String[]{"."};
        }
        File[] out = new File[fsRoots.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new File(fsRoots[i]);
        }
        return out;
    }

    /**
     * Wraps another file system so that every resource it returns is passed through
     * createAdaptedResource. Local files are moved to their local path, tagged with their client
     * path and, with sharePt, given a Hadoop path.
     */
    private static class PathTranslateFileSystem extends DelegatingFileSystem {
        /**
         * Matches optional leading slashes, a drive letter, ':' or '$', then a separator and the
         * rest. For example, "/c$/data/x" gives group 2 "c" and group 4 "/data/x", which become
         * "C:/data/x".
         */
        private static final Pattern WIN_DRIVE_PATTERN = Pattern.compile("^([/\\\\])*([a-zA-z])([$:])([/\\\\].*)$");

        private final String localRoot;
        private final Map<String, String> mounted;
        private final Function<String, String> localPt;
        private final Function<String, String> sharePt;
        private final IStreamProvider iosProv;

        protected PathTranslateFileSystem(IFileSystem fs, String localRoot, Map<String, String> mounted, Function<String, String> localPt, Function<String, String> sharePt, IStreamProvider iosProv) {
            super(fs);
            this.localPt = localPt;
            this.sharePt = sharePt;
            this.iosProv = iosProv;
            // localRoot and the mount keys are normalized once here so the prefix tests in
            // resolveClientPath compare like with like.
            this.localRoot = localRoot == null ? null : FileUtils.normalizePath(localRoot);
            this.mounted = FileSyncPathsUtils.normalizePathMappings(mounted);
        }

        @Override
        public File spiResolveFile(File file) {
            if (localPt == null) {
                return file;
            } else {
                return new File(localPt.apply(file.getPath()));
            }
        }

        /**
         * Goes through the overridden getResource, so the returned File is the translated one. A
         * resource without a local file is rejected with PathException.
         */
        @Override
        public File getFile(String path) throws PathException {
            IResource res = null;
            try {
                res = getResource(new Path(path));
            } catch (ResourcePathException e) {
                throw new PathException("getFile error", e);
            }
            ILocalResource lr = res.adaptTo(ILocalResource.class);
            if (lr == null) {
                throw new PathException(path + " is not local resource");
            } else {
                return lr.getFile();
            }
        }

        @Override
        public IResource getResource(Path path) throws ResourcePathException {
            return createAdaptedResource(super.getResource(path));
        }

        /**
         * Only "file" paths are checked. Any other protocol counts as absolute.
         */
        public boolean isAbsolute(Path path) {
            if ("file".equals(path.getProtocol())) {
                return HadooFileUtils.isAbsolute(path.getPath());
            }
            return true;
        }

        /**
         * Non-local resources pass through unchanged. For local ones, the file is moved with
         * localPt, and the client path is computed from the moved path.
         */
        protected IResource createAdaptedResource(IResource res) {
            Path path = res.getPath();
            ILocalResource lr = res.adaptTo(ILocalResource.class);
            if (lr == null) {
                return res;
            }
            File file = lr.getFile();
            String filePath = file.getPath();
            if (localPt != null) {
                file = new File(localPt.apply(filePath));
            }
            String clientPath = resolveClientPath(file.getPath());
            if (sharePt == null) {
                return new MappedFileResource(path, file, clientPath);
            }
            // When the source already knows its Hadoop location, that helper is used; otherwise
            // the shared path is sharePt applied to the original, untranslated file path.
            IHadoopResourceHelper hr = res.adaptTo(IHadoopResourceHelper.class);
            SharedFileResource out;
            if (hr == null) {
                out = new SharedFileResource(path, file, clientPath, sharePt.apply(filePath), null);
            } else {
                out = new SharedFileResource(path, file, clientPath, null, hr);
            }
            // source lets child, parent and listing calls go back to the wrapped file system and
            // re-adapt their results.
            out.source = res;
            return out;
        }

        /**
         * Maps a local path back to the client's view. When localRoot is null, the normalized path
         * is returned unchanged and mounts are ignored.
         */
        private String resolveClientPath(String mappedPath) {
            mappedPath = FileUtils.normalizePath(mappedPath);
            if (localRoot == null) {
                return mappedPath;
            }

            // Mount prefixes are tried before localRoot, and the first matching entry in map
            // iteration order wins. For example, with mount "/work/in" to "D:/in",
            // "/work/in/a.csv" becomes "D:/in" joined with "/a.csv".
            boolean mapped = false;
            for (Map.Entry<String, String> mountedEntry : mounted.entrySet()) {
                String source = mountedEntry.getKey();
                String target = mountedEntry.getValue();

                if (mappedPath.startsWith(source)) {
                    mappedPath = FileUtils.joinPaths(target, mappedPath.substring(source.length()));
                    mapped = true;
                    break;
                }
            }

            // Without a mount match, localRoot is stripped. For example, with root "/local",
            // "/local/c$/data/f.txt" leaves "/c$/data/f.txt".
            if (!mapped) {
                if (mappedPath.startsWith(this.localRoot)) {
                    mappedPath = mappedPath.substring(this.localRoot.length());
                    mapped = true;
                }
            }

            // The drive rewrite applies only to paths that were mapped, so "/c$/data/f.txt" from
            // the root case above becomes "C:/data/f.txt".
            if (mapped) {
                Matcher matcher = WIN_DRIVE_PATTERN.matcher(mappedPath);
                if (matcher.matches()) {
                    mappedPath = matcher.group(2).toUpperCase() + ":" + matcher.group(4);
                }
            }
            
            return mappedPath;
        }

        /**
         * Local file resource used when no sharePt exists. It only adds the client path.
         */
        private static class MappedFileResource extends FileResource implements IMappedResource {

            private final String clientPath;

            public MappedFileResource(Path path, File file, String clientPath) {
                super(path, file);
                this.clientPath = clientPath;
            }

            @Override
            public String getOriginalPath() {
                return clientPath;
            }
        }

        /**
         * Inner, non-static class, so stream calls can use the outer iosProv and navigation can
         * use createAdaptedResource.
         */
        private class SharedFileResource extends FileResource implements IHadoopResourceHelper, IMappedResource {

            private final String clientPath;
            private final String sharedPath;
            private final IHadoopResourceHelper delegate;
            /**
             * Not final because createAdaptedResource sets it right after construction. Every
             * instance returned from there has it set.
             */
            private IResource source;

            protected SharedFileResource(Path path, File file, String clientPath, String sharedPath, IHadoopResourceHelper delegate) {
                super(path, file);
                this.clientPath = clientPath;
                this.sharedPath = sharedPath;
                this.delegate = delegate;
            }

            /**
             * Streams go through the provider by Hadoop path, so a null Hadoop path reaches the
             * provider as null.
             */
            @Override
            public OutputStream getOutputStream() throws IOException {
                if (iosProv == null) {
                    return super.getOutputStream();
                } else {
                    return iosProv.getOutputStream(this.getHadoopPath());
                }
            }

            @Override
            public InputStream getInputStream() throws IOException {
                if (iosProv == null) {
                    return super.getInputStream();
                } else {
                    return iosProv.getInputStream(this.getHadoopPath());
                }
            }

            /**
             * Replaces each entry of the source's array in place with its adapted form.
             */
            @Override
            public IResource[] listResources() throws IOException {
                IResource[] out = source.listResources();
                for (int i = 0; i < out.length; i++) {
                    out[i] = createAdaptedResource(out[i]);
                }
                return out;
            }

            @Override
            public IResource getChildResource(String name) {
                return createAdaptedResource(source.getChildResource(name));
            }

            @Override
            public IResource getParentResource() {
                return createAdaptedResource(source.getParentResource());
            }

            /**
             * Only a delegate can update the configuration; with just a shared path this does
             * nothing.
             */
            @Override
            public void updateConfiguration(IConfigStore configuration) {
                if (delegate != null) {
                    delegate.updateConfiguration(configuration);
                }
            }

            /**
             * The delegate wins when present; otherwise this is the sharePt result computed at
             * creation.
             */
            @Override
            public String getHadoopPath() {
                if (delegate == null) {
                    return sharedPath;
                } else {
                    return delegate.getHadoopPath();
                }
            }

            @Override
            public String getOriginalPath() {
                return clientPath;
            }

        }
    }

    /**
     * Supplies streams by Hadoop path, replacing direct local file access for shared resources.
     */
    public static interface IStreamProvider {

        public InputStream getInputStream(String path) throws IOException;

        public OutputStream getOutputStream(String path) throws IOException;

    }

    public static abstract class RuntimeConfigVisitor implements RuntimeConfigurationHelper.IFileNameVisitor {
        /**
         * A property path must match one of these in full. For example,
         * "/contributedConfigs[0]/distributions[2]/classPath[5]" matches, but the same path
         * without "[5]" does not. Covered are distribution class paths and Hadoop authentication
         * keytabs.
         */
        private static final Pattern[] PROHIBITED = {
                Pattern.compile("/contributedConfigs\\[\\d+\\]/distributions\\[\\d+\\]/classPath\\[\\d+\\]"),
                Pattern.compile("/contributedConfigs\\[\\d+\\]/distributions\\[\\d+\\]/clusterClassPath\\[\\d+\\]"),
                Pattern.compile("/contributedConfigs\\[\\d+\\]/distributions\\[\\d+\\]/driverClassPath\\[\\d+\\]"),
                Pattern.compile("/contributedConfigs\\[\\d+\\]/hadoops\\[\\d+\\]/authentications\\[\\d+\\]/keytab")};

        protected static boolean isProhibited(PropertyPath propertyPath) {
            String pp = propertyPath.getPath();
            for (Pattern pattern : PROHIBITED) {
                if (pattern.matcher(pp).matches()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Applies the given translator to each file-path property that the configuration helper
     * visits.
     */
    private static class PathTranslateVisitor extends RuntimeConfigVisitor {
        private final Function<String, String> pt;

        protected PathTranslateVisitor(Function<String, String> pt) {
            this.pt = pt;
        }

        @Override
        public String visit(String val, PropertyPath propertyPath, Annotation... annotations) {
            if (isProhibited(propertyPath)) {
                return null;
            }
            return pt.apply(val);
        }
    }

}
