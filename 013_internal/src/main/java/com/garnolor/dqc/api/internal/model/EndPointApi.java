/*
 * Wraps a core endpoint reference as an API endpoint and passes cardinality, naming and connection
 * changes to it. API connections are unwrapped to their core connection objects before being added
 * or removed. Record formats are wrapped fresh on each request. Equality is defined by the wrapped
 * core reference, so different wrappers of one reference compare equal and hash alike.
 */
package com.garnolor.dqc.api.internal.model;

import com.garnolor.dqc.api.model.IDataConnectionConfigApi;
import com.garnolor.dqc.api.model.IEndPointApi;
import com.garnolor.dqc.api.model.IRecordFormatApi;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.connections.IDataConnectionConfig;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;

public class EndPointApi implements IEndPointApi
{

    private IEndPointReference coreEndPoint;

    public EndPointApi(IEndPointReference coreEndPoint)
    {
        AssertUtil.assertNotNull(coreEndPoint, "coreEndPoint can't be null");
        this.coreEndPoint = coreEndPoint;
    }

    @Override
    public void addConnection(IDataConnectionConfigApi conn)
    {
        // The API connection must expose an IDataConnectionConfig as its core object, as
        // ApiConnection does.
        IDataConnectionConfig coreConn = (IDataConnectionConfig) conn.getCoreConnection();
        coreEndPoint.addConnection(coreConn);
    }

    @Override
    public boolean allowsMultipleConnections()
    {
        return coreEndPoint.allowsMultipleConnections();
    }

    @Override
    public int getMinimumCardinality()
    {
        return coreEndPoint.getMinimumCardinality();
    }

    @Override
    public String getName()
    {
        return coreEndPoint.getName();
    }

    @Override
    public IRecordFormatApi getRecordFormat()
    {
        // A missing core format gives null rather than a wrapper around null. Otherwise a new
        // RecordFormatApi is created on each call.
        if (coreEndPoint.getRecordFormat() == null) return null;
        return new RecordFormatApi(coreEndPoint.getRecordFormat());
    }

    @Override
    public String getSourceIdentificationName()
    {
        // Returns the name of the underlying endpoint rather than the reference's own name from
        // getName.
        return coreEndPoint.getEndPoint().getName();
    }

    @Override
    public boolean isInputEndPoint()
    {
        return coreEndPoint.isInputEndPoint();
    }

    @Override
    public void removeConnection(IDataConnectionConfigApi conn)
    {
        coreEndPoint.removeConnection((IDataConnectionConfig) conn.getCoreConnection());
    }

    @Override
    public Object getCoreEndPoint()
    {
        return coreEndPoint;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Any IEndPointApi implementation can be equal, as long as its core endpoint equals this
        // one's. hashCode uses the same core object, so the two stay consistent.
        if (obj instanceof IEndPointApi)
        {
            return ((IEndPointApi) obj).getCoreEndPoint().equals(coreEndPoint);
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return coreEndPoint.hashCode();
    }

}
