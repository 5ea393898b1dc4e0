/*
 * Named resource with a URL and the user and password credentials for it.
 */
package com.garnolor.dqc.api.model.environment;

public interface IAtaOneResourceApi {

    long apiId = 347L;

    String getName();

    String getUrl();

    String getUser();

    String getPassword();
}
