package com.garnolor.dqc.api.model.environment;

/**
 * Hadoop authentication configuration base interface.
 */
public interface IHadoopAuthenticationConfigApi {

    long apiId = 332L;
}
