/*
 * Wraps one JMS connection and a non-transacted, auto-acknowledge session, both opened at
 * construction. Topics obtained from it share that connection and session, and closeConnection
 * disposes any listener before closing the connector.
 */
package com.garnolor.dqc.jms.message.client;

import com.garnolor.dqc.jms.JmsConnector;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class MessageSessionImpl implements IMessageSession {

    private final JmsConnector jmsConnector;

    private final Connection connection;

    private final Session session;

    private IJmsExceptionListener exceptionListener = null;

    /**
     * Constructor
     * 
     * @param jmsConnector
     * @throws JMSException
     */
    public MessageSessionImpl(JmsConnector jmsConnector) throws JMSException {
        this.jmsConnector = jmsConnector;
        this.connection = jmsConnector.connect();
        this.session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
    }

    @Override
    public MessageTopicImpl getTopic(String topicName) throws NamingException {
        InitialContext initialContext = jmsConnector.getInitialContext();
        // The name is resolved through the connector's JNDI context, and a bound object that is
        // not a Destination makes this cast throw ClassCastException.
        Destination destination = (Destination) initialContext.lookup(topicName);
        return new MessageTopicImpl(connection, session, destination);
    }

    @Override
    public void closeConnection() {
        // The listener is disposed first and the field is cleared, so a second close does not
        // dispose it again.
        if (exceptionListener != null) {
            exceptionListener.dispose();
            exceptionListener = null;
        }
        try {
            jmsConnector.close();
        } catch (JMSException e) {
            // errors when closing connections are ignored
        }

    }

    @Override
    public void setExceptionListener(IJmsExceptionListener exceptionListener) throws JMSException {
        // Only the latest listener is kept, so only that one is disposed on close.
        this.exceptionListener = exceptionListener;
        this.connection.setExceptionListener(exceptionListener);
    }
}
