/*
 * Runs DbrPlanRunner.launch with command lines made of a property file path, the runner name,
 * options and the plan file, and checks the integer exit codes it returns. Option parsing is
 * tested directly on DbrPlanOptions; the full run goes against a local DatabricksServer, with the
 * runner's log captured by swapping the StdOutLogger writer and restoring it afterwards.
 */
package com.garnolor.dqc.spark;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.azure.auth.aad.AzureIdentityResourceHelperProvider;
import com.garnolor.dqc.commons.getopt.GetoptException;
import com.garnolor.dqc.commons.logging.appenders.ILogWriter;
import com.garnolor.dqc.commons.logging.appenders.Level;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.security.EncryptSupport;
import com.garnolor.dqc.databricks.standin.DatabricksServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command line of the Databricks plan runner: its options, the usage errors it ends with before reaching
 * Databricks, and its licence check once it has found the cluster (on the Databricks stand-in).
 */
class DbrPlanRunnerTest {

    /**
     * A fresh directory per test holds the property file, the plan and the server's dbfs tree.
     */
    @TempDir
    File dir;

    @Test
    void optionsAreParsedAndThePlanIsLeft() throws Exception {
        DbrPlanOptions opts = new DbrPlanOptions();

        // Every -params.name=value option adds one map entry; the trailing non-option p.plan is
        // returned as the rest.
        String[] rest = opts.parse(new String[]{"-cluster=etl", "-params.region=EU", "-params.year=2024", "p.plan"});

        assertArrayEquals(new String[]{"p.plan"}, rest);
        assertEquals("etl", opts.getCluster());
        assertEquals(Map.of("region", "EU", "year", "2024"), opts.getParams());
        // Options not given keep their null defaults.
        assertNull(opts.getRuntimeConfig());
        // A misspelled option name fails the parse instead of being ignored.
        assertThrows(GetoptException.class, () -> new DbrPlanOptions().parse(new String[]{"-clusters=etl", "p.plan"}));
    }

    @Test
    void badCommandLinesEndWithTheirExitCodes() throws Exception {
        File props = new File(dir, "dbr.properties");
        // A property file with only dbr.cluster is enough here, as both expected failures come
        // from the command line.
        Files.write(props.toPath(), "dbr.cluster=main\n".getBytes(StandardCharsets.UTF_8));

        // no plan file
        assertEquals(21, DbrPlanRunner.launch(new String[]{props.getAbsolutePath(), "DbrPlanRunner", "-cluster=etl"}));
        // unknown option
        assertEquals(18, DbrPlanRunner.launch(new String[]{props.getAbsolutePath(), "DbrPlanRunner", "-bogus=1", "p.plan"}));
    }

    @Test
    void findsClusterThenRefusesWithoutLicence() throws Exception {
        // the Key Vault lookup loads its provider through the identity class loader of a DQC home; here the class path
        Field instance = AzureIdentityResourceHelperProvider.class.getDeclaredField("instance");
        // setAccessible lets reflection write the static field whatever its declared access.
        instance.setAccessible(true);
        instance.set(null, new AzureIdentityResourceHelperProvider(getClass().getClassLoader()));
        List<String> log = new ArrayList<>();
        // The original writer is kept so the finally block can put it back.
        ILogWriter stdout = StdOutLogger.INSTANCE.getLogWriter();
        StdOutLogger.INSTANCE.setLogWriter(new ILogWriter() {
            public void log(Level level, String[] trace, String message) {
                // The message-only form delegates with a null throwable, so every entry goes
                // through one format.
                log(level, trace, message, null);
            }

            public void log(Level level, String[] trace, String message, Throwable t) {
                // Each entry is level, message and, when present, the throwable with its stack
                // trace, so assertions can search for methods on the failing path such as
                // DqcUtils.setupEnv.
                log.add(level + " " + message + (t == null ? "" : " " + t + " " + Arrays.toString(t.getStackTrace())));
            }

            public void dispose() {
            }
        });
        // The server expects the token tok; the property file below carries the same token
        // encrypted by EncryptSupport.
        try (DatabricksServer server = new DatabricksServer(0, new File(dir, "dbfs"), "tok")) {
            server.addCluster("etl", true);
            File props = new File(dir, "dbr.properties");
            Files.write(props.toPath(), ("dbr.url=" + server.getUrl() + "\ndbr.authType=PERSONAL_TOKEN\ndbr.token="
                    + EncryptSupport.getInstance().encrypt("tok") + "\nmount.point=/mnt/dqc/\n").getBytes(StandardCharsets.UTF_8));
            File plan = LocalSparkPlans.plan(getClass(), "copy.plan", dir);

            // Exit code 18 is expected, the same code the unknown-option case gets.
            assertEquals(18, DbrPlanRunner.launch(new String[]{props.getAbsolutePath(), "DbrPlanRunner", "-cluster=etl", plan.getPath()}));

            String output = String.join("\n", log);
            assertTrue(output.contains("Found cluster ") && output.contains(": etl (RUNNING)"), output);
            // The last log entry must be the fatal IllegalStateException, and the captured stack
            // trace must pass through DqcUtils.setupEnv.
            assertTrue(log.get(log.size() - 1).startsWith("FATAL Failed java.lang.IllegalStateException: ")
                    && output.contains("DqcUtils.setupEnv"), output);
            // nothing was deployed or shared
            assertFalse(new File(dir, "dbfs/FileStore").exists(), output);
            assertFalse(new File(dir, "dbfs/mnt").exists(), output);
        } finally {
            // Restored even when an assertion fails, since StdOutLogger.INSTANCE is shared beyond
            // this test.
            StdOutLogger.INSTANCE.setLogWriter(stdout);
        }
    }
}
