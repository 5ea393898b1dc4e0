package com.garnolor.dqc.model.elements.steps.refs;

import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.messages.ModelMessages;

/**
 * Endpoint of a step as seen from the model: its direction, connection limits and record format.
 */
public interface IEndPointReference extends IRecordFormatProvider {
    EndPoint getEndPoint();
    boolean isInputEndPoint();
    /**
     * When false, callers should not add a second connection to this endpoint.
     */
    boolean allowsMultipleConnections();
    /**
     * Fewest connections the endpoint expects before it counts as valid.
     */
    int getMinimumCardinality();

    ModelMessages validate();
    /**
     * Recomputes the record format after a connection or format change upstream.
     */
    void refreshOutputRecordFormat();

    /**
     * Adds connection between this end point and another step.
     *
     * @param connectionConfig connection configuration
     */
    void addConnection(IDataConnectionConfig connectionConfig);

    /**
     * @return name of the end point
     */
    String getName();

    /**
     * Remove connection between this end point and another step.
     *
     * @param connectionConfig connection configuration for removing
     */
    void removeConnection(IDataConnectionConfig connectionConfig);

    /**
     * @return all connections from that end point
     */
    IDataConnectionConfig[] getAssociatedConnections();

    /**
     * @return {@code true} if some connection for the end point is present
     */
    boolean isConnected();

    /**
     * Overrides the record format that this provider reports.
     */
    void setRecordFormat(IRecordFormat format);
}
