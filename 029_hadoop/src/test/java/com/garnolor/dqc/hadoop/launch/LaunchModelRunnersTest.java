package com.garnolor.dqc.hadoop.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.azure.auth.keyvault.KeyVaultHelper;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.security.EncryptSupport;
import com.garnolor.dqc.databricks.standin.DatabricksServer;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.executor.GatewayImpl;
import com.garnolor.dqc.executor.GatewayModelLauncher;
import com.garnolor.dqc.executor.GatewayUtils;
import com.garnolor.dqc.executor.JobInfo;
import com.garnolor.dqc.executor.JobStatus;
import com.garnolor.dqc.executor.JobSubmit;
import com.garnolor.dqc.executor.LaunchModelBase;
import com.garnolor.dqc.hadoop.runner.ILaunchModel;
import com.garnolor.dqc.hadoop.runner.ILaunchModelReporter;
import com.garnolor.dqc.hadoop.runner.ILocalModelRuntime;
import com.garnolor.dqc.hadoop.runner.RemoteRunnerBase;
import com.garnolor.dqc.hadoop.sync.FileSyncPaths;
import com.garnolor.dqc.tasks.profiling.ProfilingAlgorithm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The gateway runners started by the local gateway through RunnerMain: the launch model saved into the job is
 * loaded again on the job side and run. The local runner runs it in its own JVM and its output comes back to the
 * client; the MapReduce and Databricks runners check the licence before they submit anything and refuse without one.
 */
class LaunchModelRunnersTest {

    @TempDir
    Path tmp;

    private final List<String> log = new ArrayList<>();

    /**
     * Submits the model to a local gateway, whose job runs the runner of the exec type (lcp: class path of RunnerMain only, not
     * shared with a cluster), waits for the job and fetches its results.
     */
    private JobInfo runOnGateway(ILaunchModel model, String execType, String jobProps) throws Exception {
        Path props = tmp.resolve("jobs.properties");
        // Backslashes are escape characters in a properties file, so Windows class path entries
        // are written with '/'.
        Files.writeString(props, "lcp.test=" + System.getProperty("java.class.path").replace("\\", "/") + "\n" + jobProps);
        GatewayImpl gateway = new GatewayImpl(tmp.resolve("gateway").toString(), props.toFile(), 1);
        try {
            // The exec type selects which runner the job starts.
            JobSubmit jobSubmit = new GatewayModelLauncher().withExecType(execType).getJobSubmitModel(model);
            String jobId = GatewayUtils.submitJob(gateway, jobSubmit, log::add).getJobId();
            GatewayUtils.waitAndLogJob(gateway, jobId, log::add, (line, err) -> log.add(line));
            return GatewayUtils.finishJob(gateway, jobId, log::add);
        } finally {
            // The gateway is disposed even when submitting or waiting throws.
            gateway.dispose();
        }
    }

    private UpperCaseModel model() throws Exception {
        Path in = tmp.resolve("client/in.txt");
        Files.createDirectories(in.getParent());
        Files.write(in, List.of("anna", "bob"), StandardCharsets.UTF_8);
        // fsp is null on the client side; the loader supplies the job's own paths when the model
        // is loaded on the job side.
        return new UpperCaseModel(in.toString(), tmp.resolve("client/out/up.txt").toString(), null);
    }

    @Test
    void localRunnerRunsSavedModelAndReturnsItsOutput() throws Exception {
        JobInfo info = runOnGateway(model(), "SERVER_RUN", "");

        assertEquals(JobStatus.FINISHED, info.getStatus(), String.join("\n", log));
        assertEquals(0, info.getExitValue());
        assertEquals(List.of("ANNA", "BOB"), Files.readAllLines(tmp.resolve("client/out/up.txt")));
        // This line is logged by UpperCaseRuntime.run in the job and reached the client through
        // the job log.
        assertTrue(log.stream().anyMatch(l -> l.endsWith("upper-cased 2 lines")), String.join("\n", log));
    }

    @Test
    void mapReduceRunnerRefusesWithoutLicence() throws Exception {
        JobInfo info = runOnGateway(model(), "MAP_REDUCE",
                "impersonate=false\nfsc.shared=" + tmp.resolve("shared").toUri().getPath() + "\n");

        String output = String.join("\n", log);
        assertEquals(JobStatus.FAILED, info.getStatus(), output);
        // Exit value 2 and the FATAL licence line are what tell a licence refusal apart from other
        // failures.
        assertEquals(2, info.getExitValue(), output);
        assertTrue(output.contains("[FATAL]    No valid licence was found."), output);
        assertTrue(output.contains("IllegalStateException: Licence failures"), output);
        // the model was loaded and its input shared, then the runner stopped before running it
        assertTrue(output.contains("share local input: "), output);
        // The runtime never ran, so its log line is absent and no output file exists.
        assertFalse(output.contains("upper-cased"), output);
        assertFalse(Files.exists(tmp.resolve("client/out/up.txt")));
    }

    @Test
    void databricksRunnerSharesInputThenRefusesWithoutLicence() throws Exception {
        try (DatabricksServer server = new DatabricksServer(0, tmp.resolve("dbfs").toFile(), "tok")) {
            server.addCluster("dqc", true);
            // The token property is given in its encrypted form.
            JobInfo info = runOnGateway(model(), "DATABRICKS", "exec.DATABRICKS=" + startScript(dqcHome()) + "\n"
                    + "dbr.url=" + server.getUrl() + "\ndbr.authType=PERSONAL_TOKEN\n"
                    + "dbr.token=" + EncryptSupport.getInstance().encrypt("tok") + "\nmount.point=/mnt/dqc/\n");

            String output = String.join("\n", log);
            assertEquals(JobStatus.FAILED, info.getStatus(), output);
            assertEquals(2, info.getExitValue(), output);
            assertTrue(output.contains("Found cluster "), output);
            assertTrue(output.contains("[FATAL]    No valid licence was found."), output);
            assertTrue(output.contains("IllegalStateException: Licence failures"), output);
            // the input went to DBFS under the mount point, then the runner stopped before any job was made
            try (Stream<Path> files = Files.walk(tmp.resolve("dbfs/mnt/dqc"))) {
                assertTrue(files.anyMatch(f -> f.endsWith("in.txt")), output);
            }
            // No job jar was uploaded, which shows the runner stopped before creating a job.
            assertFalse(Files.exists(tmp.resolve("dbfs/FileStore/job-jars")), output);
            assertFalse(Files.exists(tmp.resolve("client/out/up.txt")));
        }
    }

    /**
     * A DQC home as an installation lays it out: lib/ with the profiling jar by which the home is known and the Azure
     * auth jar, lib/identity/ with the Azure identity libraries that the Key Vault lookup of the Databricks runner loads.
     */
    private Path dqcHome() throws Exception {
        // createDirectories returns home/lib/identity, so getParent gives home/lib.
        Path lib = Files.createDirectories(tmp.resolve("home/lib/identity")).getParent();
        Files.copy(location(ProfilingAlgorithm.class), lib.resolve("cif-profiling.jar"));
        Files.copy(location(KeyVaultHelper.class), lib.resolve("cif-azure-auth.jar"));
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            String path = entry.replace('\\', '/');
            // The entries use '/' at this point, so these path fragments also match Windows class
            // path entries.
            if (Stream.of("/com/azure/", "/com/microsoft/azure/", "/io/netty/", "/io/projectreactor/", "/org/reactivestreams/",
                    "/com/fasterxml/", "/net/java/dev/jna/", "/org/codehaus/woodstox/").anyMatch(path::contains)) {
                // Files from these library paths are copied flat into lib/identity, keeping only
                // their file names.
                Files.copy(Path.of(entry), lib.resolve("identity").resolve(Path.of(entry).getFileName()));
            }
        }
        return tmp.resolve("home");
    }

    /** Start script of the gateway's jobs: java with the runner's class path and a jar of the home's lib. */
    private Path startScript(Path home) throws Exception {
        Path script = tmp.resolve("home/start-job.sh");
        // The script takes the class path as its first argument, appends the Azure auth jar from
        // the home, and passes the remaining arguments on to java.
        Files.writeString(script, "#!/bin/sh\ncp=\"$1\"\nshift\nexec java -cp \"$cp" + File.pathSeparator
                + home.resolve("lib/cif-azure-auth.jar") + "\" \"$@\"\n");
        script.toFile().setExecutable(true);
        return script;
    }

    private static Path location(Class<?> cls) throws Exception {
        return Path.of(cls.getProtectionDomain().getCodeSource().getLocation().toURI());
    }

    /** Launch model that upper-cases a text file; on the job side it reads and writes the job's local copies. */
    public static class UpperCaseModel extends LaunchModelBase {
        static final ILaunchModelLoader LOADER = new Loader();
        final String input;
        final String output;
        /**
         * The runtime resolves input and output through fsp, so it reads and writes the job's
         * local copies and not the client paths.
         */
        final FileSyncPaths fsp;

        UpperCaseModel(String input, String output, FileSyncPaths fsp) {
            this.input = input;
            this.output = output;
            this.fsp = fsp;
        }

        public String getName() {
            return "upper";
        }

        public ILaunchModelLoader getLoader() {
            return LOADER;
        }

        public Collection<String> getLocalFiles() {
            return Collections.emptyList();
        }

        public Collection<String> getLocalInputs() {
            return List.of(input);
        }

        public Collection<String> getLocalOutputs() {
            return List.of(output);
        }

        public ILaunchModelReporter createReporter(ILogger logger) {
            return new ILaunchModelReporter() {
                public ILogger getReportingLogger() {
                    return logger;
                }

                public void close() {
                }
            };
        }

        public boolean isValid(ILaunchModelReporter reporter) {
            return true;
        }

        protected Object createRuntimeImpl(Class<?> type) {
            return selectRuntime(type, UpperCaseRuntime.class.getName());
        }
    }

    public static class UpperCaseRuntime implements ILocalModelRuntime {
        private final UpperCaseModel model;

        public UpperCaseRuntime(UpperCaseModel model) {
            this.model = model;
        }

        public boolean run(ILogger logger) throws Exception {
            // model.fsp is set only on the job side; the client-side model has none.
            List<String> lines = Files.readAllLines(Path.of(model.fsp.getLocalPath(model.input)));
            lines.replaceAll(String::toUpperCase);
            Files.write(Path.of(model.fsp.getLocalPath(model.output)), lines);
            logger.info("upper-cased " + lines.size() + " lines");
            return true;
        }

        public RemoteRunnerBase.IExecutionInfoHandler infoHandler() {
            return null;
        }
    }

    public static class Loader implements ILaunchModel.ILaunchModelLoader {
        public void save(ILaunchModel model, IConfigStore configuration) {
            // Only the two paths are saved; everything else is rebuilt on load.
            configuration.setValue("upper.input", ((UpperCaseModel) model).input);
            configuration.setValue("upper.output", ((UpperCaseModel) model).output);
        }

        public ILaunchModel load(IConfigStore configuration, LaunchType launchType, FileSyncPaths fsp,
                                 Function<String, String> sharedPt, boolean deploy) {
            // The job's fsp is attached here. The other load arguments are not used.
            return new UpperCaseModel(configuration.getValue("upper.input"), configuration.getValue("upper.output"), fsp);
        }
    }
}
