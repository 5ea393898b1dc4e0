/*
 * Authentication settings: a type string, a user and a password, plus extra string properties.
 */
package com.garnolor.dqc.api.model.environment;

import java.util.Map;

public interface IOne2AuthApi {

    long apiId = 12011L;

    String getType();

    String getUser();

    String getPassword();

    Map<String, String> getProperties();
}
