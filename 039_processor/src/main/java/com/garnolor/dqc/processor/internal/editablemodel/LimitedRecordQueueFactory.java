/*
 * Decorates another IRecordQueueFactory. It takes the messenger built by the wrapped factory,
 * wraps that messenger's queue in a LimitedRecordQueue bounded by recordLimit, and rewires the
 * mappings to limited queue points: one for the output point's mapping and one per connection
 * input point.
 */
package com.garnolor.dqc.processor.internal.editablemodel;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.flow.IRecordQueue;
import com.garnolor.dqc.model.elements.data.flow.LimitedRecordQueue;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;

public class LimitedRecordQueueFactory implements IRecordQueueFactory {
    private final IRecordQueueFactory previous;

    private final long recordLimit;

    public LimitedRecordQueueFactory(IRecordQueueFactory previous, long recordLimit) {
        this.previous = previous;
        this.recordLimit = recordLimit;
    }

    @Override
    public IRecordQueueMessenger createRecordQueue(ConnOutputPoint cop) {
        IRecordQueueMessenger messenger = previous.createRecordQueue(cop);
        
        // Snapshot of the original mappings; each getEpm lookup below searches this array, and
        // each mapping found is the one the messenger then replaces.
        EndPointReferenceMapping[] epms = messenger.getEndPointMappings();
        
        IRecordQueue prevQueue = messenger.getRecordQueue();
        LimitedRecordQueue lrq = new LimitedRecordQueue(prevQueue, recordLimit);
        messenger.substitute(lrq);
        
        ConnInputPoint[] cips = cop.getCips();
        EndPointReferenceMapping copEpms = cop.getEpm(epms);
        AssertUtil.assertNotNull(copEpms, 
                "CODE: cannot get null input endpoints for output endpoint!");
        
        // Only the queue output endpoint is wrapped here; unlike the input points below,
        // LimitedOutputQueuepoint is given no reference to lrq.
        messenger.substituteInputEpm(copEpms, 
                new LimitedRecordQueue.LimitedOutputQueuepoint(copEpms.getQueueOutputEndpoint()));
        for (int i = 0; i < cips.length; i++) {
            EndPointReferenceMapping cipEpm = cips[i].getEpm(epms);
            AssertUtil.assertNotNull(cipEpm, "End point mapping not found for Connection input end point");
            
            LimitedRecordQueue.LimitedInputQueuepoint lqin = new LimitedRecordQueue.LimitedInputQueuepoint(lrq,
                    cipEpm.getQueueInputEndpoint());
            messenger.substituteOutputEpm(cipEpm, lqin);
        }
        return messenger;
    }

}
