package com.garnolor.dqc.online.wsdl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A complex type of a generated schema: a sequence of child elements and a list of attributes,
 * filled by the column and section strategies of a format. A virtual type stands for a simple
 * type (e.g. a section holding only a text node) and is never written to the schema.
 */
public class XmlSchemaType {

	private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
	private static final String PREFIX_XSD = "xsd";

	private QName name;

	/** the name was given in the configuration (not derived from a section name) */
	private final boolean customized;

	private boolean virtual;

	private final List<ChildElement> elements = new ArrayList<ChildElement>();
	private final List<ChildAttribute> attributes = new ArrayList<ChildAttribute>();

	public XmlSchemaType(QName name, boolean customized) {
		this.name = name;
		this.customized = customized;
	}

	public QName getName() {
		return name;
	}

	public void setName(QName name) {
		this.name = name;
	}

	public boolean isCustomized() {
		return customized;
	}

	public boolean isVirtual() {
		return virtual;
	}

	public void setVirtual(boolean virtual) {
		this.virtual = virtual;
	}

	/**
	 * Adds a child element to the sequence of this type.
	 *
	 * @param elementName element name
	 * @param typeName element type
	 * @param nillable whether the element may be nil
	 * @param minOccurs minimal occurrence
	 * @param maxOccurs maximal occurrence, -1 for unbounded
	 */
	public void addElement(String elementName, QName typeName, boolean nillable, int minOccurs, int maxOccurs) {
		elements.add(new ChildElement(elementName, typeName, nillable, minOccurs, maxOccurs));
	}

	/**
	 * Adds an attribute to this type.
	 *
	 * @param attributeName attribute name
	 * @param typeName attribute (simple) type
	 * @param required whether the attribute is required
	 */
	public void addAttribute(String attributeName, QName typeName, boolean required) {
		attributes.add(new ChildAttribute(attributeName, typeName, required));
	}

	/**
	 * Tells whether this (already registered) type can be used instead of the given new type: both
	 * have the same content and the new type does not ask for its own name.
	 *
	 * @param other new type
	 * @return true if the new type need not be registered
	 */
	public boolean canBeReusedBy(XmlSchemaType other) {
		// Virtual types are never written to the schema, so neither side of a reuse may be
		// virtual.
		if (other.isVirtual() || virtual) {
			return false;
		}
		// A customized new type may only reuse a registered type of the same name; a type with a
		// derived name takes the registered type's name.
		if (other.isCustomized() && !name.equals(other.getName())) {
			return false;
		}
		// List equality is order-sensitive, so the same children in another order make a different
		// type.
		return elements.equals(other.elements) && attributes.equals(other.attributes);
	}

	/**
	 * Creates the &lt;xsd:complexType&gt; element of this type.
	 *
	 * @param doc owner document
	 * @param namespaces known namespaces (namespace URI to prefix), new ones are added
	 * @return the complex type element
	 */
	public Element toXml(Document doc, Map<String, String> namespaces) {
		Element complexType = createXsdElement(doc, "complexType");
		// Only the local part is written; the type's namespace is the target namespace of the
		// enclosing schema.
		complexType.setAttribute("name", name.getLocalPart());
		// A type without child elements gets no empty sequence.
		if (!elements.isEmpty()) {
			Element sequence = createXsdElement(doc, "sequence");
			complexType.appendChild(sequence);
			for (ChildElement child : elements) {
				Element element = createXsdElement(doc, "element");
				element.setAttribute("name", child.name);
				element.setAttribute("type", qualify(child.type, namespaces));
				// 1 is the XML Schema default for both bounds, so it is not written. A negative
				// maximum is written as "unbounded", e.g. (0, -1) gives minOccurs="0"
				// maxOccurs="unbounded".
				if (child.minOccurs != 1) {
					element.setAttribute("minOccurs", String.valueOf(child.minOccurs));
				}
				if (child.maxOccurs != 1) {
					element.setAttribute("maxOccurs", child.maxOccurs < 0 ? "unbounded" : String.valueOf(child.maxOccurs));
				}
				if (child.nillable) {
					element.setAttribute("nillable", "true");
				}
				sequence.appendChild(element);
			}
		}
		// Attributes are appended after the sequence, the order XML Schema requires in a complex
		// type.
		for (ChildAttribute attr : attributes) {
			Element attribute = createXsdElement(doc, "attribute");
			attribute.setAttribute("name", attr.name);
			attribute.setAttribute("type", qualify(attr.type, namespaces));
			if (attr.required) {
				attribute.setAttribute("use", "required");
			}
			complexType.appendChild(attribute);
		}
		return complexType;
	}

	private static Element createXsdElement(Document doc, String localName) {
		Element el = doc.createElementNS(XSD_NS, localName);
		el.setPrefix(PREFIX_XSD);
		return el;
	}

	private static String qualify(QName typeName, Map<String, String> namespaces) {
		String nsPrefix = XmlSchema.findNsPrefix(typeName.getNamespaceURI(), namespaces);
		// A namespace without a known prefix gives the bare local name.
		return nsPrefix != null ? nsPrefix + ":" + typeName.getLocalPart() : typeName.getLocalPart();
	}

	@Override
	public String toString() {
		return "XmlSchemaType(name='" + name + "', virtual=" + virtual + ")";
	}

	/** Child element of the sequence. */
	private static final class ChildElement {
		private final String name;
		private final QName type;
		private final boolean nillable;
		private final int minOccurs;
		private final int maxOccurs;

		ChildElement(String name, QName type, boolean nillable, int minOccurs, int maxOccurs) {
			this.name = name;
			this.type = type;
			this.nillable = nillable;
			this.minOccurs = minOccurs;
			this.maxOccurs = maxOccurs;
		}

		@Override
		public int hashCode() {
			// Only name and type are hashed, a subset of what equals compares, so equal children
			// always hash alike.
			return name.hashCode() * 31 + type.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			// instanceof is false for null, so null is never equal.
			if (!(obj instanceof ChildElement))
				return false;
			ChildElement other = (ChildElement) obj;
			return name.equals(other.name) && type.equals(other.type) && nillable == other.nillable
					&& minOccurs == other.minOccurs && maxOccurs == other.maxOccurs;
		}
	}

	/** Attribute of the type. */
	private static final class ChildAttribute {
		private final String name;
		private final QName type;
		private final boolean required;

		ChildAttribute(String name, QName type, boolean required) {
			this.name = name;
			this.type = type;
			this.required = required;
		}

		@Override
		public int hashCode() {
			return name.hashCode() * 31 + type.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof ChildAttribute))
				return false;
			ChildAttribute other = (ChildAttribute) obj;
			return name.equals(other.name) && type.equals(other.type) && required == other.required;
		}
	}
}
