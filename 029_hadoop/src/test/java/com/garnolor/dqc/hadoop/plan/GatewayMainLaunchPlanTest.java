package com.garnolor.dqc.hadoop.plan;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Submitting a plan to the local gateway builds the plan's launch model on the client first; without a licence the
 * plan engine refuses to build it, so the launcher ends with its error code and nothing reaches the gateway.
 */
class GatewayMainLaunchPlanTest {

    @TempDir
    Path tmp;

    @Test
    void localGatewayLaunchRefusesWithoutLicence() throws Exception {
        Path plan = tmp.resolve("copy.plan");
        try (InputStream in = getClass().getResourceAsStream("/plans/mr/copy.plan")) {
            Files.copy(in, plan);
        }
        Path props = tmp.resolve("launch.properties");
        // Paths are written in URI form so no backslash reaches the properties file, where a
        // backslash is an escape character.
        Files.writeString(props, "gateway.localRootFolder=" + tmp.resolve("gateway").toUri().getPath() + "\n"
                + "gateway.propertiesFile=" + tmp.resolve("jobs.properties").toUri().getPath() + "\n");
        Files.writeString(tmp.resolve("jobs.properties"), "");

        File out = tmp.resolve("out.txt").toFile();
        // A separate JVM runs the launcher. user.home points to the temp folder, so the child
        // reads nothing from the real user's home.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Duser.home=" + tmp, "-cp", System.getProperty("java.class.path"), GatewayMainLaunchPlan.class.getName(),
                props.toString(), "-gateway=local", "-execType=L", plan.toString())
                .directory(tmp.toFile()).redirectErrorStream(true).redirectOutput(out).start();
        // A launcher still running after 120 seconds fails the test here.
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));

        String output = Files.readString(out.toPath());
        // Exit code 2 is the launcher's error code. The captured output is passed as the failure
        // message.
        assertEquals(2, p.exitValue(), output);
        assertTrue(output.contains("InvalidLicenseException: No license applicable"), output);
        // the model is refused before submission: the local gateway holds no job
        assertArrayEquals(new String[0], tmp.resolve("gateway/jobs").toFile().list(), output);
    }
}
