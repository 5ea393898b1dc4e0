/*
 * Session contract: look up topics by name, attach an exception listener to the connection, and
 * close the connection when done.
 */
package com.garnolor.dqc.jms.message.client;

import javax.jms.JMSException;
import javax.naming.NamingException;

/**
 * Public messaging session API
 */
public interface IMessageSession {

    public IMessageTopic getTopic(String topicName) throws NamingException;

    public void closeConnection();

    public void setExceptionListener(IJmsExceptionListener exceptionListener) throws JMSException;
}
