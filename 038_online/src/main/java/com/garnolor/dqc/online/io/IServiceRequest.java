package com.garnolor.dqc.online.io;

/**
 * General request that can be sent to a service core. There can be multiple implementations of
 * this interface for different transport protocols and formats.
 */
public interface IServiceRequest {
}
