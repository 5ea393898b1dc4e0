package com.garnolor.dqc.online.soap.xml;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents the wsa:Address element.
 * 
 * <pre>
 * 
 *  &lt;xs:complexType name="EndpointReferenceType">
 *      &lt;xs:sequence>
 *              &lt;xs:element name="Address" type="wsa:AttributedURIType"/>
 *              &lt;xs:element ref="wsa:ReferenceParameters" minOccurs="0"/>
 *              &lt;xs:element ref="wsa:ReferenceProperties" minOccurs="0"/>
 *              &lt;xs:element ref="wsa:PortType" minOccurs="0"/>
 *              &lt;xs:element ref="wsa:ServiceName" minOccurs="0"/>
 *              &lt;xs:any namespace="##other" processContents="lax"
 *                      minOccurs="0" maxOccurs="unbounded"/>
 *      &lt;/xs:sequence>
 *      &lt;xs:anyAttribute namespace="##other" processContents="lax"/>
 *  &lt;/xs:complexType>
 * </pre>
 */
public class AddressType implements Serializable {

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/** Element name. */
	private QName name;

	/** Address. */
	private String wsaAddress;

	/** Reference parameters. */
	private Element[] wsaRefParams;

	/** Reference properties. */
	private Element[] wsaRefProps;

	/**
	 * Only the address is set here. The name stays null, so toXmlElement(Document) writes an
	 * unprefixed "wsaAddress" element, and with no reference parameters or properties none are
	 * written.
	 */
	public AddressType(String address) {
		this.wsaAddress = address;
	}

	/**
	 * Constructs address from wsa:Address element.
	 *
	 * @param elem
	 *            XML element
	 */
	public AddressType(Element elem) {
		initFromXml(elem);
	}

	/**
	 * Returns element name.
	 *
	 * @return element name
	 */
	public QName getName() {
		return name;
	}

	/**
	 * Sets element name.
	 *
	 * @param name
	 *            element name
	 */
	public void setName(QName name) {
		this.name = name;
	}

	/**
	 * Returns address.
	 *
	 * @return address
	 */
	public String getAddress() {
		return wsaAddress;
	}

	/**
	 * Sets address.
	 *
	 * @param address
	 *            address
	 */
	public void setAddress(String address) {
		this.wsaAddress = address;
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
	 * Returns reference properties.
	 *
	 * @return reference properties
	 */
	public Element[] getRefProps() {
		return wsaRefProps;
	}

	/**
	 * Sets reference properties
	 *
	 * @param refProps
	 *            reference properties
	 */
	public void setRefProps(Element[] refProps) {
		this.wsaRefProps = refProps;
	}

	/**
	 * Initializes object from wsa:Address element.
	 *
	 * @param elem
	 *            XML element
	 */
	public void initFromXml(Element elem) {
		// The element's own qualified name is kept so toXmlElement(Document) recreates the same
		// wrapper, e.g. wsa:From or wsa:ReplyTo, after Java deserialization.
		this.name = new QName(elem.getNamespaceURI(), elem.getLocalName());

		Element eAddress = XmlDomUtil.getSingleChildNS(elem, "http://schemas.xmlsoap.org/ws/2004/08/addressing",
				"Address", true);
		wsaAddress = XmlDomUtil.getTextFromChilds(eAddress);

		// The optional children are looked up with a false flag and checked for null. When one is
		// absent, its array keeps any value it held before this call, since the fields are not
		// reset.
		Element eRefParams = XmlDomUtil.getSingleChildNS(elem, "http://schemas.xmlsoap.org/ws/2004/08/addressing",
				"ReferenceParameters", false);
		if (eRefParams != null)
			wsaRefParams = XmlDomUtil.getChildElements(eRefParams);

		Element eRefProps = XmlDomUtil.getSingleChildNS(elem, "http://schemas.xmlsoap.org/ws/2004/08/addressing",
				"ReferenceProperties", false);
		if (eRefProps != null)
			wsaRefProps = XmlDomUtil.getChildElements(eRefProps);
	}

	/**
	 * Marshalls object to new wsa:Address element.
	 *
	 * @param doc
	 *            DOM document
	 * @return generated wsa:Address element
	 */
	public Element toXmlElement(Document doc) {
		Element elem = null;

		if (name != null)
			elem = doc.createElementNS(name.getNamespaceURI(), name.getLocalPart());
		else
			elem = doc.createElement("wsaAddress");

		return toXmlElement(elem);
	}

	/**
	 * Marshalls object to specified wsa:Address element.
	 *
	 * @param elem
	 *            DOM element
	 * @return filled wsa:Address element
	 */
	public Element toXmlElement(Element elem) {
		Document doc = elem.getOwnerDocument();

		Element address = doc.createElementNS("http://schemas.xmlsoap.org/ws/2004/08/addressing", "wsa:Address");
		address.appendChild(doc.createTextNode(wsaAddress));
		elem.appendChild(address);

		// A null or zero-length array writes no wrapper, so an empty ReferenceParameters element
		// that was read in is not written back.
		if (wsaRefParams != null && wsaRefParams.length > 0) {
			Element refParams = doc.createElementNS("http://schemas.xmlsoap.org/ws/2004/08/addressing",
					"wsa:ReferenceParameters");
			for (int i = 0; i < wsaRefParams.length; ++i) {
				XmlDomUtil.appendElementCopy(refParams, wsaRefParams[i]);
			}
			elem.appendChild(refParams);
		}

		if (wsaRefProps != null && wsaRefProps.length > 0) {
			Element refProps = doc.createElementNS("http://schemas.xmlsoap.org/ws/2004/08/addressing",
					"wsa:ReferenceProperties");
			for (int i = 0; i < wsaRefProps.length; ++i) {
				XmlDomUtil.appendElementCopy(refProps, wsaRefProps[i]);
			}
			elem.appendChild(refProps);
		}

		return elem;
	}

	/**
	 * Serializes the object as an XML string instead of the default form.
	 * 
	 * @param out output stream
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The fields hold DOM elements, so the whole object is written as one XML string. The root
		// carries the name, address and both arrays, and readObject rebuilds every field from it.
		Document doc = XmlDomUtil.createNewDocument();
		Element elem = toXmlElement(doc);
		// The element must be the document root before xmlToString, or the string would not
		// contain it.
		doc.appendChild(elem);
		out.writeObject(XmlDomUtil.xmlToString(doc));
	}

	/**
	 * Restores the object from the XML string written by writeObject.
	 * @param in input stream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// This reads exactly the one object that writeObject wrote, keeping the stream positioned
		// for whatever follows.
		String xml = (String) in.readObject();
		try {
			initFromXml(XmlDomUtil.createRootElementFromString(xml));
		} catch (Exception e) {

		}
	}

}
