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
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * DBFS through the REST API 2.0 against a small in-memory DBFS on 127.0.0.1, reached through
 * dbr.url.
 */
public class DbrSimpleFileSystemTest {

    private static final Gson GSON = new Gson();
    private final Map<String, byte[]> files = new TreeMap<>();
    private HttpServer server;
    private DbrSimpleFileSystem fs;

    @BeforeEach
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/2.0/dbfs/", this::handle);
        server.start();

        MapConfigStore store = new MapConfigStore();
        store.setValue("dbr.url", "http://127.0.0.1:" + server.getAddress().getPort());
        store.setValue("dbr.authType", "PERSONAL_TOKEN");
        store.setValue("dbr.token", EncryptSupport.getInstance().encrypt("tok"));
        fs = new DbrSimpleFileSystem(DbrUtils.createClient(store));
    }

    @AfterEach
    public void stop() {
        server.stop(0);
    }

    @Test
    public void writeReadAndDelete() throws IOException {
        try (OutputStream os = fs.write("mnt/dqc/a.txt")) {
            os.write("hello dbfs".getBytes(StandardCharsets.UTF_8));
        }
        assertArrayEquals("hello dbfs".getBytes(StandardCharsets.UTF_8), files.get("/mnt/dqc/a.txt"));

        SimpleFileStatus st = fs.getFileStatus("/mnt/dqc/a.txt");
        assertTrue(st.isFile());
        assertEquals("a.txt", st.getName());
        assertEquals(10, st.getSize());
        assertEquals(1234L, st.getModified());

        try (InputStream is = fs.read("/mnt/dqc/a.txt")) {
            assertEquals("hello dbfs", new String(is.readAllBytes(), StandardCharsets.UTF_8));
        }

        SimpleFileStatus[] list = fs.getFileStatusList("/mnt");
        assertEquals(1, list.length);
        assertEquals("dqc", list[0].getName());
        assertTrue(list[0].isDirectory());

        assertTrue(fs.delete("/mnt/dqc/a.txt"));
        assertFalse(files.containsKey("/mnt/dqc/a.txt"));
    }

    @Test
    public void missingPaths() throws IOException {
        files.put("/mnt/f.txt", new byte[] {1});

        assertFalse(fs.getFileStatus("/mnt/none.txt").isExists());
        assertNull(fs.read("/mnt/none.txt"));
        assertFalse(fs.delete("/mnt/none.txt"));
        // neither a missing path nor a file is listed
        assertEquals(0, fs.getFileStatusList("/none").length);
        assertEquals(0, fs.getFileStatusList("/mnt/f.txt").length);
        // a directory is not read as a file
        assertNull(fs.read("/mnt"));
    }

    private void handle(HttpExchange ex) throws IOException {
        String call = ex.getRequestURI().getPath().substring("/api/2.0/dbfs/".length());
        Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
        JsonObject body = "POST".equals(ex.getRequestMethod())
                ? GSON.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class) : null;
        switch (call) {
            case "get-status": {
                JsonObject st = status(query.get("path"));
                if (st == null) {
                    send(ex, 404, "{\"error_code\":\"RESOURCE_DOES_NOT_EXIST\",\"message\":\"No file\"}");
                } else {
                    send(ex, 200, st.toString());
                }
                break;
            }
            case "list": {
                String dir = query.get("path") + "/";
                JsonArray arr = new JsonArray();
                files.keySet().stream().filter(p -> p.startsWith(dir))
                        .map(p -> dir + p.substring(dir.length()).split("/")[0]).distinct()
                        .forEach(p -> arr.add(status(p)));
                JsonObject out = new JsonObject();
                out.add("files", arr);
                send(ex, 200, out.toString());
                break;
            }
            case "put":
                files.put(body.get("path").getAsString(), Base64.getDecoder().decode(body.get("contents").getAsString()));
                send(ex, 200, "{}");
                break;
            case "read": {
                byte[] data = files.get(query.get("path"));
                int off = Math.min(data.length, Integer.parseInt(query.get("offset")));
                int len = Math.min(data.length - off, Integer.parseInt(query.get("length")));
                send(ex, 200, "{\"bytes_read\":" + len + ",\"data\":\""
                        + Base64.getEncoder().encodeToString(Arrays.copyOfRange(data, off, off + len)) + "\"}");
                break;
            }
            case "delete":
                files.remove(body.get("path").getAsString());
                send(ex, 200, "{}");
                break;
            default:
                send(ex, 404, "{\"error_code\":\"ENDPOINT_NOT_FOUND\",\"message\":\"" + call + "\"}");
        }
    }

    private JsonObject status(String path) {
        boolean file = files.containsKey(path);
        if (!file && files.keySet().stream().noneMatch(p -> p.startsWith(path + "/"))) {
            return null;
        }
        JsonObject st = new JsonObject();
        st.addProperty("path", path);
        st.addProperty("is_dir", !file);
        st.addProperty("file_size", file ? files.get(path).length : 0);
        st.addProperty("modification_time", 1234L);
        return st;
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (query != null) {
            for (String part : query.split("&")) {
                String[] kv = part.split("=", 2);
                out.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return out;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
