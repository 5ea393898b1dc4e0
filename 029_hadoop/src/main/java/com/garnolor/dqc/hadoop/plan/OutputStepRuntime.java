/*
 * Drains an output queue batch by batch, converting each record to a row of values and writing it
 * to the MR output attached through setOutput. Batches are read until getBatch returns null.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.util.IObjectConvertor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.tasks.common.hadoop.IMROutput;
import com.garnolor.dqc.tasks.common.hadoop.IMROutputRuntime;

public class OutputStepRuntime extends ComplexStepBase implements IMROutputRuntime {

    private final IQueueOutputEndpoint qOut;
    private final IObjectConvertor<IRecord, Object[]> rc;
    private IMROutput output = null;

    public OutputStepRuntime(IQueueOutputEndpoint qOut, IObjectConvertor<IRecord, Object[]> rc) throws Exception {
        this.qOut = qOut;
        this.rc = rc;
    }

    public void setOutput(IMROutput output) {
        this.output = output;
    }

    public void run() throws Exception {
        IRecord[] batch;
        while((batch = this.qOut.getBatch()) != null) {
            // When no output has been set, batches are still taken from the queue but are
            // discarded.
            if (this.output != null) {
                for (IRecord rec : batch) {
                    this.output.write(this.rc.convert(rec));
                }
            }
        }

        // The queue is closed only after getBatch has returned null, that is, once the stream has
        // ended.
        this.qOut.close();
    }
}
