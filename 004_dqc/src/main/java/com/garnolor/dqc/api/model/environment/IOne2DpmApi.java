/*
 * Holds a public key string and the gRPC endpoint settings for the Dpm part of IOne2ResourceApi.
 */
package com.garnolor.dqc.api.model.environment;

public interface IOne2DpmApi {

    long apiId = 12012L;

    String getPublicKey();

    IOne2GrpcApi getGrpc();
}
