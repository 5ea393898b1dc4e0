/*
 * Named Google Cloud storage settings: the project id, the bucket and the key file, all held as
 * strings.
 */
package com.garnolor.dqc.api.model.environment;

public interface IGoogleResourceApi extends INamedResourceConfigApi {

    long apiId = 357L;

    @Override
    String getName();

    String getProjectId();

    String getBucket();

    String getKeyFile();
}
