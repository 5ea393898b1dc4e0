/*
 * Checks that a ProcessStepMessenger built for the first step of a node implementing IParallelNode
 * reports the node's current thread count as the step's thread count.
 */
package com.garnolor.dqc.processor.internal.runner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.threads.RunnablesSetAsyncExecutor;

import org.junit.jupiter.api.Test;

class ProcessStepMessengerTest {

    /** A node running its step on three threads. */
    private static class ThreeThreadNode extends Node implements IParallelNode {
        ThreeThreadNode() {
            // Every constructor argument is null; the test relies only on the node's first step
            // and on getCurrentThreadCount.
            super(null, null, null, null, null);
        }

        @Override
        protected void registerInExecutor(RunnablesSetAsyncExecutor executor) {
        }

        @Override
        public boolean setParallelismLevel(String stepId, int parallelismLevel) {
            return false;
        }

        @Override
        public int getCurrentThreadCount() {
            // This fixed value is what the assertion expects to get back through the messenger.
            return 3;
        }
    }

    @Test
    void stepOnParallelNodeReportsTheNodesThreadCount() {
        assertEquals(3, new ProcessStepMessenger(new ThreeThreadNode().getSteps()[0]).getThreadCount());
    }
}
