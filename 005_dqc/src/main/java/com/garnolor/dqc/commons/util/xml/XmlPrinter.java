/*
 * Serializes a DOM node tree through an IMarkupWriter. The write overloads build an XmlWriter, or
 * an IndentingXmlWriter with a two-space indent, over a buffered writer, print into it and flush.
 * The printXml and printSortedXml overloads all end in one printSortedXml call that creates a
 * printer holding the namespace strategy and the CDATA flag. writeDfs dispatches on node type.
 * writeElement asks the strategy for declarations, attributes and the tag name, then recurses,
 * passing the element's namespace map down to its children. CDATA is treated as text unless the
 * caller asks otherwise.
 */
package com.garnolor.dqc.commons.util.xml;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

public class XmlPrinter {
    public static final String XMLNS = "xmlns";

    /**
     * Set once per printing run; decides the namespace declarations, the attributes and the tag
     * name of every element.
     */
    private INamespaceStrategy strategy;

    /** Indicates if xml CDATA pattern should be treated for writing 
     * same as ordinary text node (and the character data should be escaped 
     * as required).
     */
    private final boolean cdataIsTextNode;


    /** Creates a new XmlPrinter with specific namespace strategy.
     * 
     * @param strategy
     * @param cdataIsTextNode indicates if the xml nodes of CDATA type should 
     *  be normally escaped (same way as <i>text node</i>) or kept as they 
     *  are in the xml document. 
     */
    private XmlPrinter(INamespaceStrategy strategy, boolean cdataIsTextNode) {
        AssertUtil.assertNotNull(strategy, "namespace strategy cannot be null");
        this.strategy = strategy;
        this.cdataIsTextNode = cdataIsTextNode;
    }

    public static void write(Node node, String encoding, Writer w, boolean indent) throws IOException {
        write(node, encoding, w, indent, true);
    }

    public static void write(Node node, String encoding, Writer w, boolean indent, boolean cdataIsTextNode) throws IOException {
        // The caller's writer is wrapped in a BufferedWriter and flushed but never closed here, so
        // closing it is left to the caller.
        w = new BufferedWriter(w);
        XmlWriter xw;
        if (!indent) {
            xw = new XmlWriter(w, encoding);
        } else {
            xw = new IndentingXmlWriter(w, encoding, "  ");
        }
        printXml(node, xw, cdataIsTextNode);
        xw.flush();
    }

    public static void write(Node node, String encoding, Writer w) throws IOException {
        write(node, encoding, w, false);
    }

    public static void write(Node node, String encoding, OutputStream os, boolean indent) throws IOException {
        // The encoding is used both to convert characters to bytes and, through XmlWriter, in the
        // written XML declaration.
        write(node, encoding, new OutputStreamWriter(os, encoding), indent);
    }

    public static void write(Node node, String encoding, OutputStream os) throws IOException {
        write(node, encoding, os, false);
    }

    public static void printXml(Node node, IMarkupWriter writer) throws IOException {
        printXml(node, writer, true);
    }

    public static void printXml(Node node, IMarkupWriter writer, boolean cdataIsTextNode) throws IOException {
        // A null comparator means the children are written in document order.
        printSortedXml(node, writer, null, new DefaultNamespaceStrategy(), cdataIsTextNode);
    }

    public static void printSortedXml(Node node, IMarkupWriter writer, Comparator<Node> nodeComparator) throws IOException {
        printSortedXml(node, writer, nodeComparator, new DefaultNamespaceStrategy());
    }

    public static void printXml(Node node, IMarkupWriter writer, INamespaceStrategy strategy) throws IOException {
        printXml(node, writer, strategy, true);
    }

    public static void printXml(Node node, IMarkupWriter writer, INamespaceStrategy strategy, boolean cdataIsTextNode) throws IOException {
        printSortedXml(node, writer, null, strategy, cdataIsTextNode);
    }

    public static void printSortedXml(Node node, IMarkupWriter writer, Comparator<Node> nodeComparator,  INamespaceStrategy strategy) throws IOException {
        printSortedXml(node, writer, nodeComparator, strategy, true);
    }

    public static void printSortedXml(Node node, IMarkupWriter writer, Comparator<Node> nodeComparator,  INamespaceStrategy strategy, boolean cdataIsTextNode) throws IOException {
        XmlPrinter p = new XmlPrinter(strategy, cdataIsTextNode);
        // knownNamespaces starts as null at the root; writeElement passes each element's map down
        // to its children.
        p.writeDfs(node, writer, null, nodeComparator);
    }



    private void writeDfs(Node node, IMarkupWriter w, Map<String, String> knownNamespaces, Comparator<Node> nodeComparator) throws IOException {
        // A null node writes nothing, e.g. a Document that has no document element.
        if (node == null) {
            return;
        }

        final int type = node.getNodeType();

        switch (type) {
            case Node.ELEMENT_NODE:
                writeElement((Element) node, w, knownNamespaces, nodeComparator);
                break;
            case Node.TEXT_NODE:
                w.text(node.getNodeValue());
                break;
            case Node.CDATA_SECTION_NODE:
                if (cdataIsTextNode) {
                    w.text(node.getNodeValue());
                } else {
                    writeCData(node, w);
                }
                break;
            case Node.ENTITY_REFERENCE_NODE:
                // Written raw as "&name;", so the reference is kept and not escaped.
                w.rawText("&" + node.getNodeName() + ";");
                break;
            case Node.DOCUMENT_NODE:
                // Only the document element is printed; comments or processing instructions beside
                // the root are not written.
                writeDfs(((Document) node).getDocumentElement(), w, knownNamespaces, nodeComparator);
                break;
            case Node.PROCESSING_INSTRUCTION_NODE:
                w.processingInstruction(node.getNodeName(), ((ProcessingInstruction) node).getData());
                break;
            case Node.COMMENT_NODE:
                w.comment(node.getNodeValue());
                break;
            default:
                // Node types not listed, such as attribute nodes or document fragments passed in
                // directly, end here.
                throw new IllegalStateException("unsupported xml node type: " + type);
        }
    }

   /**
     * Writes a CDATA like <code>&lt;![CDATA[content]]&gt;</code>. On other
     * hand, it converts occurence of CDATA postfix (the <code>]]&gt;</code>)
     * inside the content so that it is valid xml and preserves the same character data.
     * <br>
     * Note: it does NOT escape the special XML characters.
     * @param node to be converted to CDATA
     * @param w writer to write the converted CDATA to   
     * @throws IOException
     */
    private void writeCData(Node node, IMarkupWriter w) throws IOException {
        String cdata = node.getNodeValue();
        if (cdata != null) {
            // Each "]]>" is split across two sections, e.g. "a]]>b" is written as
            // <![CDATA[a]]]]><![CDATA[>b]]>, which reads back as the same text.
            cdata = cdata.replace("]]>", "]]]]><![CDATA[>");
        }
        w.rawText("<![CDATA[");
        w.rawText(cdata);
        w.rawText("]]>");
    }

    private void writeElement(Element elem, IMarkupWriter w, Map<String, String> knownNamespaces, Comparator<Node> nodeComparator) throws IOException {
        Map<String, String> attrs = new HashMap<String, String>();
        // The strategy fills attrs with any declarations and returns the namespace map for this
        // element, used for its tag name and passed on to its children.
        Map<String, String> nsMap = strategy.declareNamespaces(elem, knownNamespaces, attrs);
        strategy.declareAttributes(elem, nsMap, attrs);

        String tagName = strategy.getTagName(elem, nsMap);

        NodeList kids = elem.getChildNodes();
        if (kids == null || kids.getLength() == 0) {
            // An element with no child nodes is written as a single empty tag, with no separate
            // start and end tags.
            w.emptyTag(tagName, attrs);
        } else {
            // The children are copied into an array so that sorting does not change the DOM.
            Node[] kidsArray = new Node[kids.getLength()];
            for (int i = 0; i < kids.getLength(); i++) {
                kidsArray[i] = kids.item(i);
            }
            if (nodeComparator != null) {
                Arrays.sort(kidsArray, nodeComparator);
            }

            w.startTag(tagName, attrs);

            for (int i = 0, l = kidsArray.length; i < l; i++) {
                Node kid = kidsArray[i];
                // A null comparator is passed down, so only the direct children of the first
                // element written are sorted; deeper levels keep document order.
                writeDfs(kid, w, nsMap, null);
            }

            w.endTag(tagName);
        }
    }


}
