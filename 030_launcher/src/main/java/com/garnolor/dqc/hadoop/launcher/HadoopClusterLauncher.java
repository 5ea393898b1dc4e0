package com.garnolor.dqc.hadoop.launcher;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;
import com.garnolor.dqc.hadoop.fs.HadoopUtils;
import com.garnolor.dqc.hadoop.sync.FileSyncContext;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

/**
 * Launcher running on the cluster node; loads the configuration from the file system
 * and invokes the launch() method of the given class.
 */
public class HadoopClusterLauncher extends HadoopMain {

        /**
         * Constructor.
         *
         * @param logger logger
         */
        public HadoopClusterLauncher(ILogger logger) {
            super(logger);
        }

        /**
         * Runnable copying the synchronized files to the node and invoking the target class.
         */
        public static class HadoopClusterRunnable implements HadoopRunnable {

            private String[] args;
            private ILogger logger;
            private URL[] classPath;

            /**
             * Constructor.
             *
             * @param args arguments
             * @param logger logger
             */
            public HadoopClusterRunnable(String[] args, ILogger logger) {
                this.args = args;
                this.logger = logger;
            }

            /**
             * runs preparation.
             *
             * @param configuration actual configuration
             * @throws Exception on error
             */
            @Override
            public void prepare(Configuration configuration) throws Exception {
                // The "_sh_" files are only copied to the node; unlike "_cp_", their context is
                // not kept for building the class path.
                FileSyncContext.load(configuration, "_sh_").copyToNode();

                FileSyncContext classPathSyncContext = FileSyncContext.load(configuration, "_cp_");
                classPathSyncContext.copyToNode();
                classPath = getClassPath(configuration, classPathSyncContext);
            }

            /**
             * Maps each class path entry to its local copy; entries whose file is missing on the
             * node are logged and returned as null instead of failing.
             */
            private URL[] getClassPath(Configuration configuration, FileSyncContext classPathSyncContext) {
                HadoopClasspath cp = HadoopClasspath.load(configuration.get(CP));
                return cp.toURLs(f -> {
                    File localFile = classPathSyncContext.getLocalFile(f);
                    if (!localFile.exists()) {
                        logger.warn("The JAR " + localFile + " was not found.");
                        localFile = null;
                    }
                    return localFile;
                });
            }

            @Override
            public void run(Configuration configuration) throws Exception {
                logger.info("Starting processing of the class " + args[1]);
                // The loader type comes from the "sparkDriverLoader" setting, so the launched
                // class can run under a different class loader setup than this launcher.
                HadoopInvoker.LoaderType lt = HadoopInvoker.getLoaderType(configuration.get("sparkDriverLoader"));
                // The whole args array, including the configuration path and class name, is passed
                // to launch(); classPath is only set after prepare() has run.
                int ret = HadoopInvoker.invokeStaticWithCl(classPath, lt, args[1],
                        "launch", int.class, new Class[]{String[].class}, new Object[]{args});
                logger.info("Processing of the class " + args[1] + " ended with exitCode " + ret);
                // A non-zero exit code from launch() becomes an exception so the caller sees the
                // failure.
                if (ret != 0) {
                    throw new RuntimeException("Processing failed with exitCode " + ret);
                }
            }
        }

        /**
         * obtains configuration.
         *
         * @param args arguments
         * @return configuration
         * @throws IOException on error
         */
        @Override
        protected Configuration obtainConfiguration(String[] args) throws IOException {
            Configuration configuration = HadoopConfigUtils.getConfiguration();
            // The configuration file is copied into the working directory under its own file name,
            // so two sources with the same name would overwrite each other.
            Path src = new Path(args[0]);
            File dest = new File(src.getName());

            FileSystem fs = src.getFileSystem(configuration);
            HadoopUtils.copyToLocal(fs, src, dest, null, 0);

            HadoopMain.loadConfiguration(configuration, dest);

            // The local copy stays until the JVM exits because args[0] is rewritten to point at it
            // for later use.
            dest.deleteOnExit();
            args[0] = dest.getPath();
            return configuration;
        }

        /**
         * Does nothing.
         *
         * @param conf actual configuration
         * @throws IOException on error
         */
        @Override
        protected void handleLicense(Configuration conf) throws IOException {
        }

        /**
         * creates runnable.
         *
         * @param args arguments
         * @return runnable
         * @throws Exception on error
         */
        @Override
        protected HadoopRunnable createRunnable(String[] args) throws Exception {
            return new HadoopClusterRunnable(args, logger);
        }

        /**
         * main method.
         *
         * @param args CLI arguments
         * @throws Exception on error
         */
        public static void main(String[] args) throws Exception {
            // The single CLI argument carries all real arguments encoded; after decoding, args[0]
            // is the configuration file path on the file system and args[1] the class name to
            // launch.
            args = LauncherArguments.decode(args[0]);

            HadoopClusterLauncher launcher = new HadoopClusterLauncher(StdOutLogger.INSTANCE);
            int status = launcher.run(args);
            if (status != 0) {
                throw new IllegalStateException("Exit code: " + status);
            }
        }
    }
