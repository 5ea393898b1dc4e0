/*
 * Model metadata backed by a single XmlSchema: element and type lookups go to that schema, and a
 * map from schema type to content type serves as the cache that element metadata reads and fills
 * while the root is being built.
 */
package com.garnolor.dqc.soap.message.model.internal;

import com.garnolor.dqc.soap.message.model.IMessageElementMetadata;
import com.garnolor.dqc.soap.message.model.IMessageElementType;
import com.garnolor.dqc.soap.message.model.IMessageModelMetadata;
import com.garnolor.dqc.soap.message.model.MessageSchemaException;

import java.util.HashMap;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaType;

public class SchemaMessageModelMetadataImpl implements IMessageModelMetadata {

	private XmlSchema schema;
	private IMessageElementMetadata root;
	/**
	 * Initialised at declaration so it exists before a constructor builds the root, which already
	 * reads and writes it through findElementType and storeAndInitElementType.
	 */
	private HashMap<XmlSchemaType, IMessageElementType> typeCache = new HashMap<XmlSchemaType, IMessageElementType>();
	
	/**
	 * Constructor for a root given by its schema element definition.
	 */
	public SchemaMessageModelMetadataImpl(XmlSchema schema, String nsUri, XmlSchemaElement schemaElement) throws MessageSchemaException {
		this.schema = schema;
		this.root = new MessageElementMetadataImpl(this, nsUri, schemaElement, false);
	}
	
	/**
	 * Constructor for a root given by its name and schema type.
	 */
	public SchemaMessageModelMetadataImpl(XmlSchema schema, QName elementName, XmlSchemaType schemaType) throws MessageSchemaException {
		this.schema = schema;
		// A root built from a name and type occurs exactly once and has useXsiType set to false.
		this.root = new MessageElementMetadataImpl(this, elementName, schemaType, false, 1, 1);
	}
	
	@Override
	public String getBindingStyle() {
		return null;
	}

	@Override
	public IMessageElementMetadata getRoot() {
		return root;
	}

	@Override
	public XmlSchemaElement findSchemaElement(QName elementName) {
		return schema.getElementByName(elementName);
	}

	@Override
	public XmlSchemaType findSchemaType(QName typeName) {
		return schema.getTypeByName(typeName);
	}

	@Override
	public IMessageElementType findElementType(XmlSchemaType schemaType) {
		return typeCache.get(schemaType);
	}

	@Override
	public void storeAndInitElementType(XmlSchemaType schemaType, IMessageElementType type, XmlSchemaObject obj) throws MessageSchemaException {
		// The type is cached before init runs, so nested lookups of the same schema type during
		// init return it; a null obj, as passed for simple and simple content types, skips init.
		typeCache.put(schemaType, type);
		if(obj != null) {
			type.init(obj);
		}
	}
}
