/*
 * Looks up adapter sources by name on an IAdapterSupportApi and wraps each one found in an
 * AdapterSourceImpl, which in turn wraps that source's services.
 */
package com.garnolor.dqc.api.internal.model.adapters;

import com.garnolor.dqc.api.model.environment.IAdapterNameApi;
import com.garnolor.dqc.api.model.environment.IAdapterSupportApi;
import com.garnolor.dqc.model.environment.adapter.IAdapterName;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;

public class AdapterSupportImpl implements IAdapterSupport {
    private final IAdapterSupportApi adapterSupportApi;

    public AdapterSupportImpl(IAdapterSupportApi adapterSupportApi) {
        this.adapterSupportApi = adapterSupportApi;
    }

    public String[] getRegisteredSourceNames() {
        throw new IllegalStateException("Not implemented.");
    }

    public IAdapterName getSourceByName(String name) {
        // Null from the api is passed through as null; otherwise each call returns a new wrapper.
        IAdapterNameApi sourceApi = adapterSupportApi.getSourceByName(name);
        if (sourceApi == null) {
            return null;
        }
        return new AdapterSourceImpl(sourceApi);
    }

    public IAdapterName[] getSources() {
        // Returns a one-element array whose source is built with the no-argument constructor, not
        // from adapterSupportApi.
        IAdapterName source = new AdapterSourceImpl();
        return new IAdapterName[] { source };
    }
}
