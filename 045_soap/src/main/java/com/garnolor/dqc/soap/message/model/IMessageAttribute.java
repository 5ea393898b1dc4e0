package com.garnolor.dqc.soap.message.model;

import com.garnolor.dqc.soap.message.model.internal.MessageContext;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * One attribute instance of a message element, bound to its metadata and owning element.
 */
public interface IMessageAttribute {

    /**
     * Static description of this attribute; holds no value.
     */
    IMessageAttributeMetadata getMetadata();

    /**
     * Element that owns this attribute.
     */
    IMessageElement getParent();

    /**
     * @return QName of this attribute (never <code>null</code>).
     */
    QName getName();

    /**
     * @return QName of type, or null if unknown (for anyAttribute).
     */
    QName getType();

    /**
     * Get attribute value.
     * @return Attribute value.
     */
    String getValue();

    /**
     * Set attribute value. Currently only string values are supported.
     * @param value The new value.
     */
    void setValue(String value);

    /**
     * Load information from matching Attr node.
     * @param elem DOM node with input data.
     */
    void loadFromXml(Element elem);

    /**
     * Save data to the DOM node.
     * @param elem DOM node to save data to.
     * @param context Context containing information about generated document.
     */
    void saveToXml(Element elem, MessageContext context);

    /**
     * Check if value is set for all required attributes.
     * @return <code>true</code> if value is set.
     */
    boolean isValid();

}
