package com.garnolor.dqc.commons.beanwriter;

import org.w3c.dom.Element;

/**
 * Walking visitor interface for externalized XML serialization customizer.
 * 
 */
public interface ICustomizerWalker {
    /**
     * Walks "up" for a current bean
     * @param bean possible bean
     */
    void up(Object bean);
    
    /**
     * Walks "down" to indexed part in an array or list
     * @param bean parent bean
     * @param index sub-bean index
     */
    void down(Object bean, int index);
    
    /**
     * Walks "down" to named sub-property in beean
     * @param bean parent bean
     * @param propertyName sub-bean property name
     */
    void down(Object bean, String propertyName);
    
    /**
     * Appends XML document data to the current walking point. XML can be
     * of course any well-formed XML document that is relevant to the current
     * instance.
     * 
     * @param xmlDoc XML document; root tags will be stripped
     */
    void appendXmlTo(Element xmlDoc);
    
    /**
     * Rewrites the XML document in the current walking point. XML can be
     * of course any well-formed XML document that is relevant to the current
     * instance.
     * 
     * @param xmlDoc XML document to use as current walking point replacement
     */
    void progressXml(Element xmlDoc);
}
