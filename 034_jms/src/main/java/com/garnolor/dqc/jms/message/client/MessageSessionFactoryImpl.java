/*
 * Creates message sessions over one shared JmsConnector, which is either built from flat
 * properties or given directly. Every createSession call opens a new MessageSessionImpl on that
 * connector.
 */
package com.garnolor.dqc.jms.message.client;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.jms.JmsConnector;
import com.garnolor.dqc.jms.config.JmsConnectionResource;

import java.util.Properties;

import javax.jms.JMSException;
import javax.naming.NamingException;

/**
 * Session factory.
 * 
 */
public class MessageSessionFactoryImpl implements IMessageSessionFactory {

    private final JmsConnector jmsConnector;

    /**
     * Constructor.
     * 
     * @param properties
     * @throws NamingException
     */
    public MessageSessionFactoryImpl(Properties properties) throws NamingException {
        // The keys read here are jms.connectionFactory, jms.userName and jms.password, and the
        // whole properties object is also handed to the resource.
        String connectionFactoryName = properties.getProperty("jms.connectionFactory");
        String userName = StringUtil.trimToNull(properties.getProperty("jms.userName"));
        String password = properties.getProperty("jms.password");

        // The resource name is fixed, so every factory built from properties uses the same
        // resource name.
        JmsConnectionResource connectionResource = new JmsConnectionResource("mdaJmsConnection", connectionFactoryName, userName, password, properties);
        jmsConnector = new JmsConnector(connectionResource, null);
    }

    /**
     * Constructor
     * 
     * @param jmsConnector
     */
    public MessageSessionFactoryImpl(JmsConnector jmsConnector) {
        this.jmsConnector = jmsConnector;
    }

    @Override
    public MessageSessionImpl createSession() throws JMSException {
        return new MessageSessionImpl(jmsConnector);
    }

}
