/*
 * Starts HadoopLauncher as a child java process and checks its exit code. The success test packs
 * LaunchProbe into a jar under lib and points the launcher at it through an included properties
 * file whose class path uses an environment variable. The probe records where it was loaded from
 * and the arguments it got, and its return value becomes the exit code. The failure test checks
 * the codes for a missing class name and for an unknown class.
 */
package com.garnolor.dqc.hadoop.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs {@link HadoopLauncher} in its own JVM (it ends with System.exit) on a class loaded from the
 * class path of the launch properties.
 */
public class HadoopLauncherTest {

    /**
     * Resource name of the probe's class file, such as
     * com/garnolor/dqc/hadoop/launcher/LaunchProbe.class. It is used both to read the class bytes
     * and as the entry name in the jar.
     */
    private static final String PROBE = LaunchProbe.class.getName().replace('.', '/') + ".class";

    @TempDir
    File dir;

    @Test
    public void launchesClassFromPropertiesClassPath() throws Exception {
        File lib = new File(dir, "lib");
        lib.mkdirs();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(lib, "probe.jar")));
             InputStream is = LaunchProbe.class.getClassLoader().getResourceAsStream(PROBE)) {
            jar.putNextEntry(new JarEntry(PROBE));
            jar.write(is.readAllBytes());
        }
        // the class path comes from an included file and names its folder through an environment
        // variable
        write(new File(dir, "cp.properties"), "cp.1=${PROBE_LIB}/*\n");
        File props = write(new File(dir, "launch.properties"), "common.properties=cp.properties\n");
        File out = new File(dir, "out.txt");

        // LaunchProbe returns args[3], so an exit code of 7 shows that the launcher called launch
        // and passed its result through.
        assertEquals(7, runLauncher(props.getPath(), LaunchProbe.class.getName(), out.getPath(), "7"));

        String[] result = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).split("\\|");
        // The test class path holds LaunchProbe as well, so this checks that the class was loaded
        // from the jar built above.
        assertTrue(result[0].endsWith("/lib/probe.jar"), result[0]);
        // launch gets the whole argument array
        assertEquals(String.join(",", props.getPath(), LaunchProbe.class.getName(), out.getPath(), "7"), result[1]);
    }

    @Test
    public void exitCodesOfFailures() throws Exception {
        // no class name
        assertEquals(21, runLauncher(new File(dir, "launch.properties").getPath()));
        // a class that cannot be found
        File props = write(new File(dir, "launch.properties"), "cp.1=lib/*\n");
        assertEquals(18, runLauncher(props.getPath(), "no.such.Main"));
    }

    private static File write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private int runLauncher(String... args) throws Exception {
        // The child runs the java of the current JVM with the test class path, so HadoopLauncher
        // itself is found without a jar.
        List<String> cmd = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), HadoopLauncher.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // dir is both the working folder and the folder of the properties files, so the relative
        // "lib" in PROBE_LIB lands on dir/lib.
        ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).inheritIO();
        pb.environment().put("PROBE_LIB", "lib");
        Process p = pb.start();
        // After 120 seconds the child is killed, so a hung launcher fails the test instead of
        // blocking it.
        if (!p.waitFor(120, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new IllegalStateException("HadoopLauncher did not end");
        }
        return p.exitValue();
    }
}
