/*
 * Stateless IMessageTransport marker for SOAP over HTTP, described only by toString.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.soap.message.model.IMessageTransport;

public class SoapHttpTransport implements IMessageTransport
{
	@Override
	public String toString()
	{
		return "SOAP HTTP Transport details";
	}
}
