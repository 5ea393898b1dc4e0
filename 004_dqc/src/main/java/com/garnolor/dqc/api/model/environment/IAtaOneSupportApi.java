/*
 * Contributed support that lists the IAtaOneResourceApi entries and finds one by its name.
 */
package com.garnolor.dqc.api.model.environment;

public interface IAtaOneSupportApi
extends IContributedSupportApi {

    long apiId = 346L;

    IAtaOneResourceApi[] getOneResources();

    IAtaOneResourceApi getOneResourceByName(String name);
}
