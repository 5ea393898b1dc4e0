/*
 * Splits a streamed SAX parse into separate row fragments. It keeps a stack of the open elements
 * from the root, and when that stack equals a registered path it records the element's subtree
 * into its own DOM document. It then passes the finished root element to every processor
 * registered for that path. The outer handler owns the element stack and fans every SAX event out
 * to one RuntimeRowProcessor per distinct path, each forwarding events to its DOM builder only
 * while a row is open. An empty path makes the whole document a single row, and addRowProcessor
 * rebuilds the per-path objects, so registration belongs before parsing starts.
 */
package com.garnolor.dqc.tasks.io.xml.reader;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.xml.SaxDomBuilder;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

class ReaderHandler implements ContentHandler {

    /**
     * Qualified names of the open elements, with the root at the bottom. An element is pushed
     * before and popped after the per-path processors see it, so during both its start and its end
     * the stack includes it.
     */
    private Stack<QName> currentElementNamesStack = new Stack<QName>();
    /**
     * One entry per distinct registered path, replaced wholesale by addRowProcessor. It starts
     * empty, so every event is ignored until something is registered.
     */
    private RuntimeRowProcessor[] runtimeRowProcessors = new RuntimeRowProcessor[0];
    /**
     * When null, prefixes in registered paths are dropped and parsed element names are matched by
     * their prefix-free qualified name; otherwise path prefixes are resolved to namespace URIs.
     */
    private final NamespaceContext namespaceContext;

    /**
     * Receives each completed row as the root element of its own DOM document; any exception it
     * throws is rethrown as a SAXException.
     */
    public interface IRowProcessor {
        void rowReceived(Element e) throws Exception;
    }

    /**
     * Groups all IRowProcessors that share one path, so each row is built once and handed to every
     * processor in the group.
     */
    private class RuntimeRowProcessor {
        /**
         * Absolute path from the document root: a row begins only when the whole open-element
         * stack equals it, so root/row matches <root><row> but not <root><x><row>.
         */
        public final Stack<QName> path;
        private final IRowProcessor[] rowProcessors;
        /**
         * Non-null exactly while a row is being recorded; events arriving while it is null are
         * dropped.
         */
        public SaxDomBuilder rowDomBuilder = null;

        public RuntimeRowProcessor(Stack<QName> path, List<IRowProcessor> rowProcessors) {
            this.path = path;
            this.rowProcessors = rowProcessors.toArray(new IRowProcessor[rowProcessors.size()]);
        }

        /**
         * An empty path stands for the whole document, so recording starts here instead of at an
         * element.
         */
        public void startDocument() throws SAXException {
            if (path.size() == 0) {
                rowDomBuilder = new SaxDomBuilder();
                rowDomBuilder.startDocument();
            }
        }

        /**
         * Counterpart of startDocument for the empty path: the parsed document's root element is
         * delivered as the single row.
         */
        public void endDocument() throws SAXException {
            if (path.size() == 0) {
                rowDomBuilder.endDocument();
                Document d = rowDomBuilder.getDocument();
                for (int i = 0; i < rowProcessors.length; i++) {
                    try {
                        rowProcessors[i].rowReceived(d.getDocumentElement());
                    } catch (Exception e) {
                        throw new SAXException(e);
                    }
                }
                // Dropping the builder turns later events into no-ops until the next row starts.
                rowDomBuilder = null;
            }
        }


        /**
         * The outer handler has already pushed this element, so a stack equal to the path means
         * the element opens a row and becomes the root of a fresh document. Inside an open row,
         * descendants are only recorded. For the empty path the stack is never empty here, so only
         * the second branch applies.
         */
        public void startElement(String namespaceURI, String localName, String name, Attributes atts) throws SAXException {
            if (atStartOfRows()) {
                rowDomBuilder = new SaxDomBuilder();
                rowDomBuilder.startDocument();
                rowDomBuilder.startElement(namespaceURI, localName, name, atts);
            } else if (rowDomBuilder != null) {
                rowDomBuilder.startElement(namespaceURI, localName, name, atts);
            }
        }


        /**
         * The outer handler pops only afterwards, so the stack still equals the path when the
         * row's own element closes; that closes and delivers the document. Same-named elements
         * nested deeper do not match because their stack is longer.
         */
        public void endElement(String namespaceURI, String localName, String name) throws SAXException {
            if (atStartOfRows()) {
                rowDomBuilder.endElement(namespaceURI, localName, name);
                rowDomBuilder.endDocument();
                Document d = rowDomBuilder.getDocument();
                for (int i = 0; i < rowProcessors.length; i++) {
                    try {
                        rowProcessors[i].rowReceived(d.getDocumentElement());
                    } catch (Exception e) {
                        throw new SAXException(e);
                    }
                }
                rowDomBuilder = null;
            } else if (rowDomBuilder != null) {
                rowDomBuilder.endElement(namespaceURI, localName, name);
            }
        }

        /**
         * Compares the two stacks element by element using QName equality, which looks at
         * namespace URI and local part but ignores the prefix.
         */
        private boolean atStartOfRows() {
            return currentElementNamesStack.equals(path);
        }

        /**
         * This and the forwarding methods below reach the builder only inside a row, so content
         * between rows is discarded.
         */
        public void characters(char[] ch, int start, int length) throws SAXException {
            if (rowDomBuilder != null) {
                rowDomBuilder.characters(ch, start, length);
            }
        }


        public void endPrefixMapping(String prefix) throws SAXException {
            if (rowDomBuilder != null) {
                rowDomBuilder.endPrefixMapping(prefix);
            }
        }


        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
            if (rowDomBuilder != null) {
                rowDomBuilder.ignorableWhitespace(ch, start, length);
            }

        }


        public void processingInstruction(String target, String data) throws SAXException {
            if (rowDomBuilder != null) {
                rowDomBuilder.processingInstruction(target, data);
            }
        }


        /**
         * SAX reports the locator before startDocument, when no row is open, so in a normal parse
         * it reaches no builder.
         */
        public void setDocumentLocator(Locator locator) {
            if (rowDomBuilder != null) {
                rowDomBuilder.setDocumentLocator(locator);
            }
        }


        public void skippedEntity(String name) throws SAXException {
            if (rowDomBuilder != null) {
                rowDomBuilder.skippedEntity(name);
            }
        }


        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            if (rowDomBuilder != null) {
                rowDomBuilder.startPrefixMapping(prefix, uri);
            }
        }

    }


    /**
     * Null is accepted and switches to prefix-free matching.
     */
    public ReaderHandler(NamespaceContext namespaceContext) {
        this.namespaceContext = namespaceContext;
    }

    /**
     * Rebuilds all per-path objects by regrouping existing registrations with the new one by path.
     * A second processor on an equal path therefore joins the existing group instead of getting
     * its own builder; for example, a:row and b:row with both prefixes bound to the same URI share
     * one group. The new objects start without a builder, so a call during parsing discards any
     * row in progress.
     */
    public void addRowProcessor(String[] elementsPath, IRowProcessor rowProcessor) {
        MultiHashMap<Stack<QName>, IRowProcessor> pathToRowProcessors = new MultiHashMap<>();
        for (int i = 0; i < runtimeRowProcessors.length; i++) {
            RuntimeRowProcessor runtimeRowProcessor = runtimeRowProcessors[i];
            for (int j = 0; j < runtimeRowProcessor.rowProcessors.length; j++) {
                pathToRowProcessors.put(runtimeRowProcessors[i].path, runtimeRowProcessor.rowProcessors[j]);
            }
        }
        pathToRowProcessors.put(toStack(elementsPath), rowProcessor);
        Set<Stack<QName>> paths = pathToRowProcessors.keySet();
        // One object per distinct path.
        runtimeRowProcessors = new RuntimeRowProcessor[paths.size()];
        int i = 0;
        for (Stack<QName> path : paths) {
            List<IRowProcessor> rowProcessors = pathToRowProcessors.get(path);
            runtimeRowProcessors[i] = new RuntimeRowProcessor(path, rowProcessors);
            i++;
        }
    }

    /**
     * Keeps the configured order with the first name at the bottom, matching how
     * currentElementNamesStack holds the outermost element.
     */
    private Stack<QName> toStack(String[] elementsPath) {
        Stack<QName> stack = new Stack<QName>();
        for (int i = 0; i < elementsPath.length; i++) {
            stack.push(getQName(elementsPath[i]));
        }
        return stack;
    }

    /**
     * Turns prefix:local into a QName. Without a colon the name has no namespace, and with a null
     * namespace context the prefix is dropped. Otherwise the prefix must be bound: ns:row with ns
     * bound to urn:x gives {urn:x}row. A leading colon, an unbound prefix, or (with a context) an
     * empty local part fails an assertion.
     */
    private QName getQName(String pathEl) {
        AssertUtil.assertNotNull(pathEl, "Internal error.");
        int indexOfColon = pathEl.indexOf(':');
        if (indexOfColon < 0) {
            // non-namespaced
            return new QName(pathEl);
        }
        AssertUtil.assertTrue(indexOfColon > 0, "No prefix.");
        String localPart = pathEl.substring(indexOfColon + 1);
        if (namespaceContext == null) {
            return new QName(localPart);
        } else {
            String prefix = pathEl.substring(0, indexOfColon);
            String namespace = namespaceContext.getNamespaceURI(prefix);
            AssertUtil.assertNotNull(namespace, "Namespace for '" + prefix + "' not found.");
            AssertUtil.assertTrue(pathEl.length() >= indexOfColon + 2, "No local name.");
            return new QName(namespace, localPart);
        }
    }

    /**
     * Drops everything up to the first colon, so xml:lang becomes lang; a name without a colon is
     * returned unchanged.
     */
    private static String stripPrefix(String name) {
        int ci = name.indexOf(':');
        if (ci < 0) {
            return name;
        } else {
            return name.substring(ci + 1);
        }
    }

    /**
     * Each event is fanned out to all per-path processors, and each one decides whether it is
     * inside a row.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        for (int i = 0; i < runtimeRowProcessors.length; i++) {
            runtimeRowProcessors[i].characters(ch, start, length);
        }
    }

    @Override
    public void endDocument() throws SAXException {
        for (int i = 0; i < runtimeRowProcessors.length; i++) {
            runtimeRowProcessors[i].endDocument();
        }
    }

    /**
     * Derives the local name the same way as startElement, so builders close the element they
     * opened. The pop comes last so the row processors still see this element on the stack.
     */
    @Override
    public void endElement(String namespaceURI, String localName, String name) throws SAXException {
        if (namespaceContext == null) {
            localName = stripPrefix(name);
        }
        for (int i = 0; i < runtimeRowProcessors.length; i++) {
            runtimeRowProcessors[i].endElement(namespaceURI, localName, name);
        }
        currentElementNamesStack.pop();
    }

    /**
     * Without a namespace context, the local name comes from the qualified name minus its prefix,
     * and attributes are wrapped to report prefix-free names. The push comes first so a row
     * processor can recognise this element as the start of its row.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String name, Attributes atts) throws SAXException {
        if (namespaceContext == null) {
            localName = stripPrefix(name);
            atts = new LocalNameAttributes(atts);
        }
        currentElementNamesStack.push(new QName(namespaceURI, localName));
        for (int i = 0; i < runtimeRowProcessors.length; i++) {
            runtimeRowProcessors[i].startElement(namespaceURI, localName, name, atts);
        }
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        for (int i = 0; i < runtimeRowProcessors.length; i++) {
            runtimeRowProcessors[i].endPrefixMapping(prefix);
        }
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        for (int i = 0; i < runtimeRowProcessors.length; i++) {
            runtimeRowProcessors[i].ignorableWhitespace(ch, start, length);
        }

    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        for (int i = 0; i < runtimeRowProcessors.length; i++) {
            runtimeRowProcessors[i].processingInstruction(target, data);
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        for (int i = 0; i < runtimeRowProcessors.length; i++) {
            runtimeRowProcessors[i].setDocumentLocator(locator);
        }
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        for (int i = 0; i < runtimeRowProcessors.length; i++) {
            runtimeRowProcessors[i].skippedEntity(name);
        }
    }

    @Override
    public void startDocument() throws SAXException {
        for (int i = 0; i < runtimeRowProcessors.length; i++) {
            runtimeRowProcessors[i].startDocument();
        }
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        for (int i = 0; i < runtimeRowProcessors.length; i++) {
            runtimeRowProcessors[i].startPrefixMapping(prefix, uri);
        }
    }

    /**
     * Attribute view used when there is no namespace context. Only index-based access works:
     * qualified names lose their prefix, URI and local name are reported as empty strings, and
     * name-based lookups throw IllegalStateException.
     */
    private static class LocalNameAttributes implements Attributes {

        private final Attributes delegate;

        private LocalNameAttributes(Attributes delegate) {
            this.delegate = delegate;
        }

        @Override
        public int getIndex(String uri, String localName) {
            throw new IllegalStateException("unsupported");
        }

        @Override
        public int getIndex(String qName) {
            throw new IllegalStateException("unsupported");
        }

        @Override
        public int getLength() {
            return delegate.getLength();
        }

        @Override
        public String getLocalName(int index) {
            return "";
        }

        @Override
        public String getQName(int index) {
            return stripPrefix(delegate.getQName(index));
        }

        @Override
        public String getType(int index) {
            return delegate.getType(index);
        }

        @Override
        public String getType(String uri, String localName) {
            throw new IllegalStateException("unsupported");
        }

        @Override
        public String getType(String qName) {
            throw new IllegalStateException("unsupported");
        }

        @Override
        public String getURI(int index) {
            return "";
        }

        @Override
        public String getValue(int index) {
            return delegate.getValue(index);
        }

        @Override
        public String getValue(String uri, String localName) {
            throw new IllegalStateException("unsupported");
        }

        @Override
        public String getValue(String qName) {
            throw new IllegalStateException("unsupported");
        }
    }
}
