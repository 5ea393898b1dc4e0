/*
 * Holds one attribute's string value together with the schema metadata that names and types it,
 * and moves that value between a DOM element and the model. loadFromXml reads the attribute by
 * qualified or plain name, and saveToXml writes it back with a prefix taken from the
 * MessageContext. isValid checks the value by parsing it as the attribute's schema type. If
 * SchemaType does not know that type, it falls back to the base type of a simple-type restriction
 * found in the model's schema.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.io.parse.SchemaType;
import com.garnolor.dqc.soap.message.model.IMessageAttribute;
import com.garnolor.dqc.soap.message.model.IMessageAttributeMetadata;
import com.garnolor.dqc.soap.message.model.IMessageElement;

import java.text.ParseException;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeContent;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeRestriction;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MessageAttributeImpl implements IMessageAttribute {

	private IMessageElement parent;
	private IMessageAttributeMetadata metadata;
	private String value;
	
	public MessageAttributeImpl(IMessageElement parent, IMessageAttributeMetadata metadata) {
		this.parent = parent;
		this.metadata = metadata;
	}

	@Override
	public IMessageAttributeMetadata getMetadata() {
		return metadata;
	}
	
	@Override
	public IMessageElement getParent() {
		return parent;
	}

	@Override
	public QName getName() {
		// Name and type are read from the metadata on every call rather than stored here.
		return metadata.getName();
	}
	
	@Override
	public QName getType() {
		return metadata.getType();
	}

	@Override
	public String getValue() {
		return value;
	}
	
	@Override
	public void setValue(String value) {
		// Any string is accepted here, including null; checking it against the schema type is left
		// to isValid.
		this.value = value;
	}
	
	@Override
	public void loadFromXml(Element elem) {
		QName name = getName();
		// A QName keeps "no namespace" as an empty URI, which selects the non-namespaced DOM lookup.
		if (name.getNamespaceURI() != null && !name.getNamespaceURI().isEmpty()) {
			value = elem.getAttributeNS(name.getNamespaceURI(), name.getLocalPart());
		} else {
			value = elem.getAttribute(name.getLocalPart());
		}
	}
	
	@Override
	public void saveToXml(Element parent, MessageContext messageContext) {
		Document doc = parent.getOwnerDocument();
		QName attrName = getName();
		// support namespace prefixes according to the name's NS
		Attr attr = doc.createAttributeNS(attrName.getNamespaceURI(), attrName.getLocalPart());
		attr.setPrefix(messageContext.findNsPrefix(attrName.getNamespaceURI()));
		attr.setValue(value);
		// setAttributeNodeNS replaces an existing attribute with the same namespace URI and local
		// name, so saving twice does not duplicate it.
		parent.setAttributeNodeNS(attr);
	}
	
	
	@Override
	public boolean isValid() {
		try {
			// A null result means SchemaType does not know this type name. The model's schema is
			// then searched and the value is checked against the type's restriction base instead,
			// so a named type restricting a built-in base is validated as that base.
			SchemaType schemaType = SchemaType.getSchemaType(metadata.getType());
			if (schemaType == null) {
				XmlSchemaType xmlSchemaType = metadata.getModel().findSchemaType(metadata.getType());
				QName baseTypeName = getBaseTypeName(xmlSchemaType);
				schemaType = SchemaType.getSchemaType(baseTypeName);
			}
			// The parsed instance is discarded; only whether parsing throws matters. If no base
			// type was found, schemaType is still null, and the exception this raises is caught
			// below, giving false.
			schemaType.createInstance(value);
			return true;
		} catch (ParseException ignore) {
			// this exception occurs on failed parsing: return false
		} catch (Exception ignore) {
			// any other failure also counts as invalid
		}
		return false;
	}

	/**
	 * Prefers the restriction's named base and otherwise uses the base schema type name of an
	 * inline base type. Null is returned for non-simple types and for content that is not a
	 * restriction, such as a list or union.
	 */
	private QName getBaseTypeName(XmlSchemaType xmlSchemaType) {
		if (xmlSchemaType instanceof XmlSchemaSimpleType) {
			XmlSchemaSimpleTypeContent content = ((XmlSchemaSimpleType) xmlSchemaType).getContent();
			if (content instanceof XmlSchemaSimpleTypeRestriction) {
				QName typeName = ((XmlSchemaSimpleTypeRestriction) content).getBaseTypeName();
				if (typeName == null) {
					XmlSchemaSimpleType baseType = ((XmlSchemaSimpleTypeRestriction) content).getBaseType();
					if (baseType != null) {
						typeName = baseType.getBaseSchemaTypeName();
					}
				}
				return typeName;
			}
		}
		return null;
	}
	
	@Override
	public String toString() {
		return "MessageAttribute: "+getName();
	}

	
}
