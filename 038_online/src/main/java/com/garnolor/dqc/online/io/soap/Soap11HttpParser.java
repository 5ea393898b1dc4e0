package com.garnolor.dqc.online.io.soap;

import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.online.cfg.xml.XmlInputFormat;

import org.xml.sax.SAXException;

/**
 * Parser for SOAP message following version 1.1 of SOAP protocol. Message should contain a header with SOAPAction.
 */
public class Soap11HttpParser extends SoapRequestParser {

    /** HTTP header indicating expected SOAP Action */
    private static final String SOAP_ACTION = "SoapAction";

    /**
     * Creates parser based on specific XML input format.
     */
    public Soap11HttpParser(XmlInputFormat inputFormat, String serviceName, String soapAction) throws SAXException {
        super(inputFormat, serviceName, soapAction);
    }

    
     /**
      * SOAP 1.1 over HTTP carries the action in its own header. The value is returned as is, with
      * any surrounding quotes kept.
      */
     protected String extractSoapAction(IRequest request) {
        return (String) request.getRequestHeader(SOAP_ACTION
        );
    }

    
    /**
     * SOAP 1.1 envelope namespace.
     */
    protected String getSoapEnvNamespace() {
        return "http://schemas.xmlsoap.org/soap/envelope/";
    }
}
