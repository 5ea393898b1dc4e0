package com.garnolor.dqc.spark;

/**
 * State of a running Spark application as saved by the runner into its info file: its jobs sorted
 * by id, each with its stages sorted by id.
 */
public class SparkExecInfoBean {

    /**
     * Sorted by job id, so the last entry is the most recently started job. The test reads that
     * one.
     */
    private JobInfoBean[] jobs;

    public JobInfoBean[] getJobs() {
        return jobs;
    }

    public void setJobs(JobInfoBean[] jobs) {
        this.jobs = jobs;
    }

    /**
     * One Spark job: its id, whether it is still active, its status name and its stages.
     */
    public static class JobInfoBean {

        /**
         * The Spark job id, which is unique within one application.
         */
        private int jobId;

        private boolean active;

        /**
         * The Spark job status name, for example SUCCEEDED for a finished job as the test expects.
         */
        private String status;

        /**
         * Sorted by stage id, so index 0 is the job's first stage.
         */
        private StageInfoBean[] stages;

        public int getJobId() {
            return jobId;
        }

        public void setJobId(int jobId) {
            this.jobId = jobId;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public StageInfoBean[] getStages() {
            return stages;
        }

        public void setStages(StageInfoBean[] stages) {
            this.stages = stages;
        }
    }

    /**
     * One stage of a Spark job: its id and current attempt, whether it is active, its submission
     * time in milliseconds, its name and its task counts.
     */
    public static class StageInfoBean {

        private int stageId;

        private boolean active;

        /**
         * A stage that Spark retries keeps its stage id and gets a new attempt id. The task counts
         * below belong to this attempt.
         */
        private int currentAttemptId;

        /**
         * In milliseconds. Compare it only with times in the same unit.
         */
        private long submissionTime;

        private String name;

        /**
         * The total number of tasks in the stage. The active, completed and failed counts are read
         * separately, and no relation between them is enforced here.
         */
        private int numTasks;

        private int numActiveTasks;

        /**
         * The test expects this to be above zero for the first stage of a job that succeeded.
         */
        private int numCompletedTasks;

        private int numFailedTasks;

        public int getStageId() {
            return stageId;
        }

        public void setStageId(int stageId) {
            this.stageId = stageId;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public int getCurrentAttemptId() {
            return currentAttemptId;
        }

        public void setCurrentAttemptId(int currentAttemptId) {
            this.currentAttemptId = currentAttemptId;
        }

        public long getSubmissionTime() {
            return submissionTime;
        }

        public void setSubmissionTime(long submissionTime) {
            this.submissionTime = submissionTime;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNumTasks() {
            return numTasks;
        }

        public void setNumTasks(int numTasks) {
            this.numTasks = numTasks;
        }

        public int getNumActiveTasks() {
            return numActiveTasks;
        }

        public void setNumActiveTasks(int numActiveTasks) {
            this.numActiveTasks = numActiveTasks;
        }

        public int getNumCompletedTasks() {
            return numCompletedTasks;
        }

        public void setNumCompletedTasks(int numCompletedTasks) {
            this.numCompletedTasks = numCompletedTasks;
        }

        public int getNumFailedTasks() {
            return numFailedTasks;
        }

        public void setNumFailedTasks(int numFailedTasks) {
            this.numFailedTasks = numFailedTasks;
        }
    }
}
