package com.garnolor.dqc.commons.util.xml;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.namespace.NamespaceContext;

/**
 * Namespace context backed by a map of prefix to namespace URI. An unknown prefix resolves to
 * null, which the XPath steps report as an unknown prefix.
 */
public class MapNamespaceContext implements NamespaceContext {

    /** Prefix to namespace URI, in the order the mappings were added. */
    private final Map<String, String> mappings = new LinkedHashMap<String, String>();

    /**
     * Binds the prefix to the namespace URI; a later mapping of the same prefix replaces the
     * earlier one.
     *
     * @param prefix namespace prefix
     * @param uri namespace URI
     */
    public void addMapping(String prefix, String uri) {
        mappings.put(prefix, uri);
    }

    @Override
    public String getNamespaceURI(String prefix) {
        // An unmapped prefix yields null, and so does the empty default prefix unless it was
        // added.
        return mappings.get(prefix);
    }

    @Override
    public String getPrefix(String namespaceURI) {
        // The first prefix bound to the URI wins.
        for (Entry<String, String> e : mappings.entrySet()) {
            // Null values are skipped, and a null namespaceURI matches no entry, so the result is
            // null.
            if (e.getValue() != null && e.getValue().equals(namespaceURI)) {
                return e.getKey();
            }
        }
        return null;
    }

    @Override
    public Iterator<String> getPrefixes(String namespaceURI) {
        List<String> prefixes = new ArrayList<String>();
        for (Entry<String, String> e : mappings.entrySet()) {
            if (e.getValue() != null && e.getValue().equals(namespaceURI)) {
                prefixes.add(e.getKey());
            }
        }
        // This iterates a new list, so removing through it leaves the mappings untouched. No match
        // gives an empty iterator.
        return prefixes.iterator();
    }

    @Override
    public String toString() {
        return mappings.toString();
    }
}
