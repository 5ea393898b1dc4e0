package com.garnolor.dqc.jms.message.client;

import javax.jms.JMSException;

/**
 * Message session factory
 */
public interface IMessageSessionFactory {

    /**
     * Creates session to send message(s)
     * @throws JMSException
     */
    public MessageSessionImpl createSession() throws JMSException;
}
