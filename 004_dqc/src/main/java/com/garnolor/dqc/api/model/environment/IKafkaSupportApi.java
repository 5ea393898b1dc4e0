/*
 * Contributed support that lists every Kafka resource; getKafkaResourceByName picks out a single
 * one by its name.
 */
package com.garnolor.dqc.api.model.environment;

/**
 * Provides information about kafka resources.
 */
public interface IKafkaSupportApi
extends IContributedSupportApi {

    long apiId = 344L;

    IKafkaResourceApi[] getKafkaResources();

    IKafkaResourceApi getKafkaResourceByName(String name);
}
