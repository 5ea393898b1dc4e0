/*
 * Keeps an insertion-ordered map of job records, each mirrored as pretty-printed JSON in a
 * "job.info" file inside that job's own directory under jobsDir. The constructor loads every
 * existing record. When maxRunningJobs is positive, it also starts a daemon thread that once a
 * second re-reads all records and launches WAITING jobs until the running count reaches the limit.
 * All public operations are synchronized, so the queue thread and callers never touch the map at
 * the same time. Most of them call refresh first, which drops records whose info file has vanished
 * and re-saves those that GatewayUtils.updateInfo reports as changed.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Storage for all jobs.
 */
public class JobStore implements Runnable {

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();


    /**
     * Root directory; each subdirectory that contains a job.info file counts as one job.
     */
    private final File jobsDir;

    /**
     * With zero or less, no queue thread starts, queueRunning stays false, and addJob launches
     * every job at once.
     */
    private final int maxRunningJobs;

    /**
     * Set by run when the queue thread starts and cleared by dispose; addJob reads it to decide
     * between launching now and leaving the job for the queue.
     */
    private boolean queueRunning;

    /**
     * Keyed by job id; insertion order decides which WAITING jobs checkQueue launches first.
     */
    private final Map<String, JobInfo> jobs;

    public JobStore(File jobsDir, int maxRunningJobs) throws IOException {
        this.queueRunning = false;
        this.jobs = new LinkedHashMap<>();
        this.jobsDir = jobsDir;
        this.maxRunningJobs = maxRunningJobs;
        // The directory must exist before load lists its children.
        FilesystemUtils.ensureDirOrThrowException(jobsDir);
        load();
        if (maxRunningJobs > 0) {
            Thread th = new Thread(this);
            th.setDaemon(true);
            th.start();
        }

    }

    public void dispose() {
        // The loop only sees this at the top of its next pass, so it stops within about one
        // second.
        queueRunning = false;
    }

    @Override
    public void run() {
        queueRunning = true;
        while (queueRunning) {
            try {
                // IO errors and interrupts are swallowed, so the loop keeps polling until dispose
                // clears the flag.
                checkQueue();
                Thread.sleep(1000L);
            } catch (IOException | InterruptedException e) {
                // ignore errors
            }
        }
    }

    /**
     * Example: with a limit of 2, one RUNNING job and three WAITING ones, only the first waiting
     * job is launched; running then reaches 2 and the loop breaks. Returns false only when nothing
     * could be launched because the limit was already reached.
     */
    private synchronized boolean checkQueue() throws IOException {
        refresh();

        int running = countRunningJobs();
        if (running >= maxRunningJobs) {
            return false;
        }

        for (JobInfo info : jobs.values()) {
            if (info.getStatus() != JobStatus.WAITING) {
                continue;
            }
            // Launch, then read back the new state, then persist it, so the saved file reflects
            // the started job.
            GatewayUtils.execJob(info);
            GatewayUtils.updateInfo(info);
            saveInfo(info);
            ++running;
            if (running >= maxRunningJobs) {
                break;
            }
        }
        return true;
    }

    private int countRunningJobs() {
        int out = 0;
        for (JobInfo info : jobs.values()) {
            if (info.getStatus() == JobStatus.RUNNING) {
                ++out;
            }
        }
        return out;
    }

    public synchronized void addJob(JobInfo info) throws IOException {
        refresh();
        jobs.put(info.getJobId(), info);
        // The limit is checked only while the queue thread runs. Otherwise the job is just stored,
        // and checkQueue launches it later only if its status is WAITING.
        if (!queueRunning || countRunningJobs() < maxRunningJobs) {
            GatewayUtils.execJob(info);
            GatewayUtils.updateInfo(info);
        }
        saveInfo(info);
    }

    public synchronized JobInfo[] getJobs() throws IOException {
        refresh();
        JobInfo[] out = jobs.values().toArray(new JobInfo[jobs.size()]);
        for (int i = 0; i < out.length; ++i) {
            // Callers get what restrict() returns, not the map's own values; only getJob with
            // full=true hands out the stored record.
            out[i] = out[i].restrict();
        }
        return out;
    }

    public synchronized JobInfo getJob(String jobId, boolean full) throws IOException {
        // No full refresh here: only this record is updated, so a job whose info file was deleted
        // can still be found until another call refreshes.
        JobInfo info = jobs.get(jobId);
        if (info != null) {
            refresh(info);
            return full ? info : info.restrict();
        }
        return null;
    }

    public synchronized void setFinished(String jobId) throws IOException {
        JobInfo info = jobs.get(jobId);
        if (info != null) {
            // Ad hoc jobs leave no trace: their directory tree is deleted and their entry removed.
            // Other jobs are kept and marked FINISHED.
            if (info.getJobSubmit().isAdHoc()) {
                delete(new File(info.jobDir));
                jobs.remove(jobId);
            } else {
                GatewayUtils.updateInfo(info);
                // Set after updateInfo so that FINISHED is what gets saved, whatever the update
                // produced.
                info.setStatus(JobStatus.FINISHED);
                saveInfo(info);
            }
        }
    }

    public synchronized void killJob(String jobId) throws IOException {
        JobInfo info = jobs.get(jobId);
        if (info != null) {
            // The record is persisted only when the kill call reports success.
            if (GatewayUtils.killJob(info)) {
                saveInfo(info);
            }
        }
    }

    private void load() throws IOException {
        for (File dir : jobsDir.listFiles()) {
            if (dir.isDirectory()) {
                File infoFile = getInfoFile(dir);
                if (infoFile.isFile()) {
                    JobInfo info = loadInfo(infoFile);
                    // Overrides any stored path with the directory the file was actually found in,
                    // so moved job directories still resolve.
                    info.jobDir = dir.getAbsolutePath();
                    jobs.put(info.getJobId(), info);
                    refresh(info);
                }
            }
        }
    }

    private JobInfo loadInfo(File infoFile) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(infoFile), GatewayUtils.CHARSET)) {
            return gson.fromJson(reader, JobInfo.class);
        }
    }

    private void refresh() throws IOException {
        // Keys are collected first and removed after the loop, because removing during iteration
        // over entrySet would throw ConcurrentModificationException.
        Collection<String> toRemove = new ArrayList<>();
        for (Map.Entry<String, JobInfo> me : jobs.entrySet()) {
            JobInfo info = me.getValue();
            if (getInfoFile(info).isFile()) {
                refresh(info);
            } else {
                toRemove.add(me.getKey());
            }
        }
        for (String jobId : toRemove) {
            jobs.remove(jobId);
        }
    }

    private void refresh(JobInfo info) throws IOException {
        // Writes the file only when updateInfo reports a change, avoiding a rewrite on every poll.
        if (GatewayUtils.updateInfo(info)) {
            saveInfo(info);
        }
    }

    private void saveInfo(JobInfo info) throws IOException {
        // Overwrites the whole file with the current record.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(getInfoFile(info)), GatewayUtils.CHARSET)) {
            gson.toJson(info, writer);
        }
    }

    /**
     * Deletes depth-first. A directory is removed only if all its children were, and a missing
     * file counts as success. Example: one undeletable child makes the parent call return false
     * and leaves the parent in place.
     */
    private boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        boolean out = true;
        if (file.isDirectory()) {
            for (File sub : file.listFiles()) {
                out &= delete(sub);
            }
        }
        if (out) {
            return file.delete();
        } else {
            return false;
        }
    }

    private static File getInfoFile(JobInfo info) {
        return getInfoFile(new File(info.jobDir));
    }

    private static File getInfoFile(File jobDir) {
        return new File(jobDir, "job.info");
    }

}
