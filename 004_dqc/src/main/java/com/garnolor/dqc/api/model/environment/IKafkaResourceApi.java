/*
 * Named Kafka resource: a connect string plus extra string properties.
 */
package com.garnolor.dqc.api.model.environment;

import java.util.Map;

public interface IKafkaResourceApi {

    long apiId = 345L;

    String getName();

    String getConnectString();

    Map<String,String> getProperties();
}
