/*
 * Static helpers for the AddressDoctor task: a camel-case name splitter, loading of the engine
 * config XML with DataBase paths made absolute, and the item-number lookup that places an element
 * among the configured elements with the same name.
 */
package com.garnolor.dqc.tasks.addressdoctor;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Collection;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class AddressDoctorUtil {
    protected static final String GC_ENR_NAME = "GeoCoding";

    /**
     * Example: StreetName with glue "_" becomes STREET_NAME_ after the replace and upper-casing,
     * and the trailing glue is then cut off, giving STREET_NAME.
     */
    public static String separateCamelName(String name, String glue) {
        String out = name.replaceAll("([A-Z]?[0-9a-z _]+)", "$1" + glue).toUpperCase();
        return out.substring(0, out.length() - glue.length());
    }

    public static String loadAndAdjustConfig(File file) throws IOException, SAXException {
        return loadAndValidateConfig(file, null);
    }

    /**
     * Relative DataBase Path values are resolved against the config file's folder, and every Path
     * is rewritten in canonical form. When invalidPaths is not null, paths that do not exist are
     * added to it; loadAndAdjustConfig passes null, so it collects nothing.
     */
    public static String loadAndValidateConfig(File file, Collection invalidPaths) throws IOException, SAXException {
        File dir = file.getParentFile();
        Element root = XmlDomUtil.createRootElement(file);

        Element[] dbs = XmlDomUtil.getChildElementsByTagName(root, "DataBase");
        for (int i = 0; i < dbs.length; i++) {
            File pfile = new File(dbs[i].getAttribute("Path"));
            if (!pfile.isAbsolute()) {
                pfile = new File(dir, pfile.getPath());
            }

            if ((invalidPaths != null) && !pfile.exists()) {
                invalidPaths.add(pfile.getCanonicalFile());
            }
            dbs[i].setAttribute("Path", pfile.getCanonicalPath());
        }

        StringWriter sw = new StringWriter();
        XmlPrinter.write(root, "UTF-8", sw);
        return sw.toString();
    }

    /**
     * Returns the 1-based position of elm among the entries of all that have the same name enum,
     * compared by identity. Example: with names A, B, A, A and elm as the third entry, the count
     * reaches 2 and the loop stops; a count above getMaxItems yields 0.
     */
    public static int getItemNumber(AddressElementBase elm, AddressElementBase[] all) {
        IElementNameEnum elementName = elm.getElementName();
        AssertUtil.assertNotNull(elementName, "This method can't be called when element name is not set");

        int it = 0;
        for (int i = 0; i < all.length; i++) {
            if (elementName == all[i].getElementName()) {
                it++;
                if (all[i] == elm) {
                    break;
                }
            }
        }
        if (it > elementName.getName().getMaxItems()) {
            //too many elements of the same type
            return 0;
        }
        return it;
    }
}
