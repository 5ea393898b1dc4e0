package com.garnolor.dqc.commons.util.xml;

import com.garnolor.dqc.commons.util.StringUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/** Utility for namespace handling: finding prefix for a given namespace URI. */
public class NamespaceUtil {

    /** Know prefixes which can be directly used in XML. */
    private static final Map<String, String> standardNamespaces = new HashMap<String, String>();

    static {
        standardNamespaces.put("http://www.w3.org/2001/XMLSchema", "xsd");
        standardNamespaces.put("http://www.w3.org/2001/XMLSchema-instance", "xsi");
        standardNamespaces.put("http://schemas.xmlsoap.org/soap/encoding/", "soapenc");
    }


    /**
     * Finds existing namespace prefix from given mapping for the given namespace URI.
     * If there's none, creates new prefix in the shortest form ("ns1", "ns2", ...)
     * @param knownNamespaces Mapping of namespace URIs to prefixes.
     * @param nsUri Namespace URI to map.
     * @return Mapped or generated prefix. Goal is not to set it as default namespace.
     */
    public static  String findNsPrefix(Map<String, String> knownNamespaces, String nsUri) {
        // Null or blank URIs have no prefix, so null is returned and the map is left unchanged.
        if (StringUtil.trimToNull(nsUri) == null) {
            return null;
        }

        //  search actual namespaces, but try to find a common prefix for the used namespace
        String nsPrefix = knownNamespaces.get(nsUri);
        if (nsPrefix == null) {
            //  try a common namespace prefix
            nsPrefix = standardNamespaces.get(nsUri);
            // A standard prefix is reused only when no other URI already holds it; otherwise a
            // generated one is used.
            if (nsPrefix == null  ||  knownNamespaces.containsValue(nsPrefix)) {
                //  clean find new namespace prefix (not colliding with existing prefixes)
                nsPrefix = createNsPrefix(knownNamespaces.values());
            }
            // The map is changed in place, keyed by URI, so later lookups for the same URI return
            // the same prefix.
            knownNamespaces.put(nsUri, nsPrefix);
        }
        
        return nsPrefix;
    }


    private static String createNsPrefix(final Collection<String> prefixes) {
        int i = 1;
        // Picks the lowest free number: with "ns1" and "ns3" in use the result is "ns2".
        while (prefixes.contains("ns" + i)) {
            i++;
        }
        return "ns" + i;
    }

}
