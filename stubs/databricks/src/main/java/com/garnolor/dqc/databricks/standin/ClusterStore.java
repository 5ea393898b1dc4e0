/*
 * Stand-in for the Databricks REST API 2.0, which cannot be run here: the clusters calls
 * (clusters/list, get, start, restart) and the libraries calls (libraries/cluster-status, install,
 * uninstall).
 */
package com.garnolor.dqc.databricks.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Clusters of this machine with their libraries. A cluster goes from PENDING (starting) or
 * RESTARTING to RUNNING after one step of time; a library installed on a running cluster goes
 * from INSTALLING to INSTALLED after one step, on a stopped cluster it stays PENDING until the
 * cluster runs; an uninstalled library is marked UNINSTALL_ON_RESTART and leaves at the next
 * restart.
 */
class ClusterStore {

    private static class Cluster {
        final String id;
        final String name;
        String state;
        String stateMessage = "";
        long startTime;
        /** Library (its JSON text) with its status, in installation order. */
        final Map<String, String> libraries = new LinkedHashMap<>();

        Cluster(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final Map<String, Cluster> clusters = new LinkedHashMap<>();
    private final ScheduledExecutorService timer;
    private final long stepMs;
    private int nextId = 1;

    ClusterStore(ScheduledExecutorService timer, long stepMs) {
        this.timer = timer;
        this.stepMs = stepMs;
    }

    synchronized String add(String name, boolean running) {
        // Ids count up from 0000-000000-local001, unlike the service, whose ids are not
        // sequential.
        Cluster c = new Cluster(String.format("0000-000000-local%03d", nextId++), name);
        c.state = running ? "RUNNING" : "TERMINATED";
        c.startTime = System.currentTimeMillis();
        clusters.put(c.id, c);
        return c.id;
    }

    synchronized String getState(String id) throws ApiException {
        return cluster(id).state;
    }

    /**
     * Local paths of the jar libraries the cluster loads: installed ones and those waiting for
     * removal at the next restart.
     */
    synchronized List<String> getLoadedJars(String id) throws ApiException {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String> me : cluster(id).libraries.entrySet()) {
            JsonElement jar = DatabricksServer.GSON.fromJson(me.getKey(), JsonObject.class).get("jar");
            if (jar != null && ("INSTALLED".equals(me.getValue()) || "UNINSTALL_ON_RESTART".equals(me.getValue()))) {
                out.add(jar.getAsString());
            }
        }
        return out;
    }

    synchronized JsonObject list() {
        JsonArray arr = new JsonArray();
        for (Cluster c : clusters.values()) {
            arr.add(info(c));
        }
        JsonObject out = new JsonObject();
        if (arr.size() > 0) {
            out.add("clusters", arr);
        }
        return out;
    }

    synchronized JsonObject get(Map<String, String> query) throws ApiException {
        return info(cluster(query.get("cluster_id")));
    }

    synchronized JsonObject start(JsonObject body) throws ApiException {
        start(DatabricksServer.getString(body, "cluster_id"));
        return new JsonObject();
    }

    /**
     * Starts a terminated cluster: PENDING now, RUNNING one step later.
     */
    synchronized void start(String id) throws ApiException {
        Cluster c = cluster(id);
        if (!"TERMINATED".equals(c.state)) {
            throw ApiException.invalidState("Cluster " + id + " is in unexpected state " + c.state + ".");
        }
        c.state = "PENDING";
        c.stateMessage = "Starting Spark";
        c.startTime = System.currentTimeMillis();
        later(c);
    }

    synchronized JsonObject restart(JsonObject body) throws ApiException {
        Cluster c = cluster(DatabricksServer.getString(body, "cluster_id"));
        if (!"RUNNING".equals(c.state)) {
            throw ApiException.invalidState("Cluster " + c.id + " is in unexpected state " + c.state + ".");
        }
        c.state = "RESTARTING";
        c.stateMessage = "Restarting Spark";
        later(c);
        return new JsonObject();
    }

    synchronized JsonObject clusterStatus(Map<String, String> query) throws ApiException {
        Cluster c = cluster(query.get("cluster_id"));
        JsonArray arr = new JsonArray();
        for (Map.Entry<String, String> me : c.libraries.entrySet()) {
            JsonObject st = new JsonObject();
            st.add("library", DatabricksServer.GSON.fromJson(me.getKey(), JsonObject.class));
            st.addProperty("status", me.getValue());
            // This is always false here; the service gives true for a library installed on all
            // clusters.
            st.addProperty("is_library_for_all_clusters", false);
            arr.add(st);
        }
        JsonObject out = new JsonObject();
        out.addProperty("cluster_id", c.id);
        // a cluster without libraries gives no library_statuses key, as the service sends
        if (arr.size() > 0) {
            out.add("library_statuses", arr);
        }
        return out;
    }

    synchronized JsonObject install(JsonObject body) throws ApiException {
        Cluster c = cluster(DatabricksServer.getString(body, "cluster_id"));
        boolean running = "RUNNING".equals(c.state);
        for (JsonElement lib : libraries(body)) {
            String key = lib.toString();
            String status = c.libraries.get(key);
            if (status == null || "UNINSTALL_ON_RESTART".equals(status)) {
                c.libraries.put(key, running ? "INSTALLING" : "PENDING");
            }
        }
        if (running) {
            later(c);
        }
        return new JsonObject();
    }

    synchronized JsonObject uninstall(JsonObject body) throws ApiException {
        Cluster c = cluster(DatabricksServer.getString(body, "cluster_id"));
        for (JsonElement lib : libraries(body)) {
            c.libraries.replace(lib.toString(), "UNINSTALL_ON_RESTART");
        }
        return new JsonObject();
    }

    private static JsonArray libraries(JsonObject body) throws ApiException {
        JsonElement libs = body.get("libraries");
        if (libs == null || !libs.isJsonArray()) {
            throw ApiException.invalid("Missing required field: libraries");
        }
        return libs.getAsJsonArray();
    }

    /**
     * One step later a starting or restarting cluster runs, without the libraries marked for
     * removal, and the installations on a running cluster are finished.
     */
    private void later(Cluster c) {
        // A change of state takes one step, 100 ms from the server, where the service takes
        // minutes.
        timer.schedule(() -> settle(c), stepMs, TimeUnit.MILLISECONDS);
    }

    private synchronized void settle(Cluster c) {
        if ("PENDING".equals(c.state) || "RESTARTING".equals(c.state)) {
            c.state = "RUNNING";
            c.stateMessage = "";
            c.libraries.values().removeIf("UNINSTALL_ON_RESTART"::equals);
        }
        if ("RUNNING".equals(c.state)) {
            c.libraries.replaceAll((lib, status) -> "PENDING".equals(status) || "INSTALLING".equals(status) ? "INSTALLED" : status);
        }
    }

    private Cluster cluster(String id) throws ApiException {
        Cluster c = clusters.get(DbfsStore.mandatory(id, "cluster_id"));
        if (c == null) {
            throw ApiException.invalid("Cluster " + id + " does not exist");
        }
        return c;
    }

    private static JsonObject info(Cluster c) {
        JsonObject out = new JsonObject();
        out.addProperty("cluster_id", c.id);
        out.addProperty("cluster_name", c.name);
        out.addProperty("state", c.state);
        out.addProperty("state_message", c.stateMessage);
        out.addProperty("start_time", c.startTime);
        // These are fixed: every cluster reports no workers and node type local, whatever it was
        // created with.
        out.addProperty("num_workers", 0);
        out.addProperty("node_type_id", "local");
        out.addProperty("cluster_source", "API");
        return out;
    }
}
