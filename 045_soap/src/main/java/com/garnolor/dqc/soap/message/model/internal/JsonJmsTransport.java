/*
 * A JMS transport marker for JSON message models that holds no data and only overrides toString.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.soap.message.model.IMessageTransport;

public class JsonJmsTransport implements IMessageTransport 
{
    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "JSON JMS Transport details";
    }
}
