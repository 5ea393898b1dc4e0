/*
 * Plain data holders for what the Databricks jobs calls return. Each extends ApiObject, so
 * toString renders it as JSON through DbrUtils. Field names follow the snake_case keys of the
 * service's JSON. Nested parts with no fixed shape, such as tasks, clusters, schedules and
 * notifications, stay as Gson JsonObject values rather than typed classes. ClientApiJob returns
 * these objects, and it reads Job and JobSettings itself when it looks up an existing job.
 */
package com.garnolor.dqc.databricks.api;

import com.google.gson.JsonObject;

/**
 * Api for databricks jobs.
 */
public class Jobs {
    /**
     * Holds result from {@link com.garnolor.dqc.databricks.core.ClientApiJob#create(String, String, java.util.Map, String, java.util.Collection, String, String[])}.
     */
    public static class Create extends ApiObject {
        /**
         * The same long id that ClientApiJob.get, reset, runNow and delete take to address the
         * job.
         */
        public long job_id;
    }
    
    /**
     * Holds result from {@link com.garnolor.dqc.databricks.core.ClientApiJob#runNow(long, String[])} and {@link com.garnolor.dqc.databricks.core.ClientApiJob#runsSubmit(String, String, java.util.Map, String, java.util.Collection, String, String[])}.
     */
    public static class RunNow extends ApiObject {
        /**
         * The id that ClientApiJob.runsGet, runsGetOutput and runsCancel take to address this run.
         */
        public long run_id;
        public long number_in_job;
    }

    /**
     * Holds result from {@link com.garnolor.dqc.databricks.core.ClientApiJob#list()}.
     */
    public static class List extends ApiObject {
        /**
         * Can be null; ClientApiJob.find checks for null before it loops over the array.
         */
        public Job[] jobs;
    }

    /**
     * Job attributes.
     */
    public static class Job extends ApiObject {
        public long job_id;
        public String creator_user_name;
        /**
         * ClientApiJob.find reads name and existing_cluster_id from here without a null check, so
         * a job with no settings would fail that lookup.
         */
        public JobSettings settings;
        public long created_time;
    }

    /**
     * Job settings attributes.
     */
    public static class JobSettings extends ApiObject {
        /**
         * Filled from the cluster argument of createJobSettings; ClientApiJob.find matches its
         * cluster argument against this value.
         */
        public String existing_cluster_id;
        public JsonObject new_cluster;
        public JsonObject notebook_task;
        /**
         * createJobSettings sends this key with jar_uri, main_class_name and parameters entries.
         */
        public JsonObject spark_jar_task;
        public JsonObject spark_python_task;
        public JsonObject spark_submit_task;
        public String name;
        /**
         * The outgoing libraries list from makeLibArray has only jar entries, but entries read
         * back here may use any of Library's fields.
         */
        public Libraries.Library[] libraries;
        public JsonObject email_notifications;
        public int timeout_seconds;
        public int max_retries;
        public int min_retry_interval_millis;
        public boolean retry_on_timeout;
        public JsonObject schedule;
        public int max_concurrent_runs;
    }
    
    /**
     * Holds result from {@link com.garnolor.dqc.databricks.core.ClientApiJob#runsList(long, boolean, int, int)}.
     */
    public static class RunsList extends ApiObject {
        /**
         * ClientApiJob.runsList returns this array as it stands, so it can be null.
         */
        public Run[] runs;
    }

    /**
     * Run attributes.
     */
    public class Run extends ApiObject {
        public long job_id;
        public long run_id;
        public long number_in_job;
        public RunState state;
        public String run_page_url;
        public String creator_user_name;
        public long start_time;
        public long setup_duration;
        public long execution_duration;
        public long cleanup_duration;
        public JsonObject task;
        public JsonObject cluster_spec;
        public JsonObject cluster_instance;
        public JsonObject overriding_parameters;
        public JsonObject schedule;
        public String trigger;
    }

    /**
     * Run state attributes.
     */
    public class RunState extends ApiObject {
        public String life_cycle_state;
        public String result_state;
        public String state_message;
    }
}
