/*
 * Implements following-sibling:: for attributes and elements. Starting from the element itself, or
 * from an attribute's owner element, it steps through later sibling elements in document order and
 * keeps those matching the name test. Non-element siblings such as text are passed over. Items of
 * other types, and attributes without an owner, add nothing. Output from several inputs is
 * concatenated without removing duplicates.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class FollowingSiblingStep implements IXPathExpressionStep {

    private final String localName;
    private String nsUri = null;
    private String prefix = null;

    /**
     * As in AncestorStep, a prefix must resolve or construction throws.
     */
    public FollowingSiblingStep(String prefix, String localName, NamespaceContext nsContext) throws XPathSyntaxException {
        this.localName = localName;
        this.prefix = prefix;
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
            Node node;
            if (item instanceof Attr) {
                // An attribute's following siblings are those of its owner element. An attribute
                // not attached to an element has no owner and is skipped.
                node = ((Attr) item).getOwnerElement();
                if (node == null) {
                    continue;
                }
            } else if (item instanceof Element) {
                node = (Element) item;
            } else {
                continue;
            }

            // The start node itself is never included, because the loop begins at its next element
            // sibling.
            for (node = getNextSiblingElement(node); node != null; node = getNextSiblingElement(node)) {
                if (
                    (localName == null || localName.equals(node.getLocalName()) )
                    &&
                    (nsUri == null || nsUri.equals(node.getNamespaceURI()) )
                ) {
                    out.add(node);
                }
            }
        }
        return out;
    }

    /**
     * Returns the next sibling that is an element, or null at the end of the parent's child list.
     * For example, for <a/>text<b/>, starting at a it skips the text and returns b.
     */
    private Element getNextSiblingElement(Node node) {
        for (node = node.getNextSibling(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) node;
            }
        }
        return null;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (prefix != null) {
                sb.append(prefix).append(":");
        }
        if (localName != null) {
            sb.append(localName);
        } else {
            sb.append("*");
        }
        return "following-sibling::" + sb.toString();
    }

}
