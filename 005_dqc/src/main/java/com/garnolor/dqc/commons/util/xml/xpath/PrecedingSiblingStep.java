/*
 * Collects, for each element or attribute in the input, every earlier sibling element that matches
 * an optional local name and namespace, nearest sibling first. The constructor resolves the prefix
 * to a namespace URI once through the given NamespaceContext, so matching during execute compares
 * URIs only. toString rebuilds the axis form from the original prefix and name.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Expression step which goes through and selects previous siblings elements.
 *
 */
public class PrecedingSiblingStep implements IXPathExpressionStep {

    /** Local name of element. */
    private final String localName;

    /** Namespace of element. */
    private String nsUri = null;

    /** Prefix of element namespace. */
    private String prefix = null;

    /**
     * Main constructor
     *
     * @param prefix prefix of selected nodes
     * @param localName local name of selected nodes
     * @param nsContext namespace context for resolving prefix
     * @throws XPathSyntaxException when namespace is unknown
     */
    public PrecedingSiblingStep(String prefix, String localName, NamespaceContext nsContext) throws XPathSyntaxException {
        this.localName = localName;
        this.prefix = prefix;
        // A given prefix must resolve: a null context or an unknown prefix throws
        // XPathSyntaxException, while a null prefix leaves nsUri null and matches elements in any
        // namespace.
        if (prefix != null) {
            if (nsContext != null) {
                this.nsUri = nsContext.getNamespaceURI(prefix);
            }
            if (this.nsUri == null) {
                throw new XPathSyntaxException("unknown namespace prefix '" + prefix + "'");
            }
        }
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        List<Object> out = new ArrayList<Object>();
        for (Object o: input) {
            Node parent = null;
            if (o instanceof Attr) {
                // For an attribute, the walk starts from its owning element and visits that
                // element's earlier siblings.
                parent = ((Attr)o).getOwnerElement();
            }
            else if (o instanceof Element) {
                parent = (Element)o;
            }
            else {
                continue;
            }
            parent = getPreviousSiblingElement(parent);
            // Walks backward toward the first child, so for matching siblings A, B, C with input C
            // the output order is B then A.
            while (parent != null) {
                // A null localName acts as the wildcard and matches any element name.
                if (localName == null || localName.equals(parent.getLocalName())) {
                    if (nsUri == null || nsUri.equals(parent.getNamespaceURI())) {
                        out.add(parent);
                    }
                }
                parent = getPreviousSiblingElement(parent);
            }
        }
        return out;
    }

    /**
     * Skips text, comment and other non-element nodes, returning null once no earlier sibling
     * remains.
     */
    private Element getPreviousSiblingElement(Node node) {
        node = node.getPreviousSibling();
        while (node != null) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                return (Element)node;
            }
            node = node.getPreviousSibling();
        }
        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (prefix != null) {
            sb.append(prefix).append(":");
        }
        if (localName != null) {
            sb.append(localName);
        }
        else {
            sb.append("*");
        }
        return "preceding-sibling::" + sb.toString();
    }

}
