package com.garnolor.dqc.commons.xslt.functions;

import java.util.LinkedList;
import java.util.List;

import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.StructuredQName;

/**
 * Helper class that provides access to Saxon extensions - custom functions in namespace {@link #NAMESPACE_URI}.
 *
 */
public abstract class SaxonExtensions {

    //prefix for namespace is strictly not related with namespace itself.
    public static final String NAMESPACE_URI = "http://www.garnolor.com/xslt/functions";
    public static final String NAMESPACE_PREFIX = "at";

    /**
     * The list is filled in a static block, and register appends to it; that is why getFunctions
     * returns a copy.
     */
    public static final List<ExtensionFunctionDefinition> functions = new LinkedList<>();

    //trim - erase whitespaces at the beginning and at the end of string
    //nvl-not include null values in a coalesced strings
    //removeAccents - remove accents from characters
    //indexOf - index of segment in string
    //lastIndexOf - last index of segment in string
    //toDate - parse string with given format to date time
    //formatDate - format date time with given format
    static {
        // Each function's QName comes from createQName, so all of them share NAMESPACE_URI.
        // Registering two functions with the same local name leaves both in the list.
        register(new Trim());
        register(new Nvl());
        register(new RemoveAccents());
        register(new IndexOf());
        register(new LastIndexOf());
        register(new ToDate());
        register(new FormatDate());
    }

    private SaxonExtensions() {
    }

    /**
     * Registers new custom XSLT function.
     *
     * @param extFunction new function (Saxon extension)
     */
    public static void register(ExtensionFunctionDefinition extFunction) {
        functions.add(extFunction);
    }

    /**
     * Provides list of known functions.
     *
     * @return List of custom XSLT functions, never {@code null}.
     */
    public static List<ExtensionFunctionDefinition> getFunctions() {
        // A new list is returned each time, so callers cannot change the registry by editing the
        // returned list.
        return new LinkedList<>(functions);
    }

    public static StructuredQName createQName(String localName) {
        return new StructuredQName(NAMESPACE_PREFIX, NAMESPACE_URI, localName);
    }
}
