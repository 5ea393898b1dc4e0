/*
 * Wraps a DOM element so it can be used through the element interface. Every query reads the
 * wrapped element directly. Children are produced on demand by DomNodeIterable, and the whole tree
 * stays in memory, so the element can be read any number of times in any order.
 */
package com.garnolor.dqc.commons.util.xml.parsing.dom;

import com.garnolor.dqc.commons.util.xml.parsing.IXmlElement;
import com.garnolor.dqc.commons.util.xml.parsing.IXmlNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomXmlElement implements IXmlElement
{

    final Element dom;

    public DomXmlElement(Element dom)
    {
        this.dom = dom;
    }

    @Override
    public String getName()
    {
        return dom.getTagName();
    }

    @Override
    public String getLocalName()
    {
        return dom.getLocalName();
    }

    @Override
    public String getNamespacePrefix()
    {
        return dom.getPrefix();
    }

    @Override
    public String getNamespaceURI()
    {
        return dom.getNamespaceURI();
    }

    @Override
    public String getAttributeValueNS(String prefix, String namespace, String localName)
    {
        // The prefix argument is not used: the lookup goes only by namespace URI and local name.
        return dom.getAttributeNS(namespace, localName);
    }

    @Override
    public String getAttributeValue(String name)
    {
        // Under the DOM standard a missing attribute yields an empty string, not null.
        return dom.getAttribute(name);
    }

    @Override
    public String getText()
    {
        return getText(true);
    }

    @Override
    public String getText(boolean requireSimpleText)
    {
        // Concatenates the direct text and CDATA children in document order. For example,
        // "a<![CDATA[b]]>" gives "ab".
        StringBuilder buf = new StringBuilder();
        NodeList nl = dom.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++ )
        {
            Node node = nl.item(i);
            if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE)
            {
                buf.append(node.getTextContent());
            }
            else if (requireSimpleText)
            {
                // Any other child node type triggers this, including comments and processing
                // instructions, not only elements. When requireSimpleText is false those children
                // are skipped and their text is left out.
                throw new IllegalStateException("An element of simple value cannot contain subelements!");
            }
        }
        return buf.toString();
    }

    @Override
    public Element constructDOM()
    {
        // Returns the wrapped element itself, so changes to it change the underlying tree.
        return dom;
    }

    @Override
    public Iterable<IXmlNode> getChildren()
    {

        // Each call starts a fresh iteration from the first child.
        return new DomNodeIterable(this);
    }

    @Override
    public String toString()
    {
        return getName();
    }
}
