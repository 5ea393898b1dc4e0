package com.garnolor.dqc.streaming;

/**
 * An interface for service which process user requests - input data.
 */
public interface IKafkaService {

    /**
     * Handles the request and updates the response.
     * @param request the request
     * @param response the response
     */
    void handleRequest(IKafkaRequest request, IKafkaResponse response) throws Exception;

    /**
     * Prepares the response.
     * @param request the request
     * @return a specific response object
     */
    IKafkaResponse prepareResponse(IKafkaRequest request);
}
