/*
 * Message model for SOAP 1.1 envelopes. When reading, it checks the envelope element and returns
 * the single element inside its Body. When writing, it builds an Envelope holding a Body in the
 * given document and returns the Body as the place where message content goes.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.IMessageTransport;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Soap11MessageModelImpl extends SoapMessageModel {

	public Soap11MessageModelImpl(IMessageModelMetadata metadata, IMessageTransport soapTransport) {
		super(metadata, soapTransport);
	}

	@Override
	protected Element extractMessageContent(Element soapEnv) {
		QName elemName = new QName(soapEnv.getNamespaceURI(), soapEnv.getLocalName());
		// Only the namespace and local name are compared, so the envelope's prefix does not
		// matter.
		if(!new QName("http://schemas.xmlsoap.org/soap/envelope/", "Envelope").equals(elemName)) {
			throw new IllegalArgumentException("Expected SOAP 1.1 Envelope element, but got "+elemName);
		}
		
		Element soapBody = XmlDomUtil.getSingleChildNS(soapEnv, "http://schemas.xmlsoap.org/soap/envelope/", "Body", true);
		Element[] childElems = XmlDomUtil.getChildElements(soapBody);
		
		// A Body with no element, or with several elements, is rejected.
		if(childElems.length != 1) {
			throw new IllegalArgumentException("SOAP body should contain exactly one child element");
		}
		
		return childElems[0];
	}

	@Override
	public Node createMessageContainer(Document doc, MessageContext messageContext) {
		
		messageContext.addNamespace("http://schemas.xmlsoap.org/soap/envelope/", "soapenv");
		
		Element soapEnv = doc.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soapenv:Envelope");
		// The envelope becomes the document element, so doc must not already have one.
		doc.appendChild(soapEnv);
		
		Element soapBody = doc.createElementNS("http://schemas.xmlsoap.org/soap/envelope/", "soapenv:Body");
		soapEnv.appendChild(soapBody);
		
		return soapBody;
	}
	
	@Override
	public String toString() {
		return "SOAP 1.1 message model";
	}
}
