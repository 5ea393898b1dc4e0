/*
 * Abstract view of one XML element: names, namespace, attributes, text, children as generic nodes,
 * and a conversion to a DOM element.
 */
package com.garnolor.dqc.commons.util.xml.parsing;

import org.w3c.dom.Element;

public interface IXmlElement extends IXmlNode
{
    
    String getName();
    
    String getLocalName();

    String getNamespacePrefix();

    String getNamespaceURI();

    String getAttributeValueNS(String prefix, String namespace, String localName);
    
    String getAttributeValue(String name);
    
    String getText();
    
    String getText(boolean requireSimpleText);

    Element constructDOM();

    Iterable<IXmlNode> getChildren();

}
