/*
 * Stand-in for the Databricks REST API 2.0, which cannot be run here: the jobs calls (jobs/create,
 * reset, get, list, run-now), the runs calls (jobs/runs/submit, get, list, cancel, get-output,
 * delete) and the workspace calls (workspace/import, delete).
 */
package com.garnolor.dqc.databricks.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Jobs and their runs. A run waits in PENDING until its cluster runs (a terminated cluster is
 * started for it, as the service does), is RUNNING while its task runs on this machine, then
 * TERMINATED with SUCCESS, FAILED or CANCELED. A jar task ({@code spark_jar_task}) runs the static
 * {@code main(String[])} of its main class in a class loader over the job jar, the task's
 * libraries and the jars installed on the cluster, below the runtime class loader (which stands
 * for the cluster's runtime: Spark, Hadoop); the run fails with the exception the main method
 * throws. Notebooks are kept, but their runs fail: this stand-in runs no Scala or Python.
 */
class JobStore {

    /** Folder of the job jars named without a path, where the service keeps uploaded job jars. */
    private static final String JOB_JARS = "/FileStore/job-jars/";

    private static class Run {
        long runId;
        long jobId;
        long numberInJob;
        JsonObject task;
        JsonArray params;
        String trigger;
        String lifeCycleState = "PENDING";
        String resultState;
        String stateMessage = "Waiting for cluster";
        long startTime = System.currentTimeMillis();
        long setupDuration;
        long executionDuration;
        Thread thread;
        boolean cancelled;
    }

    private final String url;
    private final DbfsStore dbfs;
    private final ClusterStore clusters;
    private final long stepMs;
    private final Map<Long, JsonObject> jobs = new TreeMap<>();
    private final Map<Long, Long> runCounts = new HashMap<>();
    private final Map<Long, Run> runs = new TreeMap<>();
    private final Map<String, byte[]> workspace = new HashMap<>();
    private volatile ClassLoader runtime = JobStore.class.getClassLoader();
    private long nextJobId = 1;
    private long nextRunId = 1;

    JobStore(String url, DbfsStore dbfs, ClusterStore clusters, long stepMs) {
        this.url = url;
        this.dbfs = dbfs;
        this.clusters = clusters;
        this.stepMs = stepMs;
    }

    void setRuntime(ClassLoader runtime) {
        this.runtime = runtime;
    }

    synchronized JsonObject create(JsonObject body) throws ApiException {
        checkSettings(body);
        long id = nextJobId++;
        JsonObject job = new JsonObject();
        job.addProperty("job_id", id);
        job.addProperty("creator_user_name", System.getProperty("user.name"));
        job.add("settings", body.deepCopy());
        job.addProperty("created_time", System.currentTimeMillis());
        jobs.put(id, job);
        JsonObject out = new JsonObject();
        out.addProperty("job_id", id);
        return out;
    }

    synchronized JsonObject reset(JsonObject body) throws ApiException {
        JsonObject job = job(body.get("job_id"));
        JsonElement settings = body.get("new_settings");
        if (settings == null || !settings.isJsonObject()) {
            throw ApiException.invalid("Missing required field: new_settings");
        }
        checkSettings(settings.getAsJsonObject());
        job.add("settings", settings.deepCopy());
        return new JsonObject();
    }

    synchronized JsonObject get(Map<String, String> query) throws ApiException {
        return job(DatabricksServer.GSON.toJsonTree(query.get("job_id")));
    }

    synchronized JsonObject list() {
        JsonArray arr = new JsonArray();
        jobs.values().forEach(arr::add);
        JsonObject out = new JsonObject();
        if (arr.size() > 0) {
            out.add("jobs", arr);
        }
        return out;
    }

    synchronized JsonObject runNow(JsonObject body) throws ApiException {
        JsonObject job = job(body.get("job_id"));
        JsonObject settings = job.getAsJsonObject("settings");
        JsonElement params = body.get("jar_params");
        return start(job.get("job_id").getAsLong(), settings, params == null || params.isJsonNull() ? null : params.getAsJsonArray(), "ONE_TIME");
    }

    synchronized JsonObject runsSubmit(JsonObject body) throws ApiException {
        checkSettings(body);
        // a submitted run belongs to a job of its own that is not listed
        return start(nextJobId++, body.deepCopy(), null, "SUBMIT_RUN");
    }

    synchronized JsonObject runsGet(Map<String, String> query) throws ApiException {
        return info(run(query.get("run_id")));
    }

    synchronized JsonObject runsList(Map<String, String> query) throws ApiException {
        boolean active = Boolean.parseBoolean(query.get("active_only"));
        boolean completed = Boolean.parseBoolean(query.get("completed_only"));
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 20;
        if (active && completed) {
            throw ApiException.invalid("active_only and completed_only cannot both be true");
        }
        if (offset < 0 || limit < 1 || limit > 1000) {
            throw ApiException.invalid("offset must not be negative and limit must be between 1 and 1000");
        }
        Long jobId = query.containsKey("job_id") ? Long.valueOf(query.get("job_id")) : null;
        List<Run> found = new ArrayList<>();
        for (Run run : runs.values()) {
            boolean done = "TERMINATED".equals(run.lifeCycleState);
            if ((jobId == null || jobId == run.jobId) && !(active && done) && !(completed && !done)) {
                found.add(0, run);
            }
        }
        JsonArray arr = new JsonArray();
        for (int i = offset; i < found.size() && i < offset + limit; i++) {
            arr.add(info(found.get(i)));
        }
        JsonObject out = new JsonObject();
        if (arr.size() > 0) {
            out.add("runs", arr);
        }
        out.addProperty("has_more", found.size() > offset + limit);
        return out;
    }

    synchronized JsonObject runsCancel(JsonObject body) throws ApiException {
        Run run = run(DatabricksServer.getString(body, "run_id"));
        if (!"TERMINATED".equals(run.lifeCycleState)) {
            run.cancelled = true;
            run.thread.interrupt();
        }
        return new JsonObject();
    }

    synchronized JsonObject runsGetOutput(Map<String, String> query) throws ApiException {
        Run run = run(query.get("run_id"));
        JsonObject out = new JsonObject();
        out.add("metadata", info(run));
        if ("FAILED".equals(run.resultState)) {
            out.addProperty("error", run.stateMessage);
        }
        return out;
    }

    synchronized JsonObject runsDelete(JsonObject body) throws ApiException {
        Run run = run(DatabricksServer.getString(body, "run_id"));
        if (!"TERMINATED".equals(run.lifeCycleState)) {
            throw ApiException.invalidState("Run " + run.runId + " is active and cannot be deleted.");
        }
        runs.remove(run.runId);
        return new JsonObject();
    }

    synchronized JsonObject workspaceImport(JsonObject body) throws ApiException {
        String path = DbfsStore.mandatory(DatabricksServer.getString(body, "path"), "path");
        if (workspace.containsKey(path) && !DatabricksServer.getBoolean(body, "overwrite")) {
            throw new ApiException(400, "RESOURCE_ALREADY_EXISTS", "Path (" + path + ") already exists.");
        }
        String content = DatabricksServer.getString(body, "content");
        // The format and language fields that the service reads on import are ignored here. The
        // content is kept only as decoded bytes under the exact path given.
        workspace.put(path, content == null ? new byte[0] : Base64.getDecoder().decode(content));
        return new JsonObject();
    }

    synchronized JsonObject workspaceDelete(JsonObject body) throws ApiException {
        String path = DbfsStore.mandatory(DatabricksServer.getString(body, "path"), "path");
        if (workspace.remove(path) == null) {
            throw new ApiException(404, "RESOURCE_DOES_NOT_EXIST", "Path (" + path + ") doesn't exist.");
        }
        return new JsonObject();
    }

    private void checkSettings(JsonObject settings) throws ApiException {
        String cluster = DatabricksServer.getString(settings, "existing_cluster_id");
        if (cluster != null) {
            clusters.getState(cluster);
        } else {
            throw ApiException.invalid("Missing required field: existing_cluster_id (only existing clusters are served)");
        }
    }

    private JsonObject start(long jobId, JsonObject task, JsonArray params, String trigger) {
        Run run = new Run();
        run.runId = nextRunId++;
        run.jobId = jobId;
        run.numberInJob = runCounts.merge(jobId, 1L, Long::sum);
        run.task = task;
        run.params = params;
        run.trigger = trigger;
        run.thread = new Thread(() -> execute(run), "dbr-run-" + run.runId);
        runs.put(run.runId, run);
        run.thread.start();
        JsonObject out = new JsonObject();
        out.addProperty("run_id", run.runId);
        out.addProperty("number_in_job", run.numberInJob);
        return out;
    }

    private void execute(Run run) {
        String result;
        String message;
        try {
            String cluster = DatabricksServer.getString(run.task, "existing_cluster_id");
            waitForCluster(run, cluster);
            synchronized (this) {
                run.lifeCycleState = "RUNNING";
                run.stateMessage = "In run";
                run.setupDuration = System.currentTimeMillis() - run.startTime;
            }
            message = runTask(run, cluster);
            result = "SUCCESS";
        } catch (InterruptedException e) {
            result = "CANCELED";
            message = "Run cancelled.";
        } catch (Throwable e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            result = run.cancelled ? "CANCELED" : "FAILED";
            // the whole chain, as the run's error output shows it
            StringBuilder chain = new StringBuilder(cause.toString());
            for (Throwable c = cause.getCause(); c != null && c != cause; cause = c, c = c.getCause()) {
                chain.append(", caused by ").append(c);
            }
            message = chain.toString();
        }
        synchronized (this) {
            if ("RUNNING".equals(run.lifeCycleState)) {
                run.executionDuration = System.currentTimeMillis() - run.startTime - run.setupDuration;
            }
            run.lifeCycleState = "TERMINATED";
            run.resultState = run.cancelled ? "CANCELED" : result;
            run.stateMessage = message;
        }
    }

    /**
     * Waits until the cluster runs, starting it when it is terminated.
     */
    private void waitForCluster(Run run, String cluster) throws ApiException, InterruptedException {
        synchronized (clusters) {
            if ("TERMINATED".equals(clusters.getState(cluster))) {
                clusters.start(cluster);
            }
        }
        while (!"RUNNING".equals(clusters.getState(cluster))) {
            if (run.cancelled) {
                throw new InterruptedException();
            }
            Thread.sleep(stepMs);
        }
    }

    /**
     * Runs the task of the run and returns its closing message.
     */
    private String runTask(Run run, String cluster) throws Exception {
        JsonObject jarTask = run.task.getAsJsonObject("spark_jar_task");
        if (jarTask == null) {
            JsonObject notebook = run.task.getAsJsonObject("notebook_task");
            if (notebook != null) {
                String path = DatabricksServer.getString(notebook, "notebook_path");
                synchronized (this) {
                    if (!workspace.containsKey(path)) {
                        throw new IllegalStateException("Notebook not found: " + path);
                    }
                }
            }
            throw new IllegalStateException("This stand-in runs jar tasks (spark_jar_task) only, not " + run.task.keySet());
        }

        List<URL> classPath = new ArrayList<>();
        String jar = DatabricksServer.getString(jarTask, "jar_uri");
        if (jar != null) {
            classPath.add(jarFile(jar.contains("/") ? jar : JOB_JARS + jar));
        }
        JsonElement libs = run.task.get("libraries");
        if (libs != null && libs.isJsonArray()) {
            for (JsonElement lib : libs.getAsJsonArray()) {
                // Only jar libraries are put on the class path. Maven, PyPI, egg, wheel and CRAN
                // entries, which the service would install on the cluster, are passed over without
                // an error.
                if (lib.getAsJsonObject().has("jar")) {
                    classPath.add(jarFile(lib.getAsJsonObject().get("jar").getAsString()));
                }
            }
        }
        for (String lib : clusters.getLoadedJars(cluster)) {
            classPath.add(jarFile(lib));
        }

        JsonArray params = run.params != null ? run.params : jarTask.has("parameters") ? jarTask.getAsJsonArray("parameters") : new JsonArray();
        String[] args = new String[params.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = params.get(i).getAsString();
        }

        // the cluster's Spark is this machine's
        if (System.getProperty("spark.master") == null) {
            System.setProperty("spark.master", "local[*]");
        }
        if (System.getProperty("spark.app.name") == null) {
            System.setProperty("spark.app.name", "Databricks Shell");
        }

        String mainClass = DbfsStore.mandatory(DatabricksServer.getString(jarTask, "main_class_name"), "main_class_name");
        ClassLoader ccl = Thread.currentThread().getContextClassLoader();
        try (URLClassLoader cl = new URLClassLoader(classPath.toArray(new URL[0]), runtime)) {
            Thread.currentThread().setContextClassLoader(cl);
            Method main = Class.forName(mainClass, true, cl).getMethod("main", String[].class);
            main.invoke(null, (Object) args);
        } finally {
            Thread.currentThread().setContextClassLoader(ccl);
        }
        return "";
    }

    private URL jarFile(String path) throws Exception {
        File file = dbfs.toFile(path);
        if (!file.isFile()) {
            throw new IllegalStateException("Library not found: " + path);
        }
        return file.toURI().toURL();
    }

    private JsonObject job(JsonElement id) throws ApiException {
        if (id == null || id.isJsonNull()) {
            throw ApiException.invalid("Missing required field: job_id");
        }
        JsonObject job = jobs.get(id.getAsLong());
        if (job == null) {
            throw ApiException.invalid("Job " + id.getAsString() + " does not exist.");
        }
        return job;
    }

    private Run run(String id) throws ApiException {
        Run run = runs.get(Long.valueOf(DbfsStore.mandatory(id, "run_id")));
        if (run == null) {
            throw new ApiException(400, "RESOURCE_DOES_NOT_EXIST", "Run " + id + " does not exist.");
        }
        return run;
    }

    private JsonObject info(Run run) {
        JsonObject state = new JsonObject();
        state.addProperty("life_cycle_state", run.lifeCycleState);
        if (run.resultState != null) {
            state.addProperty("result_state", run.resultState);
        }
        state.addProperty("state_message", run.stateMessage);

        JsonObject out = new JsonObject();
        out.addProperty("job_id", run.jobId);
        out.addProperty("run_id", run.runId);
        out.addProperty("number_in_job", run.numberInJob);
        out.add("state", state);
        out.addProperty("run_page_url", url + "/#job/" + run.jobId + "/run/" + run.numberInJob);
        out.addProperty("creator_user_name", System.getProperty("user.name"));
        out.addProperty("start_time", run.startTime);
        out.addProperty("setup_duration", run.setupDuration);
        out.addProperty("execution_duration", run.executionDuration);
        // Cleanup time is always reported as 0, where the service reports the time the run
        // actually spent cleaning up.
        out.addProperty("cleanup_duration", 0);
        JsonObject task = new JsonObject();
        for (String key : run.task.keySet()) {
            if (key.endsWith("_task")) {
                task.add(key, run.task.get(key));
            }
        }
        out.add("task", task);
        JsonObject spec = new JsonObject();
        spec.addProperty("existing_cluster_id", DatabricksServer.getString(run.task, "existing_cluster_id"));
        if (run.task.has("libraries")) {
            spec.add("libraries", run.task.get("libraries"));
        }
        out.add("cluster_spec", spec);
        JsonObject instance = new JsonObject();
        instance.addProperty("cluster_id", DatabricksServer.getString(run.task, "existing_cluster_id"));
        out.add("cluster_instance", instance);
        if (run.params != null) {
            JsonObject overriding = new JsonObject();
            overriding.add("jar_params", run.params);
            out.add("overriding_parameters", overriding);
        }
        out.addProperty("trigger", run.trigger);
        return out;
    }
}
