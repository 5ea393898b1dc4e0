package com.garnolor.dqc.soap.message.model;

import java.util.Collection;

import javax.xml.namespace.QName;

/**
 * Schema-derived description of an element: name, type, allowed children and attributes.
 */
public interface IMessageElementMetadata extends IMessageNodeMetadata {

    /**
     * Model metadata used to resolve referenced schema elements and types.
     */
    IMessageModelMetadata getModel();

    /**
     * Get element local name with target namespace (declared in schema).
     * @return Local element name.
     */
    QName getName();

    /**
     * Get name of the type of this element. The type may vary within WSDL model
     * because derived complex element types can be used in element definition
     * element if the substitution group does not contain any substitution
     * (itself, or derived substitution groups).
     * @return Name of the type of this element (can be derived).
     */
    QName getTypeName();

    /**
     * Check if xsi:type attribute should be included (if missing).
     * Applies only if soap:arrayType is not active (for backward compatibility of messages).
     * @return <code>true</code> if xsi:type should be added if missing.
     */
    boolean useXsiType();

    /**
     * Check if soap:arrayType attribute should be added with prefixed black box type in array items.
     * Overrides xsd:any if it should be added.
     * @return <code>true</code> if using soap:arrayType.
     */
    boolean isSoapArray();

    /**
     * Check if element has simple content (determined from attribute or content model).
     * @return <code>true</code> if element has simple content (e.g. string).
     */
    boolean hasSimpleContent();

    /**
     * Get metadata for first child with given name.
     * @param name Name to match.
     * @return Found metadata, or null if not found.
     */
    IMessageNodeMetadata getChild(QName name);

    /**
     * Get list of metadata for child with given name. This searches either
     * elements with matching name, or substitution heads and returns all
     * possible substitutions.
     * 
     * @param headName Name of the head element to return substitutions for.
     * @return Collection of metadata objects for elements substituting the head
     *         (incl. the head itself) or empty collection if there are no
     *         elements with matching name and type.
     */
    Collection<IMessageNodeMetadata> getChildren(QName headName);

    /**
     * Get list of metadata for child substituting element with given name.
     * Optionally non-head elements can be included (substitution with itself).
     * 
     * @param name Name of the head element to find substitutions for.
     * @param includeSubstitutionItself <code>true</code> if the element with
     *            exact match name should be returned as well.
     * @return Collection of metadata objects for elements substituting the head
     *         (incl. the head itself) or empty collection if there are no
     *         elements with matching name and type.
     */
    Collection<IMessageNodeMetadata> getChildren(QName name, boolean includeSubstitutionItself);

    /**
     * Get list of metadata for all children of this element.
     * @return Collection of metadata objects.
     */
    Collection<IMessageNodeMetadata> getChildren();

    /**
     * Get metadata for the attribute with given name.
     * @param name Name to match.
     * @return Found metadata, or null if not found.
     */
    IMessageAttributeMetadata getAttribute(QName name);

    /**
     * Get list of metadata for all attributes of this element.
     * @return Collection of metadata objects.
     */
    Collection<IMessageAttributeMetadata> getAttributes();

}
