package com.garnolor.dqc.soap.message.model;

import com.garnolor.dqc.soap.message.model.internal.MessageContext;

import java.util.Collection;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * A group of child nodes under one element, described by an element type rather than by element
 * metadata.
 */
public interface IMessageChildGroup {

    /**
     * Element type that defines which children this group may hold.
     */
    IMessageElementType getMetadata();

    /**
     * Element that owns this group of children.
     */
    IMessageElement getParent();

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
     * @param nodeMetadata Metadata of the child to add.
     * @return The new child.
     */
    IMessageNode createChild(IMessageNodeMetadata nodeMetadata);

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
     * Create all required children with required content.
     * @throws MessageModelException 
     */
    void createRequiredContent() throws MessageModelException;

    /**
     * Load content from DOM nodes.
     * @param src Parent DOM node.
     * @throws MessageModelException 
     */
    void loadFromXml(Element src) throws MessageModelException;

    /**
     * Save child elements to the DOM node.
     * @param elem DOM element to save data to.
     * @param context Context containing information about generated document.
     */
    void saveToXml(Element elem, MessageContext context);

    /**
     * Check if all required children are created and are valid.
     * @return <code>true</code> if all required children are created and valid.
     */
    boolean isValid();

}
