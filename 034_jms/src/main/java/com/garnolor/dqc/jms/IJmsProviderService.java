/*
 * Contract for the JMS provider service: start and stop, lookup of connection settings and
 * connectors by destination name, and per-destination registration and lookup of request handlers.
 */
package com.garnolor.dqc.jms;

import com.garnolor.dqc.jms.config.JmsConnectionResource;

import javax.naming.NamingException;

public interface IJmsProviderService {

    void start();

    void stop();

    JmsConnectionResource getConnectionDefinition(String destinationName);

    JmsConnector findConnector(String destinationName) throws NamingException;

    void registerHandler(String destinationName, IJmsRequestHandler handler);

    void unregisterHandler(String destinationName, IJmsRequestHandler handler);

    IJmsRequestHandler findHandler(String destinationName);
}
