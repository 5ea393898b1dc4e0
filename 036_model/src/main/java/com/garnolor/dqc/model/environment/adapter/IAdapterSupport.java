package com.garnolor.dqc.model.environment.adapter;

import com.garnolor.dqc.commons.environment.IEnvironmentSupport;

/**
 * Provides support for adapter service.
 * 
 */
public interface IAdapterSupport extends IEnvironmentSupport {
    /**
     * Gets list of registered sources (adapter servers).
     * 
     * @return
     */
    IAdapterName[] getSources();

    /**
     * Returns source of given name.
     * 
     * @param name
     * @return
     */
    IAdapterName getSourceByName(String name);

    /**
     * Returns list of registered source names
     * 
     * @return
     */
    String[] getRegisteredSourceNames();
}
