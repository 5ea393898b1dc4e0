package com.garnolor.dqc.jms;

import javax.jms.Destination;

/**
 * Handler bound to one request destination, choosing the service for each incoming request.
 */
public interface IJmsRequestHandler {

    JmsConnector getConnector();

    String getDestinationType();

    Destination getRequestDestination();

    IJmsService findService(JmsRequest request);

    /**
     * @return true if no service is left to handle the requests
     */
    boolean isEmpty();
}
