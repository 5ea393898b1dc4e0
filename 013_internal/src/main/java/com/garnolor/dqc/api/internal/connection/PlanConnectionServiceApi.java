/*
 * Returns the distinct connections used by a model's steps by running the plan property walk with
 * a connection collector that fills a fresh set, following the parameters' choice of disabled and
 * bypassed steps.
 */
package com.garnolor.dqc.api.internal.connection;

import com.garnolor.dqc.api.connection.IPlanConnectionApi;
import com.garnolor.dqc.api.connection.IPlanConnectionParametersApi;
import com.garnolor.dqc.api.connection.IPlanConnectionServiceApi;
import com.garnolor.dqc.api.internal.model.ModelImpl;
import com.garnolor.dqc.api.model.IModelApi;

import java.util.HashSet;
import java.util.Set;

public class PlanConnectionServiceApi implements IPlanConnectionServiceApi {

    public IPlanConnectionApi[] getConnections(final IModelApi model, IPlanConnectionParametersApi params) throws Exception {
        final boolean includeDisabled = params.includeDisabledSteps();
        final boolean includeBypassed = params.includeBypassedSteps();

        final Set<IPlanConnectionApi> connections = new HashSet<>();
        final PlanConnectionCollector collector = new PlanConnectionCollector(connections);
        // The cast requires the model to be a ModelImpl; any other implementation fails with
        // ClassCastException.
        new PlanPropertySearchServiceApi(includeDisabled, includeBypassed).collectProperties(
            collector,
            ((ModelImpl) model).getCoreModel());

        return connections.toArray(new IPlanConnectionApi[connections.size()]);
    }

}
