package com.garnolor.dqc.online.soap.xml;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents the soap:Header element.
 * 
 * <pre>
 * 
 *  &lt;xs:complexType name='Header'>
 *      &lt;xs:sequence>
 *          &lt;xs:any namespace='##other'
 *              processContents='lax' minOccurs='0' maxOccurs='unbounded' />
 *      &lt;/xs:sequence>
 *      &lt;xs:anyAttribute namespace='##other' processContents='lax' />
 *  &lt;/xs:complexType>
 * </pre>
 */
public class SoapHeader {

	/** SOAP envelope namespace. */
	private String soapNs;

	/** wsa:To element content. */
	private String wsaTo;

	/** wsa:Action element content. */
	private String wsaAction;

	/** wsa:MessageID element content. */
	private String wsaMessageID;

	/** wsa:From element content. */
	private AddressType wsaFrom;

	/** wsa:ReplyTo element content. */
	private AddressType wsaReplyTo;

	/** wsa:RelatesTo element content. */
	private String wsaRelatesTo;

	/** Reference parameters. */
	private Element[] wsaRefParams;

	/** Coordination context element. */
	private CoordinationContextType coorCtx;

	/**
	 * Creates empty SOAP header.
	 *
	 * @param soapNs
	 *            SOAP namespace
	 */
	public SoapHeader(String soapNs) {
		this.soapNs = soapNs;
	}

	/**
	 * Returns addressing "To" [wsa:To].
	 *
	 * @return addressing "To"
	 */
	public String getTo() {
		return wsaTo;
	}

	/**
	 * Sets addressing "To" [wsa:To] to value.
	 *
	 * @param to
	 *            addressing "To"
	 */
	public void setTo(String to) {
		wsaTo = to;
	}

	/**
	 * Returns addressing "Action" [wsa:Action].
	 *
	 * @return addressing "Action"
	 */
	public String getAction() {
		return wsaAction;
	}

	/**
	 * Sets addressing "Action" [wsa:Action] to value.
	 *
	 * @param action
	 *            addressing "Action"
	 */
	public void setAction(String action) {
		wsaAction = action;
	}

	/**
	 * Returns addressing "MessageID" [wsa:MessageID].
	 *
	 * @return addressing "MessageID"
	 */
	public String getMessageID() {
		return wsaMessageID;
	}

	/**
	 * Sets addressing "MessageID" [wsa:MessageID] to value.
	 *
	 * @param messageID
	 *            addressing "MessageID"
	 */
	public void setMessageID(String messageID) {
		wsaMessageID = messageID;
	}

	/**
	 * Returns addressing "From" [wsa:From].
	 *
	 * @return addressing "From"
	 */
	public AddressType getFrom() {
		return wsaFrom;
	}

	/**
	 * Sets addressing "From" [wsa:From] to value.
	 *
	 * @param from
	 *            addressing "From"
	 */
	public void setFrom(AddressType from) {
		wsaFrom = from;
	}

	/**
	 * Sets addressing "From" [wsa:From] to URL.
	 *
	 * @param address
	 *            URL
	 */
	public void setFrom(String address) {
		wsaFrom = new AddressType(address);
	}

	/**
	 * Returns addressing "ReplyTo" [wsa:ReplyTo].
	 *
	 * @return addressing "ReplyTo"
	 */
	public AddressType getReplyTo() {
		return wsaReplyTo;
	}

	/**
	 * Sets addressing "ReplyTo" [wsa:ReplyTo] to value.
	 *
	 * @param replyTo
	 *            addressing "ReplyTo"
	 */
	public void setReplyTo(AddressType replyTo) {
		wsaReplyTo = replyTo;
	}

	/**
	 * Sets addressing "ReplyTo" [wsa:ReplyTo] to URL.
	 *
	 * @param address
	 *            URL
	 */
	public void setReplyTo(String address) {
		wsaReplyTo = new AddressType(address);
	}

	/**
	 * Returns addressing "RelatesTo" [wsa:RelatesTo].
	 *
	 * @return addressing "RelatesTo"
	 */
	public String getRelatesTo() {
		return wsaRelatesTo;
	}

	/**
	 * Sets addressing "RelatesTo" [wsa:RelatesTo] to value.
	 *
	 * @param relatesTo
	 *            addressing "RelatesTo"
	 */
	public void setRelatesTo(String relatesTo) {
		this.wsaRelatesTo = relatesTo;
	}

	/**
	 * Returns reference parameters.
	 *
	 * @return reference parameters
	 */
	public Element[] getRefParams() {
		return wsaRefParams;
	}

	/**
	 * Sets reference parameters.
	 *
	 * @param refParams
	 *            reference parameters
	 */
	public void setRefParams(Element[] refParams) {
		this.wsaRefParams = refParams;
	}

	/**
	 * Adds reference parameters (appends to existing, if applicable).
	 *
	 * @param refParams
	 *            added parameters
	 */
	public void addRefParams(Element[] refParams) {
		// When refParams is null, the existing array is left as is. When nothing is stored yet,
		// the given array itself is kept. Otherwise a new array is built with the old entries
		// first, e.g. 2 existing plus 3 added gives 5.
		if (wsaRefParams != null) {
			if (refParams != null) {
				Element oldParams[] = wsaRefParams;
				wsaRefParams = new Element[wsaRefParams.length + refParams.length];
				System.arraycopy(oldParams, 0, wsaRefParams, 0, oldParams.length);
				System.arraycopy(refParams, 0, wsaRefParams, oldParams.length, refParams.length);
			}
		} else {
			wsaRefParams = refParams;
		}
	}

	/**
	 * Returns coordination context.
	 *
	 * @return coordination context
	 */
	public CoordinationContextType getCoordinationContext() {
		return coorCtx;
	}

	/**
	 * Sets coordination context.
	 *
	 * @param coorCtx
	 *            coordination context
	 */
	public void setCoordinationContext(CoordinationContextType coorCtx) {
		this.coorCtx = coorCtx;
	}

	/**
	 * Initializes object from soap:Header element.
	 *
	 * @param soapHeader
	 *            XML element
	 */
	public void initFromXml(Element soapHeader) {
		// Every header child not recognized below is collected as a reference parameter.
		// wsaRefParams is replaced, not merged, and becomes an empty array when there are none.
		// The named fields are set only when their element is present.
		List<Element> refParams = new ArrayList<Element>();

		Element elements[] = XmlDomUtil.getChildElements(soapHeader);
		for (int i = 0; i < elements.length; ++i) {
			Element element = elements[i];

			// Matching uses namespace URI and local name, so any prefix the sender chose is
			// accepted. A repeated element overwrites the earlier value.
			QName elementName = new QName(element.getNamespaceURI(), element.getLocalName());

			if (elementName.equals(new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "To"))) {
				wsaTo = XmlDomUtil.getTextFromChilds(element);
			} else if (elementName.equals(new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "Action"))) {
				wsaAction = XmlDomUtil.getTextFromChilds(element);
			} else if (elementName.equals(new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "MessageID"))) {
				wsaMessageID = XmlDomUtil.getTextFromChilds(element);
			} else if (elementName.equals(new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "From"))) {
				wsaFrom = new AddressType(element);
			} else if (elementName.equals(new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "ReplyTo"))) {
				wsaReplyTo = new AddressType(element);
			} else if (elementName.equals(new QName("http://schemas.xmlsoap.org/ws/2004/08/addressing", "RelatesTo"))) {
				wsaRelatesTo = XmlDomUtil.getTextFromChilds(element);
			} else if (elementName.equals(new QName("http://schemas.xmlsoap.org/ws/2004/10/wscoor",
					"CoordinationContext"))) {
				coorCtx = new CoordinationContextType(element);
			} else {
				refParams.add(element);
			}
		}

		this.wsaRefParams = refParams.toArray(new Element[0]);
	}

	/**
	 * Marshalls object to XML.
	 *
	 * @param doc
	 *            DOM document
	 * @return generated soap:Header element
	 */
	public Element toXmlElement(Document doc) {
		Element soapHeader = doc.createElementNS(soapNs, "soap:Header");

		// To, Action and MessageID are always written, whether or not they were set.
		Element eTo = doc.createElementNS("http://schemas.xmlsoap.org/ws/2004/08/addressing", "wsa:To");
		eTo.appendChild(doc.createTextNode(wsaTo));
		soapHeader.appendChild(eTo);

		Element eAction = doc.createElementNS("http://schemas.xmlsoap.org/ws/2004/08/addressing", "wsa:Action");
		eAction.appendChild(doc.createTextNode(wsaAction));
		soapHeader.appendChild(eAction);

		Element eMessageID = doc.createElementNS("http://schemas.xmlsoap.org/ws/2004/08/addressing", "wsa:MessageID");
		eMessageID.appendChild(doc.createTextNode(wsaMessageID));
		soapHeader.appendChild(eMessageID);

		if (wsaFrom != null) {
			// The wrapper is created here and passed in, so any name stored in the AddressType is
			// not used for wsa:From.
			Element eFrom = doc.createElementNS("http://schemas.xmlsoap.org/ws/2004/08/addressing", "wsa:From");
			wsaFrom.toXmlElement(eFrom);
			soapHeader.appendChild(eFrom);
		}

		if (wsaReplyTo != null) {
			Element eReplyTo = doc.createElementNS("http://schemas.xmlsoap.org/ws/2004/08/addressing", "wsa:ReplyTo");
			wsaReplyTo.toXmlElement(eReplyTo);
			soapHeader.appendChild(eReplyTo);
		}

		// RelatesTo is omitted when null or empty.
		if (wsaRelatesTo != null && wsaRelatesTo.length() > 0) {
			Element eRelatesTo = doc.createElementNS("http://schemas.xmlsoap.org/ws/2004/08/addressing",
					"wsa:RelatesTo");
			eRelatesTo.appendChild(doc.createTextNode(wsaRelatesTo));
			soapHeader.appendChild(eRelatesTo);
		}

		// Reference parameters become direct children of the header, after the addressing
		// elements. This mirrors how initFromXml collects unrecognized header children.
		if (wsaRefParams != null && wsaRefParams.length > 0) {
			for (int i = 0; i < wsaRefParams.length; ++i) {
				XmlDomUtil.appendElementCopy(soapHeader, wsaRefParams[i]);
			}
		}

		if (coorCtx != null) {

		}

		return soapHeader;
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
