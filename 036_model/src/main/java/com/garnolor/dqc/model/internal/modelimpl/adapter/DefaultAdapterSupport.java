/*
 * Supplies an adapter support with nothing registered: both list methods return empty arrays
 * rather than null, and a lookup by any name returns null.
 */
package com.garnolor.dqc.model.internal.modelimpl.adapter;

import com.garnolor.dqc.model.environment.adapter.IAdapterName;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;

/**
 * Empty {@link IAdapterSupport}.
 */
public class DefaultAdapterSupport implements IAdapterSupport {
    @Override
    public String[] getRegisteredSourceNames() {
        return new String[0];
    }

    @Override
    public IAdapterName getSourceByName(String name) {
        return null;
    }

    @Override
    public IAdapterName[] getSources() {
        return new IAdapterName[0];
    }
}
