/*
 * Exposes the plan dependency walk through the public API. Each method builds a fresh set and a
 * PlanDependencyCollector, runs PlanDependency over the model's core model with the disabled and
 * bypassed choices from the parameters, and returns the top-level entries as an array. Children of
 * component dependencies are reached through their getDependencies.
 */
package com.garnolor.dqc.api.internal.dependency;

import com.garnolor.dqc.api.dependency.IPlanDependencyApi;
import com.garnolor.dqc.api.dependency.IPlanDependencyParametersApi;
import com.garnolor.dqc.api.dependency.IPlanDependencyServiceApi;
import com.garnolor.dqc.api.internal.model.ModelImpl;
import com.garnolor.dqc.api.model.IModelApi;
import com.garnolor.dqc.tasks.common.dependency.PlanDependency;

import java.util.HashSet;
import java.util.Set;

public class PlanDependencyServiceApi implements IPlanDependencyServiceApi {

    /**
     * Collects input dependencies only.
     */
    public IPlanDependencyApi[] getDependencies(IModelApi model, IPlanDependencyParametersApi params) throws Exception {
        final boolean includeDisabled = params.includeDisabledSteps();
        final boolean includeBypassed = params.includeBypassedSteps();

        final Set<IPlanDependencyApi> dependencies = new HashSet<>();

        final PlanDependencyCollector collector = new PlanDependencyCollector(params, dependencies);

        // The cast requires the model to be a ModelImpl.
        new PlanDependency(includeDisabled, includeBypassed).collectDependencies(collector, ((ModelImpl) model)
                .getCoreModel());

        return dependencies.toArray(new IPlanDependencyApi[dependencies.size()]);
    }
    
    /**
     * Runs the same walk with output dependencies included; since entries compare by path, an
     * input and an output for the same path appear only once.
     */
    public IPlanDependencyApi[] getDependenciesInputOutput(IModelApi model, IPlanDependencyParametersApi params) throws Exception {
        final boolean includeDisabled = params.includeDisabledSteps();
        final boolean includeBypassed = params.includeBypassedSteps();

        final Set<IPlanDependencyApi> dependencies = new HashSet<>();

        final PlanDependencyCollector collector = new PlanDependencyCollector(params, true, dependencies);

        new PlanDependency(includeDisabled, includeBypassed).collectDependencies(collector, ((ModelImpl) model)
                .getCoreModel());

        return dependencies.toArray(new IPlanDependencyApi[dependencies.size()]);
    }

}
