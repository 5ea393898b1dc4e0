/*
 * Declares the store that components share during generation: XML elements keyed by class name,
 * registries of main and ordinary components, a parent/child relation between components, and
 * access to an implementations lookup.
 */
package com.garnolor.dqc.doc.processor.info;

import com.garnolor.dqc.doc.processor.components.IXmlComponent;

import java.util.Map;

import org.w3c.dom.Element;

/*
 * Container holding already generated components and also mapping between them
 */
public interface IXmlComponentsContainer {

    Map<String, Element> toMap();

    Element registerElement(String className, Element value);

    Element getElement(String className);

    boolean isElementRegistered(String className);

    void registerMainComponent(IXmlComponent mainComponent);

    void registerComponent(IXmlComponent component);

    /**
     * Records one directed link, which getChildren reads from the parent side and getParents from
     * the child side.
     */
    void registerParentChildComponents(IXmlComponent parent, IXmlComponent child);

    IXmlComponent getComponent(String className);

    IXmlComponent[] getMainComponents();

    IXmlComponent[] getAllComponents();

    IXmlComponent[] getChildren(IXmlComponent component);

    IXmlComponent[] getParents(IXmlComponent component);

    IImplementationContainer getImplementationContainer();
}
