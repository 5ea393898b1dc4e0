/*
 * Copies records from the step's in endpoint to its out endpoint, moving them across a map-reduce
 * boundary where needed. In map-reduce mode with an input set, it turns incoming byte rows back
 * into records. Outside that mode with an output set, it serializes records into one-column rows.
 * Otherwise it passes batches straight through. Both queues are closed after whichever branch
 * runs, including when none does.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.CommonComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRInput;
import com.garnolor.dqc.tasks.common.hadoop.IMRInputRuntime;
import com.garnolor.dqc.tasks.common.hadoop.IMROutput;
import com.garnolor.dqc.tasks.common.hadoop.IMROutputRuntime;

@Invisible
public class SplitStep extends CommonComplexStepConfigBase {

    public SplitStep() {
        super(null);
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // Reads from the queue mapped to the in endpoint and writes to the one mapped to out;
        // out's record format is used for serializing in both directions.
        return new SplitStepRuntime(findOutQueue(in, epm), findInQueue(out, epm, true), out.getRecordFormat());
    }

    private static class SplitStepRuntime extends ComplexStepBase implements IMRInputRuntime, IMROutputRuntime {
        private final IQueueOutputEndpoint qIn;
        private final IQueueInputEndpoint qOut;
        private final IRecordFormat fmt;
        /**
         * mrMode, input and output are set through the setters before run, and their combination
         * picks the branch.
         */
        private boolean mrMode;
        private IMRInput input;
        private IMROutput output;

        public SplitStepRuntime(IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IRecordFormat fmt) {
            this.qIn = qIn;
            this.qOut = qOut;
            this.fmt = fmt;
        }

        public void setMRMode() {
            mrMode = true;
        }

        public void setInput(IMRInput input) {
            this.input = input;
        }

        public void setOutput(IMROutput output) {
            this.output = output;
        }

        @Override
        public void run() throws Exception {
            // In map-reduce mode without an input, nothing is copied and the queues are only
            // closed.
            if (mrMode) {
                if (input != null) {
                    runInput();
                }
            } else {
                if (output != null) {
                    runOutput();
                } else {
                    runStandard();
                }
            }
            qIn.close();
            qOut.close();
        }

        private void runStandard() throws Exception {
            IRecord[] batch;
            while ((batch = qIn.getBatch()) != null) {
                qOut.putBatch(batch);
            }
        }

        private void runInput() throws Exception {
            // Records are passed on in batches of 100, and flush sends the last partial batch.
            QueueBatcher out = new QueueBatcher(qOut, 100);
            RecordSerializer rs = new RecordSerializer(fmt);
            Object[] row;
            while ((row = input.getInputRow()) != null) {
                // Each input row carries one serialized record in column 0.
                out.addRecord(rs.getRecord((byte[]) row[0]));
            }
            out.flush();
        }

        private void runOutput() throws Exception {
            RecordSerializer rs = new RecordSerializer(fmt);
            IRecord[] batch;
            while ((batch = qIn.getBatch()) != null) {
                for (IRecord rec : batch) {
                    // Each record becomes a row whose only column is its bytes, the shape runInput
                    // reads back.
                    output.write(new Object[] {rs.getBytes(rec)});
                }
            }
        }
    }
}
