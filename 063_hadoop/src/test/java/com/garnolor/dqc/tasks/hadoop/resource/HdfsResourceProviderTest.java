/*
 * Tests the hdfs: resource provider against three Hadoop clusters whose core-site.xml files are
 * written at start-up. The start-up method fills a temporary conf folder with one sub-folder per
 * cluster and runs the plugin start. It then builds RuntimeFileSystem from runtime-hadoop.xml,
 * with @CONF@ pointing at that folder. The tests use the shared file system to write and read
 * through plan steps, resolve unknown clusters, tell a missing file from a refused call, and
 * report a driver that cannot be loaded.
 */
package com.garnolor.dqc.tasks.hadoop.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.security.EncryptSupport;
import com.garnolor.dqc.databricks.standin.DatabricksServer;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.tasks.hadoop.TasksHadoopStartupClass;
import com.garnolor.dqc.tasks.hadoop.support.Hadoop;
import com.garnolor.dqc.tasks.hadoop.support.HadoopConfig;
import com.garnolor.dqc.tasks.hadoop.support.HadoopDistribution;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * {@code hdfs:} paths of the runtime configuration's Hadoop clusters, through the native driver: {@code local} has
 * the local file system as its default file system, {@code dbfs} has DBFS ({@code dbfs:///} served by
 * {@code DbrFileSystem}) of the Databricks stand-in on 127.0.0.1, {@code denied} the same with a token the stand-in
 * refuses.
 */
class HdfsResourceProviderTest {

    @TempDir
    static File dir;

    private static DatabricksServer server;
    private static File dbfs;
    private static RuntimeFileSystem fs;

    @BeforeAll
    static void start() throws Exception {
        dbfs = new File(dir, "dbfs");
        dbfs.mkdirs();
        // Port 0 lets the server pick a free port. The server serves the dbfs folder and accepts
        // only the token "tok".
        server = new DatabricksServer(0, dbfs, "tok");
        File conf = new File(dir, "conf");
        site(new File(conf, "local"), "<property><name>fs.defaultFS</name><value>file:///</value></property>");
        // The dbfs sites are written after the server starts, since they embed server.getUrl().
        dbfsSite(new File(conf, "dbfs"), "tok");
        dbfsSite(new File(conf, "denied"), "other");

        // The plugin start runs before RuntimeFileSystem builds the providers from the runtime
        // configuration.
        new TasksHadoopStartupClass().pluginStart(null);
        fs = new RuntimeFileSystem(HdfsResourceProviderTest.class, "runtime-hadoop.xml", "@CONF@", conf.getPath());
    }

    @AfterAll
    static void stop() {
        server.close();
    }

    private static void site(File folder, String properties) throws IOException {
        folder.mkdirs();
        // Wraps the given property elements in a configuration element and writes them as the
        // folder's core-site.xml.
        Files.writeString(new File(folder, "core-site.xml").toPath(), "<configuration>" + properties + "</configuration>");
    }

    /**
     * The token is stored in encrypted form through EncryptSupport. The "dbfs" cluster gets "tok",
     * which the server accepts, and "denied" gets "other".
     */
    private static void dbfsSite(File folder, String token) throws IOException {
        site(folder, "<property><name>fs.defaultFS</name><value>dbfs:///</value></property>"
                + "<property><name>fs.dbfs.impl</name><value>com.garnolor.dqc.hadoop.dbricks.DbrFileSystem</value></property>"
                + "<property><name>dbr.url</name><value>" + server.getUrl() + "</value></property>"
                + "<property><name>dbr.authType</name><value>PERSONAL_TOKEN</value></property>"
                + "<property><name>dbr.token</name><value>" + EncryptSupport.getInstance().encrypt(token) + "</value></property>");
    }

    @Test
    void planTextStepsWriteAndReadLocalCluster() throws Exception {
        File stored = new File(dir, "local/plan/people.csv");
        // The path is the cluster name followed by the absolute local path, so the local cluster's
        // file system stores the file at exactly that path.
        fs.writeAndRead("hdfs://local" + stored.getPath(), stored, dir);
        // written by Hadoop's local file system, which keeps a checksum beside the file
        assertTrue(new File(stored.getParentFile(), ".people.csv.crc").isFile());
    }

    @Test
    void planTextStepsWriteAndReadDbfs() throws Exception {
        // The cluster-relative path /plan/people.csv lands under the server's dbfs folder.
        fs.writeAndRead("hdfs://dbfs/plan/people.csv", new File(dbfs, "plan/people.csv"), dir);
    }

    @Test
    void pathsOfUnknownOrNoClusterAreNotResolved() {
        // An unknown cluster name and an empty authority both fail at resolution, before any I/O.
        assertThrows(ResourcePathException.class, () -> fs.resource("hdfs://none/plan/people.csv"));
        assertThrows(ResourcePathException.class, () -> fs.resource("hdfs:///plan/people.csv"));
    }

    @Test
    void missingDbfsFileIsAbsentButRefusedCallIsAnError() throws Exception {
        IResource missing = fs.resource("hdfs://dbfs/plan/none.csv");
        assertFalse(missing.exists());
        assertFalse(missing.isFile());
        // A 401 from the server surfaces as an IOException from exists(), not as false.
        IOException e = assertThrows(IOException.class, () -> fs.resource("hdfs://denied/plan/none.csv").exists());
        assertTrue(e.getMessage().contains("HTTP 401"), e.getMessage());
    }

    @Test
    void unloadableDriverIsReportedAndFailsEveryOperation() {
        // The distribution names a driver class that cannot be loaded, so the provider has no
        // working driver.
        HadoopConfig cfg = new HadoopConfig();
        cfg.setName("broken");
        HdfsResourceProvider prov = new HdfsResourceProvider(new HdfsResourceProvider.HdfsResourceConfig(
                new Hadoop(cfg, new HadoopDistribution("Broken", "com.garnolor.dqc.ahd.none.Driver"))));
        List<String> keys = new ArrayList<>();
        // Validation reports exactly one error, the distribution-problem key.
        prov.validate(new Path("hdfs://broken/x"), null, (severity, key, args) -> keys.add(severity + " " + key));
        assertEquals(List.of("ERROR runtime.error.hadoop.distribution.problem"), keys);

        // Resolving still succeeds, but exists() fails with a message that names both the
        // distribution and the resource.
        IOException e = assertThrows(IOException.class, () -> prov.getResource(new Path("hdfs://broken/x")).exists());
        assertTrue(e.getMessage().startsWith("The Hadoop distribution 'Broken' of the resource 'broken' cannot be used: "), e.getMessage());
    }
}
