/*
 * Checks that the client-side launcher, given a properties file naming shared and local roots and
 * a minimal plan, returns 19 and leaves the shared root uncreated.
 */
package com.garnolor.dqc.spark.launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Without a licence the client-side launcher of a Spark plan refuses before it shares anything or starts Spark.
 */
class SparkPlanLauncherTest {

    /**
     * JUnit gives each test a fresh folder, so the shared root is absent at the start and its
     * absence at the end tells something.
     */
    @TempDir
    File dir;

    @Test
    void launchRefusesWithoutLicence() throws Exception {
        File props = new File(dir, "hadoop.properties");
        // The shared and local roots are given as file URIs, next to a conf.-prefixed file system
        // default and a local master with two threads.
        Files.write(props.toPath(), ("hadoop.shared=" + new File(dir, "shared").toURI() + "\n"
                + "hadoop.local=" + new File(dir, "local").toURI() + "\n"
                + "conf.fs.defaultFS=file:///\nspark.master=local[2]\n").getBytes(StandardCharsets.UTF_8));
        File plan = new File(dir, "p.plan");
        Files.write(plan.toPath(), "<purity-config version=\"1\"/>".getBytes(StandardCharsets.UTF_8));

        // The arguments are the properties file, the launcher's class name and the plan path, in
        // that order.
        assertEquals(19, SparkPlanLauncher.launch(new String[]{props.getAbsolutePath(),
                SparkPlanLauncher.class.getName(), plan.getAbsolutePath()}));
        assertEquals(false, new File(dir, "shared").exists());
    }
}
