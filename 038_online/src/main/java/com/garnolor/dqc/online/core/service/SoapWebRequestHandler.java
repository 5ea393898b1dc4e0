package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.io.commons.MimeType;
import com.garnolor.dqc.model.services.SoapVersion;
import com.garnolor.dqc.online.core.ClientSideException;
import com.garnolor.dqc.online.wsdl.WebServiceInfo;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.IWebRequestHandler;
import com.garnolor.dqc.web.WebServerUtil;

import java.io.BufferedOutputStream;
import java.io.IOException;

import org.w3c.dom.Element;

/**
 * This class allows to invoke SOAP web-services over HTTP transport mechanism.
 */
public class SoapWebRequestHandler implements IWebRequestHandler {

    /**
     * Header lookup uses this exact name; when absent, the action is read from the SOAP 1.2
     * content type instead.
     */
    private static final String SOAP_ACTION_HEADER = "soapAction";
    private static final String NAMESPACE_PARAM = "namespace";
    private static final String OPERATION_PARAM = "op";
    private String		location;
	private String 		serviceName;
	private SoapVersion soapVersion;
	private ILogger 	logger;

	/** it is possible to have registered multiple services, but only the last one will be handling 
	 * the requests.
	 */
	private MultiHashMap<String, SoapOverHttpOnlineService> services; 

	/**
	 * Creates a HTTP request handler.
	 * @param location the HTTP location (excluding host)
	 * @param soapVersion SOAP version required for requests
	 * @param logger logger
	 */
	public SoapWebRequestHandler(String location, String groupName, SoapVersion soapVersion, ILogger logger) {
		super();
		this.location = location;
		this.serviceName = groupName;
		this.soapVersion = soapVersion;
		this.logger = logger;
		this.services = new MultiHashMap<String, SoapOverHttpOnlineService>();
	}
	
	
	@Override
	public boolean handleRequest(IWebRequest request) throws Exception {
		String method = request.getMethod();
		if ("POST".equals(method)) {
			SoapOverHttpOnlineService service = findService(request);
			if (service != null) {
				service.getWebService().execute(request);
				return true;
			} else {
				WebServerUtil.pageNotFound(request, null);
				// False tells the web server no request was served, after a not-found page has
				// been written.
				return false;
			}
		} else if ("GET".equals(method)) {
			if (request.getParameter("wsdl") != null) {
				handleWsdlRequest(request);
			} else if (request.getParameter("xsd") != null) {
				handleXsdRequest(request);
			} else if (request.getParameter("jsd") != null) {
				handleJsdRequest(request);
			} else {
				handleInfoRequest(request);
			}
			// Any GET is answered here, whether or not a service is registered.
			return true;
		}

		return false;
	}

	/** 
	 * Registers a new SOAP call request location associated with given soapAction. If the
	 * soapAction is null, this service will be used for any reqest, which cannot 
	 * find it's SOAP Action.
	 */
	public void registerService(String soapAction, SoapVersion soapVersion, SoapOverHttpOnlineService service) {
		AssertUtil.assertEquals(this.soapVersion, soapVersion, "Cannot mix SOAP versions on the same URL location");
		// Keys may repeat; a later registration for the same action shadows earlier ones until it
		// is removed.
		this.services.put(soapAction, service);
	}

	/**
	 * Removes a registered service /SOAP Action/
	 * @param soapAction
	 * @param service the service to remove from the action's registrations
	 */
	public void unregisterService(String soapAction, SoapOverHttpOnlineService service) {
		// Removes this service's own registration, so an earlier one for the action serves again.
		services.remove(soapAction, service);
	}

	/**
	 * Determines, if any more services are registered.
	 * @return true if any services are registered for this handler
	 */
	public boolean isEmpty() {
		return services.size() == 0;
	}

	public Element createWsdl(String serviceUri, String opName) {
		WebServiceInfo wsi = createWebServiceInfo();
		// Without an op parameter the WSDL service name falls back to the group name.
		return (wsi != null) ? wsi.createWsdl(serviceUri, opName != null ? opName : this.serviceName, opName) : null;
	}

	public Element createXsd(String nsUri, String opName) {
		WebServiceInfo wsi = createWebServiceInfo();
		return (wsi != null) ? wsi.createXsd(nsUri, opName) : null;
	}
	
	/**
	 * Finds a service to be handled. This is based on request's
	 * <code>SOAPAction[HTTP]</code> header.
	 * @param request
	 * @return
	 * @throws ClientSideException
	 */
	private SoapOverHttpOnlineService findService(IWebRequest request)
		throws ClientSideException {
		
		String soapAction = extractSoapAction(request);
		// A null action, as with a SOAP 1.1 request without the header, finds the service
		// registered under a null action, if any.
		return services.getLast(soapAction);
	}

	private String extractSoapAction(IWebRequest request) throws ClientSideException {
		String soapAction = request.getRequestHeader(SOAP_ACTION_HEADER);
        if (soapAction == null) {
            MimeType mime = request.getContentType();
            // Only reached when the soapAction header is absent; a request with neither header nor
            // content type is a client error.
            if (mime == null) {
                throw new ClientSideException("Unknown content type. Missing Content-Type header.");
            }
            if (mime.isOfType("application", "soap+xml")) {
                soapAction = mime.getParam("action");
            }
        }
        // Strips surrounding double quotes, as SOAP 1.1 sends the action quoted.
        soapAction = StringUtil.trimFillChars(soapAction, '"');

		return soapAction;
	}

	/**
	 * Handles a WSDL request. This tries to create a WSDL for a service
	 * which is selected based on the <code>op</code> parameter.
	 * @param request
	 * @throws IOException
	 */
	private void handleWsdlRequest(IWebRequest request)
		throws IOException {
		String serviceUri = createServiceUri(request);
		String op = request.getParameter(OPERATION_PARAM);
		
		Element wsdl = createWsdl(serviceUri, op);
		if (wsdl != null) {
			displayXml(request, wsdl);
		} else {
			WebServerUtil.pageNotFound(request, null);
		}
	}

	private void handleXsdRequest(IWebRequest request)
		throws IOException {
		String nsUri = request.getParameter(NAMESPACE_PARAM);
		String op = request.getParameter(OPERATION_PARAM);
		
		Element xsd = createXsd(nsUri, op);
		if (xsd != null) {
			displayXml(request, xsd);
		} else {
			WebServerUtil.pageNotFound(request, null);
		}
	}
	
	private void handleJsdRequest(IWebRequest request)
		throws IOException {
		//extract service definition
		String serviceUri = createServiceUri(request);
		// find all registered services
		ServiceInfoHandler infoHandler = new ServiceInfoHandler(serviceName);
		// Only the latest service per action is listed, matching what POST requests would reach.
		for (String soapAction : services.keySet()) {
			SoapOverHttpOnlineService service = services.getLast(soapAction);
			infoHandler.addService(service.getServiceBean());
		}
		
		// Present a JSON document 
		infoHandler.handleJsd(request, serviceUri);
	}

	private void handleInfoRequest(IWebRequest request)
		throws IOException 
	{
		// find all registered services
		ServiceInfoHandler infoHandler = new ServiceInfoHandler(serviceName);
		for (String soapAction : services.keySet()) {
			SoapOverHttpOnlineService service = services.getLast(soapAction);
			infoHandler.addService(service.getServiceBean());
		}
		
		// Present a HTML 
		infoHandler.handleRequest(request);
	}

	
	/**
	 * Creates service uri, which will be used by WebService endpoint
	 * @param request
	 * @return
	 */
	private String createServiceUri(IWebRequest request) {
		StringBuffer sb = new StringBuffer();
		sb.append(request.isSsl() ? "https://" : "http://");
		sb.append(request.getHostAndPort());
		sb.append(location);
		
		return sb.toString();
	}
	/**
	 * Creates a web service info, which can be used for getting WSDL/XSD documents.
	 * @return
	 */
	public WebServiceInfo createWebServiceInfo() {
		if (services.size() == 0) {
			return null;
		}
		
		// gets the latest registered service for the first key
		String soapAction = services.keySet().iterator().next();
		SoapOverHttpOnlineService svc = services.getLast(soapAction);

		return svc.createWebServiceInfo();
	}

	/**
	 * Displays an XML document
	 * @param request
	 * @param elem
	 * @throws IOException
	 */
	private void displayXml(IWebRequest request, Element elem) 
		throws IOException 
	{
		request.setResponseHeader("Content-Type", "text/xml");
		request.setCaching(IWebRequest.Caching.DISABLED);
		
		BufferedOutputStream bos = new BufferedOutputStream(request.getOutputStream());
		try {
			XmlDomUtil.writeXml(elem, bos);
		} finally {
			// Flushing in finally pushes buffered output before the response stream is closed,
			// even if writing fails.
			bos.flush();
			bos.close();
		}
	}
	
}
