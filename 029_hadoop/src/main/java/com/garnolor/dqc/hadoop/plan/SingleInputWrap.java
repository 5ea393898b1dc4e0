/*
 * Runs a step that has no map-reduce input of its own as the input side of a job. The job is
 * configured with ZeroInputFormat. createComplexStep builds the wrapped step with each non-input
 * endpoint's queue wrapped in a ReportingIEP, so every batch the step emits also reports progress.
 * In map-reduce mode runMR simply runs the step.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.annotations.DoNotDocument;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.hadoop.data.ZeroInputFormat;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRInput;
import com.garnolor.dqc.tasks.common.hadoop.MRInputRuntimeBase;
import com.garnolor.dqc.tasks.common.hadoop.StepConfigWrap;

import org.apache.hadoop.mapreduce.Job;

@DoNotDocument
@Invisible
public class SingleInputWrap extends StepConfigWrap<IComplexStepConfig> implements IMREndPointStep {

    public SingleInputWrap() {
        this(null);
    }

    public SingleInputWrap(IComplexStepConfig config) {
        super(config);
    }

    @Override
    public boolean input() {
        return true;
    }

    @Override
    public IMRConfigurator configurator() {
        return new IMRConfigurator() {
            @Override
            public void configure(Job job, String param) throws Exception {
                job.setInputFormatClass(ZeroInputFormat.class);
            }
        };
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        return new InstanceWrap(config, selectStepEpm(epm), context);
    }

    private static class InstanceWrap extends MRInputRuntimeBase {
        private final IComplexStep step;

        private InstanceWrap(IComplexStepConfig config, EndPointMapping[] epm, IAlgorithmContext context) throws Exception {

            // Input endpoints keep their mappings; only the queues the step writes to are wrapped.
            for (int i=0; i<epm.length; i++) {
                EndPointMapping m = epm[i];
                EndPoint ep = m.getEndPoint();
                if (!ep.isInputEndPoint()) {
                    epm[i] = new EndPointMapping(ep, new ReportingIEP(m.getQueueInputEndpoint()), m.getQueueOutputEndpoint());
                }
            }
            step = config.createComplexStep(epm, context);
        }

        /**
         * Outside map-reduce mode this runtime does nothing.
         */
        protected void runStandard() throws Exception {
        }

        /**
         * The map-reduce input is never read; the step produces its records itself.
         */
        protected void runMR(IMRInput input) throws Exception {
            step.run();
        }

        private class ReportingIEP implements IQueueInputEndpoint {
            private final IQueueInputEndpoint delegate;

            private ReportingIEP(IQueueInputEndpoint delegate) {
                this.delegate = delegate;
            }

            /**
             * Progress is reported only after the delegate has accepted the batch, so a putBatch
             * that stays blocked reports nothing.
             */
            public void putBatch(IRecord[] records) throws InterruptedException {
                delegate.putBatch(records);
                progress();
            }

            public void close() {
                delegate.close();
            }

            public boolean isClosed() {
                return delegate.isClosed();
            }
        }
    }
}
