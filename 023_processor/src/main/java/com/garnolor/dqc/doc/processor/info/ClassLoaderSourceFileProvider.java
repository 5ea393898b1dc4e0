/*
 * Supplies documentation source files through a class loader. The constructor reads every
 * META-INF/cif-plugin.xml the loader can see and gathers resource names from each doc element into
 * three sets: XML resources, resources to copy, and table-of-contents fragments. The getters
 * return these sets as arrays. getResource opens a named file. When the locale's language is not
 * English it first tries a name with the language added, and for each name it looks under
 * META-INF/doc/ before the classpath root.
 */
package com.garnolor.dqc.doc.processor.info;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.builder.classes.info.ISourceFilesProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.w3c.dom.Element;

public class ClassLoaderSourceFileProvider implements ISourceFilesProvider {

    /**
     * Loader used both to find the plugin descriptors and to open every resource later.
     */
    private final ClassLoader cl;
    /**
     * Sets drop a name listed by several descriptors; array order from the getters is not defined.
     */
    private final Set<String> copyResources = new HashSet<>();
    private final Set<String> xmlResources = new HashSet<>();
    private final Set<String> tocFragments = new HashSet<>();

    /**
     * Prefix tried first for every resource name; it ends with a slash so the name is appended
     * directly.
     */
    private final String DOC_CLASS_LOADER_DIR = "META-INF/doc/";

    private final String docDir;
    private final Locale locale;

    public ClassLoaderSourceFileProvider(Locale locale) {
        // Defaults to the loader that loaded this class.
        this(locale, ClassLoaderSourceFileProvider.class.getClassLoader());
    }

    public ClassLoaderSourceFileProvider(Locale locale, ClassLoader cl) {
        this.locale = locale;
        this.docDir = DOC_CLASS_LOADER_DIR;
        this.cl = cl;

        Enumeration<URL> resources = null;
        try {
            // getResources yields every matching descriptor on the loader's path, so each plugin
            // jar can add its own names.
            resources = cl.getResources("META-INF/cif-plugin.xml");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        while (resources.hasMoreElements()) {
            URL res = resources.nextElement();
            try {
                // The three init methods each walk the same parsed root, so one descriptor can
                // fill all three sets.
                Element rootEl = XmlDomUtil.createRootElementFromStream(res.openStream());
                initXmlResources(rootEl);
                initCopyResources(rootEl);
                initTocFragments(rootEl);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private void initXmlResources(Element rootEl) {
        for (Element docEl : XmlDomUtil.getChildElementsByTagName(rootEl, "doc")) {
            Element xmlResourcesEl = XmlDomUtil.getSingleChild(docEl, "xmlResources", false);
            // A doc element without this section is skipped by the null check.
            if (xmlResourcesEl != null) {
                for (Element resEl : XmlDomUtil.getChildElementsByTagName(xmlResourcesEl, "resource")) {
                    String resName = XmlDomUtil.getAttributeValue(resEl, "name");
                    // Resource elements without a name attribute are ignored.
                    if (resName != null) {
                        xmlResources.add(resName);
                    }
                }
            }
        }
    }

    private void initCopyResources(Element rootEl) {
        for (Element docEl : XmlDomUtil.getChildElementsByTagName(rootEl, "doc")) {
            Element copyResourcesEl = XmlDomUtil.getSingleChild(docEl, "copyResources", false);
            if (copyResourcesEl != null) {
                for (Element resEl : XmlDomUtil.getChildElementsByTagName(copyResourcesEl, "resource")) {
                    String resName = XmlDomUtil.getAttributeValue(resEl, "name");
                    if (resName != null) {
                        copyResources.add(resName);
                    }
                }
            }
        }
    }

    private void initTocFragments(Element rootEl) {
        for (Element docEl : XmlDomUtil.getChildElementsByTagName(rootEl, "doc")) {
            Element tocFragmentsEl = XmlDomUtil.getSingleChild(docEl, "tocFragments", false);
            if (tocFragmentsEl != null) {
                for (Element fragEl : XmlDomUtil.getChildElementsByTagName(tocFragmentsEl, "fragment")) {
                    String resName = XmlDomUtil.getAttributeValue(fragEl, "name");
                    if (resName != null) {
                        tocFragments.add(resName);
                    }
                }
            }
        }
    }

    /**
     * toArray builds a new array on each call, so changing it leaves the set untouched.
     */
    public String[] getCopyResources() {
        return copyResources.toArray(new String[copyResources.size()]);
    }

    @Override
    public InputStream getResource(String name) {
        // Builds the localized name by inserting the language before the last dot, e.g. guide.xml
        // with language de gives guide_de.xml; with no usable dot, as in .hidden (dot at index 0)
        // or readme. (dot last), the language is appended: .hidden_de, readme._de.
        if (!"en".equals(locale.getLanguage())) {
            String name_in_locale;
            int ind_of_last_dot = name.lastIndexOf('.');
            if (ind_of_last_dot > 0 && name.length() > ind_of_last_dot + 1) {
                String name_wo_prefix = name.substring(0, ind_of_last_dot);
                String suffix = name.substring(ind_of_last_dot + 1);
                name_in_locale = name_wo_prefix + "_" + locale.getLanguage() + "." + suffix;
            } else {
                name_in_locale = name + "_" + locale.getLanguage();
            }

            // If no localized file is found in either place, falls back to the unchanged name.
            InputStream is = getNonLocaleResource(name_in_locale);
            if (is != null) {
                return is;
            }
        }

        return getNonLocaleResource(name);
    }

    private InputStream getNonLocaleResource(String name) {
        // Tries META-INF/doc/ plus the name first, then the bare name from the classpath root;
        // null when neither exists.
        InputStream is = cl.getResourceAsStream(docDir + name);
        if (is == null) {
            return cl.getResourceAsStream(name);
        } else {
            return is;
        }
    }

    @Override
    public String[] getXmlResources() {
        return xmlResources.toArray(new String[xmlResources.size()]);
    }

    public String[] getTocFragments() {
        return tocFragments.toArray(new String[tocFragments.size()]);
    }
}
