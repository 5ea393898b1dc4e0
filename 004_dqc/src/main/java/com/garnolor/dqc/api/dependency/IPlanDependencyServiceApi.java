package com.garnolor.dqc.api.dependency;

import com.garnolor.dqc.api.model.ICoreServiceApi;
import com.garnolor.dqc.api.model.IModelApi;

/**
 * Plan dependency service.
 */
public interface IPlanDependencyServiceApi extends ICoreServiceApi {

    /**
     * getDependenciesInputOutput covers only files used by IO steps; getDependencies is the
     * broader query. Both can throw.
     */
    long apiId = 40000;

    /**
     * Returns plan dependencies.
     *
     * @param model model to search in
     * @param parameters parameters
     * @return plan dependencies
     */
    IPlanDependencyApi[] getDependencies(IModelApi model, IPlanDependencyParametersApi parameters) throws Exception;

    /**
     * Returns plan dependencies on files that IO steps uses
     *
     * @param model model to search in
     * @param parameters parameters
     * @return plan dependencies on files that IO steps use
     */
    IPlanDependencyApi[] getDependenciesInputOutput(IModelApi model, IPlanDependencyParametersApi parameters) throws Exception;
}
