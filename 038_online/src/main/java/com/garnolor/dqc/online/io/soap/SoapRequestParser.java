/*
 * Parses an incoming SOAP request into the single payload element that the inherited XML parser
 * works on. createElement first checks the request's SOAP action against the configured one. It
 * then lets the XML parser read the envelope, wraps the result in a SoapMessage, copies any header
 * coordination context onto the request, and returns the one child of the Body. Subclasses supply
 * the envelope namespace and decide where the action is read from.
 */
package com.garnolor.dqc.online.io.soap;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.online.cfg.xml.XmlInputFormat;
import com.garnolor.dqc.online.core.service.ServiceExecutionContext;
import com.garnolor.dqc.online.io.InvalidFormatException;
import com.garnolor.dqc.online.io.xml.XmlRequestParser;
import com.garnolor.dqc.online.soap.xml.SoapBody;
import com.garnolor.dqc.online.soap.xml.SoapHeader;
import com.garnolor.dqc.online.soap.xml.SoapMessage;

import java.io.IOException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class SoapRequestParser extends XmlRequestParser {

    private String soapAction;

    public SoapRequestParser(XmlInputFormat inputFormat, String serviceName, String soapAction) throws SAXException {
        super(inputFormat, serviceName);
        this.soapAction = soapAction;
    }

    @Override
    protected Element createElement(IRequest request, ServiceExecutionContext context) throws IOException, SAXException, InvalidFormatException {
        // Enclosing double-quote characters are trimmed before the comparison, so a quoted "order"
        // matches a configured order.
        String action = StringUtil.trimFillChars(extractSoapAction(request), '\"');
        if (!soapAction.equals(action)) {
            throw new InvalidFormatException("Invalid soapAction '" + action + "'. Expected '" + soapAction + "'.");
        }
        Element elem = super.createElement(request, context);        
        SoapMessage soapMessage = new SoapMessage(getSoapEnvNamespace());
        soapMessage.setSoapAction(action);
        soapMessage.initFromXml(elem);
        SoapHeader header = soapMessage.getSoapHeader();
        if (header != null) {
            // The context is stored under the attribute name coordinationContext for later use
            // with this request, and nothing is set when there is no header.
            request.setAttribute("coordinationContext", header.getCoordinationContext());
        }
        return extractData(soapMessage);
    }

    protected Element extractData(SoapMessage soapMessage) throws InvalidFormatException {
        Element[] data = null;
        SoapBody soapBody = soapMessage.getSoapBody();
        if (soapBody != null) {
            data = soapBody.getData();
        }
        // A missing Body, an empty Body and a Body with two or more children are all rejected.
        if (data == null || data.length != 1) {
            throw new InvalidFormatException("SOAP Body element may have exactly one child element.");
        } else {
            return data[0];
        }
    }

    protected abstract String getSoapEnvNamespace();

    protected abstract String extractSoapAction(IRequest request) throws InvalidFormatException ;
}
