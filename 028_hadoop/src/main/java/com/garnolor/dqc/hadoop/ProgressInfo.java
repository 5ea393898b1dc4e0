/*
 * Captures a snapshot of a job's id, name and phase progress, plus one weighted overall figure. If
 * the status cannot be fetched, every progress value is zero.
 */
package com.garnolor.dqc.hadoop;

import java.io.IOException;

import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.JobStatus;

public class ProgressInfo {
    public final String jobId;
    public final String jobName;
    public final float setup;
    public final float map;
    public final float reduce;
    public final float cleanup;
    public final float total;
    
    protected ProgressInfo(Job job) {
        this.jobId = job.getJobID().getJtIdentifier();
        this.jobName = job.getJobName();
        JobStatus st = null;
        try {
            st = job.getStatus();
        } catch (IOException | InterruptedException ex) {
            // ignored
        }
        if (st == null) {
            this.total = 0.0f;
            this.cleanup = 0.0f;
            this.reduce = 0.0f;
            this.map = 0.0f;
            this.setup = 0.0f;
        } else {
            this.setup = st.getSetupProgress();
            this.map = st.getMapProgress();
            this.reduce = st.getReduceProgress();
            this.cleanup = st.getCleanupProgress();
            float rp;
            // Example without reducers: setup 1, map 0.5 and cleanup 0 give 0.1 + 0.4 = 0.5. With
            // reducers, map counts 0.3 and reduce counts 0.5.
            if (job.getNumReduceTasks() == 0) {
                rp = (0.1f * setup) + (0.8f * map) + (0.1f * cleanup);
            } else {
                rp = (0.1f * setup) + (0.3f * map) + (0.5f * reduce) + (0.1f * cleanup);
            }
            // The result is clamped into the range 0 to 1.
            this.total = Math.max(0.0f, Math.min(rp, 1.0f));
        }
    }
}
