/*
 * For each attribute or element in the input, collects every ancestor whose local name and
 * namespace match the name test, following parent links to the top of the tree. Other item types
 * are skipped. Results are appended nearest ancestor first. Duplicates are kept when several
 * inputs share ancestors.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AncestorStep implements IXPathExpressionStep {

    private final String localName;
    private String nsUri = null;
    private String prefix = null;

    /**
     * A non-null prefix must resolve through nsContext. A null context or an unbound prefix
     * throws, so nsUri is non-null whenever prefix is.
     */
    public AncestorStep(String prefix, String localName, NamespaceContext nsContext) throws XPathSyntaxException {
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
                // For an attribute, the walk starts at its owner element, which is included if it
                // matches. For an element, the walk starts at the parent, so the element itself is
                // never included.
                node = ((Attr) item).getOwnerElement();
            } else if (item instanceof Element) {
                node = ((Element) item).getParentNode();
            } else {
                continue;
            }

            for ( ; node != null; node = node.getParentNode()) {
                // A null localName matches any name, and a null nsUri skips the namespace check.
                // With a wildcard and no prefix, the Document node at the top also matches, since
                // its DOM local name is null.
                if (
                    (localName == null || localName.equals(node.getLocalName()))
                    &&
                    (nsUri == null || nsUri.equals(node.getNamespaceURI()))
                ) {
                    out.add(node);
                }
            }
        }
        return out;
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
        return "ancestor::" + sb.toString();
    }

}
