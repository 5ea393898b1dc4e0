/*
 * Carries one connection's record queue together with the end point mappings wired to it, so a
 * factory wrapper can replace the queue or swap single mappings for ones built on new queue
 * points.
 */
package com.garnolor.dqc.processor.internal.editablemodel;

import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IRecordQueue;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;

public interface IRecordQueueMessenger {
    public IRecordQueue getRecordQueue();

    public EndPointReferenceMapping[] getEndPointMappings();

    public void substituteOutputEpm(EndPointReferenceMapping epm, IQueueInputEndpoint QInputEp);

    public void substituteInputEpm(EndPointReferenceMapping epm, IQueueOutputEndpoint QOutputEp);
    
    public void substitute(IRecordQueue newRQ);
}
