package com.garnolor.dqc.online.soap.xml;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.net.URL;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * SOAP message
 * 
 * Represents the soap:Envelope element.
 * 
 * <pre>
 * 
 *  &lt;xs:element name='Envelope' type='tns:Envelope' />
 *  &lt;xs:complexType name='Envelope'>
 *      &lt;xs:sequence>
 *          &lt;xs:element ref='tns:Header' minOccurs='0' />
 *          &lt;xs:element ref='tns:Body' minOccurs='1' />
 *          &lt;xs:any namespace='##other' processContents='lax'
 *              minOccurs='0' maxOccurs='unbounded' />
 *      &lt;/xs:sequence>
 *      &lt;xs:anyAttribute namespace='##other' processContents='lax' />
 * &lt;/xs:complexType>
 * </pre>
 */
public class SoapMessage implements ISoapMessage {

	/** SOAP envelope namespace. */
	private String soapNs;

	/** Recipient URL. */
	private URL recipientUrl;

	/** SOAPAction string for HTTP request. */
	private String soapAction;

	/** SOAP header element. */
	private SoapHeader soapHeader;

	/** SOAP body element. */
	private SoapBody soapBody;

	/**
	 * Creates new empty SOAP message.
	 *
	 * @param soapNs
	 *            SOAP envelope namespace
	 */
	public SoapMessage(String soapNs) {
		this.soapNs = soapNs;
	}

	/**
	 * Returns namespace in SOAP envelope.
	 *
	 * @return namespace in SOAP envelope
	 */
	@Override
	public String getSoapEnvNamespace() {
		return soapNs;
	}

	/**
	 * Initializes object from soap:Envelope element.
	 *
	 * @param soapEnv
	 *            XML element
	 */
	public void initFromXml(Element soapEnv) {

		// Header and Body are matched only in the namespace given to the constructor, so an
		// envelope in another SOAP namespace does not match. Header is optional, and an existing
		// header object is kept when none is found. Body is requested with the required flag.
		Element eHeader = XmlDomUtil.getSingleChildNS(soapEnv, soapNs, "Header", false);
		if (eHeader != null) {
			soapHeader = new SoapHeader(soapNs);
			soapHeader.initFromXml(eHeader);
		}

		Element eBody = XmlDomUtil.getSingleChildNS(soapEnv, soapNs, "Body", true);
		soapBody = new SoapBody(soapNs);
		soapBody.initFromXml(eBody);

	}

	/**
	 * Marshalls object to XML.
	 *
	 * @param doc
	 *            DOM document
	 * @return generated soap:Envelope element
	 */
	public Element toXmlElement(Document doc) {
		Element soapEnv = doc.createElementNS(soapNs, "soap:Envelope");
		// The prefix is declared explicitly on the envelope, so the serialized text binds "soap:"
		// even when the serializer adds no declarations of its own.
		soapEnv.setAttribute("xmlns:soap", soapNs);

		if (soapHeader != null) {
			Element eHeader = soapHeader.toXmlElement(doc);
			soapEnv.appendChild(eHeader);
		}

		// soapBody must be set before marshalling, because a message created by the constructor
		// alone has none. The Body element is always written, since the schema requires it.
		Element eBody = soapBody.toXmlElement(doc);
		soapEnv.appendChild(eBody);

		return soapEnv;
	}

	/**
	 * Returns recipient URL.
	 *
	 * @return recipient URL.
	 */
	@Override
	public URL getRecipientUrl() {
		return recipientUrl;
	}

	/**
	 * Sets URL for delivering message.
	 *
	 * @param recipientUrl
	 *            recipient URL
	 */
	public void setRecipientUrl(URL recipientUrl) {
		this.recipientUrl = recipientUrl;
	}

	/**
	 * Returns SOAPAction string for HTTP request.
	 *
	 * @return SOAPAction string for HTTP request
	 */
	@Override
	public String getSoapAction() {
		return soapAction;
	}

	/**
	 * Sets SOAPAction string for HTTP request.
	 *
	 * @param soapAction
	 *            SOAPAction string for HTTP request
	 */
	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	/**
	 * Returns SOAP header element.
	 *
	 * @return SOAP header element
	 */
	public SoapHeader getSoapHeader() {
		return soapHeader;
	}

	/**
	 * Sets SOAP header element.
	 *
	 * @param soapHeader
	 *            SOAP header element
	 */
	public void setSoapHeader(SoapHeader soapHeader) {
		this.soapHeader = soapHeader;
	}

	/**
	 * Returns SOAP body element.
	 *
	 * @return SOAP body element
	 */
	public SoapBody getSoapBody() {
		return soapBody;
	}

	/**
	 * Sets SOAP body element.
	 *
	 * @param soapBody
	 *            SOAP body element
	 */
	public void setSoapBody(SoapBody soapBody) {
		this.soapBody = soapBody;
	}

	/**
	 * Returns soap envelope element as document object.
	 * @return soap envelope element as document object.
	 */
	@Override
	public Document getDocument() {
		// A new document is built on every call, so changes to the returned document do not affect
		// this message.
		Document doc = XmlDomUtil.createNewDocument();
		Element soapEnv = toXmlElement(doc);
		doc.appendChild(soapEnv);
		return doc;
	}

	/**
	 * Returns XML string representation of object.
	 *
	 * @return XML string
	 */
	@Override
	public String toString() {
		Document doc = XmlDomUtil.createNewDocument();
		doc.appendChild(toXmlElement(doc));
		return XmlDomUtil.xmlToString(doc);
	}

}
