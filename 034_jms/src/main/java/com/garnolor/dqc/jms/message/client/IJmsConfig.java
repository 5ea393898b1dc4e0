package com.garnolor.dqc.jms.message.client;

import java.util.Properties;

/**
 * Provides environment necessary to perform JMS connections
 */
public interface IJmsConfig {

    /**
     * Returns environment properties which are passed via InitialContext to JMS topics.
     */
    public Properties getConfigProperties();
}
