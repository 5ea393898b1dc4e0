/*
 * A service creates a response for a JMS request and handles the request by writing into that
 * response.
 */
package com.garnolor.dqc.jms;

import javax.jms.JMSException;

public interface IJmsService {

    public void handleRequest(final IJmsRequest request, final IJmsResponse response) throws Exception;

    IJmsResponse createResponse(final IJmsRequest request) throws JMSException;
}
