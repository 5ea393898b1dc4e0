/*
 * Describes one kind of documented element: which classes belong to it, its display type name, its
 * root tag and schema, and how to build XML components for an element instance, a concrete class
 * and an abstract class.
 */
package com.garnolor.dqc.doc.processor.info;

import com.garnolor.dqc.doc.processor.components.ClassXmlComponentBase;
import com.garnolor.dqc.doc.processor.components.XmlComponentBase;

public interface ICoreElementStrategy {
    Class<?>[] getElementClasses();

    String getTypeName();

    IRootElementInfo getRootElementInfo();

    ClassXmlComponentBase createMainComponent(Object element, IXmlComponentsContainer container);

    XmlComponentBase createClassComponent(Class<?> clazz, IXmlComponentsContainer container);

    XmlComponentBase createAbstractClassComponent(Class<?> clazz, IXmlComponentsContainer container);
}
