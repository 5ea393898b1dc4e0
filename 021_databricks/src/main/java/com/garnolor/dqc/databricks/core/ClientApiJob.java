package com.garnolor.dqc.databricks.core;

import com.garnolor.dqc.commons.http.AuthHttpClient;
import com.garnolor.dqc.databricks.api.Jobs;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Job api methods.
 */
public class ClientApiJob extends ClientApiBase {
    /**
     * Constructor of class.
     * 
     * @param client  API communication client
     */
    public ClientApiJob(DbrRestClient client) {
        super(client);
    }

    /**
     * Creates new job.
     * 
     * @param cluster   target cluster id
     * @param name      job name
     * @param sparkConf additional job settings
     * @param jar       main jar file
     * @param jars      additional jar files
     * @param mainClass job main class
     * @param args      arguments
     * @return          API response
     * @throws IOException 
     */
    public Jobs.Create create(String cluster, String name, Map<String, Object> sparkConf, String jar, Collection<String> jars, String mainClass, String... args) throws IOException {
        Map<String, Object> jobSet = createJobSettings(cluster, jar, jars, mainClass, args, sparkConf, "name", name);
        return client.call(AuthHttpClient.HttpMethod.POST, "jobs/create", null, jobSet, Jobs.Create.class);
    }
    
    /**
     * Resets existing job.
     * 
     * @param jobId     job id
     * @param cluster   target cluster id
     * @param name      job name
     * @param sparkConf additional job settings
     * @param jar       main jar file
     * @param jars      additional jar files
     * @param mainClass job main class
     * @param args      arguments
     * @throws IOException 
     */
    public void reset(long jobId, String cluster, String name, Map<String, Object> sparkConf, String jar, Collection<String> jars, String mainClass, String... args) throws IOException {
        Map<String, Object> jobSet = createJobSettings(cluster, jar, jars, mainClass, args, sparkConf, "name", name);
        client.callPost("jobs/reset", null, makeMap("job_id", jobId, "new_settings", jobSet));
    }

    /**
     * Runs job.
     * 
     * @param id   job id
     * @param args arguments
     * @return     API response
     * @throws IOException 
     */
    public Jobs.RunNow runNow(long id, String... args) throws IOException {
        return client.call(AuthHttpClient.HttpMethod.POST, "jobs/run-now", null, makeMap("job_id", id, "jar_params", args), Jobs.RunNow.class);
    }

    /**
     * List all jobs.
     * 
     * @return output jobs
     * @throws IOException 
     */
    public Jobs.Job[] list() throws IOException {
        return client.call(AuthHttpClient.HttpMethod.GET, "jobs/list", null, null, Jobs.List.class).jobs;
    }
    
    /**
     * Removes job.
     * 
     * @param jobId job id
     * @throws IOException 
     */
    public void delete(long jobId) throws IOException {
        client.callPost("jobs/delete", null, makeMap("job_id", jobId));
    }

    /**
     * Gets job information.
     * 
     * @param id job id
     * @return   API response
     * @throws IOException 
     */
    public Jobs.Job get(long id) throws IOException {
        return client.call(AuthHttpClient.HttpMethod.GET, "jobs/get", makeParmMap("job_id", id), null, Jobs.Job.class);
    }

    /**
     * Submit one time run.
     * 
     * @param cluster   target cluster id
     * @param name      job name
     * @param sparkConf additional job settings
     * @param jar       main jar file
     * @param jars      additional jar files
     * @param mainClass job main class
     * @param args      arguments
     * @return          API response
     * @throws IOException 
     */
    public Jobs.RunNow runsSubmit(String cluster, String name, Map<String, Object> sparkConf, String jar, Collection<String> jars, String mainClass, String... args) throws IOException {
        Map<String, Object> jobSet = createJobSettings(cluster, jar, jars, mainClass, args, sparkConf, "run_name", name);
        return client.call(AuthHttpClient.HttpMethod.POST, "jobs/runs/submit", null, jobSet, Jobs.RunNow.class);
    }

    /**
     * List information about all active or inactive job runs
     * 
     * @param jobId jobId 
     * @param active list active or inactive runs
     * @param offset start index in list
     * @param limit count of run to list
     * @return array of runs
     * @throws IOException
     */
    public Jobs.Run[] runsList(long jobId, boolean active, int offset, int limit) throws IOException {
    	// Offset is clamped to at least 0 and limit to the range 1 to 999; for example a limit of
    	// 5000 becomes 999.
    	Map<String, String> req = makeParmMap("job_id", jobId, active ? "active_only" : "completed_only", Boolean.TRUE, "offset", Math.max(0, offset), "limit", Math.min(999, Math.max(1, limit)));
        return client.call(AuthHttpClient.HttpMethod.GET, "jobs/runs/list", req, null, Jobs.RunsList.class).runs;
    }

    /**
     * Gets job run information.
     * 
     * @param id run id
     * @return   API response
     * @throws IOException 
     */
    public Jobs.Run runsGet(long id) throws IOException {
        return client.call(AuthHttpClient.HttpMethod.GET, "jobs/runs/get", makeParmMap("run_id", id), null, Jobs.Run.class);
    }

    /**
     * Gets job run output.
     * 
     * @param id run id
     * @return   API response
     * @throws IOException 
     */
    public JsonObject runsGetOutput(long id) throws IOException {
        return client.call(AuthHttpClient.HttpMethod.GET, "jobs/runs/get-output", makeParmMap("run_id", id), null, JsonObject.class);
    }

    /**
     * Cancels run.
     * 
     * @param id run id
     * @throws IOException 
     */
    public void runsCancel(long id) throws IOException {
        client.callPost("jobs/runs/cancel", null, makeMap("run_id", id));
    }

    /**
     * Finds matching job.
     * 
     * @param cluster  cluster id
     * @param name     job name
     * @return         matching job or null in case not job found
     * @throws IOException 
     */
    public Jobs.Job find(String cluster, String name) throws IOException {
        Jobs.Job arr[] = list();
        if (arr != null) {
            for (Jobs.Job job : arr) {
                Jobs.JobSettings jset = job.settings;
                // Throws NullPointerException when name or cluster is null; the first match is
                // returned, not the newest.
                if (name.equals(jset.name) && cluster.equals(jset.existing_cluster_id)) {
                    return job;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> createJobSettings(String cluster, String jar, Collection<String> jars, String mainClass, String[] args, Map<String, Object> sparkCon, Object... others) {
        // Copies the map so the entries added below do not change the caller's map.
        if (sparkCon != null) sparkCon = new HashMap<>(sparkCon);
        Map<String, Object> out = DbrUtils.makeEntityMap(sparkCon,  
            "existing_cluster_id", cluster,
            "spark_jar_task", makeMap("jar_uri", jar, "main_class_name", mainClass, "parameters", args), 
            "libraries", makeLibArray(jars)
        );
        // Adds others last, so the name or run_name key is written after the job settings.
        return DbrUtils.makeEntityMap(out, others);
    }
}
