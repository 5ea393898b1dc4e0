/*
 * Tests the command-line entry of the plan runner in two ways. One test starts it in a separate
 * JVM through runJava and reads the combined output and the status file. The others call execute
 * in this JVM and capture standard output with captureOut. Each test gets a fresh temporary
 * folder, which also serves as a child JVM's home folder, so the real user home is never seen.
 */
package com.garnolor.dqc.processor.bin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plan runner: a run ends at the licence check (no licence can verify here), the version, usage
 * errors and command files.
 */
public class CifProcessorTest {

    @TempDir
    Path tmp;

    public static File resource(String name) throws URISyntaxException {
        // Files are looked up on the test class path under /plans. A missing resource makes
        // getResource return null, so toURI then throws NullPointerException.
        return new File(CifProcessorTest.class.getResource("/plans/" + name).toURI());
    }

    /**
     * Runs a main class in a JVM of its own, with the test class path and a home folder without
     * licences; returns the exit code, the output is written to out.
     */
    public static int runJava(Path home, File out, String mainClass, String... args) throws Exception {
        List<String> cmd = new ArrayList<>();
        // The child uses the same Java installation and class path as the test, so it runs the
        // same build of the processor.
        cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        cmd.add("-Duser.home=" + home);
        cmd.add("-cp");
        cmd.add(System.getProperty("java.class.path"));
        cmd.add(mainClass);
        cmd.addAll(Arrays.asList(args));
        // Standard error is merged into the output file, so the assertion messages below show both
        // streams. The working folder is the temporary home.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out)
                .directory(home.toFile());
        // The inherited DQC_HOME variable is removed so the child depends only on the arguments
        // and home folder given here.
        pb.environment().remove("DQC_HOME");
        // waitFor blocks until the child exits, with no time limit.
        return pb.start().waitFor();
    }

    @Test
    void planRunEndsAtLicenceCheckWithStatusFile() throws Exception {
        File out = tmp.resolve("out.txt").toFile();
        File status = tmp.resolve("status.xml").toFile();
        int code = runJava(tmp, out, CifProcessor.class.getName(),
                "-runtimeConfig=" + resource("runtime.xml"), "-statusFile=" + status, resource("copy.plan").getPath());

        String output = Files.readString(out.toPath());
        assertEquals(CifProcessor.EXIT_CODE_LICENSE, code, output);
        assertTrue(output.contains("No valid licence was found."), output);
        String report = Files.readString(status.toPath(), StandardCharsets.UTF_8);
        assertTrue(report.contains("No valid licence was found."), report);
        assertTrue(report.contains("globalStatus=\"ERROR\""), report);
    }

    @Test
    void versionIsPrinted() throws Exception {
        String[] printed = new String[1];
        int code = captureOut(printed, "-version");
        assertEquals(CifProcessor.EXIT_CODE_OK, code);
        assertEquals("1.0.0", printed[0].trim());
    }

    @Test
    void usageErrors() throws Exception {
        String[] printed = new String[1];
        // Cases in order: an unknown option, no plan file, and two plan files where one is
        // expected.
        assertEquals(CifProcessor.EXIT_CODE_USAGE, captureOut(printed, "-noSuchOption", "a.plan"));
        assertEquals(CifProcessor.EXIT_CODE_USAGE, captureOut(printed, "-runtimeConfig=x.xml"));
        assertEquals(CifProcessor.EXIT_CODE_USAGE, captureOut(printed, "-runtimeConfig=x.xml", "a.plan", "b.plan"));
        // A command file must be the whole command line.
        assertEquals(CifProcessor.EXIT_CODE_USAGE, captureOut(printed, "-validate", "-commandFile=args.txt"));
        // A command file that does not exist is a usage error too, not a fatal one.
        assertEquals(CifProcessor.EXIT_CODE_USAGE, captureOut(printed, "-commandFile=" + tmp.resolve("missing.txt")));
    }

    @Test
    void unreadableRuntimeConfigurationIsFatal() throws Exception {
        String[] printed = new String[1];
        assertEquals(CifProcessor.EXIT_CODE_FATAL, captureOut(printed,
                "-runtimeConfig=" + tmp.resolve("missing.xml"), resource("copy.plan").getPath()));
    }

    @Test
    void commandFileHoldsTheArguments() throws Exception {
        Path args = tmp.resolve("args.txt");
        // Blank lines and surrounding spaces are written on purpose. The test expects them to be
        // dropped, so the file yields just -version.
        Files.write(args, Arrays.asList("", "  -version  ", ""), StandardCharsets.UTF_8);
        String[] printed = new String[1];
        assertEquals(CifProcessor.EXIT_CODE_OK, captureOut(printed, "-commandFile", args.toString()));
        assertEquals("1.0.0", printed[0].trim());
    }

    private static int captureOut(String[] printed, String... args) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            // execute returns the exit code rather than ending the JVM, which is what lets these
            // tests run in this process.
            return new CifProcessor().execute(args);
        } finally {
            // The finally block restores System.out and keeps the captured text even when execute
            // throws, so later tests print normally.
            System.setOut(old);
            printed[0] = buf.toString(StandardCharsets.UTF_8);
        }
    }
}
