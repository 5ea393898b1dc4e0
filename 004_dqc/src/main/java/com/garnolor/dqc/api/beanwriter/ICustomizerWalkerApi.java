package com.garnolor.dqc.api.beanwriter;

import org.w3c.dom.Element;

/**
 * Tracks the current position in an object graph: up and down calls move it, and the XML methods
 * act at that position.
 */
public interface ICustomizerWalkerApi {

    long apiId = 403;

    /**
     * Moves to a parent object.
     *
     * @param parent object to move to.
     */
    void up(Object parent);

    /**
     * Moves to a child object at given index within array or collection.
     *
     * @param parent parent object
     * @param index  located at that position child object
     */
    void down(Object parent, int index);

    /**
     * Moves to a child object having given property name.
     *
     * @param parent   parent object.
     * @param property name of the property of the object
     */
    void down(Object parent, String property);

    /**
     * Appends customizer output under the given root element.
     */
    void appendXmlTo(Element root);

    /**
     * Processes the XML under the given root element at the walker's current position.
     */
    void progressXml(Element root);
}
