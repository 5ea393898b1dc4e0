package com.garnolor.dqc.commons.util.xml;

import com.garnolor.dqc.commons.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Default namespace strategy writing attributes as in the original XML.
 */
public class DefaultNamespaceStrategy implements INamespaceStrategy {

    /**
     * Attributes can be used in other namespaces than the owner element's one, so for the root element
     * (no known namespaces yet) the whole subtree is searched for possible namespaces.
     * It keeps the format of original document.
     */
    @Override
    public Map<String, String> declareNamespaces(Element elem, Map<String, String> knownNamespaces, Map<String, String> attrs) {
        // For the root the map comes from the whole subtree, so every prefix used below is
        // declared once at the top; nested elements only add what their own element and attributes
        // use.
        Map<String, String> nsMap;
        if (knownNamespaces == null) {
            knownNamespaces = Collections.emptyMap();
            nsMap = extractNamespacesDfs(elem);
        } else {
            nsMap = extractNamespaces(elem);
        }

        //  add namespace definitions as standard XML attributes by iterating through xmlns:XXX attributes
        NamedNodeMap attNodeMap = elem.getAttributes();
        for (int k = 0; k < attNodeMap.getLength(); k++) {
            Attr attr = (Attr) attNodeMap.item(k);
            String name = attr.getName();
            if ("xmlns".equals(name)  ||  "xmlns".equals(attr.getPrefix())) {
                int p = name.indexOf(':');
                String prefixName = p >= 0 ? StringUtil.trimToNull(name.substring(p + 1)) : null;

                // A prefix already found from element or attribute names keeps its URI; an
                // explicit xmlns attribute only fills prefixes not yet seen. The default namespace
                // is keyed by null.
                if (!nsMap.containsKey(prefixName)) {
                    nsMap.put(prefixName, attr.getValue());
                }
            }
        }

        //  declare only namespaces that differ from the already known ones
        Map<String, String> out = null;
        for (Map.Entry<String, String> entry : nsMap.entrySet()) {
            String prefix = StringUtil.trimToNull(entry.getKey());
            String uri = StringUtil.nvl(entry.getValue(), "");
            String knownUri = knownNamespaces.get(prefix);

            // A prefix already bound to the same URI by an ancestor is not redeclared, which keeps
            // repeated xmlns attributes out of nested elements.
            if (uri.equals(knownUri)) {
                continue;
            }

            // The known map is copied lazily, so when nothing changes the caller's map is returned
            // as is and never modified.
            if (out == null) {
                out = new HashMap<String, String>(knownNamespaces);
            }
            out.put(prefix, uri);

            if (prefix == null) {
                attrs.put("xmlns", uri);
            } else {
                attrs.put("xmlns:" + prefix, uri);
            }
        }

        // Returns the original known map when no declaration was added, otherwise a new map of
        // prefix to URI.
        return out != null ? out : knownNamespaces;
    }

    @Override
    public void declareAttributes(Element elem, Map<String, String> nsMap, Map<String, String> attrs) {
        //  add standard attrs
        NamedNodeMap attNodeMap = elem.getAttributes();
        for (int k = 0; k < attNodeMap.getLength(); k++) {
            Attr attr = (Attr) attNodeMap.item(k);
            String name = attr.getName();
            // Namespace declarations are skipped here because declareNamespaces already emitted
            // them.
            if (!"xmlns".equals(name)  &&  !"xmlns".equals(attr.getPrefix())) {
                attrs.put(name, attr.getValue());
            }
        }
    }

    @Override
    public String getTagName(Element elem, Map<String, String> nsMap) {
        // Names are written exactly as in the source document, prefix included, so the namespace
        // map is not needed.
        return elem.getNodeName();
    }

    /**
     * Maps prefix to URI for the element's own prefix and its prefixed attributes; unprefixed
     * names and blank URIs are left out. The element's prefix wins over an attribute using the
     * same prefix.
     */
    private Map<String, String> extractNamespaces(Element elem) {
        Map<String, String> out = new HashMap<String, String>();

        //  add namespace of the element's prefix
        if (elem.getPrefix() != null  &&  StringUtil.trimToNull(elem.getNamespaceURI()) != null) {
            out.put(elem.getPrefix(), elem.getNamespaceURI());
        }

        //  extract namespaces
        NamedNodeMap attrs = elem.getAttributes();
        int l = attrs.getLength();
        for (int i = 0; i < l; i++) {
            Attr att = (Attr) attrs.item(i);
            if ("xmlns".equals(att.getPrefix())  ||  "xmlns".equals(att.getName())) {
                continue;
            }

            if (att.getPrefix() != null  &&  !out.containsKey(att.getPrefix())  &&  StringUtil.trimToNull(att.getNamespaceURI()) != null) {
                out.put(att.getPrefix(), att.getNamespaceURI());
            }
        }

        return out;
    }

    private Map<String, String> extractNamespacesDfs(Element elem) {
        Map<String, String> out = new HashMap<String, String>(extractNamespaces(elem));
        // The "*" wildcard returns all descendant elements in document order; the first binding
        // met for a prefix wins.
        NodeList nl = elem.getElementsByTagName("*");

        //  namespaces of descendant elements and their attributes
        int l = nl.getLength();
        for (int i = 0; i < l; i++) {

            Map<String, String> nsMap = extractNamespaces((Element) nl.item(i));

            //  scan namespace maps
            for (Map.Entry<String, String> entry : nsMap.entrySet()) {
                if (!out.containsKey(entry.getKey())) {
                    out.put(entry.getKey(), entry.getValue());
                }
            }
        }

        return out;
    }
}
