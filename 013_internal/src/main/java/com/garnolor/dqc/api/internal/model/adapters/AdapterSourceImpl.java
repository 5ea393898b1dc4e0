/*
 * Adapts an IAdapterNameApi to the core IAdapterName, so that a service lookup by name returns an
 * AdapterServiceImpl wrapped around the matching api service.
 */
package com.garnolor.dqc.api.internal.model.adapters;

import com.garnolor.dqc.api.model.environment.IAdapterNameApi;
import com.garnolor.dqc.api.model.environment.IAdapterServiceApi;
import com.garnolor.dqc.model.environment.adapter.IAdapterName;
import com.garnolor.dqc.model.environment.adapter.IAdapterService;

/**
 * An adapted source implementation.
 */
public class AdapterSourceImpl implements IAdapterName {
    private IAdapterNameApi adapterSourceApi;

    AdapterSourceImpl(IAdapterNameApi adapterSourceApi) {
        this.adapterSourceApi = adapterSourceApi;
    }

    /**
     * AdapterSupportImpl.getSources builds its single source through this constructor, so that
     * source has no api object to delegate to.
     */
    public AdapterSourceImpl() {
        // this is used only when we don't have an underlying instance.
    }

    public void close() {
        throw new IllegalStateException("Not implemented.");
    }

    public String[] getRegisteredServiceNames() {
        throw new IllegalStateException("Not implemented.");
    }

    public IAdapterService getServiceByName(String name) {
        // A fresh wrapper is created on each lookup; an unknown name, for which the api returns
        // null, gives null.
        IAdapterServiceApi serviceApi = adapterSourceApi.getServiceByName(name);
        if (serviceApi == null) {
            return null;
        }

        return new AdapterServiceImpl(serviceApi);
    }

    public IAdapterService[] getServices() {
        throw new IllegalStateException("Not implemented.");
    }
}
