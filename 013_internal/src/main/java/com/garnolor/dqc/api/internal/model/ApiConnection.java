/*
 * Adapts a core flow connection to the API connection interface and converts endpoints in both
 * directions. Incoming API endpoints are unwrapped to their core references before they reach the
 * core connection. Outgoing core endpoints are mapped back to API endpoints through the model
 * given to setModel.
 */
package com.garnolor.dqc.api.internal.model;

import com.garnolor.dqc.api.model.IDataConnectionConfigApi;
import com.garnolor.dqc.api.model.IEndPointApi;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.connections.StandardFlowConnection;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;

public class ApiConnection implements IDataConnectionConfigApi
{

    /**
     * Each instance starts with its own new StandardFlowConnection, so a fresh connection has no
     * source or target yet.
     */
    private IDataConnectionConfig connection = new StandardFlowConnection();

    private ModelImpl modelImpl;

    /**
     * When a source is set, setModel must already have been called, because modelImpl is
     * dereferenced to find the matching API endpoint; the same holds for getTarget.
     */
    public IEndPointApi getSource()
    {
        if (connection.getSource() == null) return null;
        return modelImpl.getGuiEndPoint(connection.getSource());
    }

    public IEndPointApi getTarget()
    {
        if (connection.getTarget() == null) return null;
        return modelImpl.getGuiEndPoint(connection.getTarget());
    }

    public void onConnected(IEndPointApi endPoint)
    {
        // The cast requires the endpoint's core object to be an IEndPointReference, which is what
        // EndPointApi wraps.
        connection.onConnected((IEndPointReference) endPoint.getCoreEndPoint());
    }

    public void onDisconnected(IEndPointApi endPoint)
    {
        connection.onDisconnected((IEndPointReference) endPoint.getCoreEndPoint());
    }

    public Object getCoreConnection()
    {
        return connection;
    }

    public void setModel(ModelImpl modelImpl)
    {
        this.modelImpl = modelImpl;
    }

    @Override
    public boolean isDisabled()
    {        
        return connection.isDisabled();
    }

    @Override
    public void setDisabled(boolean disabled)
    {
        connection.setDisabled(disabled);
    }

}
