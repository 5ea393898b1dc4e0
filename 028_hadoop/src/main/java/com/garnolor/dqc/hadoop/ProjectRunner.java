/*
 * Runs every stage of a project model as a Hadoop MapReduce job and returns a status handle while
 * the jobs run in the background. The model is first saved into the configuration, and one Job is
 * built per stage. A stage that reads an endpoint id written by another stage depends on it, and
 * that data passes through a temporary binary path. Each job is configured with the wrapper
 * mapper, combiner and reducer classes defined here. A background thread submits jobs whose
 * dependencies have succeeded, polls them and stops the remaining work after a failure or kill. On
 * the task side, the wrappers read the stage id from the configuration, load the model lazily into
 * a static field and cache one stage runtime per stage and phase.
 */
package com.garnolor.dqc.hadoop;

import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.hadoop.data.BinaryInputFormat;
import com.garnolor.dqc.hadoop.data.BinaryOutputFormat;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.Writable;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.JobContext;
import org.apache.hadoop.mapreduce.JobStatus;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.Reducer;
import org.apache.hadoop.mapreduce.TaskCompletionEvent;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;

public class ProjectRunner {

    /**
     * Formats durations in seconds with one decimal place, for example 1500 ms becomes 1500 /
     * 1000f = 1.5 and prints as "1.5".
     */
    private static final DecimalFormat DEC1 = new DecimalFormat("#,##0.0");

    /**
     * Configuration key that carries the stage id from setupJob to the task-side wrappers, which
     * read it in getStageRuntime.
     */
    private static final String SID = HadoopConfigUtils.makeKey("SID", ProjectRunner.class);

    private static final String RUNNERNAME = ProjectRunner.class.getSimpleName();

    /**
     * Part of the runtime cache key, so the map, combine and reduce phases of one stage each get
     * their own cache entry.
     */
    private enum Phase {
        MAP, COMBINE, REDUCE
    }

    /**
     * Shared by every wrapper task in the process, keyed as "stageId:PHASE"; guarded by the
     * synchronized getStageRuntime.
     */
    private static final RuntimeCache cache = new RuntimeCache();

    /**
     * Reporter that discards everything; createChild returns the same instance, so every child
     * reporter is also silent.
     */
    private static final IHadoopReporter NULLOG = new IHadoopReporter() {

        @Override
        public void addMessage(IHadoopLogger.Severity severity, String msg, Throwable err) {
        }

        @Override
        public void tickProgress(float st, float mp, float rp, float ct) {
        }

        @Override
        public void tickTaskEvent(String id, String status, int time) {
        }

        @Override
        public IHadoopReporter createChild(String name) {
            return this;
        }
    };

    /**
     * Returns as soon as the jobs are set up and the runner thread is started; callers use the
     * returned IRunStatus to wait, poll or kill. A null reporter is replaced by NULLOG, so no
     * later code needs null checks.
     */
    public static IRunStatus run(IProjectModel model, ProjectRunContext prc, IHadoopReporter log) throws Exception {
        if (log == null) {
            log = NULLOG;
        }
        // Project-level messages go to plog, while the unwrapped log is passed on so that each
        // CJob creates its own child named after its stage.
        IHadoopReporter plog = log.createChild(model.getName());
        try {
            Configuration conf = prc.getConf();
            plog.addMessage(IHadoopLogger.Severity.INFO, "saving model", null);
            // The model is saved into conf before any stage Job is built from conf, so the tasks
            // can load it again in createModel.
            HadoopConfigUtils.saveModel(model, conf);
            IProjectStage[] stages = model.getStages();
            if (stages.length == 1) {
                return runSingleStage(stages[0], prc, model, log, plog);
            } else {
                return runStages(stages, prc, model, log, plog);
            }
        } catch (Throwable t) {
            plog.addMessage(IHadoopLogger.Severity.ERROR, "project run failed", t);
            if (t instanceof Exception) {
                throw (Exception) t;
            } else {
                throw new RuntimeException(t);
            }
        }
    }

    private static IRunStatus runSingleStage(IProjectStage stage, ProjectRunContext prc, IProjectModel model,
            IHadoopReporter log, IHadoopReporter plog) throws Exception {
        // A single stage gets no dependency analysis and no temporary endpoints; only its stage
        // output is registered.
        CJob cjob = new CJob(prc.getConf(), stage, log);
        prc.addStageOutput(stage.getId());
        return runJobs(prc, model, plog, cjob);
    }

    private static IRunStatus runStages(IProjectStage[] stages, ProjectRunContext prc, IProjectModel model,
            IHadoopReporter log, IHadoopReporter plog) throws Exception {
        Configuration conf = prc.getConf();
        CJob[] cjobs = new CJob[stages.length];
        // All jobs are created before any links are made, so a dependency can point at a stage
        // later in the array.
        for (int i = 0; i < stages.length; i++) {
            cjobs[i] = new CJob(conf, stages[i], log);
        }
        // For each producer stage i, collect its outputs by id. Every other stage j that reads one
        // of those ids depends on i, and the id is registered as a temporary of stage i. Example:
        // stage A writes "x" and stage B reads "x", so B waits for A and "x" becomes a temporary
        // of A.
        for (int i = 0; i < stages.length; i++) {
            prc.addStageOutput(stages[i].getId());
            Map<String, IStageEndPoint> outEps = new HashMap();
            for (IStageEndPoint ep : stages[i].getOutputs()) {
                outEps.put(ep.getId(), ep);
            }
            for (int j = 0; j < stages.length; j++) {
                // A stage that reads its own output id is skipped, so it neither depends on itself
                // nor creates a temporary for that id.
                if (i != j) {
                    boolean dep = false;
                    for (IStageEndPoint ep : stages[j].getInputs()) {
                        String id = ep.getId();
                        IStageEndPoint oep = outEps.get(id);
                        if (oep != null) {
                            Class<? extends Writable> irc = ep.getRecordClass();
                            Class<? extends Writable> orc = oep.getRecordClass();
                            // The record classes are compared by identity, so a subclass on one
                            // side also counts as a mismatch and aborts setup.
                            if (irc != orc) {
                                throw new IllegalStateException("temporary data record type mismatch: id=" + id + ", out="
                                        + orc.getName() + ", in=" + irc.getName());
                            } else {
                                dep = true;
                                prc.addTemporary(stages[i].getId(), id);
                            }
                        }
                    }
                    if (dep) {
                        cjobs[j].addDepend(cjobs[i]);
                    }
                }
            }
        }
        return runJobs(prc, model, plog, cjobs);
    }

    private static IRunStatus runJobs(ProjectRunContext prc, IProjectModel model, IHadoopReporter log, CJob... cjobs)
            throws Exception {
        // Every job is configured before the runner starts. A setup exception therefore propagates
        // out of run() before output is deleted or any job is submitted.
        log.addMessage(IHadoopLogger.Severity.INFO, "run " + (cjobs.length == 1 ? "one stage" : cjobs.length + " stages"), null);
        for (CJob cjob : cjobs) {
            log.addMessage(IHadoopLogger.Severity.INFO, "setup " + cjob.stage.getName(), null);
            setupJob(cjob, prc);
        }
        return new JobsRunner(prc, model, log, cjobs);
    }

    private static void setupJob(CJob cjob, ProjectRunContext prc) throws Exception {
        IProjectStage stage = cjob.stage;
        Job job = cjob.job;
        IHadoopReporter log = cjob.log;
        // The stage configures the main job first. The settings applied after prepareSubmit below
        // replace any input format, mapper, reducer, output path or map output classes the stage
        // set here.
        stage.configure(job);
        // Input and output endpoints are configured through per-id Job views from NamedConfig, and
        // prepareSubmit is called only after all of them are set.
        NamedConfig nc = new NamedConfig(job);
        for (IStageEndPoint ep : stage.getInputs()) {
            String epid = ep.getId();
            Job epj = nc.getJobForId(epid);
            Path tmp = prc.getTemporary(epid);
            // When the run context has a temporary path for this id, the data comes from another
            // stage's binary output, and the endpoint's own configure is skipped.
            if (tmp != null) {
                log.addMessage(IHadoopLogger.Severity.DEBUG, "temp input of " + epid + " from " + tmp, null);
                epj.setInputFormatClass(BinaryInputFormat.class);
                BinaryInputFormat.setRecordClass(epj.getConfiguration(), ep.getRecordClass());
                BinaryInputFormat.setInputPaths(epj, new Path[] { tmp });
            } else {
                ep.configure(epj, prc.getInputParam(epid));
                log.addMessage(IHadoopLogger.Severity.DEBUG, "input of " + epid + " from "
                        + ArrayUtils.toString(FileInputFormat.getInputPaths(epj)), null);
            }
        }
        for (IStageEndPoint ep : stage.getOutputs()) {
            String epid = ep.getId();
            Job epj = nc.getJobForId(epid);
            Path tmp = prc.getTemporary(epid);
            if (tmp != null) {
                log.addMessage(IHadoopLogger.Severity.DEBUG, "temp output of " + epid + " to " + tmp, null);
                epj.setOutputFormatClass(BinaryOutputFormat.class);
                BinaryOutputFormat.setOutputPath(epj, tmp);
            } else {
                // Output endpoints are also given the parameter returned by getInputParam for
                // their id.
                ep.configure(epj, prc.getInputParam(epid));
                log.addMessage(IHadoopLogger.Severity.DEBUG, "output of " + epid + " to "
                        + FileOutputFormat.getOutputPath(epj), null);
            }
        }
        nc.prepareSubmit();
        Configuration jconf = job.getConfiguration();
        MultiWriter.configure(job);
        FileOutputFormat.setOutputPath(job, prc.getStageOutput(stage.getId()));
        // Every split comes from MultiInputFormat, which is what lets MapperWrap cast its split to
        // IndexedSplit.
        job.setInputFormatClass(MultiInputFormat.class);
        // Tasks find their stage in the model only through this value; without it getStageRuntime
        // throws.
        jconf.set(SID, stage.getId());
        job.setMapperClass(MapperWrap.class);
        if (stage.isReduce()) {
            job.setReducerClass(ReducerWrap.class);
            // A combiner is installed only for stages that also reduce.
            if (stage.isCombine()) {
                job.setCombinerClass(CombinerWrap.class);
                log.addMessage(IHadoopLogger.Severity.DEBUG, "combine and reduce stage", null);
            } else {
                log.addMessage(IHadoopLogger.Severity.DEBUG, "reduce only stage", null);
            }
        } else {
            // Zero reduce tasks make the job map-only; the map output classes below are still set.
            job.setNumReduceTasks(0);
            log.addMessage(IHadoopLogger.Severity.DEBUG, "map only stage", null);
        }
        job.setMapOutputKeyClass(stage.getKeyClass());
        job.setMapOutputValueClass(stage.getValueClass());
        job.setJarByClass(ProjectRunner.class);
    }

    /**
     * Synchronized because the cache and the model field are static and shared by every wrapper
     * task in the process. The first call for a given stage and phase creates the runtime, and
     * later calls reuse it. Example: stage "s1" in the map phase uses key "s1:MAP".
     */
    protected static synchronized IStageRuntime getStageRuntime(JobContext job, Phase phase) {
        Configuration conf = job.getConfiguration();
        String stageId = conf.get(SID);
        if (stageId == null) {
            throw new IllegalStateException("stage id not configured");
        }
        String key = stageId + ":" + phase.toString();
        IStageRuntime out = cache.get(key);
        if (out == null) {
            out = createStageRuntime(job, conf, stageId);
            cache.add(key, out);
        }
        return out;
    }

    /**
     * Loaded once on the first runtime request and then used for every stage; it is only written
     * inside the synchronized getStageRuntime.
     */
    private static IProjectModel model = null;

    private static IStageRuntime createStageRuntime(JobContext job, Configuration conf, String stageId) {
        if (model == null) {
            model = createModel(job);
        }
        IProjectStage stage = model.getStage(stageId);
        if (stage == null) {
            throw new IllegalStateException("stage " + stageId + " not found in model");
        }
        return stage.getRuntime();
    }

    /**
     * Reads the model written by saveModel from the job configuration and registers a handler that
     * disposes it through DisposeRegistry. Any load failure becomes an unchecked exception, which
     * fails the task.
     */
    private static IProjectModel createModel(JobContext job) {
        try {
            final IProjectModel model = HadoopConfigUtils.loadModel(job);
            DisposeRegistry.addHandler(new DisposeRegistry.IDispose() {

                @Override
                public void dispose() throws Exception {
                    model.dispose();
                }
            });
            return model;
        } catch (Exception e) {
            throw new RuntimeException("unable to load model", e);
        }
    }

    private static boolean isDebug(JobContext job) {
        return HadoopConfigUtils.isDebug(job.getConfiguration());
    }

    /**
     * In debug mode, shows the class loader of the wrapper instance when the task starts.
     */
    private static void mcrInitial(JobContext job, Object mcr) {
        if (isDebug(job)) {
            RunnerUtils.showClassLoader(mcr.getClass().getClassLoader());
        }
    }

    /**
     * Registers itself with DisposeRegistry when the first entry is added; entries are never
     * removed, so the size is 1 only once and registration happens once. Dispose calls dispose on
     * every cached runtime but keeps the map.
     */
    private static class RuntimeCache implements DisposeRegistry.IDispose {

        private final Map<String, IStageRuntime> data = new HashMap();

        private IStageRuntime get(String key) {
            return data.get(key);
        }

        private void add(String key, IStageRuntime runtime) {
            data.put(key, runtime);
            if (data.size() == 1) {
                DisposeRegistry.addHandler(this);
            }
        }

        @Override
        public void dispose() throws Exception {
            for (IStageRuntime runtime : data.values()) {
                runtime.dispose();
            }
        }
    }

    /**
     * Replaces Mapper.run so that the stage's mapper for this split's input id runs on the same
     * context, writing through a MultiWriter. The writer is disposed after the delegate's run
     * returns.
     */
    public static class MapperWrap extends Mapper {

        @Override
        @SuppressWarnings("unchecked")
        public void run(Mapper.Context context) throws IOException, InterruptedException {
            mcrInitial(context, this);
            IStageRuntime stageRuntime = getStageRuntime(context, Phase.MAP);
            MultiInputFormat.IndexedSplit split = (MultiInputFormat.IndexedSplit) context.getInputSplit();
            MultiWriter mw = new MultiWriter(context);
            Mapper mapper = stageRuntime.getMapper(split.getInputId(), mw);
            mapper.run(context);
            mw.dispose();
        }

    }

    /**
     * The combiner writes through the task context directly; unlike the map and reduce wrappers it
     * gets no MultiWriter.
     */
    public static class CombinerWrap extends Reducer {

        @Override
        @SuppressWarnings("unchecked")
        public void run(Reducer.Context context) throws IOException, InterruptedException {
            mcrInitial(context, this);
            IStageRuntime stageRuntime = getStageRuntime(context, Phase.COMBINE);
            Reducer combiner = stageRuntime.getCombiner();
            combiner.run(context);
        }
    }

    /**
     * Same pattern as MapperWrap, but there is one reducer per stage, not one per input id.
     */
    public static class ReducerWrap extends Reducer {

        @Override
        @SuppressWarnings("unchecked")
        public void run(Reducer.Context context) throws IOException, InterruptedException {
            mcrInitial(context, this);
            IStageRuntime stageRuntime = getStageRuntime(context, Phase.REDUCE);
            MultiWriter mw = new MultiWriter(context);
            Reducer reducer = stageRuntime.getReducer(mw);
            reducer.run(context);
            mw.dispose();
        }
    }

    /**
     * WAITING becomes READY when all dependencies have succeeded, READY becomes RUNNING on submit,
     * and SUCCESS, FAILED, KILLED and DEP_FAILED are final.
     */
    private enum CJobState {
        WAITING, READY, RUNNING, SUCCESS, FAILED, KILLED, DEP_FAILED
    }

    private static class CJob {

        private final Job job;

        private final IProjectStage stage;

        private final IHadoopReporter log;

        /**
         * Jobs that must reach SUCCESS before this one may be submitted.
         */
        private final Collection<CJob> depend = new ArrayList();

        /**
         * Status poll errors tolerated over the job's lifetime, never reset: the counter is
         * compared before it is decremented, so the first three errors are logged and the fourth
         * throws.
         */
        private int etry = 3;

        /**
         * Volatile because dependents read it from their own updateState.
         */
        private volatile CJobState st = CJobState.WAITING;

        /**
         * Index of the next task completion event to fetch, so each event is reported once.
         */
        private int eventCounter = 0;

        /**
         * Last reported setup, map, reduce and cleanup progress; starting at -1 makes the first
         * poll always report.
         */
        private final float[] lp = { -1, -1, -1, -1 };

        private CJob(Configuration conf, IProjectStage stage, IHadoopReporter log) throws IOException {
            this.job = Job.getInstance(conf, stage.getName());
            this.stage = stage;
            this.log = log.createChild(stage.getName());
        }

        private void addDepend(CJob dj) {
            depend.add(dj);
        }

        /**
         * The state becomes RUNNING only after submit returns. If submit throws, the job stays
         * READY and the exception stops the runner loop.
         */
        private void submit() throws ClassNotFoundException, IOException, InterruptedException {
            log.addMessage(IHadoopLogger.Severity.INFO, "submitting", null);
            job.submit();
            st = CJobState.RUNNING;
            log.addMessage(IHadoopLogger.Severity.INFO, "submitted as " + job.getJobID().toString(), null);
            log.addMessage(IHadoopLogger.Severity.INFO, "job file " + job.getJobFile(), null);
            log.addMessage(IHadoopLogger.Severity.INFO, "tracking URL " + job.getTrackingURL(), null);
        }

        /**
         * Returns the exception instead of throwing it, so the runner can record it as the run
         * error and file the job as failed.
         */
        private Exception finish() {
            try {
                stage.finish(job);
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        /**
         * Only a job the cluster reports as RUNNING or PREP is killed. Any exception is rethrown
         * unchecked, and the runner catches it when killing after a loop failure.
         */
        private void kill() {
            try {
                JobStatus.State js = job.getJobState();
                if (js == JobStatus.State.RUNNING || js == JobStatus.State.PREP) {
                    log.addMessage(IHadoopLogger.Severity.INFO, "killing", null);
                    job.killJob();
                    log.addMessage(IHadoopLogger.Severity.INFO, "killed", null);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Only RUNNING and WAITING jobs change here. A waiting job is decided by its first
         * dependency that has not succeeded: if that one FAILED or is DEP_FAILED, this job becomes
         * DEP_FAILED; if it is pending or KILLED, this job stays WAITING, and the runner revokes
         * it after a kill.
         */
        private void updateState() {
            if (st == CJobState.RUNNING) {
                try {
                    JobStatus js = job.getStatus();
                    logProgress(js);
                    logEvents();
                    if (js.isJobComplete()) {
                        JobStatus.State jst = js.getState();
                        if (jst == JobStatus.State.SUCCEEDED) {
                            st = CJobState.SUCCESS;
                        } else if (jst == JobStatus.State.KILLED) {
                            st = CJobState.KILLED;
                        } else {
                            st = CJobState.FAILED;
                        }
                    }
                } catch (Throwable t) {
                    // Example: with etry at 0 the comparison is true and the poll error is
                    // rethrown, which stops the runner loop.
                    if (etry-- <= 0) {
                        throw new RuntimeException(t);
                    }
                    log.addMessage(IHadoopLogger.Severity.ERROR, "failed get info", t);
                }
            } else if (st == CJobState.WAITING) {
                for (CJob dj : depend) {
                    if (dj.st != CJobState.SUCCESS) {
                        if (dj.st == CJobState.FAILED || dj.st == CJobState.DEP_FAILED) {
                            st = CJobState.DEP_FAILED;
                        }
                        return;
                    }
                }
                st = CJobState.READY;
            }
        }

        /**
         * The compound |= evaluates every updProgress call, so all four stored values are
         * refreshed even after the first change is found. All four values are reported if any
         * moved by 0.01 or more.
         */
        private void logProgress(JobStatus js) {
            float sp = js.getSetupProgress(), mp = js.getMapProgress(), rp = js.getReduceProgress(), cp = js
                    .getCleanupProgress();
            boolean u = false;
            u |= updProgress(0, sp);
            u |= updProgress(1, mp);
            u |= updProgress(2, rp);
            u |= updProgress(3, cp);
            if (u) {
                log.tickProgress(sp, mp, rp, cp);
            }
        }

        /**
         * Example: with a stored 0.50, a new value of 0.505 differs by 0.005 and is ignored, while
         * 0.52 is stored and reported.
         */
        private boolean updProgress(int i, float v) {
            if (Math.abs(lp[i] - v) < 0.01) {
                return false;
            } else {
                lp[i] = v;
                return true;
            }
        }

        /**
         * Fetches events in batches of up to 10, starting at eventCounter, until an empty or null
         * batch arrives.
         */
        private void logEvents() throws IOException, InterruptedException {
            while (true) {
                TaskCompletionEvent[] tces = job.getTaskCompletionEvents(eventCounter, 10);
                if (tces == null || tces.length == 0) {
                    break;
                }
                for (TaskCompletionEvent tce : tces) {
                    log.tickTaskEvent(tce.getTaskAttemptId().toString(), tce.getStatus().toString(),
                            tce.getTaskRunTime());
                }
                eventCounter += tces.length;
            }
        }

        /**
         * Any error while reading the start or finish time is swallowed, so logging never changes
         * the outcome.
         */
        private void logFinish() {
            try {
                log.addMessage(IHadoopLogger.Severity.INFO, "finished (" + st.toString() + ") runtime=" + DEC1.format((job.getFinishTime() - job.getStartTime()) / 1000f) + "s", null);
            } catch (Exception e) {
                //ignore
            }
        }

        private boolean isReady() {
            return st == CJobState.READY;
        }

        private boolean isCompleted() {
            return st == CJobState.SUCCESS || st == CJobState.FAILED || st == CJobState.KILLED || st == CJobState.DEP_FAILED;
        }

        private boolean isSuccess() {
            return st == CJobState.SUCCESS;
        }

        private boolean isKilled() {
            return st == CJobState.KILLED;
        }

        private ProgressInfo getProgress() {
            return new ProgressInfo(job);
        }
    }

    /**
     * Status handle plus the polling thread, which starts in the constructor. Each round first
     * submits waiting jobs that are ready, or moves them to revoked once a failure or kill is
     * flagged. It then polls running jobs and files each completed one as finished, failed or
     * killed. While a flag is set, jobs still running are killed on every round until they
     * complete.
     */
    private static class JobsRunner implements IRunStatus, Runnable {

        private final ProjectRunContext prc;

        private final IProjectModel model;

        private final IHadoopReporter log;

        /**
         * Total job count, the denominator in getProgress.
         */
        private final int jobs;

        private final Collection<CJob> waiting = new ArrayList();

        private final Collection<CJob> failed = new ArrayList();

        private final Collection<CJob> killed = new ArrayList();

        private final Collection<CJob> running = new ArrayList();

        private final Collection<CJob> finished = new ArrayList();

        private final Collection<CJob> revoked = new ArrayList();

        private final Thread thr;

        private long startTime;

        private long finishTime;

        /**
         * The first recorded cause: a stage finish exception or a loop failure. Every status
         * method except getId and the time getters rethrows it, wrapped in ProjectRunnerException,
         * through checkError. A job that fails on the cluster sets only wasFail.
         */
        private volatile Throwable error;

        private volatile boolean isFinished;

        private volatile boolean wasKill;

        private volatile boolean wasFail;

        private JobsRunner(ProjectRunContext prc, IProjectModel model, IHadoopReporter log, CJob[] cjobs)
                throws Exception {
            this.prc = prc;
            this.model = model;
            this.log = log;
            this.jobs = cjobs.length;
            // Existing output is removed before the thread starts, so it is never removed while a
            // job is running.
            prc.deleteOutput();
            for (CJob cj : cjobs) {
                waiting.add(cj);
            }
            thr = new Thread(this, RUNNERNAME);
            log.addMessage(IHadoopLogger.Severity.INFO, "starting", null);
            thr.start();
        }

        @Override
        public void run() {
            log.addMessage(IHadoopLogger.Severity.INFO, "started", null);
            try {
                this.startTime = System.currentTimeMillis();
                while (true) {
                    for (Iterator<CJob> it = waiting.iterator(); it.hasNext();) {
                        CJob cj = it.next();
                        // Each waiting job is handled under the lock, so getState, getProgress and
                        // kill see the collections in a consistent state.
                        synchronized (this) {
                            if (wasFail || wasKill) {
                                it.remove();
                                revoked.add(cj);
                            } else {
                                cj.updateState();
                                if (cj.isReady()) {
                                    it.remove();
                                    cj.submit();
                                    running.add(cj);
                                }
                            }
                        }
                    }
                    for (Iterator<CJob> it = running.iterator(); it.hasNext();) {
                        CJob cj = it.next();
                        cj.updateState();
                        // The status poll runs outside the lock; only moving the job between
                        // collections and setting the flags is locked.
                        if (cj.isCompleted()) {
                            cj.logFinish();
                            synchronized (this) {
                                it.remove();
                                if (cj.isSuccess()) {
                                    // A job that succeeded on the cluster still counts as failed
                                    // if its stage finish step throws.
                                    Exception e = cj.finish();
                                    if (e == null) {
                                        finished.add(cj);
                                    } else {
                                        failed.add(cj);
                                        wasFail = true;
                                        error = e;
                                    }
                                } else if (cj.isKilled()) {
                                    killed.add(cj);
                                    wasKill = true;
                                } else {
                                    failed.add(cj);
                                    wasFail = true;
                                }
                            }
                        } else if (wasFail || wasKill) {
                            cj.kill();
                        }
                    }
                    if (waiting.isEmpty() && running.isEmpty()) {
                        break;
                    }
                    // Polls every 500 ms until both the waiting and the running collection are
                    // empty.
                    Thread.sleep(500);
                }
            } catch (Throwable e) {
                if (error == null) {
                    error = e;
                }
                wasFail = true;
                log.addMessage(IHadoopLogger.Severity.ERROR, "failed", e);
                for (CJob cj : running) {
                    try {
                        cj.kill();
                    } catch (Exception ke) {
                        cj.log.addMessage(IHadoopLogger.Severity.WARN, "kill failed", ke);
                    }
                }
            } finally {
                // prc.finish is told the run succeeded only when neither flag is set.
                // model.dispose is skipped if prc.finish throws, and any error here marks the run
                // failed. isFinished is set last, after the finish time.
                log.addMessage(IHadoopLogger.Severity.INFO, "finalize", null);
                try {
                    prc.finish(!wasFail && !wasKill);
                    model.dispose();
                } catch (Exception e) {
                    log.addMessage(IHadoopLogger.Severity.WARN, "finalize failed", e);
                    wasFail = true;
                }
                this.finishTime = System.currentTimeMillis();
                // Whole seconds through integer division, for example 2999 ms is logged as 2s.
                log.addMessage(IHadoopLogger.Severity.INFO, "finished (" + ((finishTime - startTime) / 1000) + "s)", null);
                isFinished = true;
            }

        }

        private void checkError() {
            if (error != null) {
                throw new ProjectRunnerException(error);
            }
        }

        @Override
        public String getId() {
            return prc.getId();
        }

        @Override
        public boolean isFinished() {
            checkError();
            return isFinished;
        }

        /**
         * Each completed, revoked or killed job counts as 1, each running job adds its current
         * total, and waiting jobs add 0. Example: 4 jobs, 1 finished and 1 running at 0.5 give 1.5
         * / 4 = 0.375.
         */
        @Override
        public synchronized float getProgress() {
            checkError();
            float done = failed.size() + finished.size() + revoked.size() + killed.size();
            for (CJob cj : running) {
                done += cj.getProgress().total;
            }
            return done / jobs;
        }

        /**
         * Joins the runner thread, then reports KILLED ahead of FAILED when both flags are set.
         */
        @Override
        public State waitFor() throws Exception {
            thr.join();
            checkError();
            if (wasKill) {
                return State.KILLED;
            } else if (wasFail) {
                return State.FAILED;
            } else {
                return State.SUCCEEDED;
            }
        }

        /**
         * Only sets the flag. The runner thread acts on it in its next round by revoking waiting
         * jobs and killing running ones.
         */
        @Override
        public synchronized void kill() {
            checkError();
            if (isFinished) {
                return;
            }
            wasKill = true;
        }

        /**
         * When no flag is set, the order is RUNNING if any job runs, SUCCEEDED if nothing waits,
         * otherwise PREP.
         */
        @Override
        public synchronized State getState() {
            checkError();
            if (wasKill) {
                return State.KILLED;
            } else if (wasFail) {
                return State.FAILED;
            } else if (!running.isEmpty()) {
                return State.RUNNING;
            } else if (waiting.isEmpty()) {
                return State.SUCCEEDED;
            } else {
                return State.PREP;
            }
        }

        @Override
        public long getStartTime() {
            return startTime;
        }

        @Override
        public long getFinishTime() {
            return finishTime;
        }

    }
}
