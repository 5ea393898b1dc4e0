/*
 * Hadoop authentication variant that holds a plain user name and password, both as strings.
 */
package com.garnolor.dqc.api.model.environment;

/**
 * Simple authentication configuration.
 */
public interface ISimpleAuthenticationConfigApi
    extends IHadoopAuthenticationConfigApi {

    long apiId = 333L;

    String getUser();

    String getPassword();
}
