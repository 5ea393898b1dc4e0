package com.garnolor.dqc.soap.message.model;

import java.util.Collection;

import org.apache.ws.commons.schema.XmlSchemaObject;

/**
 * Child structure of a schema compositor or content model, built once by init and read afterwards.
 */
public interface IMessageElementType {

    /**
     * Init the definition for given XML schema object defining element type.
     * @param schemaObj Schema object defining the type.
     * @throws MessageSchemaException
     */
    void init(XmlSchemaObject schemaObj) throws MessageSchemaException;

    /**
     * Get children of this element type, or empty list if no children.
     * @return Collection of metadata objects describing children, or empty
     *         collection if there are no children.
     */
    Collection<IMessageNodeMetadata> getChildren();

}
