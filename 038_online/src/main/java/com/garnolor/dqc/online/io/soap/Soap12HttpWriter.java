/*
 * Produces SOAP 1.2 responses sent over HTTP, where the action travels as a parameter of the
 * Content-Type header rather than as a header of its own. Normal responses use the inherited
 * writer with the 1.2 envelope namespace. writeError sets status 500, writes the same Content-Type
 * and serializes a 1.2 Fault with code, subcode, reason and detail.
 */
package com.garnolor.dqc.online.io.soap;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.online.cfg.xml.XmlOutputFormat;
import com.garnolor.dqc.online.core.ClientSideException;
import com.garnolor.dqc.online.core.ServerSideException;
import com.garnolor.dqc.online.core.ServiceExecutionException;
import com.garnolor.dqc.web.IWebRequest;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Writer for SOAP response following version 1.2 of SOAP protocol. Service response is encoded 
 * according to XmlOutputFormat with correct root element and namespaces. Adds MIME type action parameter to Content-Type
 * header.
 */
public class Soap12HttpWriter extends SoapResponseWriter {

    /**
     * Creates writer that will write data according to definition
     * provided by the XML output format.
     */
    public Soap12HttpWriter(XmlOutputFormat outputFormat, String rootName, String soapAction) {
        super(outputFormat, rootName, soapAction);
    }

    
    protected String getSoapEnvNamespace() {
        return "http://www.w3.org/2003/05/soap-envelope";
    }

    
    protected void writeHeaders(IResponse response, String charset) {
        // With charset UTF-8 and action urn:op this yields application/soap+xml; charset=UTF-8;
        // action="urn:op"; the 1.2 parsers strip these quotes off again.
        response.setResponseHeader("Content-Type", "application/soap+xml; charset=" + charset + "; action=\"" + getSoapAction() + "\"");
    }

     
    public void writeError(IResponse response, ServiceExecutionException e) throws IOException {
        // Faults use UTF-8, which the header written below also announces.
        String charset = "UTF-8";
        ((IWebRequest)response).setResponseStatus(500, e.getMessage());
        writeHeaders(response, charset);

        String faultCode = "";
        String faultSubcode = "";
        // SOAP 1.2 names the fault codes Sender and Receiver; the 1.1-style Client and Server
        // names are kept as subcodes. Any other exception type leaves both empty.
        if (e instanceof ClientSideException) {
            faultCode = "soap:Sender";
            faultSubcode = "soap:Client";        
        }
        if (e instanceof ServerSideException) {
            faultCode = "soap:Receiver";
            faultSubcode = "soap:Server";        
        }

        try {
            
            // The root string declares both the soap prefix and the xml prefix, the latter for the
            // xml:lang attribute on the reason text.
            String xml = "<soap:Envelope xmlns:soap='http://www.w3.org/2003/05/soap-envelope' xmlns:xml='http://www.w3.org/XML/1998/namespace'/>";
            Element soapEnv = XmlDomUtil.createRootElementFromString(xml);
            Element soapBody = XmlDomUtil.appendNewElement(soapEnv, "soap:Body");
            Element soapFault = XmlDomUtil.appendNewElement(soapBody, "soap:Fault");
            Element soapCode = XmlDomUtil.appendNewElement(soapFault, "soap:Code");
            XmlDomUtil.appendText(XmlDomUtil.appendNewElement(soapCode, "soap:Value"), faultCode);

            Element soapSubcode = XmlDomUtil.appendNewElement(soapCode, "soap:Subcode");
            XmlDomUtil.appendText(XmlDomUtil.appendNewElement(soapSubcode, "soap:Value"), faultSubcode);
            Element soapReason = XmlDomUtil.appendNewElement(soapFault, "soap:Reason");
            Element soapText = XmlDomUtil.appendNewElement(soapReason, "soap:Text");
            soapText.setAttribute("xml:lang", "en");
            XmlDomUtil.appendText(soapText, e.getMessage());
            // Unlike in 1.1, every fault element here, Detail included, carries the soap prefix.
            Element detail = XmlDomUtil.appendNewElement(soapFault, "soap:Detail");
            writeErrorDetail(detail, e);

            OutputStream os = response.getOutputStream();
            XmlPrinter.write(soapEnv, charset, os, true);
            
        } catch (SAXException ex) {
            // Only the message of the XML failure is carried into the IOException.
            throw new IOException("SAXException: " + ex.getMessage());
        }
    }
}
