/*
 * Content type for a complex type with simple content: it records the base type name, does nothing
 * on init and reports no child elements, so its element's hasSimpleContent is true and its
 * attributes come from findAttributes on the schema type.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.soap.message.model.IMessageElementType;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.IMessageNodeMetadata;
import com.garnolor.dqc.soap.message.model.MessageSchemaException;

import java.util.Collection;
import java.util.Collections;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaObject;

public class SimpleContentType implements IMessageElementType {

	private final IMessageModelMetadata model;
	private final QName baseTypeName;

	public SimpleContentType(IMessageModelMetadata model, QName baseTypeName) {
		this.model = model;
		this.baseTypeName = baseTypeName;
	}

	@Override
	public void init(XmlSchemaObject schemaType) throws MessageSchemaException {
	}

	@Override
	public Collection<IMessageNodeMetadata> getChildren() {
		// Returns the shared immutable empty list on every call.
		return Collections.<IMessageNodeMetadata>emptyList();
	}
}
