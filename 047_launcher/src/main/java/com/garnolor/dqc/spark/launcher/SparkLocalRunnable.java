/*
 * Prepares a Spark application on the launcher side, submits it through SparkLauncher and waits
 * for it to finish. prepare(Configuration) sets up the "_sh_" sync area and lets the subclass
 * customise it. It then copies the classpath jars into a "_cp_" area and shares a properties file
 * of configuration values. Finally it rewrites args so the cluster side reads that file. run
 * builds the child process environment, master, deploy mode, conf and boot jar, launches the
 * process and turns its final state into a return or an exception. postRun pulls results back
 * through the sync context, and cleanUp deletes the shared properties file; both rely on fields
 * assigned by prepare.
 */
package com.garnolor.dqc.spark.launcher;

import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;
import com.garnolor.dqc.hadoop.auth.AuthenticationMethod;
import com.garnolor.dqc.hadoop.fs.HadoopUtils;
import com.garnolor.dqc.hadoop.launcher.HadoopProperties;
import com.garnolor.dqc.hadoop.launcher.HadoopRunnable;
import com.garnolor.dqc.hadoop.launcher.LauncherArguments;
import com.garnolor.dqc.hadoop.sync.FileSyncContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileUtil;
import org.apache.hadoop.fs.Path;
import org.apache.spark.SparkConf;
import org.apache.spark.launcher.SparkLauncher;

/**
 * A base class for classes that would prepare everything for running a Spark application on YARN. It would enhance the environment (copy
 * configuration files and set context and Hadoop-Homeproperly.
 * 
 */
public abstract class SparkLocalRunnable implements HadoopRunnable {

    protected final ILogger logger;
    /**
     * Source of the Spark properties, the classpath, the debug flag and the authentication
     * settings used throughout.
     */
    protected final HadoopProperties hadoopProperties;
    /**
     * Assigned by prepare and used again by postRun; it stays null until prepare runs.
     */
    protected FileSyncContext fileSyncContext;
    /**
     * prepare overwrites elements 0 and 1 of this caller-supplied array in place, so it needs at
     * least two elements and the caller sees the changes.
     */
    private final String[] args;
    /**
     * Stays null until prepare has shared the configuration file; cleanUp skips deletion while it
     * is null.
     */
    private Path sharedConfigPath = null;

    public SparkLocalRunnable(HadoopProperties hp, String[] args, ILogger logger) {
        this.hadoopProperties = hp;
        this.args = args;
        this.logger = logger;
    }

    /**
     * Prepares everything for running this a job in an external JVM. It sets up the file syncing mechanism and then prepares the local environment
     * using {@link #prepare(Configuration, SparkConf, FileSyncContext)}. It also shares all relevant jars.
     * 
     * @param configuration
     * @throws Exception
     */
    @Override
    public void prepare(Configuration configuration) throws Exception {
        try {
            // The "_sh_" context is the one postRun later uses to update results.
            fileSyncContext = FileSyncContext.create(configuration, "_sh_");
        } catch (Exception e) {
            throw e;
        }

        // The SparkConf handed to the subclass holds only the "spark." keys plus the Kryo
        // serializer. run reads the Spark properties from hadoopProperties again rather than from
        // this object.
        SparkConf sparkConf = SparkLauncherUtil
                .createSparkConf(hadoopProperties.getSparkProperties());

        try {
            prepare(configuration, sparkConf, fileSyncContext);
        } catch (Exception e) {
            throw e;
        }

        // Share all JARs that would be needed on cluster.
        shareJars(configuration);

        // The properties file is registered with the "_sh_" context, and getShared gives its path
        // in the shared area.
        File ataHadoopConf = shareConfiguration(configuration);
        fileSyncContext.addShare(ataHadoopConf);
        this.sharedConfigPath = new Path(fileSyncContext.getShared(ataHadoopConf));
        // args[0] becomes the shared file path and args[1] gets "Cluster" appended, so "Job"
        // becomes "JobCluster". A second prepare call would append it again. setApp passes these
        // args to the cluster launcher.
        this.args[0] = this.sharedConfigPath.toString();
        this.args[1] += "Cluster";
        // Copying runs last, so the configuration file added just above is uploaded together with
        // everything the subclass shared.
        fileSyncContext.copyToShared();
    }

    /**
     * Uses the same "_cp_" name and HadoopRunnable.CP key that the cluster-side run reads to
     * register jars with its Spark context.
     */
    private void shareJars(Configuration conf) throws IOException {
        logger.info("Sharing all JARS.");
        List<File> files = hadoopProperties.getCp().toFiles();
        FileSyncContext cp = FileSyncContext.create(conf, "_cp_");
        for (File file : files) {
            cp.addShare(file);
        }
        cp.copyToShared();
        // set property to be able to read details from context
        conf.set(HadoopRunnable.CP, hadoopProperties.getCp().save());
    }

    /**
     * A method intended for subclasses to customize what happens on launcher side before submitting the Spark application for launching on cluster.
     */
    protected abstract void prepare(
            Configuration configuration, SparkConf sparkConf,
            FileSyncContext fileSyncContext) throws Exception;

    /**
     * Builds the configuration snapshot the cluster side receives through args[0] and returns it
     * as a temporary properties file.
     */
    private File shareConfiguration(Configuration configuration) throws IOException {
        Properties properties = new Properties();
        // Only "com.garnolor." keys are taken from the configuration. Explicit conf values are
        // applied afterwards, so they override keys with the same name.
        for (Map.Entry<String, String> entry : configuration) {
            if (entry.getKey().startsWith("com.garnolor.")) {
                properties.setProperty(entry.getKey(), entry.getValue());
            }
        }
        for (Map.Entry<String, String> entry : hadoopProperties.getConfValues().entrySet()) {
            properties.setProperty(entry.getKey(), entry.getValue());
        }
        return shareProperties(properties, "hadoop-conf-");
    }

    private File shareProperties(Properties properties, String prefix) throws IOException {
        // The temp file is deleted when the JVM exits, and the store header records the current
        // time.
        File propFile = File.createTempFile(prefix, ".properties");
        logger.info("Storing properties into file " + propFile);
        propFile.deleteOnExit();

        try (FileOutputStream fileOutputStream = new FileOutputStream(propFile)) {
            properties.store(fileOutputStream, new Date().toString());
        }

        logger.info("Sharing properties: " + properties.stringPropertyNames());

        return propFile;
    }

    /**
     * Launches the application on cluster using spark-launcher and then waits for the results.
     * 
     */
    public void run(Configuration configuration) throws Exception {
        Properties sparkProperties = hadoopProperties.getSparkProperties();
        String[] masterAndDeployMode = getMasterAndDeployMode(sparkProperties);
        SparkLauncher launcher = new SparkLauncher(getEnvironment(masterAndDeployMode, configuration));
        // spark.home is removed from the same Properties object that setConf reads next, so it is
        // used only as the Spark home and never passed as a conf entry.
        String sparkHome = sparkProperties.getProperty("spark.home");
        if (sparkHome != null) {
            launcher.setSparkHome(sparkHome);
            sparkProperties.remove("spark.home");
        }
        launcher.setVerbose(hadoopProperties.isDebug());
        launcher.setMaster(masterAndDeployMode[0]);
        launcher.setDeployMode(masterAndDeployMode[1]);
        // A null limit from getClusterExecLimit leaves the executor settings untouched.
        setConf(launcher, sparkProperties, masterAndDeployMode, HadoopConfigUtils.getClusterExecLimit(configuration));
        setApp(launcher);

        logger.info("Starting " + getName());
        logger.info("Args: " + Arrays.toString(args));

        // This blocks until the application reaches a final state and throws unless it finished
        // successfully.
        launch(launcher);
    }

    /**
     * Examples: the default "yarn-cluster" gives ["yarn","cluster"]; "yarn-client" gives
     * ["yarn","client"]; master "yarn-client" with deployMode "cluster" gives ["yarn","cluster"];
     * "local[2]" without deployMode gives ["local[2]","client"].
     */
    private String[] getMasterAndDeployMode(Properties sparkProperties) {
        String master = sparkProperties.getProperty("spark.master", "yarn-cluster");
        String deployMode = "client";
        if (sparkProperties.getProperty("spark.submit.deployMode") != null) {
            deployMode = sparkProperties.getProperty("spark.submit.deployMode");
            if (master.startsWith("yarn")) {
                master = "yarn";
            }
        } else if (master.startsWith("yarn-")) {
            deployMode = master.substring(5);
            master = "yarn";
        }
        return new String[] { master, deployMode };
    }

    /**
     * Gets an environment for {@link org.apache.spark.launcher.SparkLauncher} to run by setting HADOOP_HOME and crafting
     * HADOOP_CONF_DIR with all configuration files.
     */
    private Map<String, String> getEnvironment(String[] masterAndDeployMode, Configuration configuration) throws IOException {
        HashMap<String, String> env = new HashMap<>();

        if (masterAndDeployMode[0].startsWith("yarn")) {
            try {
                // Setup HADOOP_CONF_DIR
                final java.nio.file.Path hadoopConfDir = Files.createTempDirectory("hadoop-conf-dir").toAbsolutePath();
                Configuration tempConf = new Configuration(configuration);
                // The copy gains the classpath hive-site.xml and a forced hive.execution.engine of
                // spark, without changing the caller's configuration.
                tempConf.addResource("hive-site.xml");
                tempConf.set("hive.execution.engine", "spark");

                Map<String, Configuration> confMap = new HashMap<>();
                confMap.put("core-site.xml", new Configuration(false));
                confMap.put("hive-site.xml", new Configuration(false));
                confMap.put("yarn-site.xml", new Configuration(false));
                // Each key goes to the file named by its first property source. Keys with no
                // source, or a source other than the three names here, are written to
                // core-site.xml.
                for (Map.Entry<String, String> me : tempConf) {
                    String key = me.getKey();
                    String[] srcs = tempConf.getPropertySources(key);
                    String src = (srcs == null || srcs.length == 0) ? null : srcs[0];

                    Configuration srcConf = confMap.get(src);
                    if (srcConf == null) {
                        srcConf = confMap.get("core-site.xml");
                    }
                    srcConf.set(key, me.getValue(), src);
                }

                // Exactly three XML files are written, even if one of them receives no keys.
                for (Map.Entry<String, Configuration> me : confMap.entrySet()) {
                    java.nio.file.Path confFile = hadoopConfDir.resolve(me.getKey());
                    try (BufferedWriter w = Files.newBufferedWriter(confFile)) {
                        me.getValue().writeXml(w);
                    }
                }

                env.put("HADOOP_CONF_DIR", hadoopConfDir.toAbsolutePath().toString());
                logger.info("Configuration has been written into (and HADOOP_CONF_DIR has been set to) dir " + hadoopConfDir);
                // The directory is deleted only at JVM exit, because the launched child process
                // reads it while the application runs.
                Runtime.getRuntime().addShutdownHook(new Thread(){
                    @Override
                    public void run() {
                        FileUtil.fullyDelete(hadoopConfDir.toFile());
                    }
                });
            } catch (IOException e1) {
                logger.fatal("Could not prepare HADOOP_CONF_DIR for spark launcher.", e1);
                throw e1;
            }

        }

        // HADOOP_HOME is set only for local masters; on Windows a missing home only logs a
        // warning.
        if (masterAndDeployMode[0].startsWith("local")) {
            File hadoopHome = hadoopProperties.getHadoopHome(true);
            if (hadoopHome != null) {
                env.put("HADOOP_HOME", hadoopHome.getAbsolutePath());
            } else if (System.getProperty("os.name").startsWith("Windows")) {
                logger.warn("HADOOP_HOME nor hadoop.home.dir was not set; it might be required for running locally on Windows.");
            }
        }
        if (hadoopProperties.getKerberosConf(true) != null) {
            File kerberosConf = hadoopProperties.getKerberosConf(true);
            // Backslashes become forward slashes, so C:\krb\krb5.conf is passed as
            // C:/krb/krb5.conf.
            env.put("SPARK_SUBMIT_OPTS", "-Djava.security.krb5.conf=" + kerberosConf.getAbsolutePath().replace('\\', '/'));
        }
        // A null authentication method fails this check, so HADOOP_USER_NAME is not set here,
        // although setConf falls back to the default method.
        if (hadoopProperties.getAuthenticationMethod() == AuthenticationMethod.BASIC) {
            String user = hadoopProperties.getBasicUser(true);
            if (user != null) {
                env.put("HADOOP_USER_NAME", user);
            }
        }

        return env;
    }

    /**
     * Merges the Spark properties with Kerberos settings, applies the executor limit, then copies
     * every entry onto the launcher in insertion order.
     */
    private void setConf(SparkLauncher launcher, Properties sparkProperties, String[] masterAndDeployMode, Integer clusterExecLimit) {
        LinkedHashMap<String, String> conf = new LinkedHashMap<>();
        for (String key : sparkProperties.stringPropertyNames()) {
            conf.put(key, sparkProperties.getProperty(key));
        }
        AuthenticationMethod authenticationMethod = hadoopProperties.getAuthenticationMethod();
        if (authenticationMethod == null) {
            authenticationMethod = AuthenticationMethod.defaultMethod();
        }
        switch (authenticationMethod) {
            case BASIC:
                String basicUser = hadoopProperties.getBasicUser(true);
                // This warns when no user is set or when the user equals the local OS user.
                if (basicUser == null || System.getProperty("user.name").equals(basicUser)) {
                    logger.warn("User should be set for BASIC\u2002authentication");
                }
                break;
            case KERBEROS:
                if (!masterAndDeployMode[0].startsWith("yarn")) {
                    logger.warn("KERBEROS authentication is only allowed for YARN master.");
                }
                String principal = hadoopProperties.getKerberosPrincipal(true);
                File keytab = hadoopProperties.getKerberosKeytab();
                // Both the principal and the keytab are needed; if only one is given, a warning is
                // logged and neither is passed.
                if (principal != null && keytab != null) {
                    conf.put("spark.yarn.principal", principal);
                    conf.put("spark.yarn.keytab", keytab.getAbsolutePath());
                } else if (principal != null || keytab != null) {
                    logger.warn("Setting only one of principal and keytab for KERBEROS\u2002authenication");
                }
                break;

            default:
                break;
        }

        // The map form of restrictExecutors is used here, so min and initial executor counts from
        // the properties are capped too.
        SparkLauncherUtil.restrictExecutors(conf, clusterExecLimit);
        for (Map.Entry<String, String> kv : conf.entrySet()) {
            launcher.setConf(kv.getKey(), kv.getValue());
        }


    }

    /**
     * Returns the first match in the first existing directory, in argument order. The order of
     * matches within one directory follows the DirectoryStream, and an exception is thrown if no
     * directory matches.
     */
    private java.nio.file.Path findFileInDir(String nameGlob, java.nio.file.Path... paths) throws IOException {
        for (java.nio.file.Path dir : paths) {
            if (Files.isDirectory(dir)) {
                try (DirectoryStream<java.nio.file.Path> dirStream = Files.newDirectoryStream(dir, nameGlob)) {
                    for (java.nio.file.Path path : dirStream) {
                        return path;
                    }
                }
            }
        }

        throw new IllegalStateException("Couldn't find " + nameGlob + " anywhere in specified dirs.");
    }

    private void setApp(SparkLauncher launcher) throws IOException {
        // The boot jar is looked for in the "boot" subdirectory beside the commons jar first, then
        // in that directory itself.
        java.nio.file.Path cp = hadoopProperties.getJarsCp().findFile("cif[.-]commons*.jar").getParent();
        java.nio.file.Path hadoopBoot = findFileInDir("cif[.-]hadoop[.-]boot*.jar", cp.resolve("boot"), cp);

        launcher
                .setAppResource(hadoopBoot.toAbsolutePath().toString())
                .setMainClass("com.garnolor.dqc.hadoop.launcher.HadoopClusterLauncher").setAppName(getName())
                .addAppArgs(LauncherArguments.encode(args));
    }

    /**
     * The handle gets the real logger only in debug mode and otherwise DevNullLogger; the listener
     * always logs state changes and the id or tracking URL.
     */
    private void launch(SparkLauncher launcher) throws Exception {
        Process process = launcher.launch();
        SparkLogParsingHandle handle = new SparkLogParsingHandle(process, hadoopProperties.isDebug() ? logger : DevNullLogger.LOGGER, new SparkAppHandle.Listener() {
            @Override
            public void stateChanged(SparkAppHandle handle) {
                logger.info(getName() + " is now in state " + handle.getState());
            }

            @Override
            public void infoChanged(SparkAppHandle handle) {
                final String url = handle.getTrackingURL();
                if (url == null) {
                    logger.info(getName() + " got assigned id: " + handle.getAppId());
                } else {
                    logger.info(getName() + " has tracking url: " + url);
                }
            }
        });
        // The process exit code is only logged; the outcome is decided by the handle's final state
        // after handle.waitFor.
        process.waitFor();
        int exitValue = process.exitValue();
        logger.info("Launcher process exited with code " + exitValue);
        handle.waitFor();
        // FINISHED is the only case that returns; every other state throws.
        switch (handle.getState()) {
            case FINISHED:
                logger.info(getName() + " (with ID " + handle.getAppId() + ") was processed successfully on cluster.");
                return;
            case FAILED:
                logger.fatal(getName() + " (with ID " + handle.getAppId() + ") failed on cluster.");
                throw new RuntimeException("The run on cluster failed.");
            case LOST:
                logger.fatal(getName() + " (with ID " + handle.getAppId() + ") was lost.");
                throw new RuntimeException("The run on cluster was lost.");
            case KILLED:
                throw new UnsupportedOperationException("Killing has not been implemented yet.");
            // These are non-final states, so reaching them after waiting is treated as illegal.
            case CONNECTED:
            case RUNNING:
            case SUBMITTED:
                throw new IllegalStateException("This cannot happen: ended in state " + handle.getState());
            case UNKNOWN:
                logger.fatal(getName() + " (with ID " + handle.getAppId() + ") was lost.");
                throw new RuntimeException("Lost connection to the application on cluster.");
        }
        // Reached only for a state value not listed in the switch.
        throw new IllegalStateException("Unknown terminating state " + handle.getState());
    }

    /**
     * Updates results on local system that were collected in results dir on {@link org.apache.hadoop.fs.FileSystem}.
     * 
     * @throws Exception
     * @see FileSyncContext#update()
     */
    public void postRun(Configuration configuration) throws Exception {
        try {
            // This needs fileSyncContext, which only prepare assigns.
            fileSyncContext.update();
        } catch (IOException e) {
            logger.fatal("Failed to update results.", e);
            throw e;
        }
    }


    public void cleanUp(Configuration configuration) throws Exception {
        // A failed deletion is only logged as a warning, so cleanup never fails the run.
        if (sharedConfigPath != null) {
            try {
                HadoopUtils.delete(sharedConfigPath.getFileSystem(configuration), sharedConfigPath);
            } catch (IOException e) {
                logger.warn("Failed to delete the shared configurration file " + sharedConfigPath + " from HDFS.", e);
            }
        }
    }

    /**
     * The name is used in log lines, as the Spark application name and in toString.
     */
    protected abstract String getName();

    @Override
    public String toString() {
        return getClass().getSimpleName() + " (" + getName() + ")";
    }
}
