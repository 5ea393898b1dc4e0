/*
 * Tests DbrSimpleFileSystem against an in-process DatabricksServer whose DBFS root is a JUnit temp
 * directory, so each DBFS call can be checked against plain files on local disk. Each test gets a
 * fresh server and a client built from a config store with personal-token auth. One test runs a
 * write, status, read, list and delete cycle on one file; the other covers how missing paths,
 * plain files and directories are reported.
 */
package com.garnolor.dqc.hadoop.dbricks;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.fs.SimpleFileStatus;
import com.garnolor.dqc.commons.security.EncryptSupport;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.databricks.core.DbrUtils;
import com.garnolor.dqc.databricks.standin.DatabricksServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * DBFS through the REST API 2.0 against the Databricks stand-in on 127.0.0.1, reached through
 * dbr.url.
 */
public class DbrSimpleFileSystemTest {

    @TempDir
    File dbfs;
    private DatabricksServer server;
    private DbrSimpleFileSystem fs;

    @BeforeEach
    public void start() throws IOException {
        // Port 0 lets the server take a free port, read back through getUrl below; "tok" is the
        // token it accepts.
        server = new DatabricksServer(0, dbfs, "tok");

        MapConfigStore store = new MapConfigStore();
        store.setValue("dbr.url", server.getUrl());
        store.setValue("dbr.authType", "PERSONAL_TOKEN");
        // The token is stored encrypted through EncryptSupport, while the server above was given
        // it in plain text.
        store.setValue("dbr.token", EncryptSupport.getInstance().encrypt("tok"));
        fs = new DbrSimpleFileSystem(DbrUtils.createClient(store));
    }

    @AfterEach
    public void stop() {
        // A new server is made for each test, so each one is closed here to free its port.
        server.close();
    }

    @Test
    public void writeReadAndDelete() throws IOException {
        // The write path has no leading slash, yet it lands on the same file as the
        // "/mnt/dqc/a.txt" used below; the stream must be closed before the file is checked.
        try (OutputStream os = fs.write("mnt/dqc/a.txt")) {
            os.write("hello dbfs".getBytes(StandardCharsets.UTF_8));
        }
        File file = new File(dbfs, "mnt/dqc/a.txt");
        assertArrayEquals("hello dbfs".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(file.toPath()));

        SimpleFileStatus st = fs.getFileStatus("/mnt/dqc/a.txt");
        assertTrue(st.isFile());
        assertEquals("a.txt", st.getName());
        // "hello dbfs" is 10 bytes in UTF-8.
        assertEquals(10, st.getSize());
        assertEquals(file.lastModified(), st.getModified());

        try (InputStream is = fs.read("/mnt/dqc/a.txt")) {
            assertEquals("hello dbfs", new String(is.readAllBytes(), StandardCharsets.UTF_8));
        }

        // Only one level is listed: /mnt holds just the dqc directory, not the file inside it.
        SimpleFileStatus[] list = fs.getFileStatusList("/mnt");
        assertEquals(1, list.length);
        assertEquals("dqc", list[0].getName());
        assertTrue(list[0].isDirectory());

        // true because a file was removed; the missing-path case below gives false.
        assertTrue(fs.delete("/mnt/dqc/a.txt"));
        assertFalse(file.exists());
    }

    @Test
    public void missingPaths() throws IOException {
        // /mnt exists and holds one file, so the cases below can tell a missing path from a file
        // and from a directory.
        new File(dbfs, "mnt").mkdir();
        Files.write(new File(dbfs, "mnt/f.txt").toPath(), new byte[] {1});

        // A missing path still gives a status object, with isExists false rather than null.
        assertFalse(fs.getFileStatus("/mnt/none.txt").isExists());
        assertNull(fs.read("/mnt/none.txt"));
        assertFalse(fs.delete("/mnt/none.txt"));
        // neither a missing path nor a file is listed
        assertEquals(0, fs.getFileStatusList("/none").length);
        assertEquals(0, fs.getFileStatusList("/mnt/f.txt").length);
        // a directory is not read as a file
        assertNull(fs.read("/mnt"));
    }
}
