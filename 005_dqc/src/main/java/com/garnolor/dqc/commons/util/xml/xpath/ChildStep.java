/*
 * Selects child elements of each element or document in the input: either all of them, or those
 * matching a local name and namespace. The resulting arrays are concatenated in input order.
 * Matching is delegated to XmlDomUtil, and other item types contribute nothing. The getters expose
 * the name test, and toString prints it as 'prefix:name' or '*'.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import com.garnolor.dqc.commons.ste.IXPathContext;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ChildStep implements IXPathExpressionStep {

    private final String localName;
    private String nsUri = null;
    private String prefix = null;

    /**
     * No prefix is recorded, so nsUri stays null when this name is matched.
     */
    public ChildStep(String nameTest) {
        localName = nameTest;
    }

    public ChildStep(String prefix, String localName, NamespaceContext nsContext) throws XPathSyntaxException {
        this.localName = localName;
        this.prefix = prefix;
        // With a null nsContext, a prefix is kept only for printing; nsUri remains null and is
        // passed as the namespace to the lookup.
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
            Element[] kids;

            if (!(item instanceof Element) && !(item instanceof Document)) {
                continue;
            }

            // A null localName means '*'. Every child element is returned, regardless of any
            // namespace resolved from a prefix.
            if (localName == null) {
                kids = XmlDomUtil.getChildElements((Node) item);
            } else {
                kids = XmlDomUtil.getChildElementsByTagNameNS((Node) item, nsUri, localName);
            }

            out.addAll(Arrays.asList(kids));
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
        StringBuilder sb = new StringBuilder();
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
