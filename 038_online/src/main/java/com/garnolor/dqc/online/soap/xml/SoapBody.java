package com.garnolor.dqc.online.soap.xml;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents the soap:Body element.
 * 
 * <pre>
 * &lt;xs:complexType name='Body'>
 *      &lt;xs:sequence>
 *          &lt;xs:any namespace='##other' processContents='lax'
 *              minOccurs='0' maxOccurs='unbounded' />
 *      &lt;/xs:sequence>
 *      &lt;xs:anyAttribute namespace='##other' processContents='lax' />
 * &lt;/xs:complexType>
 * </pre>
 */
public class SoapBody {

	/** SOAP envelope namespace. */
	private String soapNs;

	/** Body data. */
	private Element[] data;

	/**
	 * Constructs SOAP body.
	 *
	 * @param soapNs
	 *            SOAP namespace
	 */
	public SoapBody(String soapNs) {
		this.soapNs = soapNs;
	}

	/**
	 * Initializes object from soap:Body element.
	 *
	 * @param soapBody
	 *            XML element
	 */
	public void initFromXml(Element soapBody) {
		this.data = XmlDomUtil.getChildElements(soapBody);
	}

	/**
	 * Marshalls object to XML.
	 *
	 * @param doc
	 *            DOM document
	 * @return generated soap:Body element
	 */
	public Element toXmlElement(Document doc) {
		// The "soap" prefix is fixed; only the namespace comes from the constructor.
		Element soapBody = doc.createElementNS(soapNs, "soap:Body");

		if (data != null) {
			for (int i = 0; i < data.length; ++i) {
				// Deep importNode copies each element and its subtree into doc. The stored
				// elements may belong to another document, and DOM refuses to append nodes owned
				// by a different document.
				soapBody.appendChild(doc.importNode(data[i], true));
			}
		}

		return soapBody;
	}

	/**
	 * Returns body data.
	 *
	 * @return body data
	 */
	public Element[] getData() {
		return data;
	}

	/**
	 * Sets body data.
	 *
	 * @param data
	 *            body data
	 */
	public void setData(Element[] data) {
		this.data = data;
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
