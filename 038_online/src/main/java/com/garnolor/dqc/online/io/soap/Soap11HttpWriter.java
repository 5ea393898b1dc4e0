/*
 * Produces SOAP 1.1 responses sent over HTTP. The inherited writer builds normal responses, while
 * this class supplies the 1.1 envelope namespace, the HTTP headers and the fault message.
 * writeError sets status 500, writes the same headers as a normal response and serializes a SOAP
 * 1.1 Fault whose code shows whether the client or the server was at fault.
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
 * Writer for SOAP response following version 1.1 of SOAP protocol. Service response is encoded according to 
 * XmlOutputFormat with correct root element and namespaces. Adds SOAPAction header.
 */
public class Soap11HttpWriter extends SoapResponseWriter {

    /**
     * Creates writer that will write data according to definition
     * provided by the XML output format.
     */
    public Soap11HttpWriter(XmlOutputFormat outputFormat, String rootName, String soapAction) {
        super(outputFormat, rootName, soapAction);
    }

    
    protected String getSoapEnvNamespace() {
        return "http://schemas.xmlsoap.org/soap/envelope/";
    }


    
    protected void writeHeaders(IResponse response, String charset) {
        // The charset announced here must match the one used to serialize the body; the SOAPAction
        // header echoes the configured action.
        response.setResponseHeader("Content-Type", "text/xml; charset=" + charset);
        response.setResponseHeader("SOAPAction", getSoapAction());
    }

    @Override
    public void writeError(IResponse response, ServiceExecutionException e) throws IOException {
        // Faults are serialized in UTF-8, the same charset announced in the headers below.
        String charset = "UTF-8";
        ((IWebRequest)response).setResponseStatus(500, e.getMessage());
        writeHeaders(response, charset);

        // An exception that is neither client-side nor server-side leaves faultcode empty.
        String faultCode = "";
        if (e instanceof ClientSideException) faultCode = "soap:Client";
        if (e instanceof ServerSideException) faultCode = "soap:Server";

        try {
            // The root string declares the soap prefix so that the soap:-prefixed children
            // appended below have a declared prefix; faultcode, faultstring and detail stay
            // unprefixed, as SOAP 1.1 defines them.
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
            // Only the message of the XML failure is carried into the IOException.
            throw new IOException("SAXException: " + ex.getMessage());
        }
    }
}
