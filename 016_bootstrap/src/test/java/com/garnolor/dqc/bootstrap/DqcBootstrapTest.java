/*
 * Tests the launcher by compiling a tiny app.Main at test time, packing it into jars under a
 * temporary home folder, and starting it either in this JVM through execute or in a child JVM. The
 * generated main writes a marker expression and its joined arguments to the file named by its
 * first argument. Tests that run it read that file back to see which class ran, with which
 * arguments and properties. Argument checks go through the static validateOptions, and exit codes
 * are read from child processes. System properties a test sets are cleared in finally, so later
 * tests start clean.
 */
package com.garnolor.dqc.bootstrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts small mains from jars in a temporary DQC home through the launcher.
 */
class DqcBootstrapTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the shared names "dqc"
     * and "out.txt" never clash between tests.
     */
    @TempDir
    Path tmp;

    /**
     * Compiles a class {@code app.Main} whose main writes the given expression, with its arguments, to the file
     * named by its first argument, and packs it into {@code jar}.
     */
    private void writeMainJar(File jar, String expression) throws IOException {
        Path src = Files.createTempDirectory(tmp, "src");
        Path file = src.resolve("app/Main.java");
        Files.createDirectories(file.getParent());
        // The expression is spliced in as Java source, so callers pass source text such as
        // "\"ovr\"". With arguments {out}, that main writes "ovr:" + out.
        Files.writeString(file, "package app;\npublic class Main {\n public static void main(String[] a) throws Exception {\n"
            + "  java.nio.file.Files.writeString(java.nio.file.Path.of(a[0]), " + expression + " + \":\" + String.join(\",\", a));\n }\n}\n");
        // A result of 0 means the compile succeeded; the null streams send diagnostics to the
        // console.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.toString(), file.toString()));
        jar.getParentFile().mkdirs();
        // Only the class file is packed and no manifest is written, because the launcher is told
        // the main class by name.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("app/Main.class"));
            out.write(Files.readAllBytes(src.resolve("app/Main.class")));
        }
    }

    @Test
    void startsMainFromHomeWithAdditionalProperties() throws Exception {
        File home = tmp.resolve("dqc").toFile();
        writeMainJar(new File(home, "lib/app.jar"), "System.getProperty(\"greeting\")");
        Path props = tmp.resolve("extra.properties");
        Files.writeString(props, "greeting=hello\n");
        Path out = tmp.resolve("out.txt");
        // The launcher takes the home folder and the main class name, and the main receives the
        // rest. The expected text "hello:" + out + ",x" shows it gets out and x.
        String[] args = { home.getPath(), "app.Main", out.toString(), "x" };

        // This must be set before validateOptions, because validation checks that the named file
        // exists.
        System.setProperty("bootstrap.additionalPropertiesFile", props.toString());
        try {
            assertNull(DqcBootstrap.validateOptions(args));
            new DqcBootstrap().execute(args);
        }
        finally {
            System.clearProperty("bootstrap.additionalPropertiesFile");
            // greeting is cleared as well, since the extra file's entries end up as system
            // properties of this JVM.
            System.clearProperty("greeting");
        }
        assertEquals("hello:" + out + ",x", Files.readString(out, StandardCharsets.UTF_8));
    }

    @Test
    void overrideJarShadowsLibrary() throws Exception {
        File home = tmp.resolve("dqc").toFile();
        writeMainJar(new File(home, "lib/app.jar"), "\"lib\"");
        // Both jars define app.Main; the expected "ovr" shows the class from lib/ovr takes
        // precedence over lib.
        writeMainJar(new File(home, "lib/ovr/app.jar"), "\"ovr\"");
        Path out = tmp.resolve("out.txt");

        new DqcBootstrap().execute(new String[] { home.getPath(), "app.Main", out.toString() });

        assertEquals("ovr:" + out, Files.readString(out));
    }

    @Test
    void invalidCallsAreRejected() throws Exception {
        File home = tmp.resolve("dqc").toFile();
        writeMainJar(new File(home, "lib/app.jar"), "\"\"");
        // The plain folder exists but has no home layout, so it fails the home check rather than
        // the existence check.
        File plain = tmp.resolve("plain").toFile();
        plain.mkdirs();

        assertEquals("Too few arguments.", DqcBootstrap.validateOptions(new String[] { home.getPath() }));
        assertTrue(DqcBootstrap.validateOptions(new String[] { tmp.resolve("none").toString(), "app.Main" })
            .startsWith("Declared file or folder must exist"));
        assertTrue(DqcBootstrap.validateOptions(new String[] { plain.getPath(), "app.Main" })
            .contains("<DQC_HOME> folder is not specified"));
        assertTrue(DqcBootstrap.validateOptions(new String[] { home.getPath(), "app.Missing" })
            .startsWith("Cannot find main class"));
        System.setProperty("bootstrap.additionalPropertiesFile", tmp.resolve("none.properties").toString());
        try {
            assertTrue(DqcBootstrap.validateOptions(new String[] { home.getPath(), "app.Main" })
                .startsWith("System properties file not found"));
        }
        finally {
            System.clearProperty("bootstrap.additionalPropertiesFile");
        }
    }

    @Test
    void usageErrorAndFailureExitCodes() throws Exception {
        File home = tmp.resolve("dqc").toFile();
        // the main fails: it writes to a file in a folder that does not exist
        writeMainJar(new File(home, "lib/app.jar"), "\"\"");
        // The child JVM gets the folder or jar holding the launcher class as its classpath, so it
        // can start DqcBootstrap's own main.
        String cp = new File(DqcBootstrap.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String java = System.getProperty("java.home") + "/bin/java";

        Process usage = new ProcessBuilder(List.of(java, "-cp", cp, DqcBootstrap.class.getName(), home.getPath()))
            .redirectErrorStream(true).start();
        String text = new String(usage.getInputStream().readAllBytes());
        assertEquals(DqcBootstrap.EXIT_CODE_USAGE, usage.waitFor());
        assertTrue(text.contains("usage is:"), text);

        Process failing = new ProcessBuilder(List.of(java, "-cp", cp, DqcBootstrap.class.getName(), home.getPath(),
            "app.Main", tmp.resolve("no/such/dir/out.txt").toString())).redirectErrorStream(true).start();
        // The output is drained before waitFor, so the child cannot block on a full pipe.
        failing.getInputStream().readAllBytes();
        assertEquals(DqcBootstrap.EXIT_CODE_FATAL, failing.waitFor());
    }
}
