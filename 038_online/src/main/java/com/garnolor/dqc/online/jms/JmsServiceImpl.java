/*
 * Adapts an online service to the JMS service interface. Each incoming message is executed by the
 * online service. Execution failures are logged and written into the response through the
 * executor, which must be set with setExecutor before a failure can be reported. Responses go to
 * the message's reply-to destination, or to the configured default. Configured header values are
 * converted to typed JMS properties.
 */
package com.garnolor.dqc.online.jms;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.jms.DummyJmsResponse;
import com.garnolor.dqc.jms.IJmsRequest;
import com.garnolor.dqc.jms.IJmsResponse;
import com.garnolor.dqc.jms.IJmsService;
import com.garnolor.dqc.jms.JmsConnector;
import com.garnolor.dqc.jms.JmsOutputParam;
import com.garnolor.dqc.jms.JmsResponse;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.core.service.IServiceExecutor;

import javax.jms.Destination;
import javax.jms.JMSException;

public class JmsServiceImpl implements IJmsService {
	private final IOnlineService onlineService;

	protected ILogger logger;
	protected IServiceExecutor executor;
	protected JmsConnector connector;
	protected Destination defaultResponseDest;
	protected JmsOutputParam[] responseParams;
	/**
	 * When false, createResponse always returns a dummy response, whatever the destinations.
	 */
	protected boolean hasOutput;

	public JmsServiceImpl(IOnlineService onlineService, ILogger logger, JmsConnector connector,
			Destination defaultResponseDest, JmsOutputParam[] responseParams, boolean hasOutput) {
		this.onlineService = onlineService;
		this.logger = logger;
		this.connector = connector;
		this.defaultResponseDest = defaultResponseDest;
		this.responseParams = responseParams;
		this.hasOutput = hasOutput;
	}

	public void setExecutor(IServiceExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Only ServiceExecutionException is caught and turned into an error response. Any other
	 * exception propagates to the caller.
	 */
	public void handleRequest(IJmsRequest request, IJmsResponse response) throws Exception {
		try {
			onlineService.execute(request, response);
		} catch (ServiceExecutionException e) {
			logger.fatal("Cannot handle the JMS request: " + e.getMessage(), e);
			executor.reportError(response, e);
		}
	}

	public IJmsResponse createResponse(IJmsRequest request) throws JMSException {
		Destination responseDest = request.getMessage().getJMSReplyTo();
		if (responseDest == null) {
			responseDest = defaultResponseDest;
		}
		// A reply is built only when output is expected and some destination is known, either the
		// reply-to or the default.
		if (hasOutput && responseDest != null) {
			JmsResponse response = new JmsResponse(request.getMessage(), connector, responseDest);

			if (responseParams != null) {
				for (JmsOutputParam param : responseParams) {
					Object value = null;

					// The configured text is converted to the declared type; for example INT "42"
					// becomes Integer 42. Non-numeric text for INT or LONG throws
					// NumberFormatException. BOOLEAN yields true only for "true", ignoring case.
					switch (param.getType()) {
					case STRING:
						value = param.getValue();
						break;
					case INT:
						value = Integer.valueOf(param.getValue());
						break;
					case LONG:
						value = Long.valueOf(param.getValue());
						break;
					case BOOLEAN:
						value = Boolean.valueOf(param.getValue());
						break;
					}

					response.setResponseHeader(param.getName(), value);
				}
			}

			return response;
		} else {
			return new DummyJmsResponse();
		}
	}

}
