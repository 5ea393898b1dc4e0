/*
 * Pairs one step end point reference with the queue input and queue output endpoints that serve
 * it. The three parts are set once at construction and read through getters; createEndPointMapping
 * turns the pair into an EndPointMapping.
 */
package com.garnolor.dqc.model.elements.steps.refs;

import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;

/**
 * Maps endpoint to queue endpoints.
 */
public class EndPointReferenceMapping {
    private final IEndPointReference endPointRef;
    private final IQueueInputEndpoint inputEndpoint;
    private final IQueueOutputEndpoint outputEndpoint;

    public EndPointReferenceMapping(IEndPointReference endPointRef,
                             IQueueInputEndpoint inputEndpoint, IQueueOutputEndpoint outputEndpoint) {
        this.endPointRef = endPointRef;
        this.inputEndpoint = inputEndpoint;
        this.outputEndpoint = outputEndpoint;
    }

    public IEndPointReference getEndPoint() {
        return endPointRef;
    }

    public IQueueInputEndpoint getQueueInputEndpoint() {
        return inputEndpoint;
    }

    public IQueueOutputEndpoint getQueueOutputEndpoint() {
        return outputEndpoint;
    }

    /**
     * Builds a new EndPointMapping on every call, unwrapping the reference to its EndPoint here,
     * so endPointRef must be non-null.
     */
    public EndPointMapping createEndPointMapping() {
        return new EndPointMapping(endPointRef.getEndPoint(), inputEndpoint, outputEndpoint);
    }
}
