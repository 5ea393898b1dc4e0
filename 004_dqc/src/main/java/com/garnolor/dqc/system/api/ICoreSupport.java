package com.garnolor.dqc.system.api;

import com.garnolor.dqc.api.ICore;

/**
 * Entry point to the core and to its annotation and enum adapters.
 */
public interface ICoreSupport {

    /**
     * Identifier of this contract, between the annotation runtime at 103 and the enum support at
     * 106.
     */
    long apiId = 105L;

    public ICore getCore();

    public IAnnotationRuntime getAnnotationRuntime();

    /**
     * Gets enum adapter between proxy and core
     * 
     * @return enum adapter between proxy and core
     */
    public IRuntimeEnumSupport getEnumSupport();
}
