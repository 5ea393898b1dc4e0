package com.garnolor.dqc.commons.launch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs {@link RunnerMain} in its own JVM (it ends with System.exit) on a job class that is
 * reachable only through the classpath entries of the job properties.
 */
public class RunnerMainTest {

    /**
     * Source of the job compiled at test time: it joins the greeting property with the arguments,
     * writes that text to the file named by "out" and returns args[0] parsed as an int, so the
     * first argument must be numeric; with arguments "3" and "x" it writes "Hello 3,x" and returns
     * 3.
     */
    private static final String JOB_SOURCE = "package job;\n"
            + "import com.garnolor.dqc.commons.launch.IRunnerMain;\n"
            + "import com.garnolor.dqc.commons.util.collections.PropertiesFile;\n"
            + "public class Job implements IRunnerMain {\n"
            + "  public int run(PropertiesFile props, String[] args) throws Exception {\n"
            + "    String text = props.getProperty(\"greeting\") + \" \" + String.join(\",\", args);\n"
            + "    java.nio.file.Files.write(props.getFileProperty(\"out\").toPath(), text.getBytes(\"UTF-8\"));\n"
            + "    return Integer.parseInt(args[0]);\n"
            + "  }\n"
            + "}\n";

    @TempDir
    File dir;

    @Test
    public void runsJobFromClassPathEntries() throws Exception {
        // job class compiled into lib/job.jar, which only the job properties name
        File src = new File(dir, "src/job/Job.java");
        // Files.write does not create folders, so src/job must exist before the source is written.
        src.getParentFile().mkdirs();
        Files.write(src.toPath(), JOB_SOURCE.getBytes(StandardCharsets.UTF_8));
        File classes = new File(dir, "classes");
        classes.mkdirs();
        String cp = System.getProperty("java.class.path");
        // The compiler gets the test class path so that IRunnerMain and PropertiesFile resolve,
        // and 0 is its success code; the classes folder is never put on the child's class path,
        // only the jar built from it.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", cp, "-d", classes.getPath(), src.getPath()));
        File lib = new File(dir, "lib");
        lib.mkdirs();
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(lib, "job.jar")))) {
            jar.putNextEntry(new JarEntry("job/Job.class"));
            jar.write(Files.readAllBytes(new File(classes, "job/Job.class").toPath()));
        }
        write(new File(dir, "common.properties"), "greeting=Hello\n");
        // greeting is not set here but in common.properties, which this file includes; lcp.1 takes
        // its value from the ${dqc.classes} placeholder, which the -D option of the child command
        // sets.
        File props = write(new File(dir, "job.properties"),
                "lcp.1=${dqc.classes}\n"
                + "cp.1=lib/*\n"
                + "common.properties=common.properties\n"
                + "out=result.txt\n");
        // Finds the folder or jar that RunnerMain was loaded from; going through the URI decodes
        // escaped characters such as spaces in the path.
        File dqcClasses = new File(RunnerMain.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        String sysProp = "-Ddqc.classes=" + dqcClasses.getPath();

        // the job's return code becomes the exit code
        assertEquals(3, runMain(sysProp, props.getPath(), "job.Job", "3", "x"));
        // result.txt is a relative name, so it lands in dir because the child process runs with
        // dir as its working folder.
        assertEquals("Hello 3,x", new String(Files.readAllBytes(new File(dir, "result.txt").toPath()), StandardCharsets.UTF_8));

        // a missing property file is a usage error
        assertEquals(RunnerMain.RC_USAGE, runMain(sysProp, new File(dir, "missing.properties").getPath(), "job.Job"));
    }

    /**
     * Writes the text as UTF-8 and returns the same file so that a call can both create the file
     * and keep its handle.
     */
    private static File write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Builds the command as the java binary of the running JDK, the -D option (which must come
     * before the main class), the test class path, RunnerMain's name and then the given arguments,
     * and returns the child's exit code.
     */
    private int runMain(String sysProp, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), sysProp,
                "-cp", System.getProperty("java.class.path"), RunnerMain.class.getName()));
        cmd.addAll(Arrays.asList(args));
        // inheritIO sends the child's output to the test console, and directory(dir) sets the
        // folder that relative paths resolve against.
        Process p = new ProcessBuilder(cmd).directory(dir).inheritIO().start();
        // A child that does not end within 60 seconds is killed, so it cannot outlive the test,
        // and the test fails.
        if (!p.waitFor(60, TimeUnit.SECONDS)) {
            p.destroyForcibly();
            throw new IllegalStateException("RunnerMain did not end");
        }
        return p.exitValue();
    }
}
