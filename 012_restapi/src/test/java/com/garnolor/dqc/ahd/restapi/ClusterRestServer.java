/*
 * Runs a loopback HTTP server with three path contexts. One serves WebHDFS file operations against
 * a root folder. One answers WebHCat DDL reads from the test-filled hcat map and records DDL posts
 * in ddls. One keeps HBase table schemas in hbaseTables. Every handler adds the request's
 * user.name parameter to users, so a test can check which user each call carried. Tests construct
 * it on a folder, fill hcat, point the driver at url(...), read ddls, users or the folder
 * afterwards, and close it.
 */
package com.garnolor.dqc.ahd.restapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Small server on 127.0.0.1 answering the WebHDFS requests of the REST driver over a local folder
 * ({@code /webhdfs/v1/...}), and the WebHCat DDL requests ({@code /templeton/v1/ddl/...}) from
 * fixed JSON answers, and the table schema requests of the HBase REST server ({@code /hbase/...}).
 */
class ClusterRestServer implements AutoCloseable {

    private final HttpServer server;
    private final File root;
    /** WebHCat answers by request path (with query), e.g. "v1/ddl/database". */
    final Map<String, String> hcat = new HashMap<>();
    /** HBase tables with their column families. */
    final Map<String, JsonArray> hbaseTables = new TreeMap<>();
    /** DDL statements WebHCat received. */
    final List<String> ddls = new ArrayList<>();
    /** User names the requests carried. */
    final List<String> users = new ArrayList<>();

    ClusterRestServer(File root) throws IOException {
        this.root = root;
        // Port 0 lets the system pick a free port, read back later by url; a backlog of 0 means
        // the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/webhdfs/v1", this::webHdfs);
        server.createContext("/templeton/", this::webHCat);
        server.createContext("/hbase/", this::hbase);
        server.start();
    }

    String url(String base) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + base;
    }

    @Override
    public void close() {
        // A delay of 0 stops at once without waiting for exchanges still running.
        server.stop(0);
    }

    private void webHdfs(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        users.add(q.get("user.name"));
        byte[] body = ex.getRequestBody().readAllBytes();
        // The part after the prefix maps onto the root folder, e.g. "/webhdfs/v1/data/a.txt"
        // becomes root/data/a.txt.
        String path = ex.getRequestURI().getPath().substring("/webhdfs/v1".length());
        File f = new File(root, path);
        switch (q.get("op")) {
            case "GETHOMEDIRECTORY":
                json(ex, 200, "{\"Path\":\"/user/" + q.get("user.name") + "\"}");
                break;
            case "GETFILESTATUS":
                json(ex, f.exists() ? 200 : 404, f.exists() ? "{\"FileStatus\":" + status(f, "") + "}" : "{}");
                break;
            case "LISTSTATUS":
                if (!f.exists()) {
                    json(ex, 404, "{}");
                    break;
                }
                List<String> list = new ArrayList<>();
                // A directory lists its children with their names as pathSuffix; a plain file
                // lists only itself with an empty suffix.
                for (File c : f.isDirectory() ? f.listFiles() : new File[] {f}) {
                    list.add(status(c, f.isDirectory() ? c.getName() : ""));
                }
                json(ex, 200, "{\"FileStatuses\":{\"FileStatus\":[" + String.join(",", list) + "]}}");
                break;
            case "OPEN":
                try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
                    // Only offset is honoured and everything from there to the end is sent, e.g. a
                    // 12-byte file read at offset 6 returns 6 bytes.
                    raf.seek(Long.parseLong(q.getOrDefault("offset", "0")));
                    byte[] data = new byte[(int) (raf.length() - raf.getFilePointer())];
                    raf.readFully(data);
                    send(ex, 200, "application/octet-stream", data);
                }
                break;
            case "CREATE":
            case "APPEND":
                // first request is redirected to where the data goes, as a namenode does
                if (!q.containsKey("data")) {
                    // The redirect repeats the full request URI, which always has a query since op
                    // is in it, so appending "&data=true" sends the second request into the else
                    // branch.
                    ex.getResponseHeaders().add("Location", url(ex.getRequestURI().toString()) + "&data=true");
                    send(ex, 307, "text/plain", new byte[0]);
                } else {
                    // CREATE replaces the content, and APPEND also creates a missing file because
                    // CREATE is passed with both.
                    Files.write(f.toPath(), body, StandardOpenOption.CREATE, q.get("op").equals("CREATE")
                            ? StandardOpenOption.TRUNCATE_EXISTING : StandardOpenOption.APPEND);
                    send(ex, q.get("op").equals("CREATE") ? 201 : 200, "text/plain", new byte[0]);
                }
                break;
            case "MKDIRS":
                // An existing directory counts as success; mkdirs alone would answer false for it.
                json(ex, 200, "{\"boolean\":" + (f.isDirectory() || f.mkdirs()) + "}");
                break;
            case "RENAME":
                json(ex, 200, "{\"boolean\":" + f.renameTo(new File(root, q.get("destination"))) + "}");
                break;
            case "DELETE":
                // A missing path, or a non-empty directory without recursive=true, answers false
                // and leaves everything in place.
                boolean deleted = f.exists() && (!f.isDirectory() || f.list().length == 0 || "true".equals(q.get("recursive")))
                        && deleteTree(f);
                json(ex, 200, "{\"boolean\":" + deleted + "}");
                break;
            default:
                json(ex, 400, "{}");
        }
    }

    private void webHCat(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        users.add(q.get("user.name"));
        String key = ex.getRequestURI().getPath().substring("/templeton/".length());
        if ("POST".equals(ex.getRequestMethod())) {
            // the DDL comes as form parameter "exec"
            String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Only a form-encoded body starting with "exec=" is decoded, restoring escaped
            // characters such as "%26" to '&'; any other body is recorded as an empty DDL.
            String ddl = "application/x-www-form-urlencoded".equals(ex.getRequestHeaders().getFirst("Content-type")) && form.startsWith("exec=")
                    ? URLDecoder.decode(form.substring(5), StandardCharsets.UTF_8) : "";
            ddls.add(ddl);
            // Only statements starting with "create " succeed; every other one gets exit code 64
            // with a parse error so tests can reach the failure path.
            json(ex, 200, ddl.startsWith("create ") ? "{\"exitcode\":0}" : "{\"exitcode\":64,\"stderr\":\"FAILED: ParseException\"}");
            return;
        }
        if ("extended".equals(q.get("format"))) {
            // Extended and plain answers for the same path are separate hcat keys; other query
            // parameters such as user.name never enter the key.
            key += "?format=extended";
        }
        String answer = hcat.get(key);
        json(ex, answer == null ? 404 : 200, answer == null ? "{\"error\":\"not found\"}" : answer);
    }

    private void hbase(HttpExchange ex) throws IOException {
        users.add(query(ex).get("user.name"));
        byte[] body = ex.getRequestBody().readAllBytes();
        String[] path = ex.getRequestURI().getPath().substring("/hbase/".length()).split("/");
        // For "/hbase/" the remainder is empty and splits to [""], which selects the table list.
        if (path[0].isEmpty()) {
            JsonArray list = new JsonArray();
            hbaseTables.keySet().forEach(name -> list.add(JsonParser.parseString("{\"name\":\"" + name + "\"}")));
            json(ex, 200, "{\"table\":" + list + "}");
        } else if ("PUT".equals(ex.getRequestMethod())) {
            // PUT stores the body's ColumnSchema array under the table name, replacing any earlier
            // schema for it.
            hbaseTables.put(path[0], JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("ColumnSchema"));
            json(ex, 201, "{}");
        } else if (!hbaseTables.containsKey(path[0])) {
            json(ex, 404, "{}");
        } else if ("DELETE".equals(ex.getRequestMethod())) {
            hbaseTables.remove(path[0]);
            json(ex, 200, "{}");
        } else {
            json(ex, 200, "{\"name\":\"" + path[0] + "\",\"ColumnSchema\":" + hbaseTables.get(path[0]) + "}");
        }
    }

    /**
     * Directories report length 0; permission, owner, group, replication, block size and access
     * time are fixed values.
     */
    private static String status(File f, String suffix) {
        return "{\"pathSuffix\":\"" + suffix + "\",\"type\":\"" + (f.isDirectory() ? "DIRECTORY" : "FILE") + "\",\"length\":"
                + (f.isDirectory() ? 0 : f.length()) + ",\"modificationTime\":" + f.lastModified()
                + ",\"permission\":\"644\",\"owner\":\"alice\",\"group\":\"users\",\"replication\":1,\"blockSize\":134217728,\"accessTime\":0}";
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; only the top delete's
     * result is returned.
     */
    private static boolean deleteTree(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteTree(c);
            }
        }
        return f.delete();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String kv : raw == null ? new String[0] : raw.split("&")) {
            int eq = kv.indexOf('=');
            // putIfAbsent keeps the first value of a repeated key, e.g. "op=OPEN&op=CREATE" yields
            // op=OPEN.
            q.putIfAbsent(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void json(HttpExchange ex, int code, String body) throws IOException {
        send(ex, code, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        // A length of -1 tells HttpServer there is no body; 0 would select chunked encoding.
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
