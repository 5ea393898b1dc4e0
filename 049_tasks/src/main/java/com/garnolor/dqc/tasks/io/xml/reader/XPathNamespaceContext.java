/*
 * Resolves prefixes to namespace URIs and back by a linear search over a fixed array of prefix and
 * namespace pairs.
 */
package com.garnolor.dqc.tasks.io.xml.reader;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

public class XPathNamespaceContext implements NamespaceContext {

    private final PrefixNamespacePair[] namespacePairs;

    public XPathNamespaceContext(PrefixNamespacePair[] namespacePairs) {
        this.namespacePairs = namespacePairs;
    }

    @Override
    public Iterator getPrefixes(String namespaceURI) {
        return null;
    }

    /**
     * A null argument or no match yields null. With duplicate entries the first pair in array
     * order wins: two pairs for the same namespace give the first pair's prefix.
     */
    @Override
    public String getPrefix(String namespaceURI) {
        if (namespaceURI == null) {
            return null;
        }
        for (PrefixNamespacePair pn: namespacePairs) {
            if (namespaceURI.equals(pn.getNamespace())) {
                return pn.getPrefix();
            }
        }
        return null;
    }

    /**
     * Same search keyed by prefix; an unbound prefix yields null.
     */
    @Override
    public String getNamespaceURI(String prefix) {
        if (prefix == null) {
            return null;
        }
        for (PrefixNamespacePair pn: namespacePairs) {
            if (prefix.equals(pn.getPrefix())) {
                return pn.getNamespace();
            }
        }
        return null;
    }
}
