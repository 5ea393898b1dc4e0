/*
 * A request that also exposes its JMS message and destination name.
 */
package com.garnolor.dqc.jms;

import com.garnolor.dqc.io.commons.IRequest;

import javax.jms.Message;

public interface IJmsRequest extends IRequest {

    public Message getMessage();

    public String getDestinationName();

}
