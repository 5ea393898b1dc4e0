/*
 * Checks that two entry points refuse a plan when no licence is present. PlanMain.launch gets a
 * properties file naming shared and local roots, and runLocalPlan gets the same roots set directly
 * on a Hadoop Configuration. Both use the bare plan file written by plan().
 */
package com.garnolor.dqc.hadoop.plan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garnolor.dqc.commons.license.InvalidLicenseException;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.hadoop.HadoopConfigUtils;
import com.garnolor.dqc.hadoop.ProjectRunContext;
import com.garnolor.dqc.hadoop.sync.FileSyncContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultObjectStorageContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.hadoop.conf.Configuration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Without a licence a plan is not run on the cluster: the launcher entry refuses, and so does the
 * plan runtime when it builds the plan's model.
 */
class PlanMainTest {

    @TempDir
    File dir;

    private File plan() throws Exception {
        File plan = new File(dir, "p.plan");
        // The plan is only its root element with a version, with no steps.
        Files.write(plan.toPath(), "<purity-config version=\"1\"/>".getBytes(StandardCharsets.UTF_8));
        return plan;
    }

    @Test
    void launchRefusesWithoutLicence() throws Exception {
        File props = new File(dir, "hadoop.properties");
        // The shared and local roots are given as file URIs, and the conf. lines carry the same
        // two Hadoop settings that the second test sets directly on its Configuration.
        Files.write(props.toPath(), ("hadoop.shared=" + new File(dir, "shared").toURI() + "\n"
                + "hadoop.local=" + new File(dir, "local").toURI() + "\n"
                + "conf.fs.defaultFS=file:///\nconf.mapreduce.framework.name=local\n").getBytes(StandardCharsets.UTF_8));
        File plan = plan();
        Exception ex = assertThrows(IllegalStateException.class, () -> PlanMain.launch(
                new String[]{props.getAbsolutePath(), PlanMain.class.getName(), plan.getAbsolutePath()},
                StdOutLogger.INSTANCE));
        assertEquals("Hadoop license not verified", ex.getMessage());
    }

    @Test
    void planRuntimeRefusesWithoutLicence() throws Exception {
        Configuration conf = new Configuration();
        conf.set("fs.defaultFS", "file:///");
        conf.set("mapreduce.framework.name", "local");
        // Same shared and local folders as the launch test, set on the Configuration instead of
        // through a properties file.
        HadoopConfigUtils.setupRoots(conf, new File(dir, "shared").getAbsolutePath(), new File(dir, "local").getAbsolutePath());
        File plan = plan();
        DefaultObjectStorageContext osc = new DefaultObjectStorageContext();
        try {
            assertThrows(InvalidLicenseException.class, () -> PlanMain.runLocalPlan(conf,
                    FileSyncContext.create(conf, "_sh_"), "p", null, null, null, null,
                    new ProjectRunContext(conf, new File(dir, "tmp").getAbsolutePath()), osc, StdOutLogger.INSTANCE,
                    plan.getAbsolutePath()));
        } finally {
            // Disposed in finally, so the object storage context is released even when the
            // expected exception does not come and assertThrows fails.
            osc.dispose();
        }
    }
}
