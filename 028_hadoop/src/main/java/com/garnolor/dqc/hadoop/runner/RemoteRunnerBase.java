/*
 * Gives remote runners a shared job lifecycle. run parses launch properties, opens a progress
 * notifier and starts a background polling thread. doRun then records the pid, restores client
 * paths, lets the subclass prepare and choose sync paths, loads the launch model, writes its
 * dependency lists to disk, creates parent directories and hands off to the subclass's run through
 * startJob. On return code 0 outputs may be copied to a direct-output root, and files not accessed
 * under the local root are then purged. The poller and subclass share one IExecutionInfoHandler,
 * guarded by this object's lock, which supplies info beans, progress and the kill action.
 */
package com.garnolor.dqc.hadoop.runner;

import com.garnolor.dqc.commons.fs.FileClientPaths;
import com.garnolor.dqc.commons.fs.FileUtils;
import com.garnolor.dqc.commons.fs.ISimpleFileSystem;
import com.garnolor.dqc.commons.fs.LocalFileSystem;
import com.garnolor.dqc.commons.fs.MapPathFileSystem;
import com.garnolor.dqc.commons.launch.IRunnerMain;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.launch.RunnerUtils;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.StdOutLogger;
import com.garnolor.dqc.commons.util.collections.IConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesConfigStore;
import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.hadoop.sync.FileSyncPaths;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.function.Consumer;

abstract public class RemoteRunnerBase implements IRunnerMain {
    /**
     * Reassigned in doRun to the reporter's logger, so log lines from startJob, moveOutput and the
     * kill path go through the reporter from then on.
     */
    protected ILogger logger = StdOutLogger.INSTANCE;

    /**
     * Starts as NULLHANDLER, so a kill request seen before the subclass installs its own handler
     * exits the process at once.
     */
    private IExecutionInfoHandler infoHandler = NULLHANDLER;

    /**
     * Polled about once a second by ExecutionInfoThread under the runner's lock. kill is invoked
     * when a kill request is seen or the poller is interrupted, and the process then exits with
     * status 3 five seconds later, or at once if kill throws.
     */
    public interface IExecutionInfoHandler {
        /** kill the job */
        void kill() throws Exception;

        /** return usual graph info bean, or null if there is none */
        Object getInfoBean();

        /** return job progress in percent, or null if unknown */
        Double getProgressPercentage();
    }

    /**
     * Launch properties are parsed first, so a missing required key fails before any notifier or
     * thread exists. Resources close in reverse order: the poller's stop flag is set, then the
     * notifier is closed. Closing does not wait for the poller, which may still run one more pass.
     */
    @Override
    public int run(PropertiesFile props, String[] args) throws Exception {
        RemoteLaunchJobProperties launchProps = RemoteLaunchJobProperties.fromProperties(props);
        ProgressNotifierFactory pnf = new ProgressNotifierFactory(launchProps, logger, props);
        try (IProgressNotifier notifier = pnf.createNotifier()) {
            try (ExecutionInfoThread eiThread = new ExecutionInfoThread(notifier)) {
                eiThread.start();
                return doRun(props, launchProps, args);
            }
        }
    }

    /**
     * The pid is saved first, and prepare runs before getSyncPath; both come before the model load
     * that needs the sync paths. Parent directories are created before startJob so that local
     * files, inputs and outputs have a place to land.
     */
    private int doRun(PropertiesFile props, RemoteLaunchJobProperties launchProps, String[] args) throws Exception {
        RunnerUtils.savePid();

        PropertiesConfigStore store = new PropertiesConfigStore(props);
        final FileClientPaths clientPaths = FileClientPaths.restore(store);

        prepare(props, clientPaths, launchProps);

        final FileSyncPaths syncPaths = getSyncPath(props, clientPaths, launchProps);

        ILaunchModel model = ILaunchModel.loadModel(store, getLaunchType(), syncPaths, true);

        writeModelProperties(model);

        // Each model path is mapped through syncPaths.getLocalPath before the local file system
        // sees it, so ensureParents creates directories at the synced local location rather than
        // at the raw model path.
        final MapPathFileSystem mfs = new MapPathFileSystem(new LocalFileSystem(), syncPaths::getLocalPath);
        FileUtils.ensureParents(mfs, model.getLocalFiles());
        FileUtils.ensureParents(mfs, model.getLocalInputs());
        FileUtils.ensureParents(mfs, model.getLocalOutputs());

        new ProgressNotifierFactory(launchProps, logger, props);

        // The reporter stays open for the whole subclass run and is closed after startJob returns
        // or throws.
        try (ILaunchModelReporter reporter = model.createReporter(logger)) {
            logger = reporter.getReportingLogger();
            return startJob(props, args, store, model, clientPaths, syncPaths, launchProps);
        }
    }

    /**
     * The file name is relative, so the file lands in the process's current working directory; the
     * keys are the LOCALS, INPUTS and OUTPUTS of RemoteLaunchJobProperties.
     */
    private static void writeModelProperties(ILaunchModel model) throws IOException {
        PropertiesFile props = new PropertiesFile();
        saveModelDependencies(model, new PropertiesConfigStore(props));
        props.write(new File("dependencies.properties"));
    }

    /**
     * Flattens each list with RunnerUtils.col2str, the same form
     * RemoteLaunchJobProperties.fromProperties reads back with str2col.
     */
    protected static void saveModelDependencies(ILaunchModel model, IConfigStore store) {
        store.setValue(RemoteLaunchJobProperties.LOCALS, RunnerUtils.col2str(model.getLocalFiles()));
        store.setValue(RemoteLaunchJobProperties.INPUTS, RunnerUtils.col2str(model.getLocalInputs()));
        store.setValue(RemoteLaunchJobProperties.OUTPUTS, RunnerUtils.col2str(model.getLocalOutputs()));
    }

    /**
     * Only return code 0 moves outputs. The purge of not-accessed files under localRoot runs after
     * success and after a nonzero code alike, but not when the subclass run throws.
     */
    private int startJob(PropertiesFile props, String[] args, IConfigStore store, ILaunchModel model, FileClientPaths clientPaths, FileSyncPaths syncPaths, RemoteLaunchJobProperties launchProps) throws Exception {
        logger.info(MessageFormat.format("running job {0} ({1})", launchProps.getJobId(), launchProps.getJobName()));
        int out = run(props, args, model, clientPaths, syncPaths, launchProps);

        if (out == 0) { // if successful move outputs
            moveOutput(clientPaths, model.getLocalOutputs(), launchProps);
            logger.info(MessageFormat.format("job {0} ({1}) successfully finished", launchProps.getJobId(), launchProps.getJobName()));
        } else {
            logger.info(MessageFormat.format("job {0} ({1}) failed with rc={2}", launchProps.getJobId(), launchProps.getJobName(), out));
        }

        RunnerUtils.purgeNotAccessed(new LocalFileSystem(new File(launchProps.getLocalRoot())), store);

        return out;
    }

    /**
     * Does nothing unless direct output is enabled. Each output is taken from localRoot joined
     * with the client-adjusted path and written to directOutputRoot joined with
     * FileUtils.getBarePath of the output; with the default root "/", the target is "/" joined
     * with that bare path.
     */
    private void moveOutput(FileClientPaths fcp, Collection<String>  outputs, RemoteLaunchJobProperties launchProps) throws IOException {
        boolean moveOutput = launchProps.isDirectOutput();
        if (moveOutput) {
            String directOutput = launchProps.getDirectOutputRoot();
            logger.info("copying direct outputs to " + directOutput);
            ISimpleFileSystem lfs = new LocalFileSystem();
            // Indents each message from the copy by two spaces under the heading logged above.
            Consumer<String> info = m -> logger.info("  " + m);
            for (String file : outputs) {
                FileUtils.copyOrMoveFiles(lfs, FileUtils.joinPaths(launchProps.getLocalRoot(), fcp.adjustPath(file)), FileUtils.joinPaths(directOutput, FileUtils.getBarePath(file)), false, info);
            }
        }
    }

    /**
     * Shares the lock with the poller's calls, so the handler is never swapped in the middle of
     * saveInfo, notifyProgres or raiseKill.
     */
    protected synchronized void setInfoHandler(IExecutionInfoHandler infoHandler) {
        this.infoHandler = infoHandler;
    }

    /** called when a kill is requested */
    private synchronized void raiseKill() {
        // The lock is held through the five-second wait, so during it no handler swap or other
        // handler call can run. If kill throws, the process exits at once without waiting.
        try {
            infoHandler.kill();
            Thread.sleep(5000L); // give the job 5 secs to die gracefully
            doKill();
        } catch (Exception ex) {
            logger.warn("Kill command failed", ex);
            doKill();
        }
    }

    private static void doKill() {
        // Ends the JVM with status 3, the code used on every kill path in this class.
        System.exit(3);
        Runtime.getRuntime().halt(3);
    }

    /**
     * A null bean means the handler has nothing to report, so that pass saves nothing.
     */
    private synchronized void saveInfo() {
        Object bean = infoHandler.getInfoBean();
        if (bean != null) {
            RunnerUtils.saveInfo(bean);
        }
    }

    /**
     * Null means the progress is unknown; the notifier is only called with an actual percentage.
     */
    private synchronized void notifyProgres(IProgressNotifier notifier) {
        Double progress = infoHandler.getProgressPercentage();
        if (progress != null) {
            notifier.notifyProgress(progress);
        }
    }

    private class ExecutionInfoThread extends Thread implements Closeable {

        private final IProgressNotifier notifier;

        public ExecutionInfoThread(IProgressNotifier notifier) {
            this.notifier = notifier;
        }

        /**
         * Volatile because close runs on the thread that started the poller, while the loop reads
         * the flag on its own thread.
         */
        private volatile boolean stop = false;

        /**
         * Each pass saves info, reports progress and checks for a kill request, then sleeps about
         * one second. A kill request ends the loop either way. An interrupt during the sleep is
         * treated as a kill, and the interrupt flag is restored afterwards.
         */
        @Override
        public void run() {
            try {
                while (true) {
                    saveInfo();
                    notifyProgres(notifier);
                    if (RunnerUtils.isKillRequested()) {
                        RunnerUtils.clearKillRequest();
                        // Once closing has begun, a late kill request is only cleared, not acted
                        // on, because the job has already returned.
                        if (!stop) {
                            raiseKill();
                        }
                        break;
                    }
                    if (stop) break;
                    Thread.sleep(1000
                    );
                }
            } catch (InterruptedException ex) {
                raiseKill();
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void close() throws IOException {
            // Only sets the flag, which the loop notices after its current pass, within about a
            // second.
            stop = true;
        }
    }

    /**
     * Handed to ILaunchModel.loadModel together with the config store and the sync paths.
     */
    abstract protected LaunchType getLaunchType();

    /**
     * Called once per run, after the pid is saved and before getSyncPath.
     */
    abstract protected void prepare(PropertiesFile props, FileClientPaths fcp, RemoteLaunchJobProperties launchProps) throws Exception;

    /**
     * Its result maps model paths to local paths for directory creation, and it is also passed to
     * the model load and to the subclass run.
     */
    abstract protected FileSyncPaths getSyncPath(PropertiesFile props, FileClientPaths fcp, RemoteLaunchJobProperties launchProps);

    /** runs the job and returns its exit code, 0 on success */
    abstract public int run(PropertiesFile props, String[] args, ILaunchModel model, FileClientPaths fcp, FileSyncPaths syncPaths, RemoteLaunchJobProperties launchProps) throws Exception;

    /**
     * Default handler until setInfoHandler is called: kill exits immediately with status 3, and
     * because it reports no info bean or progress, the poller saves and notifies nothing.
     */
    private static final IExecutionInfoHandler NULLHANDLER = new IExecutionInfoHandler() {
        @Override
        public void kill() throws Exception {
            doKill();
        }

        @Override
        public Object getInfoBean() {
            return null;
        }

        @Override
        public Double getProgressPercentage() {
            return null;
        }
    };

}
