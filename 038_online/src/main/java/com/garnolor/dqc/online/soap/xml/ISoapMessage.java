package com.garnolor.dqc.online.soap.xml;

import java.net.URL;

import org.w3c.dom.Document;

/**
 * Common interface for SOAP messages.
 */
public interface ISoapMessage {

	/**
	 * Returns namespace in SOAP envelope.
	 * 
	 * @return namespace in SOAP envelope
	 */
	String getSoapEnvNamespace();

	/**
	 * Returns SOAPAction string for HTTP request.
	 * 
	 * @return SOAPAction string for HTTP request
	 */
	String getSoapAction();

	/**
	 * Returns message recipient URL.
	 * 
	 * @return URL of receiver
	 */
	URL getRecipientUrl();

	/**
	 * Returns message in DOM format.
	 * 
	 * @return message in DOM format
	 */
	Document getDocument();
}
