package com.garnolor.dqc.hadoop.dbricks;

import com.garnolor.dqc.azure.auth.keyvault.KeyVaultHelper;
import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PrefixConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.commons.util.secure.SymmetricSecureUtils;
import com.garnolor.dqc.databricks.api.Jobs;
import com.garnolor.dqc.databricks.core.DbrUtils;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Map;

import org.apache.hadoop.conf.Configuration;

/**
 * Runs classes on a Databricks cluster through the job {@link DbrLaunchJob}, with the files shared
 * through a Hadoop configuration: the client writes to the shared storage through
 * {@code mount.url} (or to DBFS through {@link DbrFileSystem} when there is no mount.url), the
 * cluster reads the same files under the mount point {@code mount.point}.
 * <p>
 * The shared root is {@code <share>/<host>_<user>}, the node-local root
 * {@code <fsc.node>/<host>_<user>} (fsc.node defaults to /tmp). Other keys are those of
 * {@link DbrMan}.
 */
public class DbrManager {

    /**
     * Configuration key of the shared root, the one of {@link HadoopConfigUtils}.
     */
    public static final String SHRKEY = HadoopConfigUtils.makeKey("SHR", HadoopConfigUtils.class);

    private static final String DBFS = "dbfs:";

    private final DbrMan man;
    private final ILogger logger;
    private final String mountUrl;
    private final Configuration conf;

    /**
     * Reports the state of a run while it is waited for.
     */
    public interface IDbrRunreporter {
        void reportState(long runNum, String lifeCycleState, String resultState, String stateMessage);
    }

    /**
     * @param props   connection and share settings
     * @param cluster id or name of the cluster, null for the one of dbr.cluster
     * @param logger  logger of the progress
     */
    public DbrManager(PropertiesFile props, String cluster, ILogger logger) throws Exception {
        // This changes the caller's props object too.
        if (cluster != null) {
            props.setProperty("dbr.cluster", cluster);
        }
        this.logger = logger;
        // DbrMan gets props as they are; the secret translation below applies only to the store
        // used for mount.url and the conf values.
        this.man = new DbrMan(props, logger::info);

        IConfigStore store = new PropertiesConfigStore(props);
        store = KeyVaultHelper.translateSecrets(KeyVaultHelper.getProvider(store), store);

        String url = StringUtil.trimToNull(store.getValue("mount.url"));
        // Trailing slashes are cut so that mountUrl + "/" gives single slashes, and the prefix
        // test in getMount matches.
        mountUrl = url == null ? null : trimSlash(url);

        conf = new Configuration();
        for (Map.Entry<String, String> me : new PrefixConfigStore(store, "conf")) {
            // Values under the conf prefix may be encrypted.
            conf.set(me.getKey(), SymmetricSecureUtils.decryptString(me.getValue()));
        }
        // Without mount.url the shared root lies on DBFS. The dbr.* keys are copied without
        // decryption, unlike the conf values.
        if (mountUrl == null) {
            // DBFS is reached through the REST API, with the connection settings in the
            // configuration.
            conf.set("fs.dbfs.impl", DbrFileSystem.class.getName());
            // The cache is disabled so every FileSystem.get builds a DbrFileSystem from this
            // configuration's dbr settings, instead of reusing one built with other settings.
            conf.setBoolean("fs.dbfs.impl.disable.cache", true);
            for (Map.Entry<String, String> me : store) {
                if (me.getKey().startsWith("dbr.")) {
                    conf.set(me.getKey(), me.getValue());
                }
            }
        }

        // Host and user names keep the roots of different clients and users apart, e.g. host1_dq.
        String userRoot = InetAddress.getLocalHost().getHostName() + "_" + System.getProperty("user.name");
        String shared = mountUrl == null ? man.getSharedPath(userRoot) : mountUrl + "/" + userRoot;
        String local = FileUtils.joinPaths(props.getProperty("fsc.node", "/tmp"), userRoot);
        HadoopConfigUtils.setupRoots(conf, shared, local);
    }

    /**
     * Returns the configuration with the shared and local roots set, to be used for the files of
     * the jobs.
     */
    public Configuration getConfiguration() {
        return conf;
    }

    /**
     * Returns the path of the given file under the shared root, as seen by the client.
     */
    public String getShared(String name) {
        return FileUtils.joinPaths(conf.get(SHRKEY), name);
    }

    /**
     * Returns the path the cluster sees a shared file under, e.g. {@code <mount.url>/x/a.txt}
     * becomes {@code dbfs:<mount.point>/x/a.txt}. Paths outside mount.url are returned as they
     * are.
     */
    public String getMount(String sharedPath) {
        // The check against mountUrl + "/" keeps a sibling such as ".../data2" from matching a
        // mount at ".../data".
        if (mountUrl != null && (sharedPath.equals(mountUrl) || sharedPath.startsWith(mountUrl + "/"))) {
            // With mount.url m, "m/x/a.txt" loses m.length() + 1 characters and becomes "x/a.txt".
            // Math.min keeps the cut in range when the path is m itself, which gives "".
            return man.getSharedPath(sharedPath.substring(Math.min(sharedPath.length(), mountUrl.length() + 1)));
        }
        return sharedPath;
    }

    /**
     * Deploys the class path, installs it on the cluster and creates (or resets) the job that
     * runs the classes.
     */
    public void installJob() throws Exception {
        Jobs.Job job = man.prepareJob(DbrLaunchJob.class);
        logger.info("Job " + job.settings.name + " installed, id " + job.job_id);
    }

    /**
     * Starts the class, an {@link com.garnolor.dqc.databricks.core.IDbrJobRunner}, with the
     * arguments through the installed job.
     *
     * @return run id
     */
    public long runJob(Class<?> cls, String[] args) throws Exception {
        // The class name is added to the arguments so that DbrLaunchJob knows which class to
        // start.
        return man.runJob(DbrLaunchJob.class, RunnerUtils.pushArgs(args, cls.getName()));
    }

    /**
     * Waits for the end of the run, polling its state; each new state is reported.
     *
     * @return true when the run succeeded
     */
    public boolean waitRun(long runId, long pollMs, IDbrRunreporter reporter) throws IOException, InterruptedException {
        // Starts as null so the first state is always reported.
        String last = null;
        for (;;) {
            Jobs.Run run = man.getRun(runId);
            Jobs.RunState st = run.state;
            // States are compared by their text, so a change in any field, the message included,
            // is reported.
            String cur = st.toString();
            if (!cur.equals(last)) {
                reporter.reportState(run.run_id, st.life_cycle_state, st.result_state, st.state_message);
                last = cur;
            }
            // Any other life-cycle state ends the wait. Only a SUCCESS result gives true; any
            // other result, or none, gives false.
            if (!DbrUtils.isOneOf(st.life_cycle_state, "PENDING", "RUNNING", "TERMINATING")) {
                return "SUCCESS".equals(st.result_state);
            }
            // There is no timeout: the loop ends only when the run leaves those states, or by
            // InterruptedException.
            Thread.sleep(pollMs);
        }
    }

    /**
     * Cuts every trailing slash: "x//" becomes "x" and "/" becomes "".
     */
    private static String trimSlash(String val) {
        while (val.endsWith("/")) {
            val = val.substring(0, val.length() - 1);
        }
        return val;
    }
}
