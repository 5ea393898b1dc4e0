/*
 * A response that carries a JMS message and destination name and has explicit send and close
 * steps.
 */
package com.garnolor.dqc.jms;

import com.garnolor.dqc.io.commons.IResponse;

import java.io.IOException;

import javax.jms.Message;

public interface IJmsResponse extends IResponse {

    public String getDestinationName();

    Message getMessage();

    void send() throws IOException;

    void close();
}
