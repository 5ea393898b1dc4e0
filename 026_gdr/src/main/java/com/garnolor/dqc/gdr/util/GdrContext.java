/*
 * Reads XML files relative to one folder and, when enabled, renames repeated names; the count map
 * lives for the whole instance, so the order of getEffectiveName calls decides which suffix each
 * name gets.
 */
package com.garnolor.dqc.gdr.util;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class GdrContext {
    private final File folder;
    /**
     * Maps each name already returned to the next suffix number to try for it.
     */
    private final Map<String, Integer> structNames2Count = new HashMap<>();
    private boolean makeNamesUnique;

    public GdrContext(File folder, boolean makeNamesUnique) {
        this.folder = folder;
        this.makeNamesUnique = makeNamesUnique;
    }

    public Element readXml(String fileName) throws IOException {
        File realFile = FilesystemUtils.combineFileNames(folder, fileName);
        try {
            return XmlDomUtil.createRootElement(realFile);
        } catch (SAXException e) {
            // Wraps the parse failure as an IOException with the cause attached, so callers handle
            // one exception type.
            IOException ioe = new IOException("Failed to read " + realFile + ": " + ExceptionUtil.getExceptionMessage(e));
            ioe.initCause(e);
            throw ioe;
        }
    }

    // Appends a "_<n>" suffix to names seen before, so that each returned name is unique.
    public String getEffectiveName(String name) {
        if (!makeNamesUnique) {
            return name;
        }
        String oname = name;
        int cnt = 1;
        if (structNames2Count.containsKey(name)) {
            cnt = structNames2Count.get(name);
            name = name + "_" + cnt++;
            // If the suffixed name was itself returned earlier, e.g. "a_1", it is suffixed again,
            // giving "a_1_1".
            if (structNames2Count.containsKey(name)) {
                return getEffectiveName(name);
            }
        }
        // Stores the bumped counter: the second "a" leaves a→2 and a_1→1, so the third "a" becomes
        // "a_2".
        structNames2Count.put(oname, cnt);
        if (!name.equals(oname)) {
            structNames2Count.put(name, 1);
        }
        return name;
    }
}
