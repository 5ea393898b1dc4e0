/*
 * Wraps one XmlSchemaAttribute and gives the message model its name, type, required flag and
 * default value. The type is resolved through up to three schema sources and always falls back to
 * xs:anySimpleType, so getType never returns null.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.soap.message.model.IMessageAttributeMetadata;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeContent;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeRestriction;

public class MessageAttributeMetadataImpl implements IMessageAttributeMetadata {
	
	private IMessageModelMetadata model;
	private XmlSchemaAttribute schemaAttribute;

	public MessageAttributeMetadataImpl(IMessageModelMetadata model, XmlSchemaAttribute schemaAttribute) {
		this.model = model;
		this.schemaAttribute = schemaAttribute;
	}

	
	@Override
	public IMessageModelMetadata getModel() {
		return model;
	}

	@Override
	public QName getName() {
		QName qname = schemaAttribute.getQName();
		// An attribute without a qualified name gets a QName with no namespace, built from its
		// local name.
		return qname != null ? qname : new QName(schemaAttribute.getName());
	}
	
	@Override
	public QName getType() {
		// The type is resolved in order: the declared type name, then the inline simple type's
		// base schema type name, then that type's restriction base.
		QName schemaTypeName = schemaAttribute.getSchemaTypeName();
		if (schemaTypeName == null) {
			XmlSchemaSimpleType schemaType = schemaAttribute.getSchemaType();
			if (schemaType != null) {
				schemaTypeName = schemaType.getBaseSchemaTypeName();
				if (schemaTypeName == null) {
					XmlSchemaSimpleTypeContent contentType = schemaType.getContent();
					if (contentType instanceof XmlSchemaSimpleTypeRestriction) {
						schemaTypeName = ((XmlSchemaSimpleTypeRestriction)contentType).getBaseTypeName();
					}
				}
			}
		}
		return schemaTypeName != null ? schemaTypeName : new QName("http://www.w3.org/2001/XMLSchema", "anySimpleType");
	}

	@Override
	public boolean isRequired() {
		// Only the use value "required" gives true; any other use value gives false.
		return "required".equals(schemaAttribute.getUse().getValue());
	}
	
	@Override
	public String getDefaultValue() {
		return schemaAttribute.getDefaultValue();
	}
	
	@Override
	public String toString() {
		return String.format("MessageAttributeMetadata: name=%s, type=%s", getName(), getType());
	}

}
