package com.garnolor.dqc.api;

/**
 * API interface for enums defined in API.
 */
public interface IEnumApi {

    /** API ID of enums. */
    long apiId = 102;
}
