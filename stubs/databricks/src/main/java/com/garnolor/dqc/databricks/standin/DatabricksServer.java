/*
 * Stand-in for the Databricks REST API 2.0, a service that cannot be run here: an HTTP server on
 * 127.0.0.1 that answers the calls the project makes under /api/2.0/, keeping DBFS in a local
 * folder and clusters, libraries, jobs, runs and notebooks in memory.
 */
package com.garnolor.dqc.databricks.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The Databricks REST API 2.0 on 127.0.0.1, reached through {@code dbr.url}:
 * <ul>
 * <li>{@code clusters/list|get|start|restart}: clusters added with {@link #addCluster}; a started
 * cluster runs one step later;</li>
 * <li>{@code libraries/cluster-status|install|uninstall};</li>
 * <li>{@code dbfs/get-status|list|read|put|create|add-block|close|delete|mkdirs|move} on a local
 * folder, with mount points ({@link #mount}) on other local folders;</li>
 * <li>{@code jobs/create|reset|get|list|run-now}, {@code jobs/runs/submit|get|list|cancel|get-output|delete}:
 * a run goes PENDING, RUNNING, TERMINATED, its jar task runs on this machine;</li>
 * <li>{@code workspace/import|delete}.</li>
 * </ul>
 * With a token, a call must carry it ({@code Authorization: Bearer <token>}, or basic with the
 * token as password), or it is refused with 401.
 * <p>
 * Started from the command line: {@code DatabricksServer <port> <dbfs folder> [token [cluster name ...]]}
 * (port 0 takes a free one; the URL is printed).
 */
public class DatabricksServer implements AutoCloseable {

    static final Gson GSON = new Gson();

    private static final String PREFIX = "/api/2.0/";

    private interface Call {
        JsonObject call(Map<String, String> query, JsonObject body) throws ApiException, IOException;
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
    private final String token;
    private final Map<String, Call> calls = new HashMap<>();
    private final DbfsStore dbfs;
    private final ClusterStore clusters;
    private final JobStore jobs;

    /**
     * Starts the server.
     *
     * @param port      port on 127.0.0.1, 0 for a free one
     * @param dbfsRoot  local folder that holds DBFS
     * @param token     access token the calls must carry, null for none
     */
    public DatabricksServer(int port, File dbfsRoot, String token) throws IOException {
        this.token = token;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // Every start, restart, install and run moves on after this 100 ms step.
        long stepMs = 100;
        dbfs = new DbfsStore(dbfsRoot);
        clusters = new ClusterStore(timer, stepMs);
        jobs = new JobStore(getUrl(), dbfs, clusters, stepMs);

        calls.put("GET clusters/list", (q, b) -> clusters.list());
        calls.put("GET clusters/get", (q, b) -> clusters.get(q));
        calls.put("POST clusters/start", (q, b) -> clusters.start(b));
        calls.put("POST clusters/restart", (q, b) -> clusters.restart(b));
        calls.put("GET libraries/cluster-status", (q, b) -> clusters.clusterStatus(q));
        calls.put("POST libraries/install", (q, b) -> clusters.install(b));
        calls.put("POST libraries/uninstall", (q, b) -> clusters.uninstall(b));
        calls.put("GET dbfs/get-status", (q, b) -> dbfs.getStatus(q));
        calls.put("GET dbfs/list", (q, b) -> dbfs.list(q));
        calls.put("GET dbfs/read", (q, b) -> dbfs.read(q));
        calls.put("POST dbfs/put", (q, b) -> dbfs.put(b));
        calls.put("POST dbfs/create", (q, b) -> dbfs.create(b));
        calls.put("POST dbfs/add-block", (q, b) -> dbfs.addBlock(b));
        calls.put("POST dbfs/close", (q, b) -> dbfs.close(b));
        calls.put("POST dbfs/delete", (q, b) -> dbfs.delete(b));
        calls.put("POST dbfs/mkdirs", (q, b) -> dbfs.mkdirs(b));
        calls.put("POST dbfs/move", (q, b) -> dbfs.move(b));
        calls.put("POST jobs/create", (q, b) -> jobs.create(b));
        calls.put("POST jobs/reset", (q, b) -> jobs.reset(b));
        calls.put("GET jobs/get", (q, b) -> jobs.get(q));
        calls.put("GET jobs/list", (q, b) -> jobs.list());
        calls.put("POST jobs/run-now", (q, b) -> jobs.runNow(b));
        calls.put("POST jobs/runs/submit", (q, b) -> jobs.runsSubmit(b));
        calls.put("GET jobs/runs/get", (q, b) -> jobs.runsGet(q));
        calls.put("GET jobs/runs/list", (q, b) -> jobs.runsList(q));
        calls.put("POST jobs/runs/cancel", (q, b) -> jobs.runsCancel(b));
        calls.put("GET jobs/runs/get-output", (q, b) -> jobs.runsGetOutput(q));
        calls.put("POST jobs/runs/delete", (q, b) -> jobs.runsDelete(b));
        calls.put("POST workspace/import", (q, b) -> jobs.workspaceImport(b));
        calls.put("POST workspace/delete", (q, b) -> jobs.workspaceDelete(b));

        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /**
     * Returns the URL to set as {@code dbr.url}, e.g. {@code http://127.0.0.1:40123}.
     */
    public String getUrl() {
        // This is plain http on the loopback address, where the service answers only over https.
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Adds a cluster.
     *
     * @param name    cluster name
     * @param running RUNNING when true, else TERMINATED
     * @return cluster id
     */
    public String addCluster(String name, boolean running) {
        return clusters.add(name, running);
    }

    /**
     * Mounts a local folder at a DBFS mount point, as {@code dbutils.fs.mount} does on the service.
     */
    public void mount(String point, File folder) {
        try {
            dbfs.mount(point, folder);
        } catch (ApiException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /**
     * Sets the class loader that stands for the cluster's runtime, the parent of the class loader
     * of each jar task; by default the one of this class.
     */
    public void setRuntimeClassLoader(ClassLoader runtime) {
        jobs.setRuntime(runtime);
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
        timer.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
                throw new ApiException(401, "UNAUTHENTICATED", "Invalid access token.");
            }
            Call call = path.startsWith(PREFIX) ? calls.get(ex.getRequestMethod() + " " + path.substring(PREFIX.length())) : null;
            if (call == null) {
                throw new ApiException(404, "ENDPOINT_NOT_FOUND", "No API found for '" + ex.getRequestMethod() + " " + path + "'");
            }
            JsonObject body = null;
            if ("POST".equals(ex.getRequestMethod())) {
                body = GSON.fromJson(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            }
            send(ex, 200, call.call(parseQuery(ex.getRequestURI().getRawQuery()), body == null ? new JsonObject() : body));
        } catch (ApiException e) {
            send(ex, e.getStatus(), error(e.getErrorCode(), e.getMessage()));
        } catch (JsonParseException | IllegalArgumentException | IllegalStateException e) {
            send(ex, 400, error("MALFORMED_REQUEST", String.valueOf(e.getMessage())));
        } catch (Exception e) {
            send(ex, 500, error("INTERNAL_ERROR", e.toString()));
        }
    }

    private boolean authorized(String header) {
        if (token == null) {
            return true;
        }
        if (header == null) {
            return false;
        }
        if (header.equals("Bearer " + token)) {
            return true;
        }
        if (header.startsWith("Basic ")) {
            String userPass = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            return userPass.endsWith(":" + token);
        }
        return false;
    }

    private static JsonObject error(String code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("error_code", code);
        out.addProperty("message", message);
        return out;
    }

    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> out = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String part : query.split("&")) {
                String[] kv = part.split("=", 2);
                out.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return out;
    }

    static String getString(JsonObject obj, String key) {
        JsonElement el = obj.get(key);
        return el == null || el.isJsonNull() ? null : el.getAsString();
    }

    static boolean getBoolean(JsonObject obj, String key) {
        JsonElement el = obj.get(key);
        return el != null && !el.isJsonNull() && el.getAsBoolean();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("Use: port dbfsFolder [token [clusterName ...]]");
            System.exit(21);
        }
        DatabricksServer server = new DatabricksServer(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? args[2] : null);
        for (int i = 3; i < args.length; i++) {
            System.out.println("cluster " + args[i] + ": " + server.addCluster(args[i], true));
        }
        System.out.println(server.getUrl());
    }
}
