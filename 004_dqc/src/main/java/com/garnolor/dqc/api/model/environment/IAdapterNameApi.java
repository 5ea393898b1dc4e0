package com.garnolor.dqc.api.model.environment;

public interface IAdapterNameApi {

    /**
     * Finds adapter service with given name. If it is not found returns null.
     * @param name name of service
     * @return found service
     */
    IAdapterServiceApi getServiceByName(String name);
}
