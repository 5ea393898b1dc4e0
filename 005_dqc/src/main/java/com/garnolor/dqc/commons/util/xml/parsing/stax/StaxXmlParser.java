/*
 * Reads an XML stream one event at a time and hands out elements that pull their content on
 * demand. getRootElement skips to the first start tag and must run before anything else. After
 * that, StaxNodeIterable drives trashToLevel and next. A stack of open elements is pushed on each
 * start tag and popped on each end tag, and popping deactivates the element. The stack size sets
 * each new element's depth and lets trashToLevel skip unread content. createDocument supplies
 * empty DOM documents for constructDOM.
 */
package com.garnolor.dqc.commons.util.xml.parsing.stax;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.parsing.IXmlElement;
import com.garnolor.dqc.commons.util.xml.parsing.IXmlNode;
import com.garnolor.dqc.commons.util.xml.parsing.IXmlParser;
import com.garnolor.dqc.commons.util.xml.parsing.NamespaceDef;
import com.ctc.wstx.stax.WstxInputFactory;

import java.io.InputStream;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

class StaxXmlParser implements IXmlParser
{

    /**
     * Used only to create the empty documents that StaxXmlElement.constructDOM fills.
     */
    private final DocumentBuilder docBuilder;
    /**
     * Open elements, from the root down to the element whose start tag was read last.
     */
    private final Stack<ElementInfo> stack;
    private final XMLEventReader eventReader;
    /**
     * Set on the first successful getRootElement call.
     */
    private StaxXmlElement rootElement;

    public StaxXmlParser(InputStream is) throws SAXException
    {
        this.stack = new Stack<ElementInfo>();

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        try
        {
            this.docBuilder = dbf.newDocumentBuilder();

            XMLInputFactory inFactory = new WstxInputFactory();
            // Namespace awareness makes each StartElement carry URIs, prefixes and Namespace
            // events. External entities are not resolved.
            inFactory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, true);
            inFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            eventReader = inFactory.createXMLEventReader(is);
        }
        catch (ParserConfigurationException e)
        {

            // Setup failures from both APIs are wrapped in SAXException, the one checked type the
            // constructor declares.
            throw new SAXException(e);
        }
        catch (XMLStreamException e)
        {
            throw new SAXException(e);
        }
    }

    @Override
    public IXmlElement getRootElement() throws XMLStreamException
    {

        // Requires that no root has been produced yet by an earlier call.
        AssertUtil.assertNull(rootElement, "CODE: root element already requested.");
        // Skips the document start, leading character data, comments, processing instructions and
        // doctype up to the first element.
        while (eventReader.hasNext())
        {
            XMLEvent event = eventReader.nextEvent();
            if (event.isStartDocument())
            {
                continue;
            }
            else if (event.isStartElement())
            {
                // The root is created while the stack is empty, so it gets depth 0 and no parent.
                return rootElement = createElement(event.asStartElement());
            }
            else if (event.isCharacters() || event.isProcessingInstruction()
                || event.getEventType() == XMLEvent.COMMENT || event.getEventType() == XMLEvent.DTD)
            {
                // ignore   
            }
            else
            {
                // Any other event before the root element causes this error.
                throw new XMLStreamException("Not starting with an alement?");
            }
        }

        throw new XMLStreamException("Not starting with an alement?");
    }

    public Document createDocument()
    {
        return docBuilder.newDocument();
    }

    /**
     * Returns the next child of the element on top of the stack: a new element, pushed one level
     * deeper, a text node, or null. Null comes when that element's end tag is read or when the
     * events run out. Comments and processing instructions are passed over.
     */
    public IXmlNode next() throws Exception
    {

        while (eventReader.hasNext())
        {
            XMLEvent event = eventReader.nextEvent();
            if (event.isStartElement())
            {
                return createElement(event.asStartElement());
            }
            else if (event.isCharacters())
            {
                return createText(event.asCharacters());
            }
            else if (event.isEndElement())
            {
                // After trashToLevel, the top of the stack is the element being iterated, so this
                // end tag is its own. Popping it ends that iteration.
                stack.pop().xmlElement.deactivate();
                return null;
            }
        }
        // Reached only when the stream has no more events. The reader is closed here and later
        // calls return null.
        eventReader.close();

        return null;
    }

    /**
     * Consumes events until the element on top of the stack is at depth level or shallower. For
     * example, with the stack root@0, b@1 and level 0, it reads through b's remaining start and
     * end tags until b is popped. Text in between is discarded.
     */
    public void trashToLevel(int level) throws Exception
    {
        while (stack.peek().xmlElement.getDepth() > level && eventReader.hasNext())
        {
            XMLEvent event = eventReader.nextEvent();
            if (event.isStartElement())
            {
                // Nested start tags are pushed so that their matching end tags pop them instead of
                // the element being skipped.
                createElement(event.asStartElement());
            }
            else if (event.isEndElement())
            {
                stack.pop().xmlElement.deactivate();
            }
        }
    }

    private IXmlNode createText(Characters chars)
    {
        return new TextNode(chars.getData());
    }

    /**
     * Each element records its own attributes and namespace declarations. Its depth is the stack
     * size before the push, one more than its parent's.
     */
    private StaxXmlElement createElement(StartElement se)
    {

        Map<QName, String> mapAttrs = readAttributes(se.getAttributes());
        Map<String, NamespaceDef> mapNamespaces = readNamespaces(se.getNamespaces());
        StaxXmlElement parentElem = stack.isEmpty() ? null : stack.peek().xmlElement;
        StaxXmlElement elem = new StaxXmlElement(se.getName(), mapAttrs, mapNamespaces, parentElem, this,
            stack.size());
        stack.push(new ElementInfo(elem));
        return elem;
    }

    private Map<QName, String> readAttributes(Iterator attributes)
    {
        // Keys are ordered and matched by "prefix:local" alone, ignoring the namespace URI.
        // Attributes are also iterated in that order when copied to DOM.
        Map<QName, String> map = new TreeMap<QName, String>(new Comparator<QName>()
        {

            @Override
            public int compare(QName o1, QName o2)
            {
                if (o1 == o2)
                {
                    return 0;
                }
                if (o1 == null)
                {
                    return -1;
                }
                if (o2 == null)
                {
                    return 1;
                }
                // For example, an unprefixed id gives ":id" and x:code gives "x:code".
                String fqn1 = o1.getPrefix() + ":" + o1.getLocalPart();
                String fqn2 = o2.getPrefix() + ":" + o2.getLocalPart();

                return fqn1.compareTo(fqn2);
            }
        });
        while (attributes.hasNext())
        {
            Attribute attr = (Attribute)attributes.next();
            map.put(attr.getName(), attr.getValue());
        }
        return map;
    }

    private Map<String, NamespaceDef> readNamespaces(Iterator namespaces)
    {
        // Keyed by URI, so if one start tag binds two prefixes to the same URI, only the last one
        // read is kept.
        Map<String, NamespaceDef> map = new HashMap<String, NamespaceDef>();
        while (namespaces.hasNext())
        {
            Namespace ns = (Namespace)namespaces.next();
            NamespaceDef nsd = new NamespaceDef();
            nsd.setPrefix(ns.getPrefix());
            nsd.setUri(ns.getNamespaceURI());
            map.put(ns.getNamespaceURI(), nsd);
        }
        return map;
    }

    /**
     * Entry of the open-element stack. It renders as name@depth, for example "x:item@2".
     */
    private class ElementInfo
    {
        private final StaxXmlElement xmlElement;

        public ElementInfo(StaxXmlElement element)
        {
            this.xmlElement = element;
        }

        @Override
        public String toString()
        {
            return xmlElement.getName() + "@" + xmlElement.getDepth();
        }
    }

}
