/*
 * Adapts a profiling algorithm configuration to the map/reduce step interfaces. createComplexStep
 * pairs each profiling input with the output queue of the endpoint that has the same name, then
 * builds a ProfilingMRInstance over those queues. finish builds another instance without queues to
 * run the final phase through the finish context. combine reports that a combine phase is used.
 */
package com.garnolor.dqc.tasks.profiling.mr;

import com.garnolor.dqc.commons.annotations.DoNotDocument;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepConfig;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinishContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinisher;
import com.garnolor.dqc.tasks.common.hadoop.StepConfigWrap;
import com.garnolor.dqc.tasks.profiling.ProfilingAlgorithm;
import com.garnolor.dqc.tasks.profiling.config.ProfilingInput;

/**
 * Encapsulation of resources needed by one runtime of the Step to Data profiling - both mapper and (possibly local) reducer.
 *
 */
@DoNotDocument
@Invisible
@UnsupportedStep(value = LaunchType.SPARK)
public class ProfilingMRConfig extends StepConfigWrap<ProfilingAlgorithm> implements IMRStepConfig, IMRStepFinisher {
    /**
     * Only follows the wrapped step configuration.
     *
     * @param config
     *            the wrapped configuration
     */
    public ProfilingMRConfig(ProfilingAlgorithm config) {
        super(config);
    }

    @Override
    public boolean combine() {
        // Returning true declares that map output may be combined locally before reduction.
        return true;
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        final EndPoint[] eps = getEndpoints();
        // one output queue per profiling input ...
        final ProfilingInput[] inputs = this.config.getInputs();
        // The queues are indexed like the inputs; an input with no endpoint of the same name
        // leaves its slot null.
        final IQueueOutputEndpoint[] queues = new IQueueOutputEndpoint[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            final String inpName = inputs[i].getName();
            // ... found by the endpoint of the same name
            for (EndPoint ep : eps) {
                // The break makes the first endpoint with a matching name win.
                if (inpName.equals(ep.getName())) {
                    queues[i] = findOutQueue(ep, epm);
                    break;
                }
            }
        }
        return new ProfilingMRInstance(this.config, queues, context);
    }

    @Override
    public void finish(IMRStepFinishContext sfc) throws Exception {
        final IAlgorithmContext context = sfc.getAlgorithmContext(getId());
        // No queues are needed here, because only runFinish is called, with the context looked up
        // by this step's id.
        final ProfilingMRInstance instance = new ProfilingMRInstance(this.config, null, context);
        instance.runFinish(sfc);
    }
}
