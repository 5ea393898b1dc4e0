/*
 * Builds the set of runtime services a task uses in a Hadoop setting: logger, runtime
 * configuration, parallelism, launch support, adapter, database and contributed-support
 * registries, and a file system. Three factories choose the wrapping. create, for the submitting
 * client, wraps with ClientHFS and records referenced files into a sync collection. createRemote
 * and load, for a cluster node, wrap with NodeHFS and rewrite file paths through the file sync
 * context. create and createRemote store the runtime configuration into the Hadoop Configuration,
 * and load reads it back from there. The private constructor derives every service once; the
 * getters only return the stored values.
 */
package com.garnolor.dqc.hadoop.fs;

import com.garnolor.dqc.commons.annotations.ClassPath;
import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.ILaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.hadoop.HadoopConfigStore;
import com.garnolor.dqc.hadoop.IFileProvider;
import com.garnolor.dqc.hadoop.IFileSyncContext;
import com.garnolor.dqc.hadoop.plan.DistEnv;
import com.garnolor.dqc.hadoop.sync.IFileSyncCollection;
import com.garnolor.dqc.model.elements.steps.bean.PropertyPath;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultFileSystem;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.apache.hadoop.conf.Configuration;

/**
 * Resources environment for processing task on cluster node
 */
public class ClusterEnvironment {
    private final ILogger logger;
    private final RuntimeConfiguration runtimeConfiguration;
    /**
     * Copied once at construction, so later changes to the configuration's parallelism level are
     * not seen here.
     */
    private final int parallelism;
    private final ILaunchSupport launchSupport;
    private final IAdapterSupport adapterSupport;
    private final IDatabaseSupport databaseSupport;
    private final IContributedSupportRegistry contributedSupportRegistry;
    private final IFileSystem fileSystem;

    /**
     * Create client local environment with optional file name mapping for distributed tasks scheduling
     * @param conf hadoop configuration
     * @param fsc file synch context shared by caller
     * @param runtimeConfiguration optional runtime configuration for task
     * @param launchSupport optional launch support
     * @throws Exception on error
     */
    public static ClusterEnvironment create(Configuration conf, IFileSyncContext fsc, IFileSyncCollection syncCollection , RuntimeConfiguration runtimeConfiguration, ILaunchSupport launchSupport, ILogger logger) throws Exception {
        // With no runtime configuration nothing is saved or collected, and the constructor uses an
        // empty one.
        if(runtimeConfiguration != null) {
            DistEnv.saveRuntimeConfiguration(new HadoopConfigStore(conf), runtimeConfiguration);
            // This visitor has no file provider, so each value comes back unchanged; its only
            // effect is to add the referenced files to syncCollection.
            RuntimeConfigurationHelper.updateFilePaths(runtimeConfiguration, new FileVisitor(null, syncCollection));
        }
        // The lambda is not run here; the constructor applies it to the DefaultFileSystem it
        // builds from the configured roots.
        return new ClusterEnvironment(fs -> new ClientHFS(fs, conf, fsc), runtimeConfiguration, launchSupport, logger);
    }

    /**
     * Create distributed node remote environment with optional file name mapping
     * @param conf hadoop configuration
     * @param fsc file synch context shared by caller
     * @param runtimeConfiguration optional runtime configuration for task
     * @param launchSupport optional launch support
     * @throws Exception on error
     */
    public static ClusterEnvironment createRemote(Configuration conf, IFileSyncContext fsc, RuntimeConfiguration runtimeConfiguration, ILaunchSupport launchSupport, ILogger logger) throws Exception {
        if(runtimeConfiguration != null) {
            DistEnv.saveRuntimeConfiguration(new HadoopConfigStore(conf), runtimeConfiguration);
            // This visitor has no collection; it maps each path through fsc, and prohibited
            // properties (distribution class paths, keytabs) become null.
            RuntimeConfigurationHelper.updateFilePaths(runtimeConfiguration, new FileVisitor(fsc, null));
        }
        return new ClusterEnvironment(fs -> new NodeHFS(fs, conf, fsc), runtimeConfiguration, launchSupport, logger);
    }

    /**
     * Load node environment from runtime configuration stored in hadoop configuration
     * @param conf hadoop configuration
     * @param fsc file synch context shared by caller
     * @param logger logger of the environment
     * @throws Exception on error
     */
    public static ClusterEnvironment load(Configuration conf, IFileSyncContext fsc, ILogger logger) throws Exception {
        // A node's launch support is built here as CLUSTER_LOCAL rather than passed in by the
        // caller.
        ILaunchSupport launchSupport =  new DefaultLaunchSupport(LaunchType.CLUSTER_LOCAL, true);
        RuntimeConfiguration configuration = DistEnv.loadRuntimeConfiguration(new HadoopConfigStore(conf), null);
        // Paths read back from conf are remapped to the node's files the same way createRemote
        // does.
        RuntimeConfigurationHelper.updateFilePaths(configuration, new FileVisitor(fsc, null));
        return new ClusterEnvironment(fs -> new NodeHFS(fs, conf, fsc), configuration, launchSupport, logger);
    }

    /**
     * fileSystemWrapper may be null, which leaves the plain DefaultFileSystem. The contributed
     * support registry has to exist before DefaultFileSystem is built, since it is passed in as an
     * argument.
     */
    private ClusterEnvironment(Function<IFileSystem,IFileSystem> fileSystemWrapper, RuntimeConfiguration runtimeConfiguration, ILaunchSupport launchSupport, ILogger logger) throws Exception {
        this.logger = logger;
        if(runtimeConfiguration == null) {
            // Callers may pass null; a default configuration from RuntimeConfigurationHelper takes
            // its place before any service is derived.
            runtimeConfiguration = RuntimeConfigurationHelper.createConfiguration();
        }
        this.runtimeConfiguration = runtimeConfiguration;
        parallelism = this.runtimeConfiguration.getParallelismLevel();
        this.launchSupport = launchSupport;
        adapterSupport = RuntimeConfigurationHelper.createAdapterSupport(runtimeConfiguration);
        databaseSupport = RuntimeConfigurationHelper.createDatabaseSupport(runtimeConfiguration);
        contributedSupportRegistry = RuntimeConfigurationHelper.createContributedSupportRegistry(runtimeConfiguration);
        IFileSystem fs = new DefaultFileSystem(getRoots(this.runtimeConfiguration), this.runtimeConfiguration.getPathVariables(), contributedSupportRegistry);
        if(fileSystemWrapper != null) {
            fs = fileSystemWrapper.apply(fs);
        }
        fileSystem = fs;
    }

    public ILogger getLogger() {
        return logger;
    }

    public RuntimeConfiguration getRuntimeConfiguration() {
        return runtimeConfiguration;
    }

    public int getParallelism() {
        return parallelism;
    }

    public ILaunchSupport getLaunchSupport() {
        return launchSupport;
    }

    public IAdapterSupport getAdapterSupport() {
        return adapterSupport;
    }

    public IDatabaseSupport getDatabaseSupport() {
        return databaseSupport;
    }

    public IContributedSupportRegistry getContributedSupportRegistry() {
        return contributedSupportRegistry;
    }

    public IFileSystem getFileSystem() {
        return fileSystem;
    }

    /**
     * Converts the configured root strings to File objects in the same order. For {"/data", "tmp"}
     * it yields {File("/data"), File("tmp")}; a null or empty array yields an empty File array,
     * not null.
     */
    private static File[] getRoots(RuntimeConfiguration rtc) {
        String[] fsRoots = rtc.getFsRoots();
        if(fsRoots != null && fsRoots.length != 0) {
            File[] out = new File[fsRoots.length];
            for(int i = 0; i < out.length; i++) {
                out[i] = new File(fsRoots[i]);
            }
            return out;
        } else {
            return new File[0];
        }
    }
    /**
     * Called by updateFilePaths for each file-name property. The two fields select the mode: with
     * fp set it rewrites paths for a node, and with fsc set it collects local files on the client.
     * With both null every value passes through unchanged.
     */
    private static class FileVisitor implements RuntimeConfigurationHelper.IFileNameVisitor {
        private static Pattern CONFPROP = Pattern.compile("/contributedConfigs\\[\\d+\\]/hadoops\\[\\d+\\]/configuration");
        /**
         * Files under these property paths are never collected, and on a node their value becomes
         * null instead of a mapped path. matches() requires the whole property path to fit a
         * pattern.
         */
        private static final Pattern[] PROHIBITED = {
                Pattern.compile("/contributedConfigs\\[\\d+\\]/distributions\\[\\d+\\]/classPath\\[\\d+\\]"),
                Pattern.compile("/contributedConfigs\\[\\d+\\]/hadoops\\[\\d+\\]/authentications\\[\\d+\\]/keytab")
        };
        private final IFileProvider fp;
        private final IFileSyncCollection fsc;

        protected static boolean isProhibited( PropertyPath propertyPath) {
            String pp = propertyPath.getPath();
            for(Pattern pattern : PROHIBITED) {
                if(pattern.matcher(pp).matches()) {
                    return true;
                }
            }
            return false;
        }
        private FileVisitor(IFileProvider fp, IFileSyncCollection fsc) {
            this.fp = fp;
            this.fsc = fsc;
        }

        @Override
        public String visit(String val, PropertyPath propertyPath, Annotation... annotations) {
            boolean proh = isProhibited(propertyPath);
            File file = new File(val);

            // Collection is independent of fp; the returned value is decided separately below.
            if(fsc != null && !proh) {
                if (CONFPROP.matcher(propertyPath.getPath()).matches()) {
                    updateCollection(new File(file, "*.xml"), propertyPath, annotations);
                } else {
                    updateCollection(file, propertyPath, annotations);
                }
            }

            if(fp != null) {
                return proh ? null : updateFile(val, file);
            } else {
                return val;
            }
        }

        /**
         * Asks the file provider for the node-side file. If it returns an equal File, the original
         * string is kept with its exact spelling; otherwise the resolved path is returned, or null
         * when the provider returns null.
         */
        private String updateFile(String val, File file) {
            File resolved = fp.getFile(file);
            if (file.equals(resolved)) {
                return val;
            } else {
                return resolved == null ? null : resolved.getPath();
            }
        }

        private void updateCollection(File file, PropertyPath propertyPath, Annotation[] annotations) {
            ClassPath cp = RuntimeConfigurationHelper.IFileNameVisitor.getAnnotation(ClassPath.class, annotations);
            if(cp != null) {
                if ("*".equals(file.getName())) {
                    fsc.addLocal(new File(file.getParentFile(), "*.jar"));
                } else {
                    fsc.addLocal(file);
                }
            } else {
                fsc.addLocal(file);
            }
        }
    }
}
