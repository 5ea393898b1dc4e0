/*
 * Declares the read-only structure of a message model: its binding style and root element
 * metadata, lookups of schema elements and types by QName, and a store of element types keyed by
 * schema type.
 */
package com.garnolor.dqc.soap.message.model;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaType;

/**
 * Message model metadata. Does not contain any content, just structure.
 */
public interface IMessageModelMetadata {

    String getBindingStyle();

    IMessageElementMetadata getRoot();

    XmlSchemaElement findSchemaElement(QName name);

    XmlSchemaType findSchemaType(QName name);

    /**
     * Looks up an element type by the schema type key that storeAndInitElementType is given.
     */
    IMessageElementType findElementType(XmlSchemaType type);

    void storeAndInitElementType(XmlSchemaType elemType,
                                 IMessageElementType elementType, XmlSchemaObject schemaType)
                                                                                             throws MessageSchemaException;

}
