/*
 * Plugs custom XML output into Saxon serialization. Both factory methods check whether the
 * namespaced `indent-spaces` output property is present: if it is, output uses a space-indenting
 * emitter and `GarnolorXMLIndenter`; if not, it uses a tab-indenting emitter and
 * `GarnolorTabbedXMLIndenter`. The two methods must keep making the same check, because the tabbed
 * branch casts the emitter it receives.
 */
package com.garnolor.dqc.commons.xslt.serialize;

import java.util.Properties;

import net.sf.saxon.Configuration;
import net.sf.saxon.event.ProxyReceiver;
import net.sf.saxon.lib.SerializerFactory;
import net.sf.saxon.serialize.Emitter;
import net.sf.saxon.serialize.XMLEmitter;

/**
 * Custom serializer. Overrides XMLEmitter and XMLIndenter to add `line-length` extension parameter
 */
@SuppressWarnings({"unused"})
public class GarnolorSerializerFactory extends SerializerFactory {
    // Namespace of the extension output properties, which are looked up by keys of the form
    // "{NAMESPACE}local-name"; the literal keys below spell out the same namespace.
    public static final String NAMESPACE = "http://www.garnolor.com/xslt/serialize";

    public GarnolorSerializerFactory(Configuration config) {
        super(config);
    }


    protected ProxyReceiver newXMLIndenter(XMLEmitter next, Properties outputProperties) {
        // A present property selects spaces whatever its value; the indent width itself is parsed
        // later in `GarnolorXMLIndenter.setOutputProperties`.
        if (outputProperties.getProperty("{http://www.garnolor.com/xslt/serialize}indent-spaces") != null) {
            GarnolorXMLIndenter indenter = new GarnolorXMLIndenter(next);
            indenter.setOutputProperties(outputProperties);
            return indenter;
        } else {
            // This cast relies on `next` having been created by `newXMLEmitter` with the same
            // properties; any other `XMLEmitter` would throw `ClassCastException`.
            GarnolorTabbedXMLIndenter indenter = new GarnolorTabbedXMLIndenter((GarnolorXMLEmitter) next);
            indenter.setOutputProperties(outputProperties);
            return indenter;
        }
    }

    protected Emitter newXMLEmitter(Properties properties) {
        // The property's absence means tabs, mirroring the check in `newXMLIndenter`.
        boolean tabs = properties.getProperty("{http://www.garnolor.com/xslt/serialize}indent-spaces") == null;
        return new GarnolorXMLEmitter(tabs);
    }
}
