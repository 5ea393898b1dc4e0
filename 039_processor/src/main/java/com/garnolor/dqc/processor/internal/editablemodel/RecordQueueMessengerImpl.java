package com.garnolor.dqc.processor.internal.editablemodel;

import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IRecordQueue;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;

/**
 * Utility class for transferring record queue, end point mapping and end points between various model parts.
 * 
 *
 */
public class RecordQueueMessengerImpl implements IRecordQueueMessenger{
    /**
     * List of end points converted to queue points and stored to end point mapping
     */
    private EpmsByEpByMStep epms=new EpmsByEpByMStep();
    /**
     * Record queue created for connection between model steps.
     */
    private IRecordQueue queue;

    /**
     * The queue may later be replaced through substitute, for example by a limiting wrapper.
     */
    public RecordQueueMessengerImpl(IRecordQueue queue) {
        this.queue=queue;
    }
    
    public EndPointReferenceMapping[] getEndPointMappings()
    {
        return epms.get();
    }
    public IRecordQueue getRecordQueue() {
        return queue;
    }

    @Override
    public void substituteInputEpm(EndPointReferenceMapping oldEpm, IQueueOutputEndpoint qOutputEp) {
        // The new mapping only has the output side set; the input side is left null.
        EndPointReferenceMapping newEpm = new EndPointReferenceMapping(oldEpm.getEndPoint(), null, qOutputEp);
        substitute(oldEpm, newEpm);
    }

    @Override
    public void substituteOutputEpm(EndPointReferenceMapping oldEpm, IQueueInputEndpoint qInputEp) {
        // The new mapping only has the input side set; the output side is left null.
        EndPointReferenceMapping newEpm = new EndPointReferenceMapping(oldEpm.getEndPoint(), qInputEp, null);
        substitute(oldEpm, newEpm);
    }

    private void substitute(EndPointReferenceMapping oldEpm, EndPointReferenceMapping newEpm) {
        // Throws IllegalArgumentException if oldEpm was never added to this messenger.
        epms.substituteEpm(oldEpm, newEpm);
    }

    @Override
    public void substitute(IRecordQueue newRQ) {
        this.queue=newRQ;
    }
    
    public void addEndPointMapping(ModelStep mStep, IEndPointReference ep, EndPointReferenceMapping epm)
    {
        epms.put(mStep, ep, epm);
    }
    /**
     * Get end point reference mappings sorted out for each model step.
     */
    public EpmsByEpByMStep getEpmsByEpByMStep()
    {
        // Returns the live holder, so callers can add or merge mappings into it directly.
        return epms;
    }

}
