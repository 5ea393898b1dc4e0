/*
 * Moves a single step into a nested model and puts a wrapper step in its place. replace detaches
 * every connection of the step, recording for each peer endpoint the name of the step endpoint it
 * joined. It then removes the step, builds a nested model holding the step plus one
 * ModelWrappingEndPointStep stub per endpoint, adds the wrapper, and reconnects the peers to
 * wrapper endpoints of the same names. At run time createComplexStep builds a processor engine
 * runner for the nested model and hands each outer endpoint mapping to the stub runtime with the
 * matching name, so data passes through the stubs into and out of the nested run.
 */
package com.garnolor.dqc.spark.steps;

import com.garnolor.dqc.commons.annotations.DoNotDocument;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.connections.StandardFlowConnection;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IComplexStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.StepConfigBase;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.elements.steps.refs.IStepReference;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.processor.engine.ProcessorEngine;
import com.garnolor.dqc.spark.SparkProcessContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Complex stub step that wraps entire nested model as single spark step.
 * Each endpoint of the wrapped step is connected to a special endpoint step with the same name (using ModelWrappingEndPointStep).
 * This nested model is run as separate runtime via processor engine.
 *
 */
@Invisible
@DoNotDocument
public class ModelWrappingStep extends StepConfigBase implements IComplexStepConfig {

    private final EndPoint[] eps;
    private final IModel model;

    /**
     * This constructor is private, so instances come only from replace.
     */
    private ModelWrappingStep(String id, IModel model) {
        super(null);
        setId(id);
        Collection<EndPoint> eps = new ArrayList<>();
        for (IStepReference sr : model.getSteps()) {
            IProcessStepConfig step = sr.getStep();
            // Only stub steps contribute endpoints, in the order the model returns its steps. The
            // wrapped step itself adds none directly.
            if (step instanceof ModelWrappingEndPointStep) {
                ModelWrappingEndPointStep feps = (ModelWrappingEndPointStep) step;
                IEndPointReference origin = feps.origin;
                EndPoint ep = new EndPoint(this,
                        origin.getName(),
                        origin.isInputEndPoint(),
                        origin.allowsMultipleConnections(),
                        origin.getMinimumCardinality());
                eps.add(ep);
                // This sets up record-format copying between the stub's endpoint and this new
                // wrapper endpoint.
                feps.connect(ep);
            }
        }
        this.eps = eps.toArray(new EndPoint[eps.size()]);
        this.model = model;
    }

    @Override
    public EndPoint[] getEndpoints() {
        return eps;
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epms, IAlgorithmContext context) throws Exception {
        IProcessContext pc = context.getProcessContext();
        // The process context must be a SparkProcessContext, or the cast throws
        // ClassCastException. The runner also takes the parallelism level and logger from the
        // context.
        ProcessorEngine.Runner runner = ProcessorEngine.INSTANCE.createRunner(model,
                context.getPerformanceSettings().getParallelismLevel(),
                pc.getLogger(),
                ((SparkProcessContext) pc).getObjectStorageContext());
        for (IProcessStep step:runner.getRuntimeModel().getSteps(false)) {
            if (step instanceof ModelWrappingEndPointStep.ModelWrappingEndPointRuntime) {
                ModelWrappingEndPointStep.ModelWrappingEndPointRuntime fakeEp = (ModelWrappingEndPointStep.ModelWrappingEndPointRuntime) step;
                String epId = fakeEp.getId();
                // Stub ids and wrapper endpoint names both equal the original endpoint names, so
                // each stub finds its counterpart's mapping. A stub without a match keeps only its
                // inner queues.
                for (EndPointMapping epm:epms) {
                    if (epId.equals(epm.getEndPoint().getName())){
                        fakeEp.connect(epm);
                        break;
                    }
                }
            }
        }
        // The returned runtime runs the whole nested model as one complex step.
        return new ModelWrappingRuntime(runner);
    }

    /**
     * Utility method that removes the given step from its model and replaces it by a wrapping step, which executes the step
     * in a nested model as a separate non-spark runtime.
     *
     * @param srcRef step to wrap
     */
    public static void replace(IStepReference srcRef) {
        IProcessStepConfig step = srcRef.getStep();
        IModel srcModel = step.getModel();

        // This maps each peer endpoint to the name of the wrapped step's endpoint it was connected
        // to, so it can be reattached by name after the swap.
        Map<IEndPointReference, String> conns = new HashMap<>();
        for (IEndPointReference epr : srcRef.getEndpoints()) {
            for (IDataConnectionConfig dcc : epr.getAssociatedConnections()) {
                IEndPointReference src = dcc.getSource();
                IEndPointReference tgt = dcc.getTarget();
                // This picks the far end of the connection, whichever side the step's endpoint was
                // on.
                if (src == epr) {
                    conns.put(tgt, epr.getName());
                } else {
                    conns.put(src, epr.getName());
                }
                // Each connection is removed from both ends and from the model before the step
                // itself is removed.
                src.removeConnection(dcc);
                tgt.removeConnection(dcc);
                srcModel.removeConnection(dcc);
            }
        }
        srcModel.removeStep(srcRef);
        // The nested model starts empty, is created by the source model, and receives the original
        // step object.
        IModel tgtModel = createModel(srcModel.createEmptyModel(), step);
        ModelWrappingStep wrap = new ModelWrappingStep(step.getId(), tgtModel);
        IStepReference tgtRef = srcModel.addStep(wrap);
        for (Map.Entry<IEndPointReference, String> me : conns.entrySet()) {
            IEndPointReference epr = me.getKey();
            String epName = me.getValue();
            // Each restored connection is a new StandardFlowConnection, whatever type the removed
            // one had. Peers whose name finds no wrapper endpoint stay unconnected.
            for (IEndPointReference epr2 : tgtRef.getEndpoints()) {
                if (epName.equals(epr2.getName())) {
                    IDataConnectionConfig dcc = new StandardFlowConnection();
                    srcModel.addConnection(dcc);
                    epr.addConnection(dcc);
                    epr2.addConnection(dcc);
                    break;
                }
            }
        }
    }

    private static IModel createModel(IModel model, IProcessStepConfig step) {
        IStepReference sr = model.addStep(step);
        for (IEndPointReference ep : sr.getEndpoints()) {
            // Each stub has exactly one endpoint, index 0, and it is joined to the step's endpoint
            // by a fresh flow connection.
            ModelWrappingEndPointStep epStep = new ModelWrappingEndPointStep(ep);
            IStepReference sr2 = model.addStep(epStep);
            StandardFlowConnection conn = new StandardFlowConnection();
            model.addConnection(conn);
            ep.addConnection(conn);
            sr2.getEndpoints()[0].addConnection(conn);
        }
        return model;
    }

    /**
     * Runner wrapper that simply executes model of the stub step
     */
    private static class ModelWrappingRuntime implements IComplexStep {

        private final ProcessorEngine.Runner runner;

        protected ModelWrappingRuntime(ProcessorEngine.Runner runner) {
            this.runner = runner;
        }

        @Override
        public void run() throws Exception {
            try {
                runner.run();
            } finally {
                // stop runs in finally, so the runner is stopped even when run throws.
                runner.stop();
            }
        }
    }
}
