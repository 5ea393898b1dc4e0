/*
 * Builds and runs the runtime of a complex or filter step, either on the calling thread or on a
 * new thread that feeds a RecordMessenger handed back as an iterator. Failures surface as
 * RuntimeExceptions, and an abort request from the process's error support after the step finishes
 * becomes one as well. Filter steps are wrapped in an adapter that pulls batches from the in
 * queue, filters each row and pushes the batch to the out queue.
 */
package com.garnolor.dqc.spark.node;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.internal.refs.WhenConditionHandler;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;

import java.util.Collection;
import java.util.Iterator;

public class ComplexStepRunner {
    private final IComplexStep runtime;
    private final IRuntimeErrorProcessingSupport errorSupport;

    public ComplexStepRunner(IProcessStepConfig step, Collection<EndPointMapping> epms, ISparkStepRuntimeContext ctx) {
        this(createStepRuntime(step, epms, ctx), ctx);
    }

    public ComplexStepRunner(IComplexStep runtime, ISparkStepRuntimeContext ctx) {
        this.runtime = runtime;
        this.errorSupport = ctx.getProcessContext().getErrorProcessingSupport();
    }

    public IComplexStep getStepRuntime() {
        return runtime;
    }

    public void run() {
        try {
            this.runtime.run();
        } catch (Throwable e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            // Checked exceptions and Errors alike are wrapped; runtime exceptions pass through
            // unchanged.
            throw new RuntimeException(e);
        }
        // Checked only after the step returns normally, so a failed run reports its own exception
        // instead.
        if (errorSupport.isExiting()) {
            throw new RuntimeException("Request to abort");
        }
    }

    public <T, U> Iterator<U> run(final RecordMessenger<T, U> messenger) {
        Thread thr = new Thread() {
            @Override
            public void run() {
                try {
                    ComplexStepRunner.this.run();
                } catch (Throwable e) {
                    // The failure is stored in the messenger rather than thrown, since nothing on
                    // this thread would see it.
                    messenger.setError(e);
                    return;
                } finally {
                    // Runs after success and after failure, so the consumer is always told the
                    // stream ended.
                    messenger.close();
                }
            }
        };
        // Reset precedes start so the worker begins with a freshly reset messenger; the caller
        // gets the messenger itself as the iterator.
        messenger.reset();
        thr.start();
        return messenger;
    }

    public static IComplexStep createStepRuntime(IProcessStepConfig step, Collection<EndPointMapping> epms, ISparkStepRuntimeContext ctx) {
        EndPointMapping[] mappings = epms.toArray(new EndPointMapping[epms.size()]);
        try {
            // A config implementing both interfaces is treated as a complex step, as that check
            // comes first.
            if (step instanceof IComplexStepConfig) {
                return ((IComplexStepConfig) step).createComplexStep(mappings, ctx.getAlgorithmContext());
            } else if (step instanceof IFilterStepConfig) {
                return new ComplexStepFilterAdapter((IFilterStepConfig) step, mappings, ctx.getAlgorithmContext());
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Reached for any step that is neither a complex nor a filter step config.
        throw new IllegalStateException("cannot create runtime for step " + step);
    }

    private static class ComplexStepFilterAdapter implements IComplexStep {
        private final IFilterStep filterStep;
        private final IQueueOutputEndpoint qIn;
        private final IQueueInputEndpoint qOut;

        private ComplexStepFilterAdapter(IFilterStepConfig step, EndPointMapping[] mappings, IAlgorithmContext algCtx) throws Exception {
            this.filterStep = WhenConditionHandler.createFilterStep(step, mappings, algCtx);
            IQueueOutputEndpoint qIn = null;
            IQueueInputEndpoint qOut = null;
            // Endpoints named in and out are picked by name; with duplicates the last one wins,
            // and others are ignored.
            for (EndPointMapping epm : mappings) {
                if ("in".equals(epm.getEndPoint().getName())) {
                    qIn = epm.getQueueOutputEndpoint();
                } else if ("out".equals(epm.getEndPoint().getName())) {
                    qOut = epm.getQueueInputEndpoint();
                }
            }
            this.qIn = qIn;
            this.qOut = qOut;
        }

        @Override
        public void run() throws Exception {
            IFilterStep.IFilterStepFilter filter = this.filterStep.createPerThreadInstance();
            IRecord[] batch;
            // A null batch ends the loop; each row is filtered and the same batch array is then
            // passed on.
            while ((batch = this.qIn.getBatch()) != null) {
                for (IRecord row : batch) {
                    filter.filterRow(row);
                }
                this.qOut.putBatch(batch);
            }
            this.filterStep.onFinish();
            this.qIn.close();
            this.qOut.close();
        }
    }
}
