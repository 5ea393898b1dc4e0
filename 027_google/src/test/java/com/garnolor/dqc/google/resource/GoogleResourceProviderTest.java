/*
 * Points the Cloud Storage connector at a local folder through the fs.gs.local.root system
 * property, writes a minimal service-account key file, starts the Google plugin and builds one
 * RuntimeFileSystem from runtime-gcs.xml, passing the @KEYFILE@ token with the key file's path.
 * The three tests share that file system and bucket folder: one writes, lists, reads and deletes a
 * resource, one checks the Hadoop configuration produced for a job and opens the file through it,
 * and one runs plan text steps against the bucket.
 */
package com.garnolor.dqc.google.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.google.GoogleStartupClass;
import com.garnolor.dqc.google.filesystem.AtaGoogleFileSystem;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.hadoop.IHadoopResourceHelper;
import com.garnolor.dqc.tasks.hadoop.resource.RuntimeFileSystem;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * {@code gs://} paths of the runtime configuration's Google connection {@code cloud} (bucket {@code data}), through
 * the native Hadoop driver and the Cloud Storage connector's stand-in keeping the bucket in a local folder
 * ({@code fs.gs.local.root}).
 */
class GoogleResourceProviderTest {

    /** one folder for the class: Hadoop keeps the file system of gs://data once made */
    @TempDir
    static File dir;

    /**
     * Static, so every test uses the same file system created in start.
     */
    private static RuntimeFileSystem fs;
    private static File bucket;

    @BeforeAll
    static void start() throws Exception {
        System.setProperty("fs.gs.local.root", new File(dir, "gcs").getPath());
        bucket = new File(dir, "gcs/data");
        File keyFile = new File(dir, "cloud-key.json");
        // This exact JSON is compared later with the key file the configuration points to.
        Files.writeString(keyFile.toPath(), "{\"type\":\"service_account\",\"project_id\":\"local-project\"}");
        new GoogleStartupClass().pluginStart(null);
        fs = new RuntimeFileSystem(GoogleResourceProviderTest.class, "runtime-gcs.xml", "@KEYFILE@", keyFile.getPath());
    }

    @AfterAll
    static void stop() {
        // Clearing the property keeps it from reaching other test classes running in the same JVM.
        System.clearProperty("fs.gs.local.root");
    }

    @Test
    void listsReadsWritesAndDeletes() throws Exception {
        // The returned resource must be a file that can be deleted, after which it no longer
        // exists.
        IResource a = fs.writeListAndRead("gs://cloud/in", new File(bucket, "in"));
        assertTrue(a.isFile());
        assertTrue(a.delete());
        assertFalse(a.exists());
    }

    @Test
    void jobConfigurationOpensTheBucketWithTheKeyWrittenOut() throws Exception {
        // The bucket folder is created here because test order is not fixed and this test may run
        // before any other has written to it.
        Files.createDirectories(bucket.toPath());
        Files.writeString(new File(bucket, "job.txt").toPath(), "job data");
        IHadoopResourceHelper helper = fs.resource("gs://cloud/job.txt").adaptTo(IHadoopResourceHelper.class);
        MapConfigStore store = new MapConfigStore();
        helper.updateConfiguration(store);
        assertEquals(AtaGoogleFileSystem.class.getName(), store.getValue("fs.gs.impl"));
        // The key's content is not carried in the configuration as plain JSON.
        assertFalse(store.getValue("garnolor.keyfile.content").contains("service_account"));

        Configuration conf = new Configuration(false);
        // A Configuration built with false loads no default resources, so it holds only the
        // entries from the store.
        store.getData().forEach(conf::set);
        // Disabling the Hadoop cache gives a new FileSystem built from this configuration, and
        // closing it does not close a cached instance other tests still use.
        conf.setBoolean("fs.gs.impl.disable.cache", true);
        try (FileSystem gs = FileSystem.get(URI.create(helper.getHadoopPath()), conf)) {
            try (InputStream is = gs.open(new org.apache.hadoop.fs.Path(helper.getHadoopPath()))) {
                assertEquals("job data", new String(is.readAllBytes(), StandardCharsets.UTF_8));
            }
            // The file named by fs.gs.auth.service.account.json.keyfile holds exactly the original
            // key text.
            assertEquals("{\"type\":\"service_account\",\"project_id\":\"local-project\"}",
                    Files.readString(new File(conf.get("fs.gs.auth.service.account.json.keyfile")).toPath()));
        } finally {
            // Deleting in finally removes the key file even when an assertion above fails.
            new File(conf.get("fs.gs.auth.service.account.json.keyfile")).delete();
        }
    }

    @Test
    void planTextStepsWriteAndReadTheBucket() throws Exception {
        // The CSV is written and read back through plan text steps, with its copy expected at
        // plan/people.csv in the bucket folder.
        fs.writeAndRead("gs://cloud/plan/people.csv", new File(bucket, "plan/people.csv"), dir);
    }
}
