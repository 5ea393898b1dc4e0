/*
 * Named S3 storage settings: a URL, an endpoint and a bucket, the access and secret keys with a
 * session token, the server-side encryption type and key, a client encryption key, and the
 * S3Compatible setting held as a string.
 */
package com.garnolor.dqc.api.model.environment;

public interface IS3ResourceApi extends INamedResourceConfigApi {

    long apiId = 336L;

    @Override
    String getName();

    String getUrl();

    String getAccessKey();

    String getSecretKey();

    String getSessionToken();

    String getSseType();

    String getSseKey();

    String getClientEncryptKey();

    String getS3Compatible();

    String getEndpoint();

    String getBucket();
}
