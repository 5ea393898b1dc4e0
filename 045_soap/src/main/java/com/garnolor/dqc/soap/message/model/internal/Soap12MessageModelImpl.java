package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.IMessageTransport;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Message model for SOAP 1.2
 * 
 * The class SoapMessageModel does most of the work.
 *
 */
public class Soap12MessageModelImpl extends SoapMessageModel
{
	/**
	 * Construct a new instance based on the input metadata and transport
	 * @param metadata do not pass <code>null</code> as metadata
	 * @param soapTransport do not pass <code>null</code> as soapTransport
	 */
	public Soap12MessageModelImpl(IMessageModelMetadata metadata, IMessageTransport soapTransport)
	{
		super(metadata, soapTransport);
	}
	
	@Override
	protected Element extractMessageContent(Element soapEnv)
	{
		// Only the namespace URI and local name are compared, so any prefix the sender chose for
		// the envelope is accepted.
		QName elemName = new QName(soapEnv.getNamespaceURI(), soapEnv.getLocalName());
		if (!new QName("http://www.w3.org/2003/05/soap-envelope", "Envelope").equals(elemName)) throw new IllegalArgumentException("Expected SOAP 1.2 Envelope element, but got " + elemName);
		// The Body is looked up in the SOAP 1.2 namespace, so a SOAP 1.1 Body under a 1.2 envelope
		// is not matched.
		Element soapBody = XmlDomUtil.getSingleChildNS(soapEnv, "http://www.w3.org/2003/05/soap-envelope", "Body", true);
		Element[] childElems = XmlDomUtil.getChildElements(soapBody);
		// An empty body or one with several top-level elements is rejected, because the model maps
		// to a single root element.
		if (childElems.length != 1)
		{
			throw new IllegalArgumentException("SOAP body should contain exactly one child element");
		}
		
		return childElems[0];
	}
	
	@Override
	public Node createMessageContainer(Document doc, MessageContext messageContext)
	{
		// The prefix is registered in the context so that declareNamespaces writes its xmlns
		// declaration on the envelope after the content is saved.
		messageContext.addNamespace("http://www.w3.org/2003/05/soap-envelope", "soapenv");
		
		Element soapEnv = doc.createElementNS("http://www.w3.org/2003/05/soap-envelope", "soapenv:Envelope");
		// The envelope becomes the document element; saveToXml relies on this to place the
		// collected namespace declarations.
		doc.appendChild(soapEnv);
		Element soapBody = doc.createElementNS("http://www.w3.org/2003/05/soap-envelope", "soapenv:Body");
		soapEnv.appendChild(soapBody);
		
		return soapBody;
	}
	
	@Override
	public String toString()
	{
		return "SOAP 1.2 message model";
	}

}
