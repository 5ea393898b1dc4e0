package com.garnolor.dqc.processor.management.bin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.error.LoggerRuntimeErrorReporter;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.plugin.PluginConfiguration;
import com.garnolor.dqc.communication.rpc.common.NamingContainerImpl;
import com.garnolor.dqc.communication.server.IServerNode;
import com.garnolor.dqc.processor.bin.CifProcessor;
import com.garnolor.dqc.processor.bin.CifProcessorTest;
import com.garnolor.dqc.processor.internal.management.SimpleManagementConsoleService;
import com.garnolor.dqc.processor.internal.runner.Processor;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The management console against the RPC server that the processor starts with -server. No plan
 * runs (that needs a licence), so the console reaches the registered service, which has no steps
 * to list or tune yet.
 */
class SimpleManagementConsoleTest {

    @TempDir
    Path tmp;

    private IServerNode server;
    private int port;

    @BeforeEach
    void startProcessorServer() throws Exception {
        // freePort returns a port that was free a moment ago; the server binds it afterwards.
        port = freePort();
        StdOutLogger logger = new StdOutLogger(false);
        IMessageResources ress = PluginConfiguration.getInstance().getMessageResources();
        // The processor is built as CifProcessor builds it, but never run.
        Processor processor = new Processor(null, 1, 0, 0, false, logger, logger, new LoggerRuntimeErrorReporter(logger), ress);
        SimpleManagementConsoleService managementConsole = new SimpleManagementConsoleService();
        CifProcessor.MonitoringHook monitoring = new CifProcessor.MonitoringHook();
        // The same service and monitoring instances are added as hooks and also handed to the
        // server below, so the RPC side and the processor share them.
        processor.addHook(managementConsole);
        processor.addHook(monitoring);
        server = new CifProcessor.ProcessorServer(processor, logger, ress, port, new NamingContainerImpl(), monitoring, managementConsole)
                .startServer(null, "copy.plan", null, null, "batch");
        // A null server stops the test here, before stopServer would fail on it.
        assertNotNull(server);
    }

    @AfterEach
    void stopServer() throws Exception {
        // Stopping after every test means each test has its own server on a fresh port.
        server.stop(1000);
    }

    @Test
    void listStepsReachesTheServiceBeforeAnyPlanRuns() throws Exception {
        File out = tmp.resolve("out.txt").toFile();
        int code = CifProcessorTest.runJava(tmp, out, SimpleManagementConsole.class.getName(),
                "-command=list-steps", "-host=127.0.0.1", "-port=" + port);

        String output = Files.readString(out.toPath());
        // With no plan run, the service has no steps, so list-steps ends with exit code 17 and
        // prints No steps?.
        assertEquals(17, code, output);
        assertTrue(output.contains("No steps?"), output);
    }

    @Test
    void parallelismCommandsAreRefusedWithoutARunningPlan() throws Exception {
        File out = tmp.resolve("out.txt").toFile();
        assertEquals(17, CifProcessorTest.runJava(tmp, out, SimpleManagementConsole.class.getName(),
                "-command=set-parallelism-level", "-host=127.0.0.1", "-port=" + port, "-stepId=in", "-parallelismLevel=2"));
        assertEquals(17, CifProcessorTest.runJava(tmp, out, SimpleManagementConsole.class.getName(),
                "-command=adjust-parallelism-level", "-host=127.0.0.1", "-port=" + port, "-stepId=in", "-parallelismLevel=1"));
        // Both calls wrote to the same out file, and each run replaces its content, so this is the
        // output of the adjust call only.
        String output = Files.readString(out.toPath());
        assertTrue(output.contains("Finished with an error or cannot complete the command."), output);
    }

    @Test
    void unknownCommandAndMissingServer() throws Exception {
        File out = tmp.resolve("out.txt").toFile();
        // An unknown command ends with 81, unlike the 17 that the other failures here return.
        assertEquals(81, CifProcessorTest.runJava(tmp, out, SimpleManagementConsole.class.getName(),
                "-command=restart", "-host=127.0.0.1", "-port=" + port));

        assertEquals(17, CifProcessorTest.runJava(tmp, out, SimpleManagementConsole.class.getName(),
                "-command=list-steps", "-host=127.0.0.1", "-port=" + freePort()));
        String output = Files.readString(out.toPath());
        assertTrue(output.contains("Unable to establish connection."), output);
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed on return so the caller
        // can bind that port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }
}
