/*
 * Contributed support that provides the named S3 resources, both as a full array and by lookup on
 * a name.
 */
package com.garnolor.dqc.api.model.environment;

public interface IS3SupportApi
        extends IContributedSupportApi, INamedResourceProviderApi {

    long apiId = 335L;

    IS3ResourceApi[] getS3Resources();

    IS3ResourceApi getS3ResourceByName(String name);
}
