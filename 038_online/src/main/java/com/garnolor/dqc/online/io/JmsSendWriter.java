/*
 * Publishes a service result as a JMS message. The constructor resolves the named connection,
 * connects it, looks up the output destination through that connection's naming context and
 * creates the format writer; the connection stays open until dispose disconnects it. Each
 * sendResponse builds a fresh message response, lets the writer fill it, sends it and closes it.
 */
package com.garnolor.dqc.online.io;

import com.garnolor.dqc.jms.IJmsProviderService;
import com.garnolor.dqc.jms.IJmsResponse;
import com.garnolor.dqc.jms.JmsConnector;
import com.garnolor.dqc.jms.JmsOutputParam;
import com.garnolor.dqc.jms.JmsResponse;
import com.garnolor.dqc.online.cfg.IOutputFormat;
import com.garnolor.dqc.online.cfg.JmsSendAction;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;

import java.io.IOException;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class JmsSendWriter implements IAdditionalWriter {
	private JmsConnector connector;
	private Destination responseDestination;
	private JmsOutputParam[] responseParams;
	private IResponseWriter writer;

	public JmsSendWriter(IJmsProviderService jmsProvider, JmsSendAction actionCfg) throws NamingException, ServiceCreationException {
		String connectionName = actionCfg.getConnectionName();
		String outputDestName = actionCfg.getOutputDestination();
		IOutputFormat outputFormat = actionCfg.getOutputFormat();
		connector = jmsProvider.findConnector(connectionName);
		// A missing connection name fails construction instead of surfacing later at send time.
		if (connector == null) {
			throw new ServiceCreationException("Could not find the connection '" + connectionName + "'");
		}
		try {
			connector.connect();
		} catch (JMSException e) {
			throw new ServiceCreationException("Cannot create JMS connection to '" + connectionName + "'", e);
		}
		InitialContext initialContext = connector.getInitialContext();
		// The destination name is resolved through the connector's JNDI context, so connect must
		// happen before this lookup.
		responseDestination = (Destination) initialContext.lookup(outputDestName);
		responseParams = actionCfg.getOutputParamaters();
		writer = outputFormat.createWriter(actionCfg.getName());
	}

	@Override
	public void sendResponse(ServiceExecutionContext context) throws IOException, ServiceExecutionException {
		try {
			IJmsResponse response = createResponse();
			try {
				writer.write(response, context);
				response.send();
			} finally {
				response.close();
			}
		} catch (JMSException e) {
			throw new IOException("Cannot create the JMS response. " + e.toString());
		}

	}

	/**
	 * Creates a JMS response to the configured destination with the configured output parameters as headers.
	 * @throws JMSException 
	 */
	private IJmsResponse createResponse() throws JMSException {
		IJmsResponse response = new JmsResponse(connector, responseDestination, true, 2);
		// Each configured output parameter becomes a header whose string value is converted by its
		// declared type; for example type INT with value "42" yields Integer 42, while a
		// non-numeric value makes valueOf throw NumberFormatException, which escapes sendResponse
		// unwrapped. Types not listed leave the header value null.
		if (responseParams != null) {
			for (JmsOutputParam param : responseParams) {
				Object value = null;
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
				default:
					break;
				}
				response.setResponseHeader(param.getName(), value);
			}
		}
		return response;
	}

	@Override
	public void dispose() {
		try {
			connector.disconnect();
		} catch (JMSException e) {
			//IGNORE ANY EXCEPTION IN DISPOSE
		}
	}

}
