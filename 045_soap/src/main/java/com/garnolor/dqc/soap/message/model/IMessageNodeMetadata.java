package com.garnolor.dqc.soap.message.model;

import javax.xml.namespace.QName;

/**
 * Message node metadata. Does not contain any content, just structure.
 */
public interface IMessageNodeMetadata {

    /**
     * Returns <code>true</code> if this node meta matches given QName. The matching
     * is approximate if there is a substitution group.
     * 
     * @param name Name to match.
     * @param approximate If <code>true</code>, the element name can be just in
     *            the substitution group.
     * @return <code>true</code> if this node matches given QName.
     */
    boolean testName(QName name, boolean approximate);

    /**
     * Lowest count of this node allowed under its parent.
     */
    long getMinOccurs();

    /**
     * Highest count of this node allowed under its parent; values above 1 mark a repeated node.
     */
    long getMaxOccurs();

}
