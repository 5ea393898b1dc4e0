/*
 * Base for runtime steps that use a metadata server connection. The constructor resolves the named
 * server's resource and fails on an unknown name, and getClient exposes that resource's
 * connection. RecordProvider reads queued input records batch by batch and hands them out one at a
 * time.
 */
package com.garnolor.dqc.tasks.io.mmm;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.one.client.Connection;
import com.garnolor.one2.client.config.IOne2Resource;

public abstract class MMMStepBase extends ComplexStepBase implements One2ClientStep {

    protected IOne2Resource resource;
    private IProcessContext processContext;

    public MMMStepBase(final String serverName, final IProcessContext processContext) {
        this.processContext = processContext;
        One2ResourceWrapper wrapper = createClient(serverName, null, processContext.getModelContext());
        resource = wrapper.getResource();

        // A null resource means the server name did not resolve; throwing here lets the other
        // methods use resource without a null check.
        if (resource == null) {
            throw new IllegalStateException("Unknown server name: " + serverName);
        }
    }

    protected Connection getClient() {
        return resource.getConnection();
    }

    protected boolean isFilled(String columnName) {
        return columnName != null && !columnName.isEmpty();
    }

    protected void markForDispose() {
        resource.markForDispose(processContext);
    }

    protected class RecordProvider {
        protected IRecord[] recs;
        protected int currPos;

        private IQueueOutputEndpoint qIn;

        public RecordProvider(IQueueOutputEndpoint qIn) {
            this.qIn = qIn;
        }

        /**
         * Actual record, has to be preceded by calling of hasNextRecord method.
         */
        public IRecord getRecord() {
            return recs[currPos];
        }

        /**
         * A new batch is loaded once the previous one is used up, that is, when currPos reaches
         * its last index; currPos is then set to -1 so the increment lands on 0. Example: for a
         * batch of 3, calls return positions 0, 1 and 2, and the fourth call fetches again. A null
         * queue, or a null or empty batch, ends iteration, and getRecord is valid only after this
         * returned true.
         */
        public boolean hasNextRecord() {
            if (qIn == null) {
                return false;
            }
            try {
                if (recs == null || currPos >= recs.length - 1) {
                    recs = qIn.getBatch();
                    if (recs == null || recs.length == 0) {
                        return false;
                    }
                    currPos = -1;
                }
                currPos++;

                return true;
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
