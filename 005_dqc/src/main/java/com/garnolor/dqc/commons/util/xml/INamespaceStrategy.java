package com.garnolor.dqc.commons.util.xml;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Defines methods for namespace processing in XML printing.
 */
public interface INamespaceStrategy {

    /**
     * Calculates namespace mapping for the specified element,
     * including attributes that define new namespace (xmlns *).
     * @param elem Element to check.
     * @param knownNamespaces All known namespaces so far.
     * @param attrs Map where the attributes defining namespaces have to be put.
     * @return All namespaces actually known at level of the given element.
     */
    Map<String, String> declareNamespaces(Element elem, Map<String, String> knownNamespaces, Map<String, String> attrs);

    /**
     * Perform some conversion of element's attributes (namespace-based, ...).
     * @param elem Element to process.
     * @param nsMap Namespace mapping returned by declareNamespaces().
     * @param attrs Map where the calculated attributes have to be put.
     */
    void declareAttributes(Element elem, Map<String, String> nsMap, Map<String, String> attrs);

    /**
     * Returns the name to write for the element, which may carry a prefix taken from the namespace
     * map.
     */
    String getTagName(Element elem, Map<String, String> nsMap);
}
