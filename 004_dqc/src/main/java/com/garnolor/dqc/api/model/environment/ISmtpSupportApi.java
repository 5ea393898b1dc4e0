/*
 * Contributed support that provides the named SMTP resources, both as a full array and by lookup
 * on a name.
 */
package com.garnolor.dqc.api.model.environment;

public interface ISmtpSupportApi
        extends IContributedSupportApi, INamedResourceProviderApi {

    long apiId = 340L;

    ISmtpResourceApi[] getSmtpResources();

    ISmtpResourceApi getSmtpResourceByName(String name);
}
