/*
 * Represents one element read from a StAX event stream. Its name, attributes and namespace
 * declarations are captured when the start tag is read, while its children are pulled from the
 * shared parser only while they are iterated. All elements of a document share one stream, so an
 * element is usable only until the parser reads its end tag and calls deactivate; after that
 * checkActive rejects getChildren and constructDOM. constructDOM turns the content not yet read
 * into a DOM subtree whose top is attached to a new document or to a given parent.
 */
package com.garnolor.dqc.commons.util.xml.parsing.stax;

import com.garnolor.dqc.commons.util.xml.parsing.IXmlElement;
import com.garnolor.dqc.commons.util.xml.parsing.IXmlNode;
import com.garnolor.dqc.commons.util.xml.parsing.NamespaceDef;

import java.util.Map;
import java.util.Map.Entry;

import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StaxXmlElement implements IXmlElement
{
    private final StaxXmlParser parser;
    private final String localName;
    private final String namespaceURI;
    private final String namespacePrefix;
    private final Map<QName, String> rawAttributes;
    /**
     * Namespace declarations made on this start tag, keyed by namespace URI.
     */
    private final Map<String, NamespaceDef> namespaces;
    /**
     * Number of open ancestors at creation: 0 for the root, 1 for its children. StaxNodeIterable
     * skips back to this level before reading the next child.
     */
    private final int depth;
    /**
     * Cleared by the parser when this element's end tag is consumed.
     */
    private boolean active;
    /**
     * Enclosing element, null for the root. It is used only to copy inherited namespace
     * declarations into a top-level DOM.
     */
    private final StaxXmlElement parent;
    /**
     * Built by the first constructDOM call and returned by later calls that pass checkActive.
     */
    private Element domElement;

    StaxXmlElement(QName name, Map<QName, String> attributes, Map<String, NamespaceDef> namespaces,
                   StaxXmlElement parent,
                   StaxXmlParser parser, int depth)
    {
        this.parent = parent;
        this.parser = parser;
        this.depth = depth;

        this.active = true;

        this.localName = name.getLocalPart();
        // StAX reports "no namespace" and "no prefix" as empty strings. These are stored as null,
        // so an unprefixed element gets a null prefix.
        this.namespaceURI = getValueOrNull(name.getNamespaceURI(), XMLConstants.NULL_NS_URI);
        this.namespacePrefix = getValueOrNull(name.getPrefix(), XMLConstants.DEFAULT_NS_PREFIX);
        this.rawAttributes = attributes;
        this.namespaces = namespaces;
    }

    /**
     * Maps value to null when it equals nullFor. Any other value, including null, is returned
     * unchanged.
     */
    private String getValueOrNull(String value, String nullFor)
    {
        if (nullFor != null && nullFor.equals(value))
        {
            return null;
        }
        else
        {
            return value;
        }
    }

    @Override
    public String getName()
    {
        // For example, prefix "x" and local name "item" give "x:item", while a null prefix gives
        // just "item".
        if (getNamespacePrefix() == null)
        {
            return getLocalName();
        }
        else
        {
            return getNamespacePrefix() + ":" + getLocalName();
        }
    }

    @Override
    public String getLocalName()
    {
        return localName;
    }

    @Override
    public String getNamespacePrefix()
    {
        return namespacePrefix;
    }

    @Override
    public String getNamespaceURI()
    {
        return namespaceURI;
    }

    @Override
    public String getAttributeValueNS(String prefix, String namespace, String localName)
    {
        // The attribute map compares keys only by prefix and local name. The namespace argument
        // therefore does not affect which entry matches, but the prefix must be the one used in
        // the document.
        return rawAttributes.get(new QName(namespace, localName, prefix));
    }

    @Override
    public String getAttributeValue(String name)
    {
        // new QName(name) has an empty prefix, so it matches an unprefixed attribute such as id. A
        // prefixed attribute such as x:id is found only through getAttributeValueNS.
        return rawAttributes.get(new QName(name));
    }

    @Override
    public String getText()
    {
        return getText(true);
    }

    @Override
    public String getText(boolean requireSimpleText)
    {
        StringBuilder buf = new StringBuilder();
        // Reading the children consumes them from the stream, so after this loop the element is
        // deactivated and its content cannot be read again. Text inside nested elements is not
        // collected.
        for (IXmlNode node : getChildren())
        {
            if (node instanceof TextNode)
            {
                buf.append(((TextNode)node).getText());
            }
            else if (requireSimpleText)
            {
                throw new IllegalStateException("An element of simple value cannot contain subelements!");
            }
        }
        return buf.toString();
    }

    @Override
    public Iterable<IXmlNode> getChildren()
    {
        // Fails once the end tag has been read, since the children can no longer be pulled.
        checkActive();
        return new StaxNodeIterable(parser, this);
    }

    @Override
    public String toString()
    {
        return getName();
    }

    @Override
    public Element constructDOM() throws DOMException
    {
        return constructDOM(null);
    }

    public Element constructDOM(Element parentDom) throws DOMException
    {
        checkActive();
        if (domElement != null)
        {
            return domElement;
        }

        // A top-level call starts a new empty document. A nested call reuses the parent's document
        // so the new node can be appended to it.
        Document doc = parentDom == null ? parser.createDocument() : parentDom.getOwnerDocument();

        domElement = createDomElement(doc);

        if (parentDom == null)
        {
            doc.appendChild(domElement);
            // Copies the declarations in scope from ancestors, so prefixes declared above a nested
            // element still resolve when it becomes the document root.
            setParentNamespaces(domElement);
        }
        else
        {
            parentDom.appendChild(domElement);
        }

        // Runs after the inherited declarations, so this element's own binding for a prefix
        // replaces an inherited one.
        setNamespaces(domElement);

        // Pulls the children from the stream and builds each child element recursively under
        // domElement. When the loop ends, the end tag has been consumed and this element is
        // deactivated.
        for (IXmlNode n : getChildren())
        {
            if (n instanceof TextNode)
            {
                TextNode text = (TextNode)n;
                domElement.appendChild(doc.createTextNode(text.getText()));
            }
            else if (n instanceof StaxXmlElement)
            {
                StaxXmlElement elem = (StaxXmlElement)n;
                elem.constructDOM(domElement);
            }
        }

        return domElement;
    }

    private Element createDomElement(Document doc) throws DOMException
    {

        // A null namespace URI creates an element in no namespace, and the qualified name carries
        // the prefix when there is one.
        Element domElem = doc.createElementNS(getNamespaceURI(), getName());
        setAttributes(domElem);
        return domElem;
    }

    private void setAttributes(Element elem)
    {
        for (Entry<QName, String> e : rawAttributes.entrySet())
        {
            QName name = e.getKey();

            // An empty attribute namespace means the attribute has no namespace, so only the local
            // name is set. Otherwise the qualified name is rebuilt, for example "x:code".
            String namespaceURI = getValueOrNull(name.getNamespaceURI(), XMLConstants.NULL_NS_URI);
            if (namespaceURI == null)
            {
                elem.setAttributeNS(null, name.getLocalPart(), e.getValue());
            }
            else
            {
                elem.setAttributeNS(name.getNamespaceURI(), name.getPrefix() + ":" + name.getLocalPart(), e.getValue());
            }
        }
    }

    private void setNamespaces(Element elem)
    {
        for (Entry<String, NamespaceDef> e : namespaces.entrySet())
        {
            NamespaceDef nsd = e.getValue();
            // An empty prefix is the default-namespace declaration "xmlns". Prefix "x" becomes
            // "xmlns:x".
            if ("".equals(nsd.getPrefix()))
            {
                elem.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, XMLConstants.XMLNS_ATTRIBUTE, nsd.getUri());
            } else
            {
                elem.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI,
                    XMLConstants.XMLNS_ATTRIBUTE + ":" + nsd.getPrefix(), nsd.getUri());
            }
        }
    }

    private void setParentNamespaces(Element elem)
    {
        // The declarations of all ancestors are copied; nearer ancestors override further ones.
        if (parent == null)
        {
            return;
        }
        parent.setParentNamespaces(elem);
        parent.setNamespaces(elem);
    }

    /**
     * Guard used before any access that must read more of this element from the stream.
     */
    void checkActive()
    {
        if (!active)
        {
            throw new IllegalStateException("The element is no more active!");
        }

    }

    /**
     * Called by the parser when it pops this element on its end tag.
     */
    void deactivate()
    {
        this.active = false;
    }

    int getDepth()
    {
        return depth;
    }
}
