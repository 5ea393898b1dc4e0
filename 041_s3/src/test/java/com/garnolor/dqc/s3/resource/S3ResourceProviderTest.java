package com.garnolor.dqc.s3.resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.collections.MapConfigStore;
import com.garnolor.dqc.processor.bin.config.RuntimeConfiguration;
import com.garnolor.dqc.processor.bin.config.RuntimeConfigurationHelper;
import com.garnolor.dqc.processor.engine.ProcessorEngine;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.hadoop.IHadoopResourceHelper;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.s3.LocalS3;
import com.garnolor.dqc.s3.S3StartupClass;
import com.garnolor.dqc.s3.config.S3Resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * {@code s3://} paths of the runtime configuration's MINIO resources, resolved by the file system a plan gets,
 * against a local S3-compatible server.
 */
class S3ResourceProviderTest {

    private static LocalS3 s3;
    private static IFileSystem fs;

    @BeforeAll
    static void start() throws Exception {
        // The server starts first, because the configuration is filled with its endpoint; the
        // plugin start hook runs before the file system is built from the configuration's
        // contributed support.
        s3 = new LocalS3();
        new S3StartupClass().pluginStart(null);
        RuntimeConfiguration rtc = s3.runtimeConfiguration();
        fs = ProcessorEngine.createFileSystem(rtc.getFsRoots(), rtc.getPathVariables(),
                RuntimeConfigurationHelper.createContributedSupportRegistry(rtc));
    }

    @AfterAll
    static void stop() throws Exception {
        s3.close();
    }

    private static IResource res(String path) throws Exception {
        return fs.getResource(new Path(path));
    }

    /**
     * Text is written as UTF-8, and the stream is closed before returning, so later checks see the
     * finished object.
     */
    private static void write(IResource res, String text) throws IOException {
        try (OutputStream out = res.getOutputStream()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String read(IResource res) throws IOException {
        try (InputStream in = res.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void listsReadsWritesMovesAndDeletes() throws Exception {
        IResource a = res("s3://store/list/a.txt");
        write(a, "alpha");
        write(res("s3://store/list/sub/b.txt"), "beta");

        // No object is written for list itself: it counts as an existing directory only because
        // keys exist under list/.
        IResource dir = res("s3://store/list");
        assertTrue(dir.exists());
        assertTrue(dir.isDirectory());
        assertFalse(dir.isFile());
        // Listing returns direct children only, a.txt and the prefix sub but not sub/b.txt; names
        // are sorted because the order of the listing is not asserted.
        String[] names = Arrays.stream(dir.listResources()).map(r -> r.getPath().toString()).sorted().toArray(String[]::new);
        assertArrayEquals(new String[] {"s3://store/list/a.txt", "s3://store/list/sub"}, names);
        IResource sub = Arrays.stream(dir.listResources()).filter(r -> r.getPath().getPath().endsWith("sub")).findFirst().get();
        assertTrue(sub.isDirectory());

        assertTrue(a.isFile());
        assertEquals("alpha", read(a));
        assertEquals(5, a.length());
        // getSize on a directory adds up the objects beneath it: 5 bytes for alpha plus 4 for beta
        // gives 9.
        assertEquals(9, dir.getSize());

        IResource moved = res("s3://store/list/c.txt");
        a.move(moved);
        assertFalse(a.exists());
        assertEquals("alpha", read(moved));

        assertTrue(moved.delete());
        assertFalse(moved.exists());
        // Deleting c.txt leaves the other key under list/ in place.
        assertTrue(s3.getBlobStore().blobExists(LocalS3.BUCKET, "list/sub/b.txt"));
    }

    @Test
    void directoryMarkerIsMadeOnceAndDeletedAlone() throws Exception {
        IResource dir = res("s3://store/empty");
        assertFalse(dir.exists());
        // mkdirs writes an empty marker object whose key ends in a slash; a second call returns
        // false because the directory then exists.
        assertTrue(dir.mkdirs());
        assertTrue(s3.getBlobStore().blobExists(LocalS3.BUCKET, "empty/"));
        assertTrue(dir.exists());
        assertTrue(dir.isDirectory());
        assertFalse(dir.mkdirs());

        // Deleting the directory removes the marker object, after which the directory no longer
        // exists.
        assertTrue(dir.delete());
        assertFalse(s3.getBlobStore().blobExists(LocalS3.BUCKET, "empty/"));
        assertFalse(dir.exists());
    }

    @Test
    void clientSideEncryptionStoresOnlyCipherText() throws Exception {
        write(res("s3://secure/enc/secret.txt"), "confidential text");

        // The secure resource writes to the bucket data under key enc/secret.txt but encrypts on
        // the client. The stored bytes are decoded as ISO-8859-1 so that any byte maps to a
        // character, and the plain word must not appear in them.
        try (InputStream in = s3.getBlobStore().getBlob(LocalS3.BUCKET, "enc/secret.txt").getPayload().openStream()) {
            String stored = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
            assertFalse(stored.contains("confidential"));
        }
        assertEquals("confidential text", read(res("s3://secure/enc/secret.txt")));
        // Reading the same key through store, which does not decrypt, must not give back the plain
        // text.
        assertNotEquals("confidential text", read(res("s3://store/enc/secret.txt")));
    }

    @Test
    void rejectedCredentialsAreAnErrorNotAMissingObject() throws Exception {
        write(res("s3://store/auth/x.txt"), "x");
        // The object exists, so the IOException shows that the server's rejection of the denied
        // resource's credentials surfaces as an error, not as exists returning false.
        assertThrows(IOException.class, () -> res("s3://denied/auth/x.txt").exists());
    }

    @Test
    void hadoopConfigurationOfMinioCarriesSecretAndSessionToken() throws Exception {
        S3Resource cfg = s3.resource("store");
        cfg.setSessionToken("token");
        IHadoopResourceHelper helper = new S3ResourceProvider(cfg).getResource(new Path("s3://store/in/a.txt"))
                .adaptTo(IHadoopResourceHelper.class);
        MapConfigStore conf = new MapConfigStore();
        helper.updateConfiguration(conf);

        Map<String, String> data = conf.getData();
        assertEquals("s3a://data", data.get("fs.defaultFS"));
        assertEquals(LocalS3.ACCESS, data.get("fs.s3a.access.key"));
        assertEquals(LocalS3.SECRET, data.get("fs.s3a.secret.key"));
        assertEquals("token", data.get("fs.s3a.session.token"));
        assertEquals(s3.getEndpoint(), data.get("fs.s3a.endpoint"));
        assertEquals("true", data.get("fs.s3a.path.style.access"));
        assertEquals("s3a://data/in/a.txt", helper.getHadoopPath());
    }
}
