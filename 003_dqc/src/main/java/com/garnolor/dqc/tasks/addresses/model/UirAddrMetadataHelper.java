package com.garnolor.dqc.tasks.addresses.model;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Writes and reads the dictionary metadata file (version.metadata.xml), which records the
 * compatibility version of the address identification a dictionary was built for:
 * <pre>
 * &lt;uiradr-metadata&gt;
 *   &lt;compilation fromVersion="..." created="..."/&gt;
 * &lt;/uiradr-metadata&gt;
 * </pre>
 */
public class UirAddrMetadataHelper {

    /**
     * Version of the dictionary format that the generator writes and the verifiers read. Raise it
     * whenever the format of the built files changes.
     */
    private static final String UA_COMPATIBILITY_VERSION = "1.0";

    private static final String ROOT_ELEMENT = "uiradr-metadata";
    private static final String COMPILATION_ELEMENT = "compilation";
    private static final String ATTR_FROM_VERSION = "fromVersion";
    private static final String ATTR_CREATED = "created";

    /**
     * A dictionary's fromVersion is compared with this value to tell whether the dictionary fits.
     */
    public static String getUACompatibilityVersion() {
        return UA_COMPATIBILITY_VERSION;
    }

    /**
     * Writes the metadata file of a freshly built dictionary, replacing any existing one.
     */
    public static void makeSignature(File file) throws IOException {
        // FileOutputStream truncates an existing file. If writing fails, the stream is still
        // closed in finally, but a partial file can remain.
        OutputStream os = new FileOutputStream(file);
        try {
            XmlWriter w = new XmlWriter(os, "UTF-8");
            w.startTag(ROOT_ELEMENT, null);
            Map attrs = new HashMap();
            attrs.put(ATTR_FROM_VERSION, UA_COMPATIBILITY_VERSION);
            // Local time without a time zone. A new SimpleDateFormat is made per call because the
            // class is not thread-safe.
            attrs.put(ATTR_CREATED, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
            w.emptyTag(COMPILATION_ELEMENT, attrs);
            w.endTag(ROOT_ELEMENT);
            // Flushes the writer before the stream is closed in finally, so buffered output
            // reaches the file.
            w.flush();
        } finally {
            os.close();
        }
    }

    /**
     * Reads the root element of a metadata file; returns null when it is not one.
     */
    public static UirAdrCompilationInfo parseInfo(Element root) {
        // Only the root name is checked; any attributes on the root are ignored.
        if (root == null || !ROOT_ELEMENT.equals(root.getNodeName())) {
            return null;
        }
        Element comp = XmlDomUtil.getSingleChild(root, COMPILATION_ELEMENT, false);
        if (comp == null) {
            return null;
        }
        String fromVersion = XmlDomUtil.getAttributeValue(comp, ATTR_FROM_VERSION);
        // A file without fromVersion cannot be tied to a version, so it counts as not a metadata
        // file.
        if (fromVersion == null) {
            return null;
        }
        // created may be null when the attribute is absent.
        return new UirAdrCompilationInfo(fromVersion, XmlDomUtil.getAttributeValue(comp, ATTR_CREATED));
    }
}
