/*
 * Answers with the WSDL of a SOAP service as raw XML in place of a console page. doGet takes the
 * OnlineServiceInfo passed down as the element, gets a WebServiceInfo from the HTTP or JMS service
 * implementation, and builds the endpoint address for that transport. The generated WSDL is
 * written straight to the response by renderXml, and an IOException during generation becomes an
 * error message in the container instead.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.online.IOnlineService;
import com.garnolor.dqc.online.OnlineServiceInfo;
import com.garnolor.dqc.online.cfg.SoapOverJmsMethod;
import com.garnolor.dqc.online.core.service.SoapOverHttpOnlineService;
import com.garnolor.dqc.online.core.service.SoapOverJmsOnlineService;
import com.garnolor.dqc.online.wsdl.WebServiceInfo;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.HierarchicalPageStepBase;
import com.garnolor.dqc.web.page.elements.Container;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

import org.w3c.dom.Element;

/**
 * Page step rendering the WSDL of a SOAP service.
 */
public class WsdlStep extends HierarchicalPageStepBase {

    public static final String PAGE_ID = "wsdl"; 
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getLabel(Object element, IMessageResources res) {
        return "$#web.page.wsdl.bcrumb#$";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getObject(Object parentObject) {
        // The parent's object, the service info, is passed through unchanged.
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
        String serviceUri = null;
        if (onlineService instanceof SoapOverHttpOnlineService) {
        	SoapOverHttpOnlineService httpService = (SoapOverHttpOnlineService) onlineService;
        	wsInfo = httpService.createWebServiceInfo();
			// For HTTP, the endpoint address is the service's own location.
			serviceUri = serviceInfo.getLocation();
		} else if (onlineService instanceof SoapOverJmsOnlineService) {
			SoapOverJmsOnlineService jmsService = (SoapOverJmsOnlineService) onlineService;
			wsInfo = jmsService.createWebServiceInfo();
			String inputDest = ((SoapOverJmsMethod)serviceInfo.getServiceBean().getMethod()).getInputDestination();
			String outputDest = ((SoapOverJmsMethod)serviceInfo.getServiceBean().getMethod()).getOutputDestination();
			// For JMS, the address is built from the method's destinations. For example, input
			// "Q.IN" and output "Q.OUT" give "jms:jndi:Q.IN?replyToName=Q.OUT", and without an
			// output destination it is just "jms:jndi:Q.IN".
			serviceUri = "jms:jndi:"+inputDest;
			if (outputDest != null) {
				serviceUri+="?replyToName="+outputDest;
			}
		}
        // URI.create checks the syntax and throws IllegalArgumentException for a malformed
        // address, which the IOException handler below does not catch.
        serviceUri = URI.create(serviceUri).toString();
        try {
            String svcName = serviceInfo.getName();
            Element elem = wsInfo.createWsdl(serviceUri, svcName, svcName);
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
		// Closing the stream ends the response body, so nothing can be added after the WSDL.
		os.close();
	}



}
