/*
 * Serves an HTTPS endpoint on a free loopback port where a single context sends every request
 * through handle. "/token" returns a fixed bearer token. A WebHDFS path whose Authorization header
 * carries that token is served from files under dir/store, and any other request gets 401.
 * Failures are answered in the RemoteException JSON shape of WebHDFS. One key store serves both as
 * the server's key and, through system properties, as the JVM's trust store. Tests pass
 * getAccountFQDN and getTokenEndpoint to the client, inspect results through file, and close the
 * server to stop it.
 */
package com.garnolor.dqc.azure.resource;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * A local Data Lake Store (Gen1) for tests on 127.0.0.1: the store's WebHDFS REST calls that the Data Lake Store SDK
 * makes (status, listing, open, create, append, mkdirs, delete, concat) on the files of a local folder, over HTTPS
 * with a certificate made once per JVM by the JDK's keytool, and an OAuth token endpoint ({@code /token}) answering
 * client-credential requests. The JVM's trust store is set to that certificate, as the SDK's TLS takes it.
 */
public class LocalDataLakeStore implements AutoCloseable {

    /**
     * Both the value /token hands out and the only bearer value handle accepts.
     */
    public static final String TOKEN = "local-token";

    private static final String PREFIX = "/webhdfs/v1";

    private static File keyStore;

    private final File root;
    private final HttpsServer server;

    public LocalDataLakeStore(File dir) throws Exception {
        this.root = new File(dir, "store");
        root.mkdirs();
        File keyStore = keyStore();
        // The key store file created by keyStore() is loaded as the server's key material.
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        // Null trust managers and random source select the defaults; the server asks clients for
        // no certificate.
        ssl.init(kmf.getKeyManagers(), null, null);
        // Points the JVM's default trust at the same self-signed certificate, so TLS clients in
        // this process accept the server without extra setup.
        System.setProperty("javax.net.ssl.trustStore", keyStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        // Port 0 picks a free port, which getAccountFQDN reads back.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * The certificate of every local store of this JVM: the TLS of the JVM keeps the trust store it read first.
     */
    private static synchronized File keyStore() throws Exception {
        // The temporary name is unique; the empty file is removed so keytool creates the key store
        // itself, and deleteOnExit removes it when the JVM ends.
        if (keyStore == null) {
            File file = Files.createTempFile("local-adls", ".p12").toFile();
            file.delete();
            file.deleteOnExit();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
                    "local", "-keyalg", "RSA", "-keysize", "2048", "-validity", "1", "-dname", "CN=127.0.0.1", "-ext",
                    "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", "changeit")
                    .redirectErrorStream(true).start();
            // Draining the merged output first keeps keytool from blocking on a full pipe before
            // waitFor.
            keytool.getInputStream().readAllBytes();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            keyStore = file;
        }
        return keyStore;
    }

    /** The account host name the SDK is given. */
    public String getAccountFQDN() {
        // The port is part of the host name because the server does not run on the default HTTPS
        // port.
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public String getTokenEndpoint() {
        return "https://" + getAccountFQDN() + "/token";
    }

    /** The local file of a store path. */
    public File file(String path) {
        return new File(root, path);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            // The body is read before routing, also for requests that do not use it.
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            // The token endpoint ignores the credentials sent and always answers with the same
            // token.
            if (path.equals("/token")) {
                send(ex, 200, "{\"token_type\":\"Bearer\",\"expires_in\":\"3600\",\"access_token\":\"" + TOKEN + "\"}");
                return;
            }
            // A request outside the prefix, or one without the exact header "Bearer local-token",
            // is rejected.
            if (!path.startsWith(PREFIX) || !("Bearer " + TOKEN).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                error(ex, 401, "SecurityException", "not authorized");
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            File f = new File(root, path.substring(PREFIX.length()));
            switch (q.get("op")) {
                case "GETFILESTATUS":
                    if (!f.exists()) {
                        error(ex, 404, "FileNotFoundException", "File/Folder does not exist: " + path);
                    } else {
                        send(ex, 200, "{\"FileStatus\":" + status(f, "") + "}");
                    }
                    break;
                case "LISTSTATUS":
                    list(ex, f, q);
                    break;
                case "OPEN":
                    open(ex, f, q);
                    break;
                case "CREATE":
                    // Parent folders are created first, and the body replaces any earlier content.
                    f.getParentFile().mkdirs();
                    Files.write(f.toPath(), body);
                    send(ex, 201, "");
                    break;
                case "APPEND":
                    // Append mode also creates a file that does not exist yet.
                    try (OutputStream out = new FileOutputStream(f, true)) {
                        out.write(body);
                    }
                    send(ex, 200, "");
                    break;
                case "MKDIRS":
                    send(ex, 200, "{\"boolean\":" + (f.isDirectory() || f.mkdirs()) + "}");
                    break;
                case "DELETE":
                    // Always deletes recursively and ignores any recursive flag; a missing path
                    // answers false.
                    send(ex, 200, "{\"boolean\":" + delete(f) + "}");
                    break;
                case "MSCONCAT":
                    concat(ex, f, new String(body, StandardCharsets.UTF_8));
                    break;
                default:
                    error(ex, 400, "IllegalArgumentException", "unsupported operation " + q.get("op"));
            }
        } catch (RuntimeException | IOException e) {
            error(ex, 500, "RuntimeException", String.valueOf(e));
        }
    }

    private void list(HttpExchange ex, File dir, Map<String, String> q) throws IOException {
        if (!dir.isDirectory()) {
            error(ex, 404, "FileNotFoundException", "Folder does not exist");
            return;
        }
        String[] names = dir.list();
        // Sorting gives a stable order for paging with listAfter.
        Arrays.sort(names);
        String after = q.getOrDefault("listAfter", "");
        int max = Integer.parseInt(q.getOrDefault("listSize", "4000"));
        List<String> entries = new ArrayList<>();
        for (String name : names) {
            // Names strictly after listAfter are taken, at most listSize of them (default 4000),
            // e.g. a, b and c with listAfter=a and listSize=1 give only b.
            if (name.compareTo(after) > 0 && entries.size() < max) {
                entries.add(status(new File(dir, name), name));
            }
        }
        send(ex, 200, "{\"FileStatuses\":{\"FileStatus\":[" + String.join(",", entries) + "]}}");
    }

    private void open(HttpExchange ex, File f, Map<String, String> q) throws IOException {
        if (!f.isFile()) {
            error(ex, 404, "FileNotFoundException", "File does not exist");
            return;
        }
        long offset = Long.parseLong(q.getOrDefault("offset", "0"));
        // Length is capped by the bytes left after offset, e.g. a 10-byte file at offset 4 with
        // length 100 sends 6; an offset past the end gives a negative length, clamped to an empty
        // body below.
        long length = Math.min(Long.parseLong(q.getOrDefault("length", String.valueOf(f.length()))), f.length() - offset);
        byte[] data = new byte[(int) Math.max(length, 0)];
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            raf.seek(offset);
            raf.readFully(data);
        }
        // A length of -1 sends no body.
        ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private void concat(HttpExchange ex, File target, String body) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        List<File> sources = new ArrayList<>();
        // Every quoted string after the first '[' is taken as a source path under root, e.g.
        // sources holding "x" and "y" make the target "xy".
        Matcher m = Pattern.compile("\"([^\"]+)\"").matcher(body.substring(body.indexOf('[')));
        while (m.find()) {
            File src = new File(root, m.group(1));
            data.write(Files.readAllBytes(src.toPath()));
            sources.add(src);
        }
        // Sources are deleted only after all were read, so a failed read leaves them in place.
        for (File src : sources) {
            src.delete();
        }
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), data.toByteArray());
        send(ex, 200, "");
    }

    /**
     * Children go first because File.delete fails on a non-empty directory; only the top delete's
     * result is returned.
     */
    private static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return f.delete();
    }

    /**
     * Only files report a length; block size, permission, owner, group and replication are fixed,
     * and the access time repeats the modification time.
     */
    private static String status(File f, String suffix) {
        return "{\"length\":" + (f.isFile() ? f.length() : 0) + ",\"pathSuffix\":\"" + suffix + "\",\"type\":\""
                + (f.isDirectory() ? "DIRECTORY" : "FILE") + "\",\"blockSize\":268435456,\"accessTime\":" + f.lastModified()
                + ",\"modificationTime\":" + f.lastModified() + ",\"replication\":1,\"permission\":\"770\","
                + "\"owner\":\"local\",\"group\":\"local\"}";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                // Pairs without '=' or with an empty name are skipped; names stay encoded, only
                // values are decoded, and a later duplicate replaces an earlier one.
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void error(HttpExchange ex, int code, String exception, String message) throws IOException {
        // Double quotes in the message become single quotes so the JSON string stays well formed;
        // the exception name fills both exception and javaClassName.
        send(ex, code, "{\"RemoteException\":{\"exception\":\"" + exception + "\",\"message\":\"" + message.replace("\"", "'")
                + "\",\"javaClassName\":\"" + exception + "\"}}");
    }

    private static void send(HttpExchange ex, int code, String json) throws IOException {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        // set replaces any earlier Content-Type header instead of adding a second one.
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    @Override
    public void close() {
        // A delay of 0 stops at once without waiting for exchanges still running.
        server.stop(0);
    }
}
