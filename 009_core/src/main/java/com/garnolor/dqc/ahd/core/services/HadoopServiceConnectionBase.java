package com.garnolor.dqc.ahd.core.services;

import com.garnolor.dqc.ahd.core.IHadoopDriver;
import com.garnolor.dqc.ahd.core.IHadoopDriverContext;

/**
 * Abstract base class for service connection.
 */
public abstract class HadoopServiceConnectionBase
    implements IHadoopServiceConnection {

    // service for which the connection is used
    private final IHadoopService service;

    /**
     * Create new service connection.
     *
     * @param service service for which the connection is used
     */
    public HadoopServiceConnectionBase(IHadoopService service) {
        this.service = service;
    }

    @Override
    public IHadoopDriver getDriver() {
        // Delegates to the service on every call, so it needs a non-null service from the
        // constructor.
        return service.getDriver();
    }

    @Override
    public IHadoopDriverContext getDriverContext() {
        return getDriver().getContext();
    }

}
