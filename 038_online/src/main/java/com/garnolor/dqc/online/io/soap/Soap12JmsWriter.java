/*
 * Writes SOAP 1.2 responses for a JMS binding. It gives the inherited response writer the SOAP 1.2
 * envelope namespace and the SOAPJMS_ headers, and it builds fault envelopes itself. On error,
 * writeError sets the shared headers plus the fault flag and maps the exception class to a SOAP
 * code and subcode. It then fills the reason from the exception message, lets the inherited
 * writeErrorDetail fill soap:Detail, and prints the tree as UTF-8 to the response stream.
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

public class Soap12JmsWriter extends SoapResponseWriter {

    public Soap12JmsWriter(XmlOutputFormat outputFormat, String rootName, String soapAction) {
        super(outputFormat, rootName, soapAction);
    }

    /**
     * The parent class uses this namespace when it wraps normal output, so success envelopes and
     * fault envelopes share the SOAP 1.2 namespace.
     */
    protected String getSoapEnvNamespace() {
        return "http://www.w3.org/2003/05/soap-envelope";
    }

    protected void writeHeaders(IResponse response, String charset) {
        response.setResponseHeader("SOAPJMS_bindingVersion", "1.0");
        response.setResponseHeader("SOAPJMS_soapAction",  getSoapAction());
        // The content type repeats the configured action, so an action of getCustomer yields a
        // header ending in action="getCustomer".
        response.setResponseHeader("SOAPJMS_contentType", "application/soap+xml; charset=utf-8; action=\"" + getSoapAction() + "\"");
    }

    @Override
    public void writeError(IResponse response, ServiceExecutionException e) throws IOException {
        String charset = "UTF-8";
        writeHeaders(response, charset);
        response.setResponseHeader("SOAPJMS_isFault", true);
        // An exception that is neither client-side nor server-side leaves both values empty, so
        // the Value elements are written without text.
        String faultCode = "";
        String faultSubcode = "";
        if (e instanceof ClientSideException) {
            faultCode = "soap:Sender";
            faultSubcode = "soap:Client";
        }
        if (e instanceof ServerSideException) {
            faultCode = "soap:Receiver";
            faultSubcode = "soap:Server";
        }

        try {
            // The envelope root declares the soap and xml prefixes so that the prefixed elements
            // and the xml:lang attribute added below resolve against them.
            String xml = "<soap:Envelope"
                    + " xmlns:soap='http://www.w3.org/2003/05/soap-envelope'"
                    + " xmlns:xml='http://www.w3.org/XML/1998/namespace'/>";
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
            Element detail = XmlDomUtil.appendNewElement(soapFault, "soap:Detail");
            writeErrorDetail(detail, e);
            OutputStream os = response.getOutputStream();
            XmlPrinter.write(soapEnv, charset, os, true);
        } catch (SAXException ex) {
            throw new IOException("SAXException: " + ex.getMessage());
        }
    }

}
