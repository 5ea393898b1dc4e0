/*
 * gRPC endpoint settings: the host, the port and whether TLS is used.
 */
package com.garnolor.dqc.api.model.environment;

public interface IOne2GrpcApi {

    long apiId = 12013L;

    String getHost();

    int getPort();

    boolean getTls();
}
