/*
 * Lazily walks the direct children of a DOM element and turns them into parser nodes. Text and
 * CDATA children become TextNode values, and element children are wrapped as DomXmlElement.
 * Comments, processing instructions and other node types are skipped.
 */
package com.garnolor.dqc.commons.util.xml.parsing.dom;

import com.garnolor.dqc.commons.iterator.AbstractLazyIterator;
import com.garnolor.dqc.commons.util.xml.parsing.IXmlNode;
import com.garnolor.dqc.commons.util.xml.parsing.stax.TextNode;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DomNodeIterable extends AbstractLazyIterator<IXmlNode>
{

    private final NodeList childNodes;

    /**
     * Index of the child last returned. It starts at -1 so the first increment reaches child 0.
     */
    private int pos = -1;

    public DomNodeIterable(DomXmlElement domXmlElement)
    {
        this.childNodes = domXmlElement.dom.getChildNodes();
    }

    @Override
    protected IXmlNode loadNextElement()
    {
        pos++;
        if (childNodes.getLength() <= pos)
        {
            // Returned once every child has been visited, for example after two calls on an
            // element with one child.
            return null;
        }
        Node node = childNodes.item(pos);
        short nt = node.getNodeType();

        // A CDATA section and plain text both map to TextNode, so callers cannot tell them apart.
        if (nt == Node.CDATA_SECTION_NODE || nt == Node.TEXT_NODE)
        {
            return new TextNode(node.getTextContent());
        }
        else if (nt == Node.ELEMENT_NODE)
        {
            return new DomXmlElement((Element)node);
        }
        else
        {
            // Skips this node by recursing to the next index. A run of consecutive skipped nodes
            // adds one stack frame per node.
            return loadNextElement();
        }
    }
}
