package com.garnolor.dqc.api.model.environment;

/**
 * Configuration of basic authentication where credetials are included in configuration
 */
public interface IBasicAuthConfigApi extends IAuthConfigApi {

    long apiId = 502L; // 0x1F6

    String getUser();

    String getPassword();
}
