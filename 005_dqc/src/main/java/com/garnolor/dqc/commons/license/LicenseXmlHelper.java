/*
 * Reads license properties from DOM elements, where a property may be a child element's text or an
 * attribute of the same name. getStringFromXml is the base reader: the int, long and set readers
 * call it with a null default so they can detect absence, then convert the text. The deep readers
 * walk a slash-separated name one element level per recursive call and read the last segment at
 * the element they reach.
 */
package com.garnolor.dqc.commons.license;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import org.w3c.dom.Element;

/**
 * Utility class for licenses.
 * 
 */
public class LicenseXmlHelper {

    /**
     * Checks only for a child element, so a value given as an attribute yields false here.
     */
    public static boolean hasValue(Element root, String name) {
        return XmlDomUtil.getSingleChild(root, name, false) != null;
    }

    /**
     * When both forms are present, the child element wins over the attribute; a missing optional
     * value returns defaultValue.
     */
    public static String getStringFromXml(Element root, String name, boolean required, String defaultValue)
        throws InvalidLicenseException {
        Element elem = XmlDomUtil.getSingleChild(root, name, false);
        if (elem != null) {
            // value provided as <prop>value</prop>
            return XmlDomUtil.getTextFromChilds(elem);
        }

        final String value = XmlDomUtil.getAttributeValue(root, name, null);
        if (value != null) {
            // value provided as <template ... prop="value" ... />
            return value;
        }

        // data not found under @name
        if (!required) {
            return defaultValue;
        }

        throw new InvalidLicenseException("Property " + name + " is required.");
    }

    /**
     * A required but absent value throws InvalidLicenseException inside getStringFromXml; text
     * that is not a number, such as "four", fails in Integer.parseInt with NumberFormatException.
     */
    public static int getIntFromXml(Element root, String name, boolean required, int defaultValue)
        throws InvalidLicenseException {
        String value = getStringFromXml(root, name, required, null);

        if (value == null && !required) {
            return defaultValue;
        }

        return Integer.parseInt(value);
    }

    public static long getLongFromXml(Element root, String name, boolean required, long defaultValue)
        throws InvalidLicenseException {
        String value = getStringFromXml(root, name, required, null);

        if (value == null && !required) {
            return defaultValue;
        }

        return Long.parseLong(value);
    }

    /**
     * Each separated item is trimmed, and a blank item aborts the read, so "a, b ,c" with ','
     * gives {"a","b","c"} while "a, ,c" throws.
     */
    public static String[] getStringSetFromXml(Element root, String name, boolean required, char separator,
        String[] defaultValue) throws InvalidLicenseException {
        String value = getStringFromXml(root, name, required, null);

        if (value == null && !required) {
            return defaultValue;
        }

        final String[] set = StringUtil.split(value, separator);

        for (int i = 0; i < set.length; i++) {
            if (StringUtil.trimToNull(set[i]) == null) {
                throw new InvalidLicenseException("Invalid set (empty value detected) for '" + name + "'.");
            }

            set[i] = StringUtil.trimToNull(set[i]);
        }

        return set;
    }

    /**
     * For "limits/cpu", the child "limits" is looked up first. If it is absent and the path is
     * optional, defaultValue is returned; otherwise "cpu" is read from that child as an element or
     * attribute.
     */
    public static String getStringFromXmlDeep(Element root, String name, boolean pathRequired, boolean valueRequired,
            String defaultValue) throws InvalidLicenseException {
        final int p = name.indexOf('/');

        if (p >= 0) {
            Element child = XmlDomUtil.getSingleChild(root, name.substring(0, p), false);
            if (child == null && !pathRequired) {
                return defaultValue;
            }

            // descend one path level
            return getStringFromXmlDeep(child, name.substring(p + 1), pathRequired, valueRequired, defaultValue);
        }

        return getStringFromXml(root, name, valueRequired, defaultValue);
    }

    /**
     * The last segment collects every child element with that tag and returns their texts in
     * document order; attributes are not consulted, and no match gives null or an exception
     * depending on valueRequired.
     */
    public static String[] getStringArrayFromXmlDeep(Element root, String name, boolean pathRequired,
            boolean valueRequired) throws InvalidLicenseException {
        final int p = name.indexOf('/');

        if (p >= 0) {
            Element child = XmlDomUtil.getSingleChild(root, name.substring(0, p), false);
            if (child == null && !pathRequired) {
                return null;
            }

            // descend one path level
            return getStringArrayFromXmlDeep(child, name.substring(p + 1), pathRequired, valueRequired);
        }

        Element[] ary = XmlDomUtil.getChildElementsByTagName(root, name);

        if (ary.length == 0) {
            if (!valueRequired) {
                return null;
            }

            throw new InvalidLicenseException("Required content is missing (" + name + ")");
        }

        String[] result = new String[ary.length];
        for (int i = 0; i < ary.length; i++) {
            result[i] = XmlDomUtil.getTextFromChilds(ary[i]);
        }

        return result;
    }

}
