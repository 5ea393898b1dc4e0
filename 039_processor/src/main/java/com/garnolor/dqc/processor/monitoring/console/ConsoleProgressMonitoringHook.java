/*
 * Reports the progress of loading and profiling to the logger every two seconds. For each reader
 * or profiling step class that can be loaded, beforeStart collects the runtime nodes whose steps
 * are instances of it into a reporter and then starts a background ProgressThread. Each cycle
 * snapshots the monitoring counter groups into currentCounterGroups, lets every reporter add its
 * counter values into one shared ProgressReport, and prints it. Reading progress is shown until
 * reading is considered finished, and profiling percentages only after that. Because the thread
 * reports at once on start, customizeMonitoring has to have set the repository before beforeStart
 * runs; afterStop prints a final report and ends the thread.
 */
package com.garnolor.dqc.processor.monitoring.console;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IMonitoringRepository;
import com.garnolor.dqc.model.monitoring.ConnectionCounterId;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.IncrementalNumCounter;
import com.garnolor.dqc.model.monitoring.MonitoringRuntimeRepository;
import com.garnolor.dqc.model.monitoring.NumCounter;
import com.garnolor.dqc.model.monitoring.StepCounterId;
import com.garnolor.dqc.processor.internal.runner.IProcessor;
import com.garnolor.dqc.processor.internal.runner.ProcessStepMessenger;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;
import com.garnolor.dqc.processor.internal.runner.components.AbstractProcessHookAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * This hook measures progress of loading and profiling.
 * Current progress is written onto the console.
 *
 */
public class ConsoleProgressMonitoringHook extends AbstractProcessHookAdapter {

    /**
     * Milliseconds between two reports.
     */
    private static final int PROGRESS_INTERVAL_IN_MILIS = 2000;

    /**
     * Each step class is resolved by name once, when this class initializes; a null value means
     * the class is not on the classpath and its reporter is skipped.
     */
    private static Class<? extends IProcessStepConfig> jdbcReaderClass = readClass("com.garnolor.dqc.tasks.io.jdbc.read.JdbcReader");

    private static Class<? extends IProcessStepConfig> textFileReaderClass = readClass("com.garnolor.dqc.tasks.io.text.read.TextFileReader");

    private static Class<? extends IProcessStepConfig> fixedWidthFileReaderClass = readClass("com.garnolor.dqc.tasks.io.text.read.FixedWidthFileReader");

    private static Class<? extends IProcessStepConfig> profileAlgorithmClass = readClass("com.garnolor.dqc.tasks.profiling.ProfilingAlgorithm");

    private static Class<? extends IProcessStepConfig> excelFileReaderClass = readClass("com.garnolor.dqc.tasks.msoffice.excel.read.ExcelFileReader");


    /**
     * Returns null when the class can't be found; the cast is unchecked, so the type is not
     * verified here.
     */
    private static Class<? extends IProcessStepConfig> readClass(String className) {
        try {
            return (Class<? extends IProcessStepConfig>) Class.forName(className);
        } catch (ClassNotFoundException e) {
            // class is not available, so no progress is reported for it
        }
        return null;
    }


    /**
     * Progress reporters to be used to report progress to console.
     */
    private Collection<ProgressReporter> progressReporters = new ArrayList<ProgressReporter>();

    /**
     * Counter groups related to current components.
     */
    public CounterGroup[] currentCounterGroups;

    /**
     * Set by customizeMonitoring and read on the progress thread through report and
     * getStepCounterGroup.
     */
    private IMonitoringRepository monitoring;


    private ProgressThread progressThread;

    /**
     * Taken from the runtime context in beforeStart and used by printProgress on the progress
     * thread.
     */
    private ILogger logger;

    @Override
    public void beforeStart(IProcessor processor, IModel model) {
        RuntimeModel runtimeModel = processor.getRuntimeModel();
        logger = runtimeModel.getContext().getLogger();

        // Each reporter selects its nodes in its constructor, so only nodes present in the runtime
        // model at this point are tracked.
        if (jdbcReaderClass != null) {
            progressReporters.add(new ReadingProgressReporting(runtimeModel, jdbcReaderClass));
        }

        if (textFileReaderClass != null) {
            progressReporters.add(new ReadingProgressReporting(runtimeModel, textFileReaderClass));
        }

        if (fixedWidthFileReaderClass != null) {
            progressReporters.add(new ReadingProgressReporting(runtimeModel, fixedWidthFileReaderClass));
        }

        if (excelFileReaderClass != null) {
                progressReporters.add(new ReadingProgressReporting(runtimeModel, excelFileReaderClass));
        }

        if (profileAlgorithmClass != null) {
            progressReporters.add(new ProfileProgressReporter(runtimeModel, profileAlgorithmClass));
        }

        // The thread runs until afterStop calls requestStop.
        progressThread = new ProgressThread();
        Thread thread = new Thread(progressThread);
        thread.start();
    }

    @Override
    public void afterStop(IProcessor processor) {
        // requestStop prints one last report before the stop flag is set.
        progressThread.requestStop();
    }


    @Override
    public void customizeMonitoring(MonitoringRuntimeRepository monitoring) {
        // Every report takes a fresh copy of the groups from this repository.
        this.monitoring = monitoring;
    }


    /**
     * Base for reporters: holds the nodes whose steps match stepClass and looks up counters by
     * name in those nodes' counter groups.
     */
    private abstract class ProgressReporter {

        private Class<? extends IProcessStepConfig> stepClass;
        protected ProcessStepMessenger nodesOfStepClass[];

        /**
         * Connection counters are read from the currentCounterGroups snapshot taken at the start
         * of the current report.
         */
        public NumCounter getConnectionCounter(ProcessStepMessenger node, String counterName) {
            CounterGroup connCounterGroup = getConnectionGroup(node);
            return getCounter(connCounterGroup, counterName);
        }

        /**
         * Step counters are read from a new copy of the repository's groups on each call.
         */
        public NumCounter getStepCounter(ProcessStepMessenger node, String counterName) {
            CounterGroup stepCounterGroup = getStepCounterGroup(node);
            return getCounter(stepCounterGroup, counterName);
        }

        /**
         * Searches incremental counters before plain ones and returns the first name match; a null
         * group or no match gives null.
         */
        private NumCounter getCounter(CounterGroup counterGroup, String counterName) {
            if (counterGroup != null) {
                NumCounter[] counters = counterGroup.getIncNumCounters();
                for (int i = 0; i < counters.length; i++) {
                    if (counterName.equals(counters[i].getName())) {
                        return counters[i];
                    }
                }
                counters = counterGroup.getNumCounters();
                for (int i = 0; i < counters.length; i++) {
                    if (counterName.equals(counters[i].getName())) {
                        return counters[i];
                    }
                }

            }

            return null;
        }


        /**
         * A group matches when its StepCounterId part name equals the node's id.
         */
        private CounterGroup getStepCounterGroup(ProcessStepMessenger node)   {
            CounterGroup[] counterGroups = monitoring.getCopyOfGroups();
            String stepId = node.getId();
            for (int i = 0; i < counterGroups.length; i++) {
                if (counterGroups[i].getId() instanceof StepCounterId) {
                    String counterStepId = ((StepCounterId)counterGroups[i].getId()).getPartName();
                    if (stepId.equals(counterStepId)) {
                        return counterGroups[i];
                    }
                }
            }
            return null;
        }

        /**
         * Picks the node's connection group whose label has the step id at index 1 and the
         * endpoint "out" at index 2. It depends on report having set currentCounterGroups before
         * the reporters run.
         */
        private CounterGroup getConnectionGroup(ProcessStepMessenger node) {
            String stepId = node.getId();
            for (int i = 0; i < currentCounterGroups.length; i++) {
                if (currentCounterGroups[i].getId() instanceof ConnectionCounterId) {
                    ConnectionCounterId connCounterId = (ConnectionCounterId) currentCounterGroups[i].getId();
                    String connStepId = connCounterId.getLabelName()[1];
                    String endPointName = connCounterId.getLabelName()[2];
                    if (stepId.equals(connStepId)
                            && "out".equals(endPointName)) {
                        return currentCounterGroups[i];
                    }
                }
            }
            return null;
        }

        private ProcessStepMessenger[] getNodes(RuntimeModel model) {
            ProcessStepMessenger[] nodes = model.getNodes(true);
            Collection<ProcessStepMessenger> nodesOfClassType = new ArrayList<ProcessStepMessenger>();
            for (int i = 0; i < nodes.length; i++) {
                // isInstance also matches subclasses of the step class.
                if (stepClass.isInstance(nodes[i].getStepReference().getStep())) {
                    nodesOfClassType.add(nodes[i]);
                }
            }
            return nodesOfClassType.toArray(new ProcessStepMessenger[nodesOfClassType.size()]);
        }

        public ProgressReporter(RuntimeModel model, Class<? extends IProcessStepConfig> stepClass) {
            this.stepClass = stepClass;
            // stepClass has to be assigned first because getNodes filters by it.
            this.nodesOfStepClass = getNodes(model);
        }

        public abstract void reportProgress(ProgressReport progressReport);

        /**
         * False when the model had no step of this class at construction time.
         */
        public boolean existStepsOfClass() {
            return nodesOfStepClass.length > 0;
        }
    }

    private static class ConnectionProgress {

        private final NumCounter progressCounter;
        private final NumCounter finishedCounter;

        public ConnectionProgress(NumCounter progressCounter, NumCounter finishedCounter) {
            this.progressCounter = progressCounter;
            this.finishedCounter = finishedCounter;
        }

        /**
         * A connection counts as finished only when it has a "finished" counter whose value is
         * above zero; a missing counter means not finished.
         */
        public boolean isFinished() {
            return finishedCounter != null
                    && (finishedCounter.getValue() > 0);
        }
    }

    private static class ProfileProgress {

        private final IncrementalNumCounter progressCounter;

        public ProfileProgress(IncrementalNumCounter progressCounter) {
            this.progressCounter = progressCounter;
        }
    }

    private class ReadingProgressReporting extends ProgressReporter {

        public ReadingProgressReporting(RuntimeModel model, Class<? extends IProcessStepConfig> stepClass) {
            super(model, stepClass);
        }

        private ConnectionProgress[] getConnectionProgresses() {
            Collection<ConnectionProgress> connProgresses = new ArrayList<ConnectionProgress>();
            for (int i = 0; i < nodesOfStepClass.length; i++) {
                NumCounter processedCounter = getConnectionCounter(nodesOfStepClass[i], "processed");
                // Nodes without a "processed" counter are skipped; the "finished" counter may
                // still be null.
                if (processedCounter != null) {
                    NumCounter finishedCounter = getConnectionCounter(nodesOfStepClass[i], "finished");
                    connProgresses.add(new ConnectionProgress(processedCounter, finishedCounter));
                }
            }
            return connProgresses.toArray(new ConnectionProgress[connProgresses.size()]);
        }

        public void reportProgress(ProgressReport progressReport) {
            // Stops contributing once reading has been declared finished, so later reports carry
            // no record count.
            if (!existStepsOfClass()
                    || progressReport.isReadingFinshed()) {
                return;
            }

            ConnectionProgress[] nodeProgresses = getConnectionProgresses();
            if (nodeProgresses.length == 0) {
                return;
            }

            // Starts at true and is ANDed over all connections. Reading is finished in this cycle
            // only if every connection is finished; the processed counts are summed, for example
            // 100 and 250 give 350.
            boolean finished = true;
            for (int i = 0; i < nodeProgresses.length; i++) {
                finished &= nodeProgresses[i].isFinished();
                progressReport.incReadRecords(nodeProgresses[i].progressCounter.getValue());
            }
            // Only a false value has an effect, because it clears the optimistic flag set by the
            // previous printProgress.
            progressReport.setReadingFinished(finished);
        }

    }

    private class ProfileProgressReporter extends ProgressReporter {

        public ProfileProgressReporter(RuntimeModel model, Class<? extends IProcessStepConfig> stepClass) {
            super(model, stepClass);
        }

        private ProfileProgress[] getProfileProgresses() {
            Collection<ProfileProgress> profileProgresses = new ArrayList<ProfileProgress>();

            for (int i = 0; i < nodesOfStepClass.length; i++) {
                // Only counters of type IncrementalNumCounter are used, since the maximum value
                // comes from them.
                NumCounter processedCounter = getStepCounter(nodesOfStepClass[i], "progress");
                if (processedCounter != null
                        && processedCounter instanceof IncrementalNumCounter) {
                    profileProgresses.add(new ProfileProgress((IncrementalNumCounter)processedCounter));
                }
            }

            return profileProgresses.toArray(new ProfileProgress[profileProgresses.size()]);
        }

        public void reportProgress(ProgressReport progressReport) {
            if (!existStepsOfClass()
                    || progressReport.isProfilingFinshed()) {
                return;
            }

            ProfileProgress[] profileProgresses = getProfileProgresses();
            if (profileProgresses.length == 0) {
                return;
            }

            for (int i = 0; i < profileProgresses.length; i++) {
                long currentProgress = profileProgresses[i].progressCounter.getValue();
                // Current and maximum values are summed over all profiling steps into a single
                // overall percentage.
                progressReport.incProfileCurrent(currentProgress);

                long maxProgress = profileProgresses[i].progressCounter.getMaxValue();
                progressReport.incProfileMax(maxProgress);

                boolean finished;
                // A zero current or maximum counts as not finished; for example 50 of 100 gives
                // false and 100 of 100 gives true.
                if ((currentProgress == 0) || (maxProgress == 0)) {
                    finished = false;
                } else {
                    finished = (currentProgress >= (maxProgress));
                }
                // Called once per step; since only false is recorded, a single unfinished step
                // keeps profiling unfinished for this cycle.
                progressReport.setProfilingFinished(finished);
            }
        }
    }

    /**
     * Background loop that reports, waits out the interval and repeats until a stop is requested.
     */
    public class ProgressThread implements Runnable {

        private volatile boolean stopRequested = false;

        private ProgressReport progressReport;

        public ProgressThread() {
            progressReport = new ProgressReport();
        }

        /**
         * run holds this object's monitor, and wait releases it, which lets the synchronized
         * requestStop get in between reports.
         */
        public synchronized void run() {
            try {
                while (!stopRequested) {
                    report();
                    long limit = System.currentTimeMillis() + PROGRESS_INTERVAL_IN_MILIS;
                    while (!stopRequested) {
                        long now = System.currentTimeMillis();
                        // The inner loop re-checks the deadline and the flag, because wait can
                        // return early on notify or spuriously.
                        if (now >= limit) {
                            break;
                        }

                        // waits until the next report is due or a stop is requested
                        wait(limit - now);
                    }
                }
            } catch (InterruptedException e) {
                // nothing
            }
        }


        /**
         * The snapshot is taken first because getConnectionGroup reads it. Resetting the sums each
         * cycle makes every report show current totals instead of adding to earlier ones.
         */
        private synchronized void report() {
            currentCounterGroups = monitoring.getCopyOfGroups();
            progressReport.reset();
            for (ProgressReporter ps : progressReporters) {
                ps.reportProgress(progressReport);
            }
            progressReport.printProgress();
        }

        /**
         * The final report is printed before the flag is set, and notify wakes the waiting run so
         * it exits without waiting out the interval.
         */
        public synchronized void requestStop() {
            report();
            this.stopRequested = true;
            notify();
        }
    }

    /**
     * Tracks one phase across cycles. reset optimistically marks the coming cycle as finished, and
     * reporters clear that mark with a false result. The phase becomes finished at the next reset
     * if the mark survived a whole cycle.
     */
    private static class ProgressFinished {
        private boolean progressOneReportFinished;
        private boolean progressFinished = false;
        private boolean doReport = false;

        /**
         * Example: the first print sets the mark; if no reporter reports false during the second
         * cycle, the second print's reset makes the phase finished, and after that it stays
         * finished.
         */
        public void reset() {
            if (progressFinished) {
                doReport = false;
                return;
            }

            if (progressOneReportFinished) {
                progressFinished = true;
            } else {
                progressOneReportFinished = true;
            }

            doReport = true;
        }

        /**
         * A true value leaves the mark unchanged, so a phase with no reporting counters still
         * becomes finished after one full cycle.
         */
        public void setFinisheOneReport(boolean finished) {
            if (!finished) {
                progressOneReportFinished = false;
            }
        }

        public boolean doReport() {
            return doReport;
        }

        public boolean isFinished() {
            return progressFinished;
        }
    }

    /**
     * Shared accumulator for one cycle; the sums are reset each cycle, while the finished state
     * and the "finish reported" flags persist.
     */
    private class ProgressReport {
        private boolean readingFinishReported = false;
        private boolean profilingFinishReported = false;
        private long readRecords;
        private long profileProgressMax;
        private long profileProgressCurrent;
        private ProgressFinished reading = new ProgressFinished();
        private ProgressFinished profiling = new ProgressFinished();

        public ProgressReport() {
            super();
        }

        /**
         * Clears only the sums; the phase flags are advanced in printProgress instead.
         */
        public void reset() {
            readRecords = 0;
            profileProgressCurrent = 0;
            profileProgressMax = 0;
        }

        public void incReadRecords(long inc) {
            this.readRecords += inc;
        }

        public void incProfileMax(long inc) {
            this.profileProgressMax += inc;
        }

        public void incProfileCurrent(long inc) {
            this.profileProgressCurrent += inc;
        }

        public void setReadingFinished(boolean finished) {
            reading.setFinisheOneReport(finished);
        }

        public void setProfilingFinished(boolean finished) {
            profiling.setFinisheOneReport(finished);
        }

        public boolean isReadingFinshed() {
            return reading.isFinished();
        }

        public boolean isProfilingFinshed() {
            return profiling.isFinished();
        }

        /**
         * Calling reset here closes the cycle for both phases before the finished checks below.
         */
        public void printProgress() {
            reading.reset();
            profiling.reset();
            // Until reading is finished, only a positive record count is printed; the finish line
            // is printed once, and from then on only profiling is shown.
            if (!reading.isFinished()) {
                if (readRecords > 0) {
                    logger.info("Current status: Reading data (pass 1/2) - " + readRecords + " records read");
                }
            } else {
                if (!readingFinishReported) {
                    readingFinishReported = true;
                    logger.info("Current status: Reading data (pass 1/2) finished - " + readRecords + " records read");
                }

                // Prints the percentage every cycle while profiling runs and once more when it has
                // finished. For example 30 of 120 prints 25%, and 0 of 0 divides to NaN, which the
                // int cast turns into 0%.
                if (!profiling.isFinished() || !profilingFinishReported) {
                    logger.info("Current status: Computing profile (pass 2/2) - " + (int) (((double) profileProgressCurrent / profileProgressMax) * 100) + "% complete");
                    profilingFinishReported = profiling.isFinished();
                }
            }

        }
    }
}
