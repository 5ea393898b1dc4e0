package com.garnolor.dqc.model.environment.adapter;

/**
 * One use of a service: records are added to the request, send() runs it, and only after that does
 * getResponse() hold the results.
 */
public interface IAdapterServiceInstance {
    /**
     * Creates request which is used for searching.
     * 
     * @return
     */
    IAdapterRequest getRequest();

    /**
     * Performs the request; the response is then available via {@link #getResponse()}.
     * 
     * @throws AdapterException
     */
    void send() throws AdapterException;
    
    /**
     * Read only after send() has returned without an AdapterException.
     */
    IAdapterResponse getResponse();
}
