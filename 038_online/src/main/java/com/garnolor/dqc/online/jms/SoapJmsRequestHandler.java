package com.garnolor.dqc.online.jms;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.MimeType;
import com.garnolor.dqc.jms.IJmsRequestHandler;
import com.garnolor.dqc.jms.IJmsService;
import com.garnolor.dqc.jms.JmsConnector;
import com.garnolor.dqc.jms.JmsRequest;
import com.garnolor.dqc.model.services.SoapVersion;

import javax.jms.Destination;
import javax.jms.Queue;
import javax.jms.Topic;

/**
 * Dispatches requests from one JMS destination to services chosen by SOAP action. Services are
 * registered per action in a multi-map. Lookup reads the action from the SOAP/JMS header or,
 * failing that, from the SOAP 1.2 content type. When several services share an action, the most
 * recently registered one is chosen.
 */
public class SoapJmsRequestHandler implements IJmsRequestHandler {
	private final JmsConnector connector;
	private final Destination destination;
	private final SoapVersion soapVersion;
	/**
	 * May hold several services under one action; ordering matters because findService takes the
	 * last one.
	 */
	private MultiHashMap<String, IJmsService> services;

	public SoapJmsRequestHandler(JmsConnector connector, Destination destination, String groupName,
			SoapVersion soapVersion) {
		this.services = new MultiHashMap<String, IJmsService>();
		this.connector = connector;
		this.destination = destination;
		this.soapVersion = soapVersion;
	}

	@Override
	public JmsConnector getConnector() {
		return connector;
	}

	@Override
	public String getDestinationType() {
		if (destination instanceof Queue) {
			return "queue";
		} else if (destination instanceof Topic) {
			return "topic";
		} else {
			return "unknown";
		}
	}

	@Override
	public Destination getRequestDestination() {
		return destination;
	}

	public void registerService(String soapAction, IJmsService service) {
		AssertUtil.assertEquals(soapVersion, this.soapVersion, "Cannot mix SOAP versions on the same service location");
		this.services.put(soapAction, service);
	}

	/**
	 * Removes only this specific action/service pair, leaving other services registered for the
	 * same action.
	 */
	public void unregisterService(String soapAction, IJmsService service) {
		services.remove(soapAction, service);
	}

	@Override
	public IJmsService findService(JmsRequest request) {
		String soapAction = extractSoapAction(request);

		// Returns the newest registration for the action, so registering again under an action
		// overrides earlier ones until it is unregistered.
		return services.getLast(soapAction);
	}

	@Override
	public boolean isEmpty() {
		return services.size() == 0;
	}

	private String extractSoapAction(JmsRequest request) {
		String soapAction = (String) request.getRequestHeader("SOAPJMS_soapAction");

		// Falls back to the "action" parameter of an application/soap+xml content type, where SOAP
		// 1.2 carries the action.
		if (soapAction == null) {
			MimeType mime = request.getContentType();
			if ((mime != null) && mime.isOfType("application", "soap+xml")) {
				soapAction = mime.getParam("action");
			}
		}
		// Strips surrounding double quotes, so "\"urn:op\"" and "urn:op" map to the same service.
		soapAction = StringUtil.trimFillChars(soapAction, '"');

		return soapAction;
	}

}
