/*
 * Controls one Spark model run for a remote runner. It executes the runnable, snapshots job and
 * stage progress from Spark's status tracker, and handles abort and kill requests. Both requests
 * go through abortOrKill, which first asks the runnable to stop and cancels all Spark jobs only if
 * it declines. The flags they set decide the exit code of run.
 */
package com.garnolor.dqc.spark.launch;

import com.garnolor.dqc.hadoop.runner.RemoteRunnerBase;
import com.garnolor.dqc.model.environment.IAbortableContext;
import com.garnolor.dqc.spark.SparkExecInfoBean;

import java.util.Arrays;

import org.apache.hadoop.conf.Configuration;
import org.apache.spark.SparkJobInfo;
import org.apache.spark.SparkStageInfo;
import org.apache.spark.SparkStatusTracker;
import org.apache.spark.sql.SparkSession;

public class SparkRunnerHandle implements RemoteRunnerBase.IExecutionInfoHandler, IAbortableContext {
    private final SparkSession spark;
    private final Configuration conf;
    private final ISparkModelRuntime.ISparkModelRunnable runnable;
    /**
     * Volatile so a kill or abort made on another thread is seen by run when it checks the flags.
     */
    private volatile boolean wasKill = false;
    private volatile boolean wasAbort = false;
    /**
     * Guarded by the synchronized abortOrKill, so the stop or cancel attempt happens at most once.
     */
    private boolean stopped = false;

    public SparkRunnerHandle(SparkSession spark, Configuration conf, ISparkModelRuntime.ISparkModelRunnable runnable) {
        this.spark = spark;
        this.conf = conf;
        this.runnable = runnable;
    }

    @Override
    public void kill() throws Exception {
        // Counts as a kill only when jobs had to be cancelled; if the runnable stopped itself, or
        // a stop was already attempted, the flag stays false.
        if (abortOrKill())
            wasKill = true;
    }
    @Override
    public Object getInfoBean() {
        SparkStatusTracker tracker = spark.sparkContext().statusTracker();

        // Turns the active id lists into lookup arrays indexed by id, so each job and stage is
        // checked in constant time.
        boolean[] activeJobIds = getMap(tracker.getActiveJobIds());
        boolean[] activeStageIds = getMap(tracker.getActiveStageIds());

        // A null group asks Spark for jobs not tied to any job group; ids are sorted so jobs and
        // stages are reported in ascending order.
        int[] jobIds = tracker.getJobIdsForGroup(null);
        Arrays.sort(jobIds);
        SparkExecInfoBean.JobInfoBean[] jobs = new SparkExecInfoBean.JobInfoBean[jobIds.length];
        for (int i = 0; i < jobIds.length; ++i) {
            SparkJobInfo sjob = tracker.getJobInfo(jobIds[i]).get();
            SparkExecInfoBean.JobInfoBean job = new SparkExecInfoBean.JobInfoBean();

            job.setJobId(sjob.jobId());
            job.setActive(inMap(activeJobIds, sjob.jobId()));
            job.setStatus(sjob.status().name());
            int[] stageIds = sjob.stageIds();
            Arrays.sort(stageIds);

            SparkExecInfoBean.StageInfoBean[] stages = new SparkExecInfoBean.StageInfoBean[stageIds.length];
            for (int j = 0; j < stageIds.length; ++j) {
                SparkStageInfo sstage = tracker.getStageInfo(stageIds[j]).get();
                SparkExecInfoBean.StageInfoBean stage = new SparkExecInfoBean.StageInfoBean();

                stage.setStageId(sstage.stageId());
                stage.setActive(inMap(activeStageIds, sstage.stageId()));
                stage.setCurrentAttemptId(sstage.currentAttemptId());
                stage.setSubmissionTime(sstage.submissionTime());
                stage.setName(sstage.name());
                stage.setNumTasks(sstage.numTasks());
                stage.setNumActiveTasks(sstage.numActiveTasks());
                stage.setNumCompletedTasks(sstage.numCompletedTasks());
                stage.setNumFailedTasks(sstage.numFailedTasks());

                stages[j] = stage;
            }

            job.setStages(stages);
            jobs[i] = job;
        }

        SparkExecInfoBean out = new SparkExecInfoBean();
        out.setJobs(jobs);
        return out;
    }
    @Override
    public boolean isExiting() {
        return wasAbort;
    }
    @Override
    public void abortExecution() {
        abortOrKill();
        // Set even when abortOrKill did nothing, so isExiting reports true after any abort
        // request.
        wasAbort = true;
    }
    @Override
    public Double getProgressPercentage() {
        return null;
    }

    // returns true only when the runnable could not stop itself and the jobs were cancelled
    private synchronized boolean abortOrKill() {
        if (!stopped) {
            stopped = true;
            if (!runnable.stop()) {
                spark.sparkContext().cancelAllJobs();
                return true;
            }
        }
        return false;
    }
    private static boolean inMap(boolean[] map, int id) {
        // Ids past the end of the array count as inactive; with active ids 2 and 5 the array has
        // length 6, so id 7 gives false.
        return id < map.length ? map[id] : false;
    }
    private static boolean[] getMap(int[] ids) {
        // An empty id list leaves max at -1 and yields a zero-length array, so every lookup then
        // returns false.
        int max = -1;
        for (int id : ids)
            if (id > max)
                max = id;
        boolean[] out = new boolean[max + 1];
        for (int id : ids)
            out[id] = true;
        return out;
    }
    // exit codes: 0 finished, 2 aborted, 3 killed
    public int run() throws Exception {
        // A kill that arrives before the start returns 3 without running or disposing. Otherwise
        // the runnable is always disposed, and a kill during the run takes precedence over an
        // abort.
        if (!wasKill) {
            boolean ok;
            try {
                runnable.run(spark, conf);
                ok = true;
            } finally {
                runnable.dispose();
            }
            if (wasKill)
                return 3;
            if (wasAbort)
                return 2;

            return ok ? 0 : 2;
        } else
            return 3;
    }
}
