/*
 * Contributed support that lists the JMS resources and finds one by its name.
 */
package com.garnolor.dqc.api.model.environment;

public interface IJmsSupportApi extends IContributedSupportApi {

    long apiId = 330L;

    IJmsResourceApi[] getJmsResources();

    IJmsResourceApi getJmsResourceByName(String name);
}
