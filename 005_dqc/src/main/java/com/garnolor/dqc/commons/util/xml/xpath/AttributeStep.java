/*
 * Selects attributes of each element in the input. A wildcard name test returns all of them;
 * otherwise at most one named attribute per element is found, looked up with or without a
 * namespace. Non-element items, including documents, yield nothing. The getters expose the name
 * test, and toString renders it as '@prefix:name' or '@*'.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

public class AttributeStep implements IXPathExpressionStep {

    private final String localName;
    private String nsUri = null;
    private String prefix = null;

    /**
     * This form has no prefix or namespace, so lookups go by plain name; a null nameTest means the
     * wildcard.
     */
    public AttributeStep(String nameTest) {
        this.localName = nameTest;
    }

    public AttributeStep(String prefix, String localName, NamespaceContext nsContext) throws XPathSyntaxException {
        this.localName = localName;
        this.prefix = prefix;
        // A prefix with a null nsContext is accepted here. nsUri then stays null, so the lookup
        // uses getAttributeNode, while toString still prints the prefix.
        if (prefix != null && nsContext != null) {
            nsUri = nsContext.getNamespaceURI(prefix);
            if (nsUri == null) {
                throw new XPathSyntaxException("unknown namespace prefix '" + prefix + "'");
            }
        }
    }

    @Override
    public List<Object> execute(List<Object> input, IXPathContext context) {
        List<Object> out = new ArrayList<>();

        for (Object item : input) {
            if (!(item instanceof Element)) {
                continue;
            }

            Element node = (Element) item;
            if (localName == null) {
                // The wildcard returns every attribute in map order and ignores nsUri even when a
                // prefix was resolved.
                NamedNodeMap attrs = node.getAttributes();
                for (int i = 0; i < attrs.getLength(); ++i) {
                    out.add(attrs.item(i));
                }
            } else {
                Attr attr;
                // getAttributeNode matches the attribute's name as written, whereas
                // getAttributeNodeNS matches namespace URI plus local name.
                if (nsUri == null) {
                    attr = node.getAttributeNode(localName);
                } else {
                    attr = node.getAttributeNodeNS(nsUri, localName);
                }

                if (attr != null) {
                    out.add(attr);
                }
            }
        }
        return out;
    }

    public String getLocalName() {
        return localName;
    }

    public String getNsUri() {
        return nsUri;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("@");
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
