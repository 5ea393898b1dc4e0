package com.garnolor.dqc.online.io.soap;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.online.cfg.xml.XmlInputFormat;

import org.xml.sax.SAXException;

/**
 * Parser for SOAP message following version 1.1 of SOAP protocol received over JMS. The SOAP action is read
 * from the SOAPJMS_soapAction header.
 */
public class Soap11JmsParser extends SoapRequestParser {

    /**
     * Creates parser based on specific XML input format.
     */
    public Soap11JmsParser(XmlInputFormat inputFormat, String serviceName, String soapAction) throws SAXException {
        super(inputFormat, serviceName, soapAction);
    }

    
    /**
     * JMS has no HTTP headers, so the action is read from a message property.
     */
    protected String extractSoapAction(IRequest request) {
        // The SOAPJMS_soapAction string property is set to the value of the SOAPAction HTTP header, 
        // enclosed by quotation marks. If the SOAPAction: field is not present, the value of the 
        // SOAPJMS_soapAction property is an empty string.
        String soapAction = (String) request.getRequestHeader("SOAPJMS_soapAction");
        // Removes the enclosing quotation marks. For example, the value "urn:op" with quotes
        // yields urn:op without them.
        return StringUtil.trimFillChars(soapAction, '"');
    }

    
    
    protected String getSoapEnvNamespace() {
        return "http://schemas.xmlsoap.org/soap/envelope/";
    }

}
