package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;

/**
 * Holds relation between an endpoint and its implementation - queue input or output endpoint.
 * 
 *
 */
public class EndPointMapping {
    /**
     * Usually only one of the two queue endpoints applies to a given model end point; the other
     * may be null, and ParallelComplexStep wraps only the non-null ones.
     */
    private final EndPoint endPoint;
    private final IQueueInputEndpoint inputEndpoint;
    private final IQueueOutputEndpoint outputEndpoint;

    /**
     * Constructor.
     * @param endPoint model endpoint
     * @param inputEndpoint queue input endpoint
     * @param outputEndpoint queue output endpoint
     */
    public EndPointMapping(EndPoint endPoint, IQueueInputEndpoint inputEndpoint, IQueueOutputEndpoint outputEndpoint) {
        this.endPoint = endPoint;
        this.outputEndpoint = outputEndpoint;
        this.inputEndpoint = inputEndpoint;
    }

    /**
     * @return model endpoint
     */
    public EndPoint getEndPoint() {
        return endPoint;
    }

    /**
     * @return queue input endpoint
     */
    public IQueueInputEndpoint getQueueInputEndpoint() {
        return inputEndpoint;
    }

    /**
     * @return queue output endpoint
     */
    public IQueueOutputEndpoint getQueueOutputEndpoint() {
        return outputEndpoint;
    }
}
