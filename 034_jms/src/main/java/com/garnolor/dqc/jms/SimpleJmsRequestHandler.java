/*
 * Routes every JMS request arriving at one fixed destination to one fixed service, using a
 * connector supplied at construction. None of the fields change after the constructor runs.
 */
package com.garnolor.dqc.jms;

import javax.jms.Destination;
import javax.jms.Queue;
import javax.jms.Topic;

/**
 * Implement JMS handler which delegates operation to (single) known service.
 * 
 * 
 */
public class SimpleJmsRequestHandler implements IJmsRequestHandler {
	private final JmsConnector connector;
	private final Destination destination;
	private final IJmsService service;

	public SimpleJmsRequestHandler(JmsConnector connector, Destination destination, IJmsService service) {
		this.connector = connector;
		this.destination = destination;
		this.service = service;
	}

	@Override
	public JmsConnector getConnector() {
		return connector;
	}

	@Override
	public String getDestinationType() {
		// A destination that is neither Queue nor Topic, including null, yields "unknown".
		if (destination instanceof Queue) {
			return "queue";
		} else if (destination instanceof Topic) {
			return "topic";
		}
		return "unknown";
	}

	@Override
	public Destination getRequestDestination() {
		return destination;
	}

	@Override
	public IJmsService findService(JmsRequest request) {
		return service;
	}

	@Override
	public boolean isEmpty() {
		return service == null;
	}

}
