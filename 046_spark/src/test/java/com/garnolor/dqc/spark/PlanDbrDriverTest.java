package com.garnolor.dqc.spark;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.fs.FileClientPaths;
import com.garnolor.dqc.commons.security.EncryptSupport;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesConfigStore;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.databricks.standin.DatabricksServer;
import com.garnolor.dqc.hadoop.dbricks.DbrFileSystem;
import com.garnolor.dqc.hadoop.plan.DistEnv;
import com.garnolor.dqc.hadoop.plan.PlanInfo;
import com.garnolor.dqc.hadoop.sync.FileSyncPaths;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Properties;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.spark.sql.SparkSession;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The cluster side of a Databricks plan run on a local master: the driver reads its job properties and the shared
 * files from the DBFS of the Databricks stand-in through the project's DBFS file system (fs.dbfs.impl and dbr.url in
 * the runtime's Hadoop configuration) and brings the plan down to the node. It stops where it loads the runtime
 * configuration: its customizer comes from 063_hadoop, which builds on this module and so is never on its class path;
 * past that point the plan engine checks the licence (SparkPlanDriverTest runs plans behind that check).
 */
class PlanDbrDriverTest {

    /**
     * Static because one Spark session and metastore serve the whole class.
     */
    @TempDir
    static File dir;

    private static SparkSession spark;

    @BeforeAll
    static void start() {
        // One session for all tests, stopped once after the last one.
        spark = LocalSparkPlans.start(dir, "PlanDbrDriverTest");
    }

    @AfterAll
    static void stop() {
        spark.stop();
    }

    @Test
    void driverFetchesJobAndPlanFromDbfs() throws Exception {
        try (DatabricksServer server = new DatabricksServer(0, new File(dir, "dbfs"), "tok")) {
            Configuration conf = spark.sparkContext().hadoopConfiguration();
            // Maps the dbfs: scheme to the project's file system class. The Hadoop configuration
            // belongs to the session, so every later lookup sees it.
            conf.set("fs.dbfs.impl", DbrFileSystem.class.getName());
            // Without this, Hadoop's FileSystem cache could return an instance built for an
            // earlier server URL.
            conf.setBoolean("fs.dbfs.impl.disable.cache", true);
            conf.set("dbr.url", server.getUrl());
            conf.set("dbr.authType", "PERSONAL_TOKEN");
            conf.set("dbr.token", EncryptSupport.getInstance().encrypt("tok"));

            // what the client shares: the plan under the job's shared root, the job properties with the plan info
            File plan = LocalSparkPlans.plan(getClass(), "copy.plan", dir);
            // The shared and local roots here must equal job.sharedRoot and job.localRoot below.
            // Otherwise the driver looks for the plan in a different place.
            FileSyncPaths paths = new FileSyncPaths("dbfs:/mnt/dqc/c_u", new File(dir, "node").getPath(), new FileClientPaths());
            FileSystem dbfs = new Path("dbfs:/").getFileSystem(conf);
            // Puts the plan where the driver expects the client's shared copy.
            dbfs.copyFromLocalFile(new Path(plan.toURI()), new Path(paths.getSharedPath(plan.getPath())));

            Properties props = new Properties();
            IConfigStore store = new PropertiesConfigStore(props);
            new FileClientPaths().save(store);
            new PlanInfo(null, plan, Collections.emptyMap()).save(store);
            DistEnv.saveRuntimeConfiguration(store, RuntimeConfigurationHelper.createConfiguration());
            // The shared root is given explicitly. The client and user values are stored alongside
            // it.
            props.setProperty("job.id", "1");
            props.setProperty("job.clientId", "c");
            props.setProperty("job.sharedRoot", "dbfs:/mnt/dqc/c_u");
            props.setProperty("job.localRoot", new File(dir, "node").getPath());
            props.setProperty("job.name", "copy");
            props.setProperty("job.userName", "u");
            props.setProperty("job.locals", plan.getPath());
            // out.csv is a declared output. The test later checks that it never reaches DBFS.
            props.setProperty("job.outputs", new File(dir, "out.csv").getPath());
            // The properties file at the shared root is the only argument the driver receives.
            try (OutputStream os = dbfs.create(new Path("dbfs:/mnt/dqc/c_u/job.properties"))) {
                props.store(os, null);
            }

            // The driver is expected to fail when it loads the runtime configuration, because the
            // customizer class is not on this module's class path.
            ReflectionException e = assertThrows(ReflectionException.class,
                    () -> PlanDbrDriver.main(new String[] {"dbfs:/mnt/dqc/c_u/job.properties"}));

            assertTrue(e.getMessage().contains("HadoopRuntimeConfigCustomizer"), e.getMessage());
            // the plan came down from DBFS to the node, and nothing went back up
            assertEquals(Files.readString(plan.toPath()),
                    Files.readString(new File(paths.getLocalPath(plan.getPath())).toPath(), StandardCharsets.UTF_8));
            // The run stops before writing, so no output is shared back.
            assertFalse(dbfs.exists(new Path(paths.getSharedPath(new File(dir, "out.csv").getPath()))));
        }
    }
}
