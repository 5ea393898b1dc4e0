/*
 * Runs a group of filter steps on several worker SubNodes at once. Each worker has its own filter
 * from a shared GroupFilterStepRunner and moves batches from the runner's input to its output
 * until input returns null or it is told to stop. The worker count is the highest parallelism
 * level among the wrapped steps, and setParallelismLevel can change it at runtime by starting or
 * stopping workers. registerInExecutor starts the workers in a child executor along with a
 * finalizer that waits for them and then closes queues. Each step's threadCount counter mirrors
 * the worker count.
 */
package com.garnolor.dqc.processor.internal.runner.parallel;

import com.garnolor.dqc.commons.threads.AtcThreadLocal;
import com.garnolor.dqc.commons.threads.RunnablesSetAsyncExecutor;
import com.garnolor.dqc.commons.threads.RunnablesSetAsyncExecutorChild;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.steps.CreateStepException;
import com.garnolor.dqc.model.monitoring.BaseCounter;
import com.garnolor.dqc.model.monitoring.NumCounter;
import com.garnolor.dqc.processor.internal.runner.FilterStepWrapperForNode;
import com.garnolor.dqc.processor.internal.runner.GroupFilterStepRunner;
import com.garnolor.dqc.processor.internal.runner.IParallelNode;
import com.garnolor.dqc.processor.internal.runner.Node;
import com.garnolor.dqc.processor.internal.runner.RuntimeModelContainer;

import java.util.Vector;

public class ParallelFilterStepNode extends Node implements IParallelNode  {
    /**
     * Suffix used in worker task names (name#n); raised on each registration and lowered when a
     * worker exits.
     */
    private volatile int nextSeqNo = 0;

    /**
     * Its size is the current worker count.
     */
    private final Vector<SubNode> threadNodes = new Vector<>();

    private NumCounter[] parallelCounters;

    private class SubNode implements Runnable {
        
        private static final int STOP_CHECK_COUNTDOWN_INITIAL = 10;
        private final Object lock = new Object();
        private boolean stopReq = false;
        private int stopCheckCountdown = STOP_CHECK_COUNTDOWN_INITIAL;
        private final GroupFilterStepRunner.GroupFilterStepFilter filter;
        /**
         * Set on the running thread before work, then replaced by releaseMap's result, so the next
         * run of this SubNode reuses it.
         */
        private volatile AtcThreadLocal.AtcThreadLocalMap atlm;

        public SubNode() {
            // Needs runner to be assigned already, which is why the constructor creates runner
            // before createSteps.
            filter = runner.createFilter();
        }

        @Override
        public void run() {
            try {
                AtcThreadLocal.setMap(atlm);
                runStep();
            } catch (Throwable e) {
                // A failure is reported and ends only this worker; the other workers keep running.
                reportRuntimeError(e);
                return;
            } finally {
                atlm = AtcThreadLocal.releaseMap();
                nextSeqNo--;
            }
        }

        private void runStep() throws InterruptedException {
            while (!isStop()) {
                IRecord[] data = runner.getIn().getBatch();
                if (data == null) {
                    break;
                }
                runner.getOut().putBatch(filter.filterBatch(data));
            }
        }

        // the stop flag is read under the lock only every few calls
        public boolean isStop() {
            // Only runStep calls this, on its own thread. Starting at 10, calls one to nine return
            // false without locking and the tenth resets and reads the flag, so a stop can let up
            // to nine more batches through.
            stopCheckCountdown--;
            if (stopCheckCountdown > 0) {
                return false;
            }
            stopCheckCountdown = STOP_CHECK_COUNTDOWN_INITIAL;
            synchronized (lock) {
                return stopReq;
            }
        }
        
        public boolean stop() {
            synchronized (lock) {
                stopReq = true;
            }
            return true;
        }
    }

    private final FilterStepWrapperForNode[] stepWrappers;

    private final GroupFilterStepRunner runner;

    public ParallelFilterStepNode(FilterStepWrapperForNode stepWrapper, RuntimeModelContainer rtContainer) throws CreateStepException {
        this(new FilterStepWrapperForNode[] { stepWrapper }, rtContainer);
    }
    
    public ParallelFilterStepNode(FilterStepWrapperForNode[] stepWrappers, RuntimeModelContainer rtContainer) throws CreateStepException {
        super(GroupFilterStepRunner.getNodeStepWrappers(stepWrappers), rtContainer, GroupFilterStepRunner.getRuntimeErrorSupport(stepWrappers));
        this.stepWrappers = stepWrappers;
        parallelCounters = new NumCounter[stepWrappers.length];
        int i = 0;
        for (FilterStepWrapperForNode sw : stepWrappers) {
            parallelCounters[i] = sw.getMonitoring().createNumCounter("threadCount", BaseCounter.Unit.BYTE);
            i++;
        }
        // Must precede createSteps, because each SubNode asks the runner for a filter.
        runner = new GroupFilterStepRunner(stepWrappers, rtContainer);
        // currentExecutor is still null, so these workers are only listed until registerInExecutor
        // starts them.
        createSteps(getInitialThreadCount());
    }

    /**
     * Maximum level across wrappers, or 0 if there are none; levels 2, 4 and 1 give 4.
     */
    private int getInitialThreadCount() {
        int maxCommonLevel = 0;
        for (FilterStepWrapperForNode w : stepWrappers) {
            if (maxCommonLevel < w.getParallelismLevel())
                maxCommonLevel = w.getParallelismLevel();
        }
        return maxCommonLevel;
    }

    private void createSteps(int count) {
        for (int i = 0; i < count; i++) {
            addSubNode();
        }
    }

    @Override
    public boolean setParallelismLevel(String stepId, int level) {
        for (FilterStepWrapperForNode w : stepWrappers) {
            if (w.getStepId().equals(stepId))
                w.setParallelismLevel(level);
        }
        
        int maxCommonLevel = getInitialThreadCount();
        
        // Example: 4 workers and levels {4,2}; setting the first to 1 gives target 2 and delta -2,
        // so two workers are stopped.
        int delta = maxCommonLevel - threadNodes.size();
        if (delta == 0) {
            return false;
        }
        try {
            return delta < 0 ? decreaseParallelism(-delta) : delta > 0 ? increaseParallelism(delta) : true;
        } finally {
            // Counters are refreshed even when resizing returns false.
            for (int i = 0; i < this.parallelCounters.length; i++) {
                this.parallelCounters[i].setValue(threadNodes.size());
            }
        }
    }

    public int getParallelismLevel() {
        return getCurrentThreadCount();
    }

    @Override
    public int getCurrentThreadCount() {
        return threadNodes.size();
    }

    private boolean decreaseParallelism(int delta) {
        // Never removes every worker: setting all levels to 0 with 3 workers gives delta 3, which
        // returns false and removes none.
        if (delta >= threadNodes.size()) {
            return false;
        }
        for (int i = 0; i < delta; i++) {
            if (!removeSubNode()) {
                return false;
            }
        }
        return true;
    }

    private synchronized boolean removeSubNode() {
        // The newest worker leaves the list at once, so the count drops before its thread actually
        // exits.
        SubNode sn = threadNodes.remove(threadNodes.size() - 1);
        return sn.stop();
    }

    private boolean increaseParallelism(int delta) {
        for (int i = 0; i < delta; i++) {
            if (!addSubNode()) {
                return false;
            }
        }
        return true;
    }

    private synchronized boolean addSubNode() {
        SubNode n = new SubNode();
        threadNodes.add(n);
        // Once registered, a new worker is started as an additional task; otherwise it waits for
        // registerSubNodes. True is returned even if starting fails.
        if (currentExecutor != null) {
            try {
                if (currentExecutor.runAdditionalTasks(n, getName() + "#" + nextSeqNo) != null) {
                    nextSeqNo++;
                }
            } catch (Throwable e) {
                
            }
        }
        return true;
    }

    private synchronized void registerSubNodes(RunnablesSetAsyncExecutorChild eac) {
        for (int i = 0; i < threadNodes.size(); i++) {
            SubNode sub = threadNodes.get(i);
            eac.registerTask(sub, getName() + "#" + nextSeqNo);
            nextSeqNo++;
        }
        for (int i = 0; i < this.parallelCounters.length; i++) {
            this.parallelCounters[i].setValue(threadNodes.size());
        }
    }

    private RunnablesSetAsyncExecutorChild currentExecutor;

    @Override
    protected synchronized void registerInExecutor(RunnablesSetAsyncExecutor executor) {
        final RunnablesSetAsyncExecutorChild chExecutor = executor.createChildExecutor();
        currentExecutor = chExecutor;
        registerSubNodes(chExecutor);

        // Waits for all workers and then finishes the runner. In finally it marks the node
        // finished, closes every wrapper's queues and clears currentExecutor, so later additions
        // are only listed.
        executor.registerTask(new Runnable() {
            @Override
            public void run() {
                try {
                    chExecutor.join();
                    runner.onFinish();
                    runner.closeQueues();
                } finally {
                    nodeFinished();
                    for (FilterStepWrapperForNode sw: stepWrappers) {
                        sw.closeQueues();
                    }
                    currentExecutor = null;
                }
            }
        }, getName() + "-finalizer");
    }

}
