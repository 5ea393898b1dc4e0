/*
 * Step with one input and one output endpoint whose output record format mirrors the input format.
 * createComplexStep resolves the queues for both endpoints and builds a TheInstance. That instance
 * reads batches from the queue found for `in` and feeds each record to a
 * SimpleGroupClassifierProcessor, which writes through a QueueBatcher over the queue found for
 * `out`. The step is marked unsupported for MapReduce and Spark launches.
 */
package com.garnolor.dqc.tasks.identify.groupClassification;

import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.IBatchProcessor;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

import java.util.Map;

@Algorithm(
        smallIcon = "icons/SimpleGroupClassifier.small.png",
        largeIcon = "icons/SimpleGroupClassifier.large.png",
        category = @AlgorithmCategory("category.match_lookup")
)
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class SimpleGroupClassifier extends SimpleGroupClassifierConfig {
    private final EndPoint in = new EndPoint(this, "in", true, false, 1);
    private final EndPoint out = new EndPoint(this, "out", false, false, 1);

    public SimpleGroupClassifier() {
        super("ER0Nbudi");
        initInputRfp(in);

        // initInputRfp registered the input provider under "out", so this listener watches the
        // input format and copies each change to the out endpoint.
        Map outRfps = outputRfps();
        IRecordFormatProvider rfp = (IRecordFormatProvider) outRfps.get("out");
        // Fails if initInputRfp did not register a provider under "out".
        AssertUtil.assertNotNull(rfp, "cannot connect rfp to endpoint out");
        rfp.addRecordFormatListener(new InListener());
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueOutputEndpoint inEp = findOutQueue(this.in, epm);
        IQueueInputEndpoint outEp = findInQueue(this.out, epm, true);
        return new TheInstance(inEp, outEp, this, in.getRecordFormat(), context);
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[]{in, out};
    }

    private class InListener implements IRecordFormatListener {
        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            out.setRecordFormat(newValue);
        }
    }

    // Runtime instance that owns the processor for one execution and drives it until the input
    // queue is exhausted.
    private static class TheInstance extends ComplexStepBase {
        private final IQueueOutputEndpoint qOut;
        private final IBatchProcessor processor;

        private TheInstance(IQueueOutputEndpoint qOut, IQueueInputEndpoint qIn, SimpleGroupClassifierConfig cfg, IRecordFormat fmt, IAlgorithmContext context) {
            this.qOut = qOut;
            this.processor = new SimpleGroupClassifierProcessor(cfg, fmt, new QueueBatcher(qIn, 25), context.getProcessContext(), context.getPerformanceSettings(), context.getMonitoringSupport());
            // Ties disposal of the processor to the process context, separately from the cleanup
            // in run.
            context.getProcessContext().addDisposableHandler(new IDisposableHandler() {
                @Override
                public void dispose() throws Exception {
                    TheInstance.this.close();
                }
            });
        }

        @Override
        public void run() throws Exception {
            try {
                processor.startBatch();

                IRecord[] data;
                // A null batch marks the end of input.
                while ((data = qOut.getBatch()) != null) {
                    for (int i = 0; i < data.length; i++) {
                        processor.processRecord(data[i]);
                    }
                }
                // Skipped when processing throws, while reset and closing the input queue still
                // happen in the finally block.
                processor.finishBatch();
            } finally {
                processor.reset();
                qOut.close();
            }
        }

        private void close() throws Exception {
            processor.dispose();
        }
    }
}
