/*
 * Named JMS resource: the connection factory, a user and a password, plus free-form string
 * parameters.
 */
package com.garnolor.dqc.api.model.environment;

import java.util.Map;

public interface IJmsResourceApi {

    long apiId = 331L;

    String getName();

    String getConnectionFactory();

    String getUser();

    String getPassword();

    Map<String, String> getParameters();
}
