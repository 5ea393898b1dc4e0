package com.garnolor.dqc.jms.message.client;

import javax.jms.ExceptionListener;

/**
 * Common interface for listeners used on JMS connections
 */
public interface IJmsExceptionListener extends ExceptionListener {

    /**
     * MessageSessionImpl.closeConnection calls this before closing the connector.
     */
    public void dispose();
}
