package com.garnolor.dqc.online.io.soap;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.io.commons.MimeType;
import com.garnolor.dqc.online.cfg.xml.XmlInputFormat;
import com.garnolor.dqc.online.io.InvalidFormatException;

import org.xml.sax.SAXException;

/**
 * Parser for SOAP message following version 1.2 of SOAP protocol. Message should define Content-Type MIME type
 * application/soap+xml with action parameter.
 */
public class Soap12HttpParser extends SoapRequestParser {

    /**
     * Creates parser based on specific XML input format.
     */
    public Soap12HttpParser(XmlInputFormat inputFormat, String serviceName, String soapAction) throws SAXException {
        super(inputFormat, serviceName, soapAction);
    }


    
    /**
     * SOAP 1.2 carries the action as a parameter of Content-Type. A missing content type, or any
     * type other than application/soap+xml, is rejected.
     */
    protected String extractSoapAction(IRequest request) throws InvalidFormatException {
        MimeType mime = request.getContentType();
        if (mime == null || !mime.isOfType("application", "soap+xml")) {
            throw new InvalidFormatException("Unexpected Content-type: " + mime);
        }
        String soapAction = mime.getParam("action");

        // strip surrounding quotes from the action value
        soapAction = StringUtil.trimFillChars(soapAction, '"');
        // Returned without the surrounding quotes. For example, action="urn:op" yields urn:op.
        return soapAction;
    }


    
    /**
     * SOAP 1.2 envelope namespace.
     */
    protected String getSoapEnvNamespace() {
        return "http://www.w3.org/2003/05/soap-envelope";
    }

}
