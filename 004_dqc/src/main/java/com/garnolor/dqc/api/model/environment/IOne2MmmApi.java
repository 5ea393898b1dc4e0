/*
 * Mmm endpoint settings: a URL, an API URL, authentication and a gRPC endpoint.
 */
package com.garnolor.dqc.api.model.environment;

public interface IOne2MmmApi {

    long apiId = 12014L;

    String getUrl();

    String getApiUrl();

    IOne2AuthApi getAuth();

    IOne2GrpcApi getGrpc();
}
