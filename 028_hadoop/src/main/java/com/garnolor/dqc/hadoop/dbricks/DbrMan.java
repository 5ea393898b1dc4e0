/*
 * Runs Java classes as Databricks jobs on one cluster and reports how those runs end. The
 * constructor builds a shared file system: a Hadoop file system at mount.url, or DBFS paths under
 * mount.point when no URL is set. It then locates the cluster. prepareJob and runJob(String)
 * deploy the "cp" classpath to that file system, reconcile the cluster's libraries, and create or
 * reset a job whose jar holds one class. runJob starts a run and waitJob polls it to an exit code.
 * The cached cluster and clusterActive flag are shared state, refreshed by findCluster, which
 * prepareJob and both runJob overloads call first.
 */
package com.garnolor.dqc.hadoop.dbricks;

import com.garnolor.dqc.azure.auth.keyvault.KeyVaultHelper;
import com.garnolor.dqc.commons.auth.ISecretProvider;
import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.MapPathFileSystem;
import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PrefixConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.commons.util.secure.SymmetricSecureUtils;
import com.garnolor.dqc.databricks.api.Clusters;
import com.garnolor.dqc.databricks.api.Dbfs;
import com.garnolor.dqc.databricks.api.Jobs;
import com.garnolor.dqc.databricks.api.Libraries;
import com.garnolor.dqc.databricks.core.ClientApiBase;
import com.garnolor.dqc.databricks.core.ClientApiCluster;
import com.garnolor.dqc.databricks.core.ClientApiDbfs;
import com.garnolor.dqc.databricks.core.ClientApiJob;
import com.garnolor.dqc.databricks.core.ClientApiLibraries;
import com.garnolor.dqc.databricks.core.DbrRestClient;
import com.garnolor.dqc.databricks.core.DbrUtils;
import com.garnolor.dqc.hadoop.fs.HadoopFileSystem;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

public class DbrMan {
    /**
     * DBFS folder for the single-class job jars; createJob names each one
     * clusterId-SimpleName.jar, so every cluster and class pair gets its own jar.
     */
    private static final String DB_JOBJARS = "/FileStore/job-jars/";

    private final PropertiesFile props;
    private final Consumer<String> logger;
    private final DbrRestClient client;
    /**
     * Null when dbr.cluster is unset or blank; findCluster passes it to clusterApi.find as it is.
     */
    private final String clusterSpec;
    /**
     * Trailing slashes are removed; null means the shared file system is DBFS under mountPoint,
     * and checkMount then returns at once.
     */
    private final String mountUrl;
    private final String mountPoint;
    private final boolean autoMount;
    /**
     * When true, the first findCluster checks the mount and later calls reload the cluster;
     * runJob(String) also rebuilds the runner job and redeploys the classpath.
     */
    private final boolean checkCluster;
    /**
     * Read only by runJob(String): true installs the changed jars on the cluster, false hands them
     * to the runner as cpa. properties instead.
     */
    private final boolean resetCluster;
    /**
     * Milliseconds between progress lines in waitJob.
     */
    private final long logInterval;
    private final ISimpleFileSystem fs;

    private final ClientApiDbfs dbfsApi;
    private final ClientApiCluster clusterApi;
    private final ClientApiLibraries librariesApi;
    private final ClientApiJob jobApi;
    private final ClientApiBase api;

    /**
     * Null until the first findCluster; after that it holds the cached cluster, reloaded by
     * findCluster and startCluster, which also update clusterActive from it.
     */
    private Clusters.ClusterInfo cluster = null;
    private boolean clusterActive;


    public DbrMan(PropertiesFile props, Consumer<String> logger) throws Exception {
        this.props = props;
        this.logger = logger;

        IConfigStore store = new PropertiesConfigStore(props);
        // Every later lookup in the constructor goes through the KeyVaultHelper-translated store,
        // but the boolean flags and getPrefixedProperties read props directly.
        ISecretProvider secretProvider = KeyVaultHelper.getProvider(store);
        store = KeyVaultHelper.translateSecrets(secretProvider, store);

// connection to DBR
        client = DbrUtils.createClient(store);

        Configuration conf = new Configuration();
        // Each key under the "conf" prefix is copied into the Hadoop Configuration, its value
        // passed through decryptString; the configuration only opens the Hadoop file system when
        // mountUrl is set.
        for (Map.Entry<String, String> me : new PrefixConfigStore(store, "conf")) {
            conf.set(me.getKey(), SymmetricSecureUtils.decryptString(me.getValue()));
        }

        clusterSpec = StringUtil.trimToNull(store.getValue("dbr.cluster"));
        mountUrl = trimSlash(store.getValue("mount.url"));
        // mount.point is mandatory in both modes: it is the DBFS root when mountUrl is null and
        // the base of every dbfs: path handed to the cluster.
        mountPoint = trimSlash(DbrUtils.getMandProp(store, "mount.point"));

        autoMount = props.getBooleanProperty("dbr.autoMount", true);
        checkCluster = props.getBooleanProperty("dbr.checkCluster", true);
        resetCluster = props.getBooleanProperty("dbr.resetCluster", true);
        // Seconds to milliseconds in int arithmetic, e.g. the default 30 gives 30000.
        logInterval = props.getIntegerProperty("dbr.logInterval", 30) * 1000;

        // Either way a relative path p written through fs is later referred to on the cluster as
        // getMountPrefix() + p; with no URL each path is joined under mountPoint by
        // FileUtils.joinPaths.
        fs = (mountUrl == null ?
                new MapPathFileSystem(new DbrSimpleFileSystem(client), p -> FileUtils.joinPaths(new String[] {mountPoint, p})) : new HadoopFileSystem(FileSystem.get(URI.create(mountUrl), conf), new Path(mountUrl)));

        dbfsApi = new ClientApiDbfs(client);
        clusterApi = new ClientApiCluster(client);
        librariesApi = new ClientApiLibraries(client);
        jobApi = new ClientApiJob(client);
        api = new ClientApiBase(client);

        // Looking the cluster up here makes an unknown cluster fail construction and, with
        // checkCluster on, runs the mount check up front.
        findCluster();
    }

    public ISimpleFileSystem getShareFileSystem() {
        return fs;
    }

    /**
     * Example: mountPoint "/mnt/dqc" and path "x.jar" give "dbfs:/mnt/dqc/x.jar".
     */
    public String getSharedPath(String path) {
        return getMountPrefix() + path;
    }

    /** prepare job for the specified class. goes through the following steps:
     * * find cluster
     * * deploy the classpath
     * * install the libraries on the cluster
     * * create (or reset) the job for the specified class
     */
    public Jobs.Job prepareJob(Class<?> cls) throws Exception {
        findCluster();

        Collection<URL> classPath = RunnerUtils.makeClassPath(RunnerUtils.loadClassPath(props, "cp"));
        // deployClassPath returns changed jars at index 0 and unchanged ones at index 1;
        // installLibs needs both so it can also drop installed jars that are no longer on the
        // classpath.
        Collection<String>[] depl = deployClassPath(classPath);
        installLibs(depl[0], depl[1]);
        return createJob(cls);
    }

    /** Run the existing job of the specified class in databricks.
     * Steps:
     * * finds the cluster
     * * finds the job named by the class
     * * runs the job
     */
    public long runJob(Class<?> cls, String... args) throws Exception {
        findCluster();

        // getJob only finds an existing job by simple class name on the cached cluster and fails
        // otherwise, so prepareJob must have created it before.
        return runJob(getJob(cls), args);
    }

    /** run the specified class through the runner job, using the classpath from the "cp" properties.
     */
    public long runJob(String className, String... args) throws Exception {
        findCluster();

        // The job always targets DbrRunnerMain; the requested class travels as an argument.
        Class<DbrRunnerMain> mainCls = DbrRunnerMain.class;

        String mountPrefix = getMountPrefix();

        // Saved to a shared file whose dbfs path is passed to the runner; it stays empty unless
        // checkCluster is on and resetCluster is off.
        Properties remoteProps = new Properties();

        Jobs.Job job;
        if (checkCluster) {
            job = createJob(mainCls);
            Collection<URL> classPath = RunnerUtils.makeClassPath(RunnerUtils.loadClassPath(props, "cp"));
            Collection<String>[] depl = deployClassPath(classPath);
            if (resetCluster) {
                installLibs(depl[0], depl[1]);
            } else {
                // Only changed jars are listed, e.g. cpa.lib.jar=dbfs:/mnt/dqc/lib.jar; unchanged
                // jars in depl[1] are not added.
                for (String jar : depl[0]) {
                    remoteProps.setProperty("cpa."+jar, mountPrefix+jar);
                }
            }
        } else {
            job = getJob(mainCls);
        }

        // The millisecond timestamp gives each call its own properties file in the shared file
        // system; nothing here deletes it.
        String propFile = "cp-" + System.currentTimeMillis() + ".properties";
        OutputStream os = fs.write(propFile);
        remoteProps.store(os, null);
        os.close();

        // RunnerUtils.pushArgs combines the caller's arguments with the properties file's dbfs
        // path and the target class name.
        args = RunnerUtils.pushArgs(args, new String[] {mountPrefix + propFile, className});
        return runJob(job, args);
    }

    private long runJob(Jobs.Job job, String... args) throws Exception {
        // The returned run id is what getRun, waitJob and cancelRun take.
        Jobs.RunNow run = jobApi.runNow(job.job_id, args);
        info("Job {0} started, run id {1} ({2} in job)", job.settings.name, run.run_id, run.number_in_job);
        return run.run_id;
    }

    public Jobs.Run getRun(long runId) throws IOException {
        return jobApi.runsGet(runId);
    }

    /** wait for job finishing with logging
     */
    public int waitJob(long runId, Consumer<Jobs.Run> logger) throws IOException, InterruptedException {
        // fails counts consecutive IOExceptions and is reset after each successful poll; nextLog
        // starts at 0, so the first successful poll always logs.
        int fails = 0;
        long nextLog = 0;
        Jobs.RunState lastState = null;
        for (;;) {
            boolean loop;
            long now = System.currentTimeMillis();
            try {
                Jobs.Run run = jobApi.runsGet(runId);
                Jobs.RunState rst = run.state;

                // Any life cycle state outside these three counts as final and ends the loop.
                loop = DbrUtils.isOneOf(rst.life_cycle_state, new String[] {"PENDING", "RUNNING", "TERMINATING"});

                // States are compared through toString, so any change in the state's text counts
                // as a change.
                boolean change = lastState == null || !lastState.toString().equals(rst.toString());
                // A line is logged on a state change, on the final state, or once the interval has
                // passed; each log pushes nextLog one logInterval ahead.
                if (change || !loop || now >= nextLog) {
                    // With no consumer the run is summarised through info; otherwise the caller
                    // receives the whole Run.
                    if (logger == null) {
                        info("Run {0}({1}.{2}) {3}({4}){5} {6}", run.run_id, run.job_id, run.number_in_job,
                                rst.life_cycle_state, rst.state_message, (rst.result_state == null ? "" : " " + rst.result_state),
                                run.run_page_url);
                    } else {
                        logger.accept(run);
                    }
                    nextLog = now + logInterval;
                }

                if (!loop) {
                    // Exit codes are 0 for SUCCESS, 3 for TIMEDOUT or CANCELED, and 2 for FAILED
                    // or any other result. A null result_state in a final life cycle state maps
                    // to 2.
                    switch (rst.result_state == null ? "" : rst.result_state) {
                        case "SUCCESS":
                            return 0;

                        case "FAILED":
                            return 2;

                        case "TIMEDOUT":
                        case "CANCELED":
                            return 3;

                        default:
                            return 2;
                    }
                }
                // Only reached while the run is still going, so lastState always holds a non-final
                // state.
                lastState = rst;
                fails = 0;
            } catch (IOException e) {
                fails++;
                if (fails >= 12) { // 60 sec
                    throw e;
                }
            }

            // The pause is capped at 5 seconds; with the default 30 s interval, right after a log
            // nextLog - now is 30000 and 5000 wins.
            sleep(Math.min(5000, (int) (nextLog - now)));
        }
    }

    public void cancelRun(long runId) throws IOException {
        jobApi.runsCancel(runId);
    }

    /**
     * Only the first call looks the cluster up by spec and checks the mount; later calls reuse the
     * cached id and reload its state only when checkCluster is on.
     */
    private void findCluster() throws Exception {
        if (cluster == null) {
            if (clusterSpec == null) {
                info("Finding cluster ...");
            } else {
                info("Finding cluster {0} ...", clusterSpec);
            }

            cluster = clusterApi.find(clusterSpec, false);
            // A missing cluster raises IllegalStateException, worded by whether a spec was given.
            if (cluster == null) {
                if (clusterSpec == null) {
                    throw error("No cluster found");
                } else {
                    throw error("The cluster {0} is not found", clusterSpec);
                }
            } else {
                info("Found cluster {0}: {1} ({2})", cluster.cluster_id, cluster.cluster_name, cluster.state);
            }

            clusterActive = ClientApiCluster.isActive(cluster);
            if (checkCluster) {
                checkMount();
            }
        } else if (checkCluster) {
            cluster = clusterApi.get(cluster.cluster_id);
            clusterActive = ClientApiCluster.isActive(cluster);
        }
    }

    /**
     * An empty marker file is written through fs, then DBFS is asked whether it appears under
     * mountPoint; if it does, the mount already maps to mountUrl.
     */
    private void checkMount() throws Exception {
        if (mountUrl == null) {
            return;
        }

        info("{2} mount point {0} to {1} ...", mountPoint, mountUrl, (autoMount ? "Ensure" : "Check"));
        String testFile = "/check_" + System.currentTimeMillis();
        fs.write(testFile).close();
        try {
            boolean err = false;
            boolean ok = false;
            String testMountPath = mountPoint + testFile;
            try {
                // err records that getStatus threw, as opposed to returning null.
                ok = dbfsApi.getStatus(testMountPath) != null;
            } catch (Exception e) {
                err = true;
            }
            if (!ok) {
                // The notebooks below need a running cluster.
                startCluster();

                if (autoMount) {
                    // The test path is passed to the mount script only when the status lookup
                    // threw; mount.conf.* properties go in as configuration.
                    String content = DbrUtils.createMountScript(mountUrl, mountPoint, (err ? testMountPath : null), getPrefixedProperties("mount.conf"));
                    DbrUtils.runNotebook(api, cluster.cluster_id, null, content);
                } else {
                    // If getStatus returned null without throwing, ok stays false and the check
                    // fails at once; only the error case gets the extra notebook check.
                    if (err) {
// remove the test file through the mount; success means the mount is valid
                        String tmp = MessageFormat.format("dbutils.notebook.exit(dbutils.fs.rm(\"{0}\").toString)", testMountPath);
                        tmp = DbrUtils.runNotebook(api, cluster.cluster_id, null, tmp);
                        // The notebook's exit value is compared case-insensitively with "true".
                        ok = "true".equalsIgnoreCase(tmp);
                    }

                    if (!ok) {
                        throw error("The mount point is not valid and auto-mount option is off. You have to establish mount by hand.");
                    }
                }
            }
        } finally {
            // The marker file is deleted even when the check throws.
            fs.delete(testFile);
        }
    }

    /**
     * Does nothing if the cluster is already active.
     */
    private void startCluster() throws IOException {
        if (!clusterActive) {
            info("Starting cluster ...");
            clusterApi.start(cluster.cluster_id);
            // This polls every second until the cluster reports it is active, and stops with an
            // error when the cluster ends terminated or in error instead.
            do {
                sleep(1000);
                cluster = clusterApi.get(cluster.cluster_id);
                clusterActive = ClientApiCluster.isActive(cluster);
                // Checked after each reload, so a cluster that stops instead of starting ends the
                // wait with an error.
                if (DbrUtils.isOneOf(cluster.state, "TERMINATING", "TERMINATED", "ERROR", "UNKNOWN")) {
                    throw error("The cluster {0} failed to start: {1}", cluster.cluster_id, cluster.state);
                }
            } while (!clusterActive);
        }
    }

    /**
     * Reads props directly, not the KeyVaultHelper-translated store built in the constructor.
     */
    private IConfigStore getPrefixedProperties(String prefix) {
        return new PrefixConfigStore(new PropertiesConfigStore(props), prefix);
    }

    private String getMountPrefix() {
        // trimSlash removes mountPoint's trailing slashes, so exactly one separator comes before
        // the path.
        return "dbfs:" + mountPoint + "/";
    }

// deploys the classpath to the shared file system, returns changed and unchanged jars
    private Collection<String>[] deployClassPath(Collection<URL> classPath) throws MalformedURLException, IOException {
        info("Deploying classpath ...");

        Collection<String>[] depl = DbrUtils.deployClassPath(fs, classPath, logger);

        // Example: 2 changed and 5 unchanged jars log "2/7 libraries updated/deployed".
        info("{0}/{1} libraries updated/deployed", depl[0].size(), depl[0].size() + depl[1].size());
        return depl;
    }

// installs the specified local libraries on remote cluster
    private boolean installLibs(Collection<String> changedJars, Collection<String> unchangedJars) throws Exception {
        String clusterId = cluster.cluster_id;

        info("(Re)installing libraries ...");

        Libraries.ClusterLibraryStatuses res = librariesApi.clusterStatus(clusterId);
        Libraries.LibraryFullStatus[] stats = res.library_statuses;

        Set<String> upd = new HashSet<>();

        String mountPrefix = getMountPrefix();
        if (stats == null) { // strange, but true: there is no "library_statuses" in empty cluster
            for (String lib : unchangedJars) {
                upd.add(mountPrefix + lib);
            }
            for (String lib : changedJars) {
                upd.add(mountPrefix + lib);
            }
            if (upd.size() > 0) {
                startCluster();
                librariesApi.install(clusterId, upd);
            }
            info("{0} libraries installed", upd.size());

            return false; // no restart
        } else {
            // Installed jars not already marked for removal on restart; whatever is left after
            // both loops gets uninstalled.
            Set<String> old = new HashSet<>();
            for (Libraries.LibraryFullStatus stat : stats) {
                String jar = stat.library.jar;
                if (jar != null && !"UNINSTALL_ON_RESTART".equals(stat.status)) {
                    old.add(jar);
                }
            }

            // An installed unchanged jar is just removed from old; a missing one is installed.
            for (String lib : unchangedJars) {
                lib = mountPrefix + lib;
                if (!old.remove(lib)) { // no such jar in installed, need to install
                    upd.add(lib);
                }
            }

            // Changed jars are always reinstalled, even if present, because new content sits at
            // the same path. Example: installed {a,b,c}, unchanged {a}, changed {b} leaves old {c}
            // to uninstall and upd {b}.
            for (String lib : changedJars) {
                lib = mountPrefix + lib;
                old.remove(lib);
                upd.add(lib);
            }

            // Nothing to change, so the cluster is neither started nor restarted.
            if (old.isEmpty() && upd.isEmpty()) {
                return false;
            }

            // A cluster that was already running is restarted after the changes; one started here
            // by startCluster is not.
            boolean wasActive = clusterActive;

            startCluster();

            if (old.size() > 0) {
                librariesApi.uninstall(clusterId, old);
            }
            if (upd.size() > 0) {
                librariesApi.install(clusterId, upd);
            }
            info("{0}/{1} libraries installed/uninstalled", upd.size(), old.size());

            if (wasActive) {
                info("Restarting cluster ...");
                clusterApi.restart(clusterId);
            }

            return true; // restart
        }
    }

    /**
     * Polls every 5 seconds until no library reports INSTALLING, PENDING or RESOLVING.
     */
    private void waitLibsInstalled(String clusterId) throws IOException, InterruptedException {
        for (;;) {
            int all = 0;
            int notYet = 0;

            Libraries.ClusterLibraryStatuses res = librariesApi.clusterStatus(clusterId);
            for (Libraries.LibraryFullStatus stat : res.library_statuses) {
                if (DbrUtils.isOneOf(stat.status, new String[] {"INSTALLING", "PENDING", "RESOLVING"})) {
                    notYet++;
                }
                all++;
            }
            if (notYet == 0) {
                return;
            }

            info("Waiting for libraries installed: {0}/{1} libraries in progress", notYet, all);
            sleep(5000);
        }
    }

    private Jobs.Job getJob(Class cls) throws IOException {
        // Jobs are matched by simple name, so two classes with the same simple name in different
        // packages map to one job on a cluster.
        String jobName = cls.getSimpleName();

        Jobs.Job job = jobApi.find(cluster.cluster_id, jobName);
        if (job == null) {
            throw error("The job {0} not found", jobName);
        }
        return job;
    }

    /**
     * The jar is rebuilt on every call and the job is reset only when its bytes changed; job
     * settings come from the dbr.job.* properties, and the job gets no arguments.
     */
    private Jobs.Job createJob(Class<?> cls) throws Exception {
        String clusterId = cluster.cluster_id;
        String jobName = cls.getSimpleName();
        String jarName = clusterId + "-" + jobName + ".jar";
        String jarPath = DB_JOBJARS + jarName;
        boolean changed = createJobJar(cls, jarPath);
        Jobs.Job jobObj = jobApi.find(clusterId, jobName);
        Map<String, Object> jobProps = new HashMap<>();
        for (Map.Entry<String, String> me : getPrefixedProperties("dbr.job")) {
            jobProps.put(me.getKey(), me.getValue());
        }

        if (jobObj == null) {
            info("Creating job {0} for class {1} ...", jobName, cls.getName());
            long jobId = jobApi.create(clusterId, cls.getSimpleName(), jobProps, jarName, null, cls.getName(), new String[0]).job_id;
            info("Job created, id: {0}", jobId);
            // After create, the job is read back by id with jobApi.get.
            return jobApi.get(jobId);
        } else if (changed) {
            long jobId = jobObj.job_id;
            info("Resetting job {0} for class {1} ...", jobName, cls.getName());
            jobApi.reset(jobId, clusterId, jobName, jobProps, jarName, null, cls.getName(), new String[0]);
            info("Job reset, id: {0}", jobId);
            return jobObj;
        } else {
            return jobObj;
        }
    }

    /**
     * The jar holds only the class's own .class file. Entry time 0 keeps an unchanged class
     * producing the same bytes as the stored jar, so bytesDiff flags only real changes.
     */
    private boolean createJobJar(Class<?> cls, String jarPath) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        JarOutputStream jar = new JarOutputStream(baos);

        String path = cls.getName().replace('.', '/') + ".class";
        InputStream is = cls.getClassLoader().getResourceAsStream(path);
        JarEntry entry = new JarEntry(path);
        entry.setTime(0);

        jar.putNextEntry(entry);
        FileUtils.copy(is, jar, false);
        jar.closeEntry();
        jar.close();

        byte[] jarData = baos.toByteArray();

        boolean out = false;

        Dbfs.FileInfo stat = dbfsApi.getStatus(jarPath);
        // A null status means no jar exists yet: it is written and reported as changed.
        if (stat == null) {
            writeData(jarPath, jarData);
            out = true;
        } else {
            // Otherwise the whole stored jar is read and compared byte by byte.
            byte[] oldData = readData(jarPath);
            if (bytesDiff(jarData, oldData)) {
                writeData(jarPath, jarData);
                out = true;
            }
        }

        return out;
    }

    private byte[] readData(String path) throws IOException {
        InputStream is = dbfsApi.read(path);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileUtils.copy(is, baos, true);
        return baos.toByteArray();
    }

    private void writeData(String path, byte[] data) throws IOException {
        OutputStream os = dbfsApi.write(path, true);
        os.write(data);
        os.close();
    }

    /**
     * True when the lengths or any byte differ.
     */
    private static boolean bytesDiff(byte[] a, byte[] b) {
        if (a.length != b.length) {
            return true;
        }

        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return true;
            }
        }

        return false;
    }

    private void info(String msg, Object... args) {
        logger.accept(format(msg, args));
    }

    /**
     * Returned rather than thrown, so callers write "throw error(...)" and the compiler sees the
     * throw.
     */
    private static IllegalStateException error(String msg, Object... args) {
        return new IllegalStateException(format(msg, args));
    }

    /**
     * Example: 1234 prints as "1234" rather than "1,234"; the varargs array is changed in place.
     */
    private static String format(String msg, Object... args) {
        // MessageFormat formats numbers with thousands grouping.
        // Converting here to Strings to avoid that behavior.
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Number) {
                args[i] = arg.toString();
            }
        }

        return MessageFormat.format(msg, args);
    }

    private static String trimSlash(String val) {
        if (val != null) {
            while (val.endsWith("/")) {
                val = val.substring(0, val.length() - 1);
            }
        }
        return val;
    }

    /**
     * Sleeps until a fixed deadline, going back to sleep for the remaining time after an
     * interruption; a zero or negative ms returns at once.
     */
    private static void sleep(int ms) {
        long until = System.currentTimeMillis() + ms;
        for (;;) {
            ms = (int) (until - System.currentTimeMillis());
            if (ms <= 0) {
                return;
            }
            try {
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // do nothing
            }
        }
    }
}
