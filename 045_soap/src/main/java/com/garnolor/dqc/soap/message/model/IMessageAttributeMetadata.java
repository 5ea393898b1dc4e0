package com.garnolor.dqc.soap.message.model;

import javax.xml.namespace.QName;

/**
 * Schema-derived description of an attribute, shared by every attribute instance made from it.
 */
public interface IMessageAttributeMetadata {

    /**
     * Model metadata this attribute description belongs to.
     */
    IMessageModelMetadata getModel();

    /**
     * @return QName of this attribute, or null for anyAttribute.
     */
    QName getName();

    /**
     * Get attribute type.
     * @return Attribute type, or null if unknown (for anyAttribute).
     */
    QName getType();

    /**
     * Check if attribute is required.
     * @return <code>true</code> if attribute is required.
     */
    boolean isRequired();

    /**
     * Get default value.
     * @return Attribute default value, or null if none.
     */
    String getDefaultValue();

}
