/*
 * Maps namespace URIs to prefixes while elements are printed, and writes an xmlns declaration only
 * for a URI that the inherited map does not already hold. The caller gets the element's
 * URI-to-prefix map from declareNamespaces, then passes it to declareAttributes and getTagName so
 * that attribute and tag names are rewritten with the prefix chosen for each URI.
 */
package com.garnolor.dqc.commons.util.xml;

import com.garnolor.dqc.commons.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/** Optimized namespace strategy, declaring a namespace URI only where it is not known yet.
 * Element and attribute names are prefixed according to the known URI mapping.
 */
public class OptimizedNamespaceStrategy implements INamespaceStrategy {

    @Override
    public Map<String, String> declareNamespaces(Element elem, Map<String, String> knownNamespaces, Map<String, String> attrs) {
        if (knownNamespaces == null) {
            knownNamespaces = Collections.emptyMap();
        }
        // The inherited map is copied, so a child's new declarations never leak back to its parent
        // or siblings; with knownNamespaces {"urn:a"->"a"}, attributes xmlns:b="urn:b" and
        // xmlns:c="urn:a" emit only xmlns:b, and urn:a keeps prefix "a".
        Map<String, String> out = new HashMap<String, String>(knownNamespaces);

        //  add namespace definitions as standard XML attributes by iterating through xmlns:XXX attributes
        NamedNodeMap attrNodeMap = elem.getAttributes();
        int l = attrNodeMap.getLength();
        for (int i = 0; i < l; i++) {
            Attr attr = (Attr) attrNodeMap.item(i);
            if (("xmlns".equals(attr.getPrefix())  ||  "xmlns".equals(attr.getName()))  &&  !out.containsKey(attr.getValue())) {
                String name = "xmlns";
                String prefix = null;

                // A plain "xmlns" attribute has no colon, so the prefix stays null and the default
                // namespace is stored as URI -> null.
                int p = attr.getName().indexOf(':');
                if(p != -1) {
                    prefix = StringUtil.trimToNull(attr.getName().substring(p+1));
                    name = name + ':' + prefix;
                }

                attrs.put(name, attr.getValue());
                out.put(attr.getValue(), prefix);
            }
        }

        return out;
    }

    @Override
    public void declareAttributes(Element elem, Map<String, String> nsMap, Map<String, String> attrs) {
        //  add standard attrs
        NamedNodeMap attNodeMap = elem.getAttributes();
        for (int k = 0; k < attNodeMap.getLength(); k++) {
            Attr attr = (Attr) attNodeMap.item(k);
            String name = attr.getName();
            if (!"xmlns".equals(attr.getPrefix())) {
                // Names are rebuilt from the local name, so an attribute takes the prefix declared
                // for its URI, not the one it was parsed with.
                String prefix = nsMap.get(attr.getNamespaceURI());
                if (prefix != null) {
                    name = prefix + ':' + attr.getLocalName();
                }
                attrs.put(name, attr.getValue());
            }
        }
    }

    @Override
    public String getTagName(Element elem, Map<String, String> nsMap) {
        String nsUri = elem.getNamespaceURI();
        if (nsUri != null) {
            String prefix = nsMap.get(nsUri);
            // A URI mapped to null (the default namespace) or missing from the map yields the bare
            // local name.
            return prefix != null ? prefix + ':' + elem.getLocalName() : elem.getLocalName();
        } else {
            return elem.getNodeName();
        }
    }
}
