package com.garnolor.dqc.jms.message.client;

import java.io.Serializable;

/**
 * Handler for JMS messages
 */
public interface IMessageHandler {

    /**
     * Gets the text of a TextMessage or the object of an ObjectMessage.
     */
    public void onMessage(Serializable msg);
}
