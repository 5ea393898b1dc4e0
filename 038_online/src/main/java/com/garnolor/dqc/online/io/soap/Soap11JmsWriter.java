/*
 * Produces SOAP 1.1 responses sent over JMS. The envelope namespace is the 1.1 one, and in place
 * of HTTP headers the response gets SOAP/JMS properties for binding version, action and content
 * type. writeError reuses those properties, flags the message as a fault and serializes a 1.1
 * Fault whose code shows whether the client or the server was at fault.
 */
package com.garnolor.dqc.online.io.soap;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.io.commons.IResponse;
import com.garnolor.dqc.online.cfg.xml.XmlOutputFormat;
import com.garnolor.dqc.online.core.ClientSideException;
import com.garnolor.dqc.online.core.ServerSideException;
import com.garnolor.dqc.online.core.ServiceExecutionException;

import java.io.IOException;
import java.io.OutputStream;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Writer for SOAP response following version 1.1 of SOAP protocol. Service response is encoded according to 
 * XmlOutputFormat with correct root element and namespaces. Sets JMS header according to service operation.
 */
public class Soap11JmsWriter extends SoapResponseWriter {

    /**
     * Creates writer that will write data according to definition
     * provided by the XML output format.
     */
    public Soap11JmsWriter(XmlOutputFormat outputFormat, String rootName, String soapAction) {
        super(outputFormat, rootName, soapAction);
    }

    
    protected String getSoapEnvNamespace() {
        return "http://schemas.xmlsoap.org/soap/envelope/";
    }


    
    protected void writeHeaders(IResponse response, String charset) {
        // The SOAP/JMS properties carry binding version 1.0, the configured action and a bare
        // text/xml content type.
        response.setResponseHeader("SOAPJMS_bindingVersion", "1.0");
        response.setResponseHeader("SOAPJMS_soapAction", getSoapAction());
        response.setResponseHeader("SOAPJMS_contentType", "text/xml");
    }

    public void writeError(IResponse response,ServiceExecutionException e) throws IOException {
        String charset = "UTF-8";
        writeHeaders(response, charset);
        // JMS has no HTTP status, so the fault is signalled through this property instead.
        response.setResponseHeader("SOAPJMS_isFault", true);

        // An exception that is neither client-side nor server-side leaves faultcode empty.
        String faultCode = "";
        if (e instanceof ClientSideException) faultCode = "soap:Client";
        if (e instanceof ServerSideException) faultCode = "soap:Server";

        try {

            // Same 1.1 envelope as for HTTP: the soap prefix is declared on the root for the
            // appended soap:Body and soap:Fault, while faultcode, faultstring and detail stay
            // unprefixed.
            String xml = "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'/>";
            Element root = XmlDomUtil.createRootElementFromString(xml);
            Element body = XmlDomUtil.appendNewElement(root, "soap:Body");
            Element fault = XmlDomUtil.appendNewElement(body, "soap:Fault");
            XmlDomUtil.appendText(XmlDomUtil.appendNewElement(fault, "faultcode"), faultCode);
            XmlDomUtil.appendText(XmlDomUtil.appendNewElement(fault, "faultstring"), e.getMessage());
            writeErrorDetail(XmlDomUtil.appendNewElement(fault, "detail"), e);

            OutputStream os = response.getOutputStream();
            XmlPrinter.write(root, charset, os, true);

        } catch (SAXException ex) {
            // Only the message of the XML failure survives in the IOException.
            throw new IOException("SAXException: " + ex.getMessage());
        }
    }
}
