package com.garnolor.dqc.api.model.environment;

public interface IAdapterSupportApi {

    /**
     * Finds new adapter name with given name. If it is not found returns null.
     * @param name name of adapter
     * @return found adapter name
     */
    IAdapterNameApi getSourceByName(String name);
}
