package com.garnolor.dqc.model.environment.adapter;

/**
 * Represents one adapter server with possiblity to provide adapter services.
 * 
 */
public interface IAdapterName {
    /**
     * Returns list of services.
     * 
     * @return
     */
    IAdapterService[] getServices();

    /**
     * Returns service of the given name.
     * 
     * @param name
     * @return
     */
    IAdapterService getServiceByName(String name);

    /**
     * Returns registered service names.
     * 
     * @return
     */
    String[] getRegisteredServiceNames();

    /**
     * Closes this adapter.
     */
    void close();
}
