/*
 * Stands in for one endpoint of a step that has been moved into a nested model. The config exposes
 * a single endpoint facing the opposite way to the original endpoint, and copies record formats
 * between that endpoint and the matching endpoint of the wrapping step. At run time it yields a
 * runtime that pumps record batches from its queue output endpoint into its queue input endpoint,
 * then closes both. ModelWrappingStep builds these stubs, calls connect on them, and later gives
 * each runtime an outer endpoint mapping, matched by id.
 */
package com.garnolor.dqc.spark.steps;

import com.garnolor.dqc.commons.annotations.DoNotDocument;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.StepConfigBase;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

/**
 * Utility replacement endpoint for entire model wrapped in single spark step.
 * All inbound endpoints are replaced by this special endpoint so that nested spark runner can use them
 */
@Invisible
@DoNotDocument
public class ModelWrappingEndPointStep extends StepConfigBase implements IComplexStepConfig {

    @SuppressWarnings("WeakerAccess")
    protected ModelWrappingEndPointStep(IEndPointReference origin) {
        super(null);
        this.origin = origin;
        boolean input = origin.isInputEndPoint();
        // The direction is inverted: an input origin yields an output endpoint named "out",
        // otherwise an input named "in". It allows one connection, with minimum cardinality 1.
        eps = new EndPoint[]{
                new EndPoint(this,
                        input ? "out" : "in",
                        !input,
                        false,
                        1)};
        // The id equals the origin endpoint's name, and ModelWrappingStep matches runtimes to
        // outer mappings by this id, so the two names must stay equal.
        setId(origin.getName());
    }

    /**
     * ModelWrappingStep reads this to copy the origin's name, direction, multiplicity and
     * cardinality onto the wrapper's endpoint.
     */
    @SuppressWarnings("WeakerAccess") protected final IEndPointReference origin;
    private final EndPoint[] eps;

    @Override
    public EndPoint[] getEndpoints() {
        return eps;
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        ModelWrappingEndPointRuntime out = new ModelWrappingEndPointRuntime(getId());
        // Only the first mapping is used, because this config has exactly one endpoint; it
        // provides the inner queue for that endpoint.
        out.connect(epm[0]);
        return out;
    }

    @SuppressWarnings("WeakerAccess")
    protected void connect(EndPoint ep) {
        // Record formats follow the data: for an inbound wrapper endpoint, formats set on it are
        // copied onto the stub's endpoint; otherwise the stub's formats are copied onto the
        // wrapper endpoint.
        if (ep.isInputEndPoint()) {
            ep.addRecordFormatListener(new RFL(eps[0]));
        } else {
            eps[0].addRecordFormatListener(new RFL(ep));
        }
    }

    /**
     * Copies each new record format onto the target endpoint.
     */
    private static class RFL implements IRecordFormatListener {
        private final EndPoint target;

        protected RFL(EndPoint target) {
            this.target = target;
        }

        @Override
        public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
            //noinspection deprecation
            target.setRecordFormat(newFormat);
        }
    }

    /**
     * Runtime replacement endpoint. All inbound connections are meant to be faked by this instance, which makes nested model's steps to believe that
     * they are connected to real endpoints
     */
    public static class ModelWrappingEndPointRuntime implements IComplexStep {
        private final String id;
        private IQueueOutputEndpoint qOut;
        private IQueueInputEndpoint qIn;

        public ModelWrappingEndPointRuntime(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void connect(EndPointMapping epm) {
            // nvl keeps an already set queue when the mapping lacks one. The inner mapping and the
            // later outer mapping therefore combine, together providing both queues.
            qOut = nvl(epm.getQueueOutputEndpoint(), qOut);
            qIn = nvl(epm.getQueueInputEndpoint(), qIn);
        }

        private static <T> T nvl(T a, T b) {
            return a == null ? b : a;
        }

        @Override
        public void run() throws Exception {
            IRecord[] batch;
            // A null batch marks the end of the input; both queues are closed only after that.
            while ((batch = qOut.getBatch()) != null) {
                qIn.putBatch(batch);
            }
            qOut.close();
            qIn.close();
        }
    }
}
