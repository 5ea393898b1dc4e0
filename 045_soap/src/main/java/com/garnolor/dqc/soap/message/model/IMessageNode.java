package com.garnolor.dqc.soap.message.model;

import com.garnolor.dqc.soap.message.model.internal.MessageContext;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Common contract for elements and choices in a message tree.
 */
public interface IMessageNode  {

    /**
     * Static description this node was created from.
     */
    IMessageNodeMetadata getMetadata();

    /**
     * Qualified name of this node.
     */
    QName getName();

    /**
     * Check if this node itself (not children) are valid.
     * @return <code>true</code> if this node itself (not children) are valid.
     */
    boolean isValid();

    /**
     * Load information from matching DOM element.
     * @param src Parent DOM element.
     * @throws MessageModelException
     */
    void loadFromXml(Element src) throws MessageModelException;

    /**
     * Save the node to the DOM element.
     * @param elem DOM element to save data to.
     * @param context Context containing information about generated document.
     */
    void saveToXml(Node elem, MessageContext context);

    /**
     * Create all required children. Triggers creating of content if child meta defines this.
     * @param contentProvider Content provider used to pre-populate leaf attributes and elements with content.
     * @param providerContext Parameters used to generate further content.
     * @param itemCount Item count for existing (and also new) list items.
     */
    void createRequiredContent(IMessageContentProvider contentProvider,
                               IProviderContext providerContext, int itemCount);

}
