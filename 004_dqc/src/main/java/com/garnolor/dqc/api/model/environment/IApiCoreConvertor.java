/*
 * Converts an API-side object of type A into its core counterpart of type C, and exposes both
 * classes.
 */
package com.garnolor.dqc.api.model.environment;

public interface IApiCoreConvertor<A, C> {

    C convertToCore(A apiObject);

    Class<C> getCoreType();

    Class<A> getApiType();
}
