/*
 * Configures a SOAP-over-HTTP service method from a location, SOAP action, SOAP version and XML
 * input and output formats, and builds the runtime objects for it. validate checks these values
 * and shares one map through the validation context, so several methods checked with the same
 * context can spot clashing locations and actions. createRequestParser and createResponseWriter
 * choose the SOAP 1.1 or 1.2 class from soapVersion and name the message elements after the
 * ServiceBean's name. createOperationInfo fills an XmlOperationInfo with the same names, action
 * and formats, so the operation description matches what the parser and writer expect.
 */
package com.garnolor.dqc.online.cfg;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.services.SoapVersion;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.cfg.xml.XmlInputFormat;
import com.garnolor.dqc.online.cfg.xml.XmlOutputFormat;
import com.garnolor.dqc.online.core.OnlineServiceContext;
import com.garnolor.dqc.online.core.ServiceCreationException;
import com.garnolor.dqc.online.core.service.ServiceGroup;
import com.garnolor.dqc.online.core.service.SoapOverHttpOnlineService;
import com.garnolor.dqc.online.io.IRequestParser;
import com.garnolor.dqc.online.io.IResponseWriter;
import com.garnolor.dqc.online.io.soap.Soap11HttpParser;
import com.garnolor.dqc.online.io.soap.Soap11HttpWriter;
import com.garnolor.dqc.online.io.soap.Soap12HttpParser;
import com.garnolor.dqc.online.io.soap.Soap12HttpWriter;
import com.garnolor.dqc.online.wsdl.XmlOperationInfo;
import com.garnolor.dqc.server.services.refreshfs.IVfsHandle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * SOAP over HTTP method.
 */
public class SoapOverHttpMethod implements IServiceMethod, ISoapServiceMethod, IValidatedConfigElement {
	/**
	 * Key of the context attribute holding a map from location to the set of SOAP actions already
	 * claimed there; the first validate call on a context creates it.
	 */
	private static final String HTTP_LOCATION_SERVICES = "HttpLocationServices";

	/**
	 * Location of a service (HTTP).
	 */
	private String location;

	/**
	 * SOAP action.
	 */
	private String soapAction;

	/**
	 * SOAP version.
	 */
	private SoapVersion soapVersion = SoapVersion.SOAP11;

	/**
	 * XML input format.
	 */
	private XmlInputFormat inputFormat = new XmlInputFormat();

	/**
	 * XML output format.
	 */
	private XmlOutputFormat outputFormat;

	@DisplayPriority(priority = 5)
	@Required
	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@DisplayPriority(priority = 10)
	@Required
	@Override
	public String getSoapAction() {
		return soapAction;
	}

	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	@DisplayPriority(priority = 15)
	@Required
	@Override
	public SoapVersion getSoapVersion() {
		return soapVersion;
	}

	public void setSoapVersion(SoapVersion soapVersion) {
		this.soapVersion = soapVersion;
	}

	@DisplayPriority(priority = 20)
	@Required
	@Override
	public XmlInputFormat getInputFormat() {
		return inputFormat;
	}

	@DisplayPriority(priority = 25)
	@Override
	public XmlOutputFormat getOutputFormat() {
		return outputFormat;
	}

	public void setOutputFormat(XmlOutputFormat outputFormat) {
		this.outputFormat = outputFormat;
	}

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		@SuppressWarnings("unchecked")
		Map<String, Object> locationServices = (Map<String, Object>) ctx.getAttribute(Map.class, HTTP_LOCATION_SERVICES);
		if (locationServices == null) {
			locationServices = new HashMap<String, Object>();
			ctx.setAttribute(Map.class, HTTP_LOCATION_SERVICES, locationServices);
		}

		// Example: a first method at "/check" with action "A" stores the set {"A"}; a second one
		// with "A" gets duplicateSoapAction, and one with "B" is added to the set. A null location
		// is a valid HashMap key, so methods without a location share one entry.
		Object entry = locationServices.get(location);
		if (entry != null) {
			if (entry instanceof Set) {
				@SuppressWarnings("unchecked")
				Set<String> soapActions = (Set<String>) entry;
				if (soapActions.contains(soapAction)) {
					ctx.addMessage(Severity.ERROR, "serviceConfig.duplicateSoapAction", new Object[] {}, path.addProperty("soapAction"));
				} else {
					soapActions.add(soapAction);
				}
			} else {
				// This method only ever stores sets, so an entry of any other type was put under
				// the same key by another caller and is treated as a taken location.
				ctx.addMessage(Severity.ERROR, "serviceConfig.duplicateInputLocation", new Object[] {}, path.addProperty("location"));
			}
		} else {
			Set<String> soapActions = new HashSet<String>();
			soapActions.add(soapAction);
			locationServices.put(location, soapActions);
		}

		// Locations must start with a slash, such as "/check"; a null location is not reported
		// here.
		if (location != null && !location.startsWith("/")) {
			ctx.addMessage(Severity.ERROR, "serviceConfig.invalidLocation", new Object[] {}, path
					.addProperty("location"));
		}
		// trimToNull makes a namespace that is empty or only whitespace count as missing.
		if (inputFormat != null && StringUtil.trimToNull(inputFormat.getNamespace()) == null) {
			ctx.addMessage(Severity.ERROR, "serviceConfig.missingNamespace", new Object[] {}, path.addProperty(
					"inputFormat").addProperty("namespace"));
		}

		if (outputFormat != null && StringUtil.trimToNull(outputFormat.getNamespace()) == null) {
			ctx.addMessage(Severity.ERROR, "serviceConfig.missingNamespace", new Object[] {}, path.addProperty(
					"outputFormat").addProperty("namespace"));
		}

		// Only a warning, because the method still works without output: createResponseWriter then
		// returns null and createOperationInfo sets no output.
		if (outputFormat == null) {
			ctx.addMessage(Severity.WARNING, "serviceConfig.missingOutputFormat", new Object[] {}, path
					.addProperty("outputFormat"));
		}

	}

	@Override
	public IOnlineService createOnlineService(ServiceGroup serviceGroup, ServiceBean serviceBean, IVfsHandle fsh, OnlineServiceContext context) {
		// The service gets the group, bean, file system handle and context exactly as passed in.
		return new SoapOverHttpOnlineService(serviceGroup, serviceBean, fsh, context);
	}

	@Override
	public IRequestParser createRequestParser(ServiceBean serviceBean) throws ServiceCreationException {
		try {
			IRequestParser parser = null;
			// A version other than SOAP11 or SOAP12 leaves parser null, and that null is returned.
			switch (soapVersion) {
			case SOAP11:
				parser = new Soap11HttpParser(inputFormat, serviceBean.getName(), soapAction);
				break;
			case SOAP12:
				parser = new Soap12HttpParser(inputFormat, serviceBean.getName(), soapAction);
				break;
			default:
				break;
			}

			return parser;
		} catch (SAXException e) {
			// A SAXException from a parser constructor is rethrown as ServiceCreationException,
			// with its message added to the text.
			throw new ServiceCreationException("Could not create request parser. " + e.getMessage(), e);
		}

	}

	@Override
	public IResponseWriter createResponseWriter(ServiceBean serviceBean) {

		IResponseWriter writer = null;
		if (outputFormat != null) {
			switch (soapVersion) {
			case SOAP11:
				// The response element is the service name plus "Response"; a service named
				// "check" writes "checkResponse", the same name createOperationInfo gives the
				// output.
				writer = new Soap11HttpWriter(outputFormat, serviceBean.getName() + "Response", soapAction);
				break;
			case SOAP12:
				writer = new Soap12HttpWriter(outputFormat, serviceBean.getName() + "Response", soapAction);
				break;
			default:
				break;
			}
		}

		return writer;
	}

	@Override
	public XmlOperationInfo createOperationInfo(ServiceBean serviceBean) {
		XmlOperationInfo operation = new XmlOperationInfo();
		operation.setDescription(serviceBean.getDescription());
		operation.setName(serviceBean.getName());
		operation.setSoapAction(soapAction);
		// The input element takes the service name, the same name passed to the request parser.
		operation.setInput(inputFormat, serviceBean.getName());
		if (outputFormat != null)
			operation.setOutput(outputFormat, serviceBean.getName() + "Response");
		return operation;
	}
}
