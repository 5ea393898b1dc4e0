package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.ListMap;

import java.util.Collections;
import java.util.Map;

/**
 * Basic implementation of {@link com.garnolor.dqc.web.page.elements.IRenderable} elements with
 * support for element tag attributes. An element does not have implemented renderer.
 * 
 */
public abstract class AbstractPageElement implements IRenderable {

    /**
     * Keeps insertion order, so attributes are written out in the order they were first set.
     */
    private Map<String, String> attributes = new ListMap();

    /**
     * Sets new attribute for the element. If the attribute name is already present, its value is
     * overridden by the new one.
     * 
     * @param name
     *            attribute name
     * @param value
     *            new attribute value
     */
    public void setAttribute(String name, String value) {
        // Both name and value must be non-null; a null value fails here rather than removing the
        // attribute.
        AssertUtil.assertNotNull(name, "attempt to insert attribute with null name");
        AssertUtil.assertNotNull(value, "attempt to insert attribute with null value");
        attributes.put(name, value);
    }

    /**
     * Sets new attribute map for the element. This method acts the same way as
     * {@link AbstractPageElement#setAttribute(java.lang.String, java.lang.String)} for all element
     * in the map.
     * 
     * @param atts
     *            attribute map
     */
    public void setAttributes(Map<String, String> atts) {
        // Each entry goes through setAttribute, so a null key or value stops the loop partway and
        // leaves earlier entries applied.
        for (Map.Entry<String, String> att : atts.entrySet()) {
            setAttribute(att.getKey(), att.getValue());
        }
    }

    /**
     * Returns attribute with specified name.
     * 
     * @param name
     *            attribute name
     * 
     * @return attribute value or <code>null</code> if the attribute is not present
     */
    public String getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * Returns all element attributes.
     * 
     * @return all attributes
     */
    public Map<String, String> getAttributes() {
        // Callers get a read-only view; changes must go through setAttribute.
        return Collections.unmodifiableMap(attributes);
    }

    /**
     * Element local CSS classes.
     * 
     * @param clsName
     *            local CSS class
     */
    public void setCssClass(String clsName) {
        AssertUtil.assertNotNull(clsName, "attempt to set null CSS class");
        setAttribute("class", clsName);
    }

    /**
     * Adds CSS class to the current class list.
     * 
     * @param clsName
     *            CSS class name
     * 
     * @see AbstractPageElement#setCssClass(java.lang.String)
     */
    public void addCssClass(String clsName) {
        // Appends to any existing class list with a single space, e.g. "formCombo" plus "x" gives
        // "formCombo x". Duplicates are not filtered.
        String classLst = getAttribute("class");
        classLst = (classLst != null) ? classLst + " " : "";
        classLst += clsName;
        setAttribute("class", classLst);
    }

    /**
     * Element local CSS style.
     * 
     * @param styleStr
     *            local CSS style
     */
    public void setLocalCssStyle(String styleStr) {
        // A null style or id fails the non-null check in setAttribute.
        setAttribute("style", styleStr);
    }

    /**
     * Sets element ID.
     * 
     * @param id
     *            new element ID
     */
    public void setId(String id) {
        setAttribute("id", id);
    }

}
