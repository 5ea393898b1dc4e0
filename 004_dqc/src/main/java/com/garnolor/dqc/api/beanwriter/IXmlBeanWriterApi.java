/*
 * Converts beans to and from DOM elements: serialize writes a source object, deserialize fills an
 * existing target, and the other two build arrays or lists.
 */
package com.garnolor.dqc.api.beanwriter;

import org.w3c.dom.Element;

/**
 * JavaBeans serialization/deserialization support.
 */
public interface IXmlBeanWriterApi {

    long apiId = 408;

    void serialize(Element target, Object source);

    void deserialize(Element source, Object target);

    Object deserializeArray(Element source, Class componentType);

    Object deserializeList(Element source);
}
