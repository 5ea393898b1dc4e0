package com.garnolor.dqc.hadoop.dbricks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.azure.auth.aad.AzureIdentityResourceHelperProvider;
import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.commons.security.EncryptSupport;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.databricks.core.IDbrJobRunner;
import com.garnolor.dqc.databricks.standin.DatabricksServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Databricks job installed and launched through the REST API 2.0 against the Databricks
 * stand-in on 127.0.0.1, reached through dbr.url, with the shared files in DBFS under mount.point.
 * The stand-in's cluster runs the job jar and the installed libraries with nothing of the project
 * below them, so the classes it runs are the ones deployed.
 */
public class DbrManTest {

    /** Writes its second argument into the file named by the first. */
    public static class WriteRunner implements IDbrJobRunner {
        @Override
        public void run(String[] args) throws Exception {
            Files.write(Paths.get(args[0]), args[1].getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Fails, or waits until cancelled when asked to. */
    public static class FailRunner implements IDbrJobRunner {
        @Override
        public void run(String[] args) throws Exception {
            if (args.length > 0) {
                // Any argument makes the run last long enough to be cancelled while RUNNING.
                Thread.sleep(60000);
            }
            // The message is checked in the run's state message.
            throw new IllegalStateException("no input");
        }
    }

    @TempDir
    File dir;
    private DatabricksServer server;
    private File propFile;
    private final Properties props = new Properties();
    private final List<String> log = new ArrayList<>();

    @BeforeAll
    public static void identityClassLoader() throws Exception {
        // the Key Vault lookup of DbrMan loads its provider through the identity class loader,
        // which is built from the Azure jar of a DQC home; here the test's class path holds it
        Field instance = AzureIdentityResourceHelperProvider.class.getDeclaredField("instance");
        // The private singleton is replaced for the whole JVM, so every test in it uses the test
        // class loader's provider.
        instance.setAccessible(true);
        instance.set(null, new AzureIdentityResourceHelperProvider(DbrManTest.class.getClassLoader()));
    }

    @BeforeEach
    public void start() throws Exception {
        server = new DatabricksServer(0, new File(dir, "dbfs"), "tok");
        // The cluster sees only the platform classes, so anything else the job needs must come
        // from the deployed jars.
        server.setRuntimeClassLoader(ClassLoader.getPlatformClassLoader());
        server.addCluster("dqc", false);

        props.setProperty("dbr.url", server.getUrl());
        props.setProperty("dbr.authType", "PERSONAL_TOKEN");
        // The token is stored encrypted, as DbrMan expects, and decrypts to the server's "tok".
        props.setProperty("dbr.token", EncryptSupport.getInstance().encrypt("tok"));
        props.setProperty("dbr.logInterval", "1");
        // With this mount point a shared "a.txt" becomes "dbfs:/mnt/dqc/a.txt", as checked below.
        props.setProperty("mount.point", "/mnt/dqc/");
        // the runners of this test and the runner interface
        props.setProperty("cp.1", location(WriteRunner.class));
        // The platform loader lacks IDbrJobRunner, so its location is deployed too.
        props.setProperty("cp.2", location(IDbrJobRunner.class));
        propFile = new File(dir, "dbr.properties");
        storeProps();
    }

    private void storeProps() throws Exception {
        try (OutputStream os = Files.newOutputStream(propFile.toPath())) {
            props.store(os, null);
        }
    }

    @AfterEach
    public void stop() {
        server.close();
    }

    @Test
    public void installsJobAndRunsClass() throws Exception {
        // Exit code 0 means the job is installed on the "dqc" cluster.
        assertEquals(0, DbrInstallJob.run(new String[] {propFile.getPath(), "dqc"}));

        DbrManager manager = new DbrManager(new PropertiesFile(propFile), "dqc", DevNullLogger.LOGGER);
        File out = new File(dir, "out.txt");
        List<String> states = new ArrayList<>();
        long runId = manager.runJob(WriteRunner.class, new String[] {out.getPath(), "written on the cluster"});

        assertTrue(manager.waitRun(runId, 50, (num, life, result, msg) -> states.add(life + " " + result)));
        assertEquals("written on the cluster", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        // Only the last state is checked; earlier states depend on when the polls run.
        assertEquals("TERMINATED SUCCESS", states.get(states.size() - 1));
    }

    @Test
    public void runResultsGiveExitCodes() throws Exception {
        DbrMan man = new DbrMan(new PropertiesFile(propFile), log::add);
        // Running before prepareJob fails, because the job is not created yet.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> man.runJob(DbrLaunchJob.class));
        assertEquals("The job DbrLaunchJob not found", e.getMessage());
        man.prepareJob(DbrLaunchJob.class);

        long failed = man.runJob(DbrLaunchJob.class, FailRunner.class.getName());
        // Exit code 2 stands for a failed run and 3 below for a cancelled one.
        assertEquals(2, man.waitJob(failed, null));
        assertTrue(man.getRun(failed).state.state_message.contains("no input"), man.getRun(failed).state.state_message);

        long cancelled = man.runJob(DbrLaunchJob.class, FailRunner.class.getName(), "wait");
        // The loop has no time limit, so a run that never starts hangs the test.
        while (!"RUNNING".equals(man.getRun(cancelled).state.life_cycle_state)) {
            Thread.sleep(50);
        }
        man.cancelRun(cancelled);
        // The cancelled run's exit code differs from a plain failure.
        assertEquals(3, man.waitJob(cancelled, null));
    }

    @Test
    public void installRefusesUnknownClusterAndBadUsage() {
        // 18 is returned for an unknown cluster and 21 for missing arguments.
        assertEquals(18, DbrInstallJob.run(new String[] {propFile.getPath(), "none"}));
        assertEquals(21, DbrInstallJob.run(new String[0]));
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> new DbrManager(new PropertiesFile(propFile), "none", DevNullLogger.LOGGER));
        assertEquals("The cluster none is not found", e.getMessage());
    }

    @Test
    public void mountIsCheckedThroughDbfs() throws Exception {
        File share = new File(dir, "share");
        share.mkdir();
        props.setProperty("mount.url", share.toURI().toString());
        // Without auto-mount the mount point is only checked, so the check fails until the share
        // is mounted.
        props.setProperty("dbr.autoMount", "false");
        storeProps();

        // the probe file written to mount.url is not seen under mount.point in DBFS
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> new DbrMan(new PropertiesFile(propFile), log::add));
        assertTrue(e.getMessage().startsWith("The mount point is not valid"), e.getMessage());

        // Mounting the share under the mount point lets the probe file be seen through DBFS.
        server.mount("/mnt/dqc", share);
        DbrMan man = new DbrMan(new PropertiesFile(propFile), log::add);
        assertEquals("dbfs:/mnt/dqc/a.txt", man.getSharedPath("a.txt"));
        // the probe file is gone
        assertEquals(0, share.list().length);
    }

    private static String location(Class<?> cls) throws Exception {
        // The code source is the jar or class folder that holds the class.
        return new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
}
