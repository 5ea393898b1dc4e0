/*
 * Stateless IMessageTransport marker for SOAP over JMS, described only by toString.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.soap.message.model.IMessageTransport;

public class SoapJmsTransport implements IMessageTransport
{
	@Override
	public String toString()
	{
		return "SOAP JMS Transport details";
	}
}
