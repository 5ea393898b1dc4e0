/*
 * Topic contract: send a serializable value, or subscribe a handler to incoming values.
 */
package com.garnolor.dqc.jms.message.client;

import java.io.Serializable;

/**
 * Public messaging API
 */
public interface IMessageTopic {

    public void createAndSendMessage(Serializable msgPropVal);

    public void subscribeMessage(IMessageHandler listener);
}
