/*
 * Two flags that decide whether connections on disabled or bypassed steps are included.
 */
package com.garnolor.dqc.api.connection;

/**
 * Parameters for plan connection.
 */
public interface IPlanConnectionParametersApi {

    long apiId = 40005;

    boolean includeDisabledSteps();

    boolean includeBypassedSteps();
}
