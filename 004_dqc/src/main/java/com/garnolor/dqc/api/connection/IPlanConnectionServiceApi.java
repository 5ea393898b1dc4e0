package com.garnolor.dqc.api.connection;

import com.garnolor.dqc.api.model.ICoreServiceApi;
import com.garnolor.dqc.api.model.IModelApi;

/**
 * Plan connection service.
 */
public interface IPlanConnectionServiceApi extends ICoreServiceApi {

    /**
     * Both parameters are required, and getConnections may throw any checked exception.
     */
    long apiId = 40003;

    /**
     * Returns plan connections
     *
     * @param model      model to search in
     * @param parameters parameters
     * @return plan connections
     */
    IPlanConnectionApi[] getConnections(IModelApi model, IPlanConnectionParametersApi parameters) throws Exception;
}
