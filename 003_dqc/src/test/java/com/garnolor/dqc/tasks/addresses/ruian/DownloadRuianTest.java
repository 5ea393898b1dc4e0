package com.garnolor.dqc.tasks.addresses.ruian;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Downloading the register from a local server standing in for it: the link list answers the
 * provider's queries (snapshots of the state, snapshots of towns, updates), the files are served
 * with their lengths, and the post office archive comes from the external data site.
 */
public class DownloadRuianTest {

    @TempDir
    Path tmp;

    /**
     * Null until start runs, so stop checks it first; a test that fails before start has no server
     * to stop.
     */
    private HttpServer server;
    private final List<String> queries = new ArrayList<>();

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop(0);
        }
        // The property is global to the JVM, so it is cleared to keep one test's server address
        // out of the next test.
        System.clearProperty("dqc.ruian.url");
    }

    @Test
    void fullDownloadChecksChainAndWritesVersion() throws Exception {
        File folder = start(RuianExport.files("554782"));

        int rc = new DownloadRuian().execute(new String[] {"-mode", "FULL", "-ruianFolder", folder.getPath(),
                "-externalDataUrl", base() + "/po/"});

        assertEquals(0, rc);
        for (String name : RuianExport.files().keySet()) {
            assertTrue(new File(folder, name).isFile(), name);
        }
        assertTrue(new File(folder, RuianExport.POST_OFFICES).isFile());
        Properties version = version(folder);
        // 110 is the last transaction of the second update, which ends the chain 1–100, 101–105,
        // 106–110. 20240202 is that update's day, and 2 is the version that /po/version.txt
        // serves.
        assertEquals("110", version.getProperty("lastRuianTransaction"));
        assertEquals("20240202", version.getProperty("lastRuianUpdate"));
        assertEquals("2", version.getProperty("post_office.csv"));
        // snapshots are asked for without a date, updates from the day after the snapshot
        assertTrue(queries.stream().anyMatch(q -> q.contains("vf.cr=U") && q.contains("vf.up=OB") && q.contains("vf.uo=A")), queries.toString());
        assertTrue(queries.stream().anyMatch(q -> q.contains("vf.cr=Z&vf.pd=01.02.2024")), queries.toString());
    }

    @Test
    void missingTownFileFailsAndPruneDeletesOlderFiles() throws Exception {
        // the state snapshot names a second town whose file the register does not list
        File folder = start(RuianExport.files("554782", "582786"));

        // The state snapshot names 582786, but the server has only the OB file of 554782, so the
        // run ends with exit code 17 instead of 0.
        assertEquals(17, new DownloadRuian().execute(new String[] {"-mode", "FULL", "-ruianFolder", folder.getPath(),
                "-externalDataUrl", base() + "/po/"}));

        // Prepares the folder for PRUNE: a version file whose last transaction is 110, an older
        // one-byte archive, and a one-byte file in place of POST_OFFICES.
        Files.write(new File(folder, "version.txt").toPath(), "lastRuianTransaction=110\n".getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(folder, "post_office_1.zip").toPath(), new byte[] {1});
        Files.write(new File(folder, RuianExport.POST_OFFICES).toPath(), new byte[] {1});
        assertEquals(0, new DownloadRuian().execute(new String[] {"-mode", "PRUNE", "-ruianFolder", folder.getPath(),
                "-pruneBefore", "2024-02-01"}));
        // With 2024-02-01 as the limit, both 20240131 snapshots are deleted and the 20240201
        // update stays, so a file dated on the limit is kept. Of the two archives, only
        // post_office_2.zip survives.
        assertFalse(new File(folder, RuianExport.ST_SNAPSHOT).exists());
        assertFalse(new File(folder, RuianExport.OB_SNAPSHOT).exists());
        assertTrue(new File(folder, RuianExport.UPDATE_1).exists());
        assertFalse(new File(folder, "post_office_1.zip").exists());
        assertTrue(new File(folder, RuianExport.POST_OFFICES).exists());

        // A limit that is not a date, such as last week, ends with exit code 21.
        assertEquals(21, new DownloadRuian().execute(new String[] {"-mode", "PRUNE", "-ruianFolder", folder.getPath(),
                "-pruneBefore", "last week"}));
    }

    /**
     * Serves the files and the link list on 127.0.0.1 and points the provider at it.
     */
    private File start(Map<String, byte[]> files) throws Exception {
        byte[] postOffices = RuianExport.postOffices();
        // Port 0 lets the system choose a free port, and base() reads the bound port back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/seznamlinku", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            queries.add(query);
            StringBuilder links = new StringBuilder();
            for (String name : files.keySet()) {
                boolean update = name.contains("_Z");
                boolean town = name.contains("_OB_");
                // Update queries (vf.cr=Z) get every file whose name contains _Z. Other queries
                // get the non-update files: the town files when vf.up=OB is present, the state
                // files otherwise. For example, vf.cr=U&vf.up=OB yields only OB_SNAPSHOT.
                if (query.contains("vf.cr=Z") ? update : !update && town == query.contains("vf.up=OB")) {
                    links.append(base()).append("/files/").append(name).append('\n');
                }
            }
            send(ex, links.toString().getBytes(StandardCharsets.US_ASCII));
        });
        // Unknown names, including an empty last segment, map to null and so to a 404.
        server.createContext("/files/", ex -> send(ex, files.get(name(ex))));
        // version.txt answers 2, which the full download stores under post_office.csv. Any name
        // other than these two gets a 404.
        server.createContext("/po/", ex -> send(ex, "version.txt".equals(name(ex)) ? "2\n".getBytes(StandardCharsets.US_ASCII)
                : RuianExport.POST_OFFICES.equals(name(ex)) ? postOffices : null));
        server.start();
        System.setProperty("dqc.ruian.url", base() + "/seznamlinku");

        File folder = tmp.resolve("ruian").toFile();
        folder.mkdirs();
        return folder;
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static String name(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void send(HttpExchange ex, byte[] body) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else if ("HEAD".equals(ex.getRequestMethod())) {
            // A HEAD answer gives the length in Content-Length but sends no body, so a client can
            // learn a file's size without downloading it.
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(200, -1);
        } else {
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    private static Properties version(File folder) throws IOException {
        Properties p = new Properties();
        try (FileReader r = new FileReader(new File(folder, "version.txt"))) {
            p.load(r);
        }
        return p;
    }
}
