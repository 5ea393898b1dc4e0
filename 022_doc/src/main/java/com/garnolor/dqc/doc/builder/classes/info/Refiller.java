/*
 * Fills a local class's XML fragment with property and endpoint entries taken from a shared class.
 * setProperty and setEndpoint both go through setElement, which finds the entry whose name
 * attribute matches in each fragment and creates the local entry if only the shared one exists. It
 * then merges attributes and text into the local entry. The static helpers map the bare share name
 * "*" to the algorithm or server component share class name, and they recognise shared names by
 * that prefix.
 */
package com.garnolor.dqc.doc.builder.classes.info;

import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.doc.builder.model.DeclaredClass;

import java.util.Map;

import org.w3c.dom.Element;

/**
 * Takes care for refilling algorithms content by shared elements.
 */
public class Refiller {
    /**
     * Prefix that marks shared classes; isSharedClassName tests only for it, so "*", "*algorithm"
     * and "*serverComponent" all count as shared.
     */
    private static final String SHARE_CLASS_NAME = "*";
    public static final String ALGORITHM_SHARE_CLASS_NAME = SHARE_CLASS_NAME + "algorithm";
    public static final String SERVER_COMPONENT_SHARE_CLASS_NAME = SHARE_CLASS_NAME + "serverComponent";

    public static final int IN = 1;
    public static final int OUT = -1;
    public static final int IN_OUT = 0;

    private DeclaredClass shareClass;

    /**
     * Constructs refiller with provided class containing shared content.
     *
     * @param dc the shared class
     */
    public Refiller(DeclaredClass dc) {
        this.shareClass = dc;
    }

    public void setProperty(String localName, DeclaredClass localeAlg) {
        setElement(localName, localeAlg, "properties", "property");
    }
    public void setEndpoint(String localName, DeclaredClass localeAlg) {
        setElement(localName, localeAlg, "endpoints", "endpoint");
    }

    /**
     * Returns without change when the shared class has no entry named localName under parentElem,
     * so local entries without a shared counterpart are never touched.
     */
    private void setElement(String localName, DeclaredClass localeAlg, String parentElem, String childElem) {

        Element lPropertyElem = getElem(localeAlg.getXmlFragment(), localName, parentElem);
        Element sPropertyElem = getElem(shareClass.getXmlFragment(), localName, parentElem);

        if (sPropertyElem == null) {
            return;
        }

        if (lPropertyElem == null) {
            lPropertyElem = getElem(localeAlg, parentElem, childElem);
        }

        setAttrs(sPropertyElem, lPropertyElem);
        setText(sPropertyElem, lPropertyElem);
    }

    /**
     * Appends a new empty childElem under the local fragment's parentElem container, creating that
     * container first if the fragment lacks it.
     */
    private Element getElem(DeclaredClass localeAlg, String parentElem, String childElem) {
        Element propertiesElem = XmlDomUtil.getSingleChild(localeAlg.getXmlFragment(), parentElem, false);
        if (propertiesElem == null) {
            propertiesElem = XmlDomUtil.appendNewElement(localeAlg.getXmlFragment(), parentElem);
        }
        return XmlDomUtil.appendNewElement(propertiesElem, childElem);
    }

    /**
     * Returns the first child of root's parentElem container whose name attribute equals
     * localName, or null if root, the container or a match is missing.
     */
    private Element getElem(Element root, String localName, String parentElem) {
        if (root == null) {
            return null;
        }

        root = XmlDomUtil.getSingleChild(root, parentElem, false);
        if (root == null) {
            return null;
        }

        Element elements[] = XmlDomUtil.getChildElements(root);
        for (Element element : elements) {
            if(localName.equals(XmlDomUtil.getAttributeValue(element, "name"))) {
                return element;
            }
        }

        return null;
    }

    private void setText(Element sPropertyElem, Element lPropertyElem) {
        String lText = XmlDomUtil.getTextFromChilds(lPropertyElem);
        String sText = XmlDomUtil.getTextFromChilds(sPropertyElem);

        // Local text wins unless it is null or only whitespace; for example local text " " is
        // replaced by the shared text.
        if (lText != null && !lText.trim().equals("")) { //is not empty
            sText = lText;
        }

        // setTextContent replaces all existing children of the local element with a single text
        // node.
        lPropertyElem.setTextContent(sText);
    }

    private void setAttrs(Element sPropertyElem, Element lPropertyElem) {
        Map<String, String> shareAttrs = XmlDomUtil.readAttributes(sPropertyElem);
        Map<String, String> attrs = XmlDomUtil.readAttributes(lPropertyElem);

        // Local attributes overwrite shared ones with the same key: shared {type=int, default=0}
        // and local {default=5} give type=int and default=5 on the local element.
        shareAttrs.putAll(attrs);

        for (Map.Entry<String, String> entry : shareAttrs.entrySet()) {
            if (entry.getKey() != null) {
                XmlDomUtil.setAttribute(lPropertyElem, entry.getKey(), entry.getValue());
            }
        }
    }

    public static String getAlgorithmClassName(String className) {
        if (SHARE_CLASS_NAME.equals(className)) {
            return ALGORITHM_SHARE_CLASS_NAME;
        }
        return className;
    }

    public static String getServerComponentClassName(String className) {
        if (SHARE_CLASS_NAME.equals(className)) {
            return SERVER_COMPONENT_SHARE_CLASS_NAME;
        }
        return className;
    }

    public static boolean isSharedClassName(String className) {
        return className.startsWith(SHARE_CLASS_NAME);
    }
}
