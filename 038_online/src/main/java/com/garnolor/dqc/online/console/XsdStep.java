/*
 * Answers with an XSD schema of a SOAP service as raw XML, choosing the schema by a namespace
 * request parameter. It works the same way as the WSDL step: it gets a WebServiceInfo from the
 * HTTP or JMS service and writes the result directly to the response, but it needs no endpoint
 * address. An IOException while building the schema becomes an error message in the container.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.OnlineServiceInfo;
import com.garnolor.dqc.online.core.service.SoapOverHttpOnlineService;
import com.garnolor.dqc.online.core.service.SoapOverJmsOnlineService;
import com.garnolor.dqc.online.wsdl.WebServiceInfo;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.HierarchicalPageStepBase;
import com.garnolor.dqc.web.page.elements.Container;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Element;

/**
 * Page step rendering the XSD of a SOAP service.
 */
public class XsdStep extends HierarchicalPageStepBase {

    public static final String PAGE_ID = "xsd"; 
    /**
     * This is the name of the request parameter that carries the schema namespace URI passed to
     * createXsd.
     */
    private static final String NAMESPACE_PARAM = "namespace";
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel(Object element, IMessageResources res) {
        return "$#web.page.xsd.bcrumb#$";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getObject(Object parentObject) {
        return parentObject;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void doGet(Object element, IWebRequest request, Container container, IMessageResources res) throws IOException {
        OnlineServiceInfo serviceInfo = (OnlineServiceInfo)element;
        IOnlineService onlineService = serviceInfo.getOnlineService();
        WebServiceInfo wsInfo = null;
        // Both SOAP transports supply the WebServiceInfo in the same way, and any other service
        // type leaves it null.
        if (onlineService instanceof SoapOverHttpOnlineService) {
        	SoapOverHttpOnlineService httpService = (SoapOverHttpOnlineService) onlineService;
        	wsInfo = httpService.createWebServiceInfo();
		} else if (onlineService instanceof SoapOverJmsOnlineService) {
			SoapOverJmsOnlineService jmsService = (SoapOverJmsOnlineService) onlineService;
			wsInfo = jmsService.createWebServiceInfo();
		}
        
        try {
            String svcName = serviceInfo.getName();
            String nsUri = request.getParameter(NAMESPACE_PARAM);
            Element elem = wsInfo.createXsd(nsUri, svcName);
            renderXml(request, elem);
        } catch (IOException e) {
            container.addErrorMessage("$#web.page.apps.services.wsdl.failedToCreate#$", e.getLocalizedMessage());
        }
    }

	/**
	 * Renders XML.
	 * @param request servlet request
	 * @param elem element
	 * @throws IOException error
	 */
	protected void renderXml(IWebRequest request, Element elem) throws IOException {
		// The header declares UTF-8, the same encoding passed to XmlPrinter.write, so the two must
		// change together.
		request.setResponseHeader("Content-type", "text/xml; charset=utf-8");
		OutputStream os = request.getOutputStream();
		XmlPrinter.write(elem, "UTF-8", os, true);
	}



}
