/*
 * Content type for an element whose schema type is simple: it holds the schema type, does nothing
 * on init and has no children, which makes hasSimpleContent true for its element.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.soap.message.model.IMessageElementType;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.IMessageNodeMetadata;
import com.garnolor.dqc.soap.message.model.MessageSchemaException;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaType;

public class SimpleElementType implements IMessageElementType {

	private final IMessageModelMetadata model;
	private final XmlSchemaType schemaType;

	public SimpleElementType(IMessageModelMetadata model, XmlSchemaType schemaType) {
		this.model = model;
		this.schemaType = schemaType;
	}

	@Override
	public void init(XmlSchemaObject obj) throws MessageSchemaException {
	}

	@Override
	public List<IMessageNodeMetadata> getChildren() {
		return Collections.emptyList();
	}

	/**
	 * Returns an empty list for any name.
	 */
	public Collection<IMessageNodeMetadata> getChildren(QName nodeName) {
		return Collections.emptyList();
	}
}
