package com.garnolor.dqc.online.soap.xml;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Represents the wscoor:CoordinationContextType element. It consists of those
 * elements:
 * 
 * <pre>
 * &lt;xs:complexType name="CoordinationContextType">
 *     &lt;xs:sequence>
 *          &lt;xs:element name="Identifier" type="wscoor:AttributedURIType"      minOccurs="1" />
 *          &lt;xs:element name="Expires"                                          minOccurs="0" type="xs:unsignedInt"/>
 *          &lt;xs:element name="CoordinationType"            type="wscoor:AttributedURIType"      minOccurs="1" />
 *          &lt;xs:element name="RegistrationService"         type="wsa:EndpointReferenceType"                />
 *          &lt;xs:any           namespace="##other" processContents="lax"            minOccurs="0" maxOccurs="unbounded" />
 *     &lt;/xs:sequence>
 *     &lt;xs:anyAttribute namespace="##other" processContents="lax" />
 * &lt;/xs:complexType>
 * </pre>
 */
public class CoordinationContextType implements Serializable {

	/** Serial version UID. */
	private static final long serialVersionUID = 1L;

	/**
	 * Identifier for the WS-AtomicTransaction coordination type, i.e. the
	 * content of the &lt;CoordinationType&gt; node.
	 */
	public static final String WSAT_COORDINATION_TYPE = "http://schemas.xmlsoap.org/ws/2004/10/wsat";

	/** Coordination context XML element. */
	private Element eCoorCtx;

	/** Identifier. */
	private String identifier;

	/** Expires. */
	private Date expires;

	/** Coordination type. */
	private String coordinationType;

	/** Registration service. */
	private AddressType registrationService;

	/**
	 * Creates new coordination element type from coordination context element.
	 */
	public CoordinationContextType(Element eCoorCtx) {
		initialize(eCoorCtx);
	}

	/**
	 * Initializes object from XML element.
	 *
	 * @param eCoorCtx
	 *            coordination context element
	 */
	private void initialize(Element eCoorCtx) {
		// The source element is kept, and toString serializes its whole owner document. When the
		// context came from a full SOAP message, toString returns the entire message, not just
		// this element.
		this.eCoorCtx = eCoorCtx;

		Element eIdentifier = XmlDomUtil.getSingleChildNS(eCoorCtx, "http://schemas.xmlsoap.org/ws/2004/10/wscoor",
				"Identifier", true);
		Element eExpires = XmlDomUtil.getSingleChildNS(eCoorCtx, "http://schemas.xmlsoap.org/ws/2004/10/wscoor",
				"Expires", false);
		Element eCoorType = XmlDomUtil.getSingleChildNS(eCoorCtx, "http://schemas.xmlsoap.org/ws/2004/10/wscoor",
				"CoordinationType", true);
		Element eRegSvc = XmlDomUtil.getSingleChildNS(eCoorCtx, "http://schemas.xmlsoap.org/ws/2004/10/wscoor",
				"RegistrationService", true);

		// Identifier and CoordinationType are trimmed, so surrounding whitespace in the XML never
		// reaches callers.
		identifier = XmlDomUtil.getTextFromChilds(eIdentifier).trim();
		coordinationType = XmlDomUtil.getTextFromChilds(eCoorType).trim();
		registrationService = new AddressType(eRegSvc);

		// Expires is read as a relative duration in milliseconds, added to the local time at parse
		// time. For example, "30000" parsed at 12:00:00 gives 12:00:30. Text that does not parse
		// as an int, including values above 2147483647 that xs:unsignedInt allows, leaves expires
		// null. When the element is absent, expires keeps its previous value.
		String sExpires = (eExpires != null) ? XmlDomUtil.getTextFromChilds(eExpires).trim() : null;
		if (sExpires != null) {
			try {
				int iExpires = Integer.parseInt(sExpires);

				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.MILLISECOND, iExpires);
				expires = cal.getTime();
			} catch (NumberFormatException e) {
				expires = null;
			}
		}
	}

	/**
	 * Returns the identifier.
	 *
	 * @return identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * Returns the expiration time.
	 *
	 * @return expires date
	 */
	public Date getExpires() {
		return expires;
	}

	/**
	 * Returns the coordination type.
	 *
	 * @return coordination type
	 */
	public String getCoordinationType() {
		return coordinationType;
	}

	/**
	 * Returns the registration service.
	 *
	 * @return registration service
	 */
	public AddressType getRegistrationService() {
		return registrationService;
	}

	/**
	 * Returns a string representation of the object, i.e. XML serialized
	 * coordination context element.
	 * 
	 * @return a string representation of the object.
	 */
	@Override
	public String toString() {
		return XmlDomUtil.xmlToString(eCoorCtx.getOwnerDocument());
	}

	/**
	 * Serializes the object as an XML string followed by the expiration date.
	 * 
	 * @param out output stream
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		// The computed absolute date is written after the XML. Re-parsing the XML would measure
		// the duration from the time of reading instead.
		Document doc = eCoorCtx.getOwnerDocument().getImplementation().createDocument(null, null, null);
		doc.appendChild(doc.importNode(eCoorCtx, true));
		out.writeObject(XmlDomUtil.xmlToString(doc));
		out.writeObject(expires);
	}

	/**
	 * Restores the object from the data written by writeObject.
	 * @param in input stream
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Objects must be read in the order writeObject wrote them: the XML first, then the date.
		String xml = (String) in.readObject();
		try {
			initialize(XmlDomUtil.createRootElementFromString(xml));
		} catch (Exception e) {
			throw new IOException(e);
		}
		// This has to come after initialize, which recomputed expires from the current time. Here
		// the original absolute date overwrites that value.
		expires = (Date) in.readObject();
	}

}
