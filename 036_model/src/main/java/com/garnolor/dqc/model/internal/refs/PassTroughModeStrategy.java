/*
 * Bypass behaviour for a step reference: only the first input and first output endpoint are
 * exposed, the output's record format mirrors the input's, and at run time records are copied
 * unchanged from input to output. getEPRs keeps inputEp and outputEp current and moves a format
 * listener onto the input reference, so later format changes reach the output. detach removes that
 * listener when StepReference replaces this strategy. createStep returns either a filter step that
 * does nothing with rows or an inner complex step that drains the input queue into the output
 * queue.
 */
package com.garnolor.dqc.model.internal.refs;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.FilterStepBase;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.elements.steps.IProcessStep;
import com.garnolor.dqc.model.elements.steps.IRuntimeContainerProvider;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PassTroughModeStrategy implements IStepModeStrategy {

    private final StepReference stepRef;

    private IEndPointReference inputEp;
    private IEndPointReference outputEp;

    public PassTroughModeStrategy(StepReference stepRef) {
        super();
        this.stepRef = stepRef;
    }

    /**
     * Both references are recomputed from the step's current endpoints on each call, reusing
     * entries from currentEps. The returned array holds at most two entries, input first, and
     * omits any side the step lacks.
     */
    public IEndPointReference[] getEPRs(Map currentEps) {
        EndPoint input = getInput();
        EndPoint output = getOutput();

        IEndPointReference oldIn = inputEp;
        IEndPointReference oldOut = outputEp;

        IRecordFormat oldRf = null; // record format of the input.
        if (oldIn != null)
            oldRf = oldIn.getRecordFormat();

        this.inputEp = getEpr(input, currentEps);
        this.outputEp = getEpr(output, currentEps);
        // The listener moves only when the input reference object itself changes, so repeated
        // calls with the same reference do not register it twice.
        if (this.inputEp != oldIn) {
            if (oldIn != null) {
                oldIn.removeRecordFormatListener(inListener);
            }
            if (this.inputEp != null) {
                this.inputEp.addRecordFormatListener(inListener);
            }
        }
        
        IRecordFormat newRf = null;
        if (this.inputEp != null)
            newRf = this.inputEp.getRecordFormat();

        // The input format captured before the refresh is compared with the one after, so the
        // output is only reset when something changed.
        setOutRecordFormats(oldOut, outputEp, oldRf, newRf);

        List l = new ArrayList();
        if (inputEp != null)
            l.add(inputEp);
        if (outputEp != null)
            l.add(outputEp);

        return (IEndPointReference[]) l.toArray(new IEndPointReference[l.size()]);
    }

    /**
     * A new or replaced output reference, or a changed input format, sets the output to the
     * input's format; an output reference that was replaced is cleared to null. Example: same
     * output ref and same format object leaves it untouched; a swapped output ref gets newRf and
     * the old one gets null.
     */
    private void setOutRecordFormats(IEndPointReference oldOut, IEndPointReference newOut,
            IRecordFormat oldRf, IRecordFormat newRf) {
        if (newOut != null && (newOut != oldOut || newRf != oldRf)) {
            newOut.setRecordFormat(newRf);
        }
        if (oldOut != null && newOut != oldOut) {
            oldOut.setRecordFormat(null);
        }
    }

    /**
     * A null endpoint gives a null reference, which is how a step missing an input or output
     * yields a shorter array from getEPRs.
     */
    private IEndPointReference getEpr(EndPoint ep, Map currentEps) {
        if (ep == null) {
            return null;
        }

        IEndPointReference out = (IEndPointReference) currentEps.get(ep);
        if (out == null) {
            out = new EndPointReference(ep, stepRef);
        }
        return out;
    }

    /**
     * Returns the first non-input endpoint in declaration order; any further outputs are ignored
     * in this mode.
     */
    private EndPoint getOutput() {
        EndPoint[] endpoints = stepRef.getStep().getEndpoints();
        for (int i = 0; i < endpoints.length; i++) {
            if (!endpoints[i].isInputEndPoint()) {
                return endpoints[i];
            }
        }
        return null;
    }

    /**
     * Counterpart of getOutput: the first input endpoint, or null when there is none.
     */
    private EndPoint getInput() {
        EndPoint[] endpoints = stepRef.getStep().getEndpoints();
        for (int i = 0; i < endpoints.length; i++) {
            if (endpoints[i].isInputEndPoint()) {
                return endpoints[i];
            }
        }
        return null;
    }

    /**
     * Unlike normal mode, the step config's own validation is not consulted. Only the presence and
     * connection of the two bypass endpoints are checked.
     */
    public ModelMessages validateElement(final IModelValidateContext validateContext) {
        ModelMessages mm = new ModelMessages();

        EndPoint in = getInput();
        EndPoint out = getOutput();

        // A missing endpoint stops validation early, since the connection checks below need both.
        if (out == null || in == null) {
            mm.addMessage(new ModelMessage(stepRef.getStep(), Severity.ERROR, "bypass_mode.in_and_out_ep_required")); //$NON-NLS-1$
            return mm;
        }

        // Each unconnected side adds its own error, carrying the endpoint name and its minimum
        // cardinality as arguments.
        if (!in.isConnected()) {
            mm.addMessage(new ModelMessage(stepRef.getStep(), Severity.ERROR,
                    "endpoint.more_connections_required", new Object[] { in.getName(), //$NON-NLS-1$
                            new Integer(in.getMinimumCardinality()) }));
        }
        if (!out.isConnected()) {
            mm.addMessage(new ModelMessage(stepRef.getStep(), Severity.ERROR,
                    "endpoint.more_connections_required", new Object[] { out.getName(), //$NON-NLS-1$
                            new Integer(out.getMinimumCardinality()) }));
        }

        return mm;
    }

    /**
     * The output format is kept in step by getEPRs and the input listener instead, so there is
     * nothing to refresh here.
     */
    public void refreshOutputRecordFormat(IEndPointReference ref) {
    }

    /**
     * Reads outputEp when it fires rather than capturing it, so it keeps working after getEPRs
     * replaces the output reference.
     */
    private final IRecordFormatListener inListener = new IRecordFormatListener() {
        public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
            if (outputEp != null) {
                outputEp.setRecordFormat(newFormat);
            }
        }
    };

    /**
     * Only the current input needs the listener removed; getEPRs already removed it from any
     * earlier input.
     */
    public void detach() {
        if (inputEp != null)
            inputEp.removeRecordFormatListener(inListener);
    }

    public IProcessStep createStep(EndPointReferenceMapping[] endPointMappings,
            IAlgorithmContext algorithmContext, IRuntimeContainerProvider containerProvider) {
        // Filter configs get a filter step whose filterRow does nothing with rows; every other
        // config gets the copying complex step.
        if (stepRef.getStep() instanceof IFilterStepConfig) {
            return new FilterStepBase() {
                public void filterRow(IRecord row) {
                }
            };
        }
        return new PassThroughComplexStep(endPointMappings);
    }

    private class PassThroughComplexStep extends ComplexStepBase {

        private final QueueBatcher b;

        private IQueueOutputEndpoint outQ = null;

        /**
         * Among the mappings, finds the queue endpoint to read for the step's input endpoint
         * (outQ) and the one to write for its output endpoint (inQ), comparing endpoints by
         * identity.
         */
        public PassThroughComplexStep(EndPointReferenceMapping[] epms) {

            EndPoint in = getInput();
            EndPoint out = getOutput();

            IQueueInputEndpoint inQ = null;

            for (int i = 0; i < epms.length; i++) {
                if (epms[i].getEndPoint().getEndPoint() == in) {
                    this.outQ = epms[i].getQueueOutputEndpoint();
                }
                if (epms[i].getEndPoint().getEndPoint() == out) {
                    inQ = epms[i].getQueueInputEndpoint();
                }
            }

            // Construction fails here if either queue was not found among the mappings.
            AssertUtil.assertNotNull(inQ, "Internal error."); //$NON-NLS-1$
            AssertUtil.assertNotNull(outQ, "Internal error."); //$NON-NLS-1$

            this.b = new QueueBatcher(inQ, 25);
        }

        /**
         * Copies records one at a time until getBatch returns null, then closes the batcher. close
         * runs only on normal completion, not when an exception escapes the loop.
         */
        public void run() throws Exception {

            IRecord[] recs = null;
            while ((recs = this.outQ.getBatch()) != null) {
                for (int i = 0; i < recs.length; i++) {
                    this.b.addRecord(recs[i]);
                }
            }

            this.b.close();
        }

    }

}
