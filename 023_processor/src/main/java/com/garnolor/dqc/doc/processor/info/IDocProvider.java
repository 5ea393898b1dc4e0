package com.garnolor.dqc.doc.processor.info;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * <p>Abstraction for component providing XML documentation fragment
 * It can be either generated based on information in source files and annotations
 * or loaded from already generated XML representation
 */
public interface IDocProvider {

    /**
     * Keys are class names and values are the XML fragments documenting them.
     */
    Map<String, Element> getXmlMap();

    String getName();

}
