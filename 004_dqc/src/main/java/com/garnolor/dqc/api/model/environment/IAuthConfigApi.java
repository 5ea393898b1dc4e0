package com.garnolor.dqc.api.model.environment;

/**
 * Configuration of authentication
 */
public interface IAuthConfigApi {

    /**
     * Base of authentication configs; each subtype has its own apiId in the same 500 range.
     */
    long apiId = 500L; // 0x1F4
}
