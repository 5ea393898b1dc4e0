package com.garnolor.dqc.api.dependency;

/**
 * Parameters for plan dependencies.
 */
public interface IPlanDependencyParametersApi {

    /**
     * Each flag widens the result. Disabled steps, bypassed steps and remote dependencies are
     * controlled separately.
     */
    long apiId = 40002;

    /**
     * If files dependencies on disabled steps should be included.
     * @return If files dependencies on disabled steps should be included
     */
    boolean includeDisabledSteps();

    /**
     * If dependencies on bypassed steps should be included.
     * @return If dependencies on bypassed steps should be included.
     */
    boolean includeBypassedSteps();

    /**
     * If remote dependencies should be included.
     * @return If remote dependencies should be included
     */
    boolean includeRemoteDependencies();
}
