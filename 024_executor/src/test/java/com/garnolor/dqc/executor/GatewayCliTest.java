/*
 * Runs the gateway command line end to end: against the in-process gateway, with settings given
 * directly or through a properties file named by an option, and against an HTTP gateway hosted by
 * a server started from a generated configuration. Jobs run the nested Greeter class, whose class
 * path comes from a job properties file. The tests check exit codes, the output streamed back into
 * System.out, and that the job appears in the web console.
 */
package com.garnolor.dqc.executor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.launch.RunnerMain;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.server.runtime.ServerRuntimeImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The gateway command line on the local gateway: a class is run as a child job through RunnerMain and its output
 * is streamed back.
 */
class GatewayCliTest {

    @TempDir
    Path tmp;

    /** The job the gateway runs. */
    public static class Greeter {
        public static void main(String[] args) {
            System.out.println("hello " + args[0]);
            // A second argument becomes the exit code, which lets a test make the job fail.
            if (args.length > 1) {
                System.exit(Integer.parseInt(args[1]));
            }
        }
    }

    private static String location(Class<?> cls) throws Exception {
        // Gives the path of the jar or folder the class was loaded from. Backslashes become
        // slashes because the properties format reads a backslash as an escape.
        return new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath().replace('\\', '/');
    }

    /** The properties of the jobs: their class path is the runner itself and the job class. */
    private Path jobProperties() throws Exception {
        Path jobProps = tmp.resolve("jobs.properties");
        Files.writeString(jobProps, "cp.main=" + location(RunnerMain.class) + "\ncp.test=" + location(Greeter.class) + "\n");
        return jobProps;
    }

    private int run(ByteArrayOutputStream out, String... args) throws Exception {
        Path jobProps = jobProperties();
        PropertiesFile props = new PropertiesFile();
        props.setProperty("gateway.localRootFolder", tmp.resolve("root").toString());
        props.setProperty("gateway.propertiesFile", jobProps.toString());
        PrintStream old = System.out;
        // Output is captured because the CLI writes the job's output to System.out. The old stream
        // is restored in finally so a failing run does not leave later tests writing into the
        // buffer.
        System.setOut(new PrintStream(out, true));
        try {
            return new GatewayCli().run(props, args);
        } finally {
            System.setOut(old);
        }
    }

    @Test
    void runsClassAsChildJobAndStreamsItsOutput() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertEquals(0, run(out, "-gateway=local", "class", Greeter.class.getName(), "world"));
        // The streamed line arrives with the prefix "* ".
        assertTrue(out.toString().contains("* hello world"), out.toString());
    }

    @Test
    void failedJobAndUnknownCommand() throws Exception {
        // When Greeter exits with 4, the CLI returns 1, not the job's code; an unknown command
        // such as restart gives 21.
        assertEquals(1, run(new ByteArrayOutputStream(), "-gateway=local", "class", Greeter.class.getName(), "x", "4"));
        assertEquals(21, run(new ByteArrayOutputStream(), "-gateway=local", "restart", "1"));
    }

    @Test
    void localGatewaySettingsFromPropertiesOption() throws Exception {
        // the main properties are empty: the gateway settings come from the file the option names
        Path gatewayProps = tmp.resolve("gateway.properties");
        // Only the file named by -properties holds the root folder and the job properties, so a
        // passing run shows that the option is read. Output is not captured here.
        Files.writeString(gatewayProps, "gateway.localRootFolder=" + tmp.resolve("root") + "\ngateway.propertiesFile=" + jobProperties() + "\n");
        assertEquals(0, new GatewayCli().run(new PropertiesFile(),
                new String[] { "-gateway=local", "-properties=" + gatewayProps, "class", Greeter.class.getName(), "world" }));
    }

    @Test
    void httpGatewayOnTheServerRunsJobsAndShowsThemInTheConsole() throws Exception {
        int http = freePort();
        File config = tmp.resolve("server.xml").toFile();
        Files.createDirectories(tmp.resolve("temp"));
        // Two free ports are taken: one for the server itself and one for the HTTP listener that
        // serves the gateway and the console. The temp folder is created beforehand, and the
        // executor's root is kept apart from the folder the local runs use.
        Files.writeString(config.toPath(), "<server port=\"" + freePort() + "\"><tempFolders><folder path=\""
                + tmp.resolve("temp") + "\"/></tempFolders><serverComponents>"
                + "<component class=\"com.garnolor.dqc.web.HttpDispatcher\"><listeners>"
                + "<listenerBean name=\"main\" port=\"" + http + "\"/></listeners></component>"
                + "<component class=\"com.garnolor.dqc.web.console.WebConsoleComponent\"/>"
                + "<component class=\"com.garnolor.dqc.executor.RemoteExecutorComponent\" localRootFolder=\""
                + tmp.resolve("server") + "\" propertiesFile=\"" + jobProperties() + "\"/>"
                + "</serverComponents></server>");
        ServerRuntimeImpl runtime = new ServerRuntimeImpl();
        runtime.startServer(config);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertEquals(0, run(out, "-gateway=http://127.0.0.1:" + http + "/executor", "class", Greeter.class.getName(), "web"));
            assertTrue(out.toString().contains("* hello web"), out.toString());
            String console = fetch("http://127.0.0.1:" + http + "/executor/console");
            // The body of /executor/console is taken as the address of the console page, which is
            // fetched in turn and must name the job class.
            assertTrue(fetch(console).contains("Greeter"), console);
        } finally {
            // Shutdown runs in finally so a failed assertion does not leave the server and its
            // ports running.
            runtime.shutdownServer(10000);
        }
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int freePort() throws Exception {
        // Port 0 lets the system choose an unused port, and the socket closes on return so the
        // caller can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
