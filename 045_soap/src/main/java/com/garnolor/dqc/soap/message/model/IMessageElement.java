package com.garnolor.dqc.soap.message.model;

import java.util.Collection;

import javax.xml.namespace.QName;

/**
 * Element instance in a message tree; holds either a simple value or child nodes and attributes.
 */
public interface IMessageElement extends IMessageNode {

    /**
     * Narrowed to element metadata so name, type and attributes can be read.
     */
    @Override
    IMessageElementMetadata getMetadata();

    /**
     * @return Name of the type of this element (can be derived, differs from 'metadata.getTypeName()').
     */
    QName getTypeName();

    /**
     * Check if element has simple content.
     * @return <code>true</code> if element has simple content (e.g. string).
     */
    boolean hasSimpleContent();

    /**
     * For simple elements, get element value.
     * @return Element value, or null if value not set, or not a simple element.
     */
    String getValue();

    /**
     * For simple elements, set element value. Checks type of the value.
     * @param value New value.
     */
    void setValue(String value);

    /**
     * Get first child node with matching name.
     * @param name Name to find.
     * @return Found node, or null if not found.
     */
    IMessageNode getChild(QName name);

    /**
     * Get child node with given index in children array.
     * @param index Index of a child.
     * @return Found child.
     */
    IMessageNode getChild(int index);
    
    /**
     * Return index of the child node in the list of children.
     * @param child Child to find.
     * @return Index of the child, of -1 if not found.
     */
    int indexOf(IMessageNode child);

    /**
     * Get list of child nodes.
     * @return List of children, or empty list if there are no children.
     */
    Collection<IMessageNode> getChildren();

    /**
     * Get list of child nodes matching given metadata.
     * @param metadata Node metadata to match.
     * @return List of children matching metadata, or empty list if there not matching children.
     */
    Collection<IMessageNode> getChildren(IMessageNodeMetadata metadata);

    /**
     * Create new child with given metadata.
     * @param meta Metadata of the child to add.
     * @return The new child.
     * @throws MessageModelException 
     */
    IMessageNode createChild(IMessageNodeMetadata meta) throws MessageModelException;

    /**
     * Remove single child from the list.
     * @param node Child to remove.
     * @return <code>true</code> if child was removed (i.e. was present in the list).
     */
    boolean removeChild(IMessageNode node);

    /**
     * Remove all children.
     */
    void removeAllChildren();

    /**
     * Get attribute with given QName.
     * @param name Name to match.
     * @return Found attribute, or null if not found.
     */
    IMessageAttribute getAttribute(QName name);

    /**
     * Get list of attributes of this element.
     * @return List of attributes, or empty list if there are no attributes.
     */
    Collection<IMessageAttribute> getAttributes();

    /**
     * Create new attribute with given metadata.
     * @param meta Metadata to create attribute with.
     * @return The new attribute.
     */
    IMessageAttribute createAttribute(IMessageAttributeMetadata meta);

    /**
     * Remove single attribute from the list.
     * @param attr Attribute to remove.
     * @return <code>true</code> if attribute was removed (i.e. was present in the list).
     */
    boolean removeAttribute(IMessageAttribute attr);

    /**
     * Remove all attributes.
     */
    void removeAllAttributes();

}
