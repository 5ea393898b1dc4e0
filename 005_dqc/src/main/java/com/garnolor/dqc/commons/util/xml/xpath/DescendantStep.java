/*
 * Walks the whole element subtree below each element or document in the input, depth first in
 * document order. Depending on the attribute flag, it collects either matching descendant elements
 * or matching attributes found on the start node and on every element beneath it. Both modes share
 * one matching rule: a null localName matches any name, and a null nsUri skips the namespace
 * check. Results from separate inputs are concatenated without removing duplicates, so nested
 * inputs can yield the same node twice.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is a very limited subset of '//'.
 *
 * Namely we only search for certain node type, and also only selects nodes
 * (no attributes or other nodes, either all nodes are collected or all attributes).
 *
 * We can also search for any child nodes but only those which are element nodes.
 */
public class DescendantStep implements IXPathExpressionStep {

    private final String localName;
    private String nsUri = null;
    private String prefix = null;
    /**
     * True collects attributes instead of elements. The element walk still runs, so that
     * attributes of deeper elements are reached.
     */
    private final boolean attribute;

    public DescendantStep(String nameTest, boolean attribute) {
        this.localName = nameTest;
        this.attribute = attribute;
    }

    public DescendantStep(String prefix, String localName, NamespaceContext nsContext, boolean attribute) throws XPathSyntaxException {
        this.localName = localName;
        this.prefix = prefix;
        this.attribute = attribute;
        // A prefix with no nsContext, or an unbound prefix, throws. The namespace check is
        // therefore active whenever a prefix was given.
        if (prefix != null) {
            if (nsContext != null) {
                nsUri = nsContext.getNamespaceURI(prefix);
            }
            if (nsUri == null) {
                throw new XPathSyntaxException("unknown namespace prefix '" + prefix + "'");
            }
        }
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        List<Object> out = new ArrayList<>();

        for (Object item : input) {
            if (!(item instanceof Element) && !(item instanceof Document)) {
                continue;
            }

            findChildNodes((Node) item, out);
        }
        return out;
    }

    private void findChildNodes(Node parent, List<Object> out) {
        NodeList nl;

        // Attributes of the node passed in are checked too, so starting from element e this
        // includes e's own attributes. In element mode, the start node itself is never added. For
        // a Document, getAttributes returns null, hence the null check.
        if (attribute) {
            NamedNodeMap attrs = parent.getAttributes();
            if (attrs != null) {
                for (int i = 0; i < attrs.getLength(); ++i) {
                    Node node = attrs.item(i);
                    if ((localName == null
                            || localName.equals(node.getLocalName()))
                        &&
                            (nsUri == null
                            || nsUri.equals(node.getNamespaceURI()))) {
                        out.add(node);
                    }
                }
            }
        }

        nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); ++i) {
            Node node = nl.item(i);

            // Text, comment and other non-element children are skipped and not descended into.
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            if (!attribute) {
                if ((localName == null
                        || localName.equals(node.getLocalName()))
                        &&
                    (nsUri == null
                        || nsUri.equals(node.getNamespaceURI()))) {
                    out.add(node);
                }
            }
            // Recursion happens after the node itself may have been added, which gives pre-order:
            // a parent precedes its descendants in the output.
            findChildNodes(node, out);
        }
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("/");
        if (attribute) {
            sb.append("@");
        }
        if (prefix != null) {
            sb.append(prefix).append(":");
        }
        if (localName != null) {
            sb.append(localName);
        } else {
            sb.append("*");
        }
        return sb.toString();
    }

}
