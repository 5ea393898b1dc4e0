/*
 * Describes one named parameter and the step property it targets, encoded in mappedTo as an
 * escaped step id, a slash, and a slash-separated property path. Extra targets come from usedIns
 * and are expanded into sibling mappings with the same name.
 */
package com.garnolor.dqc.tasks.common.usersteps.mappings;

import com.garnolor.dqc.commons.serialize.StringEscape;
import com.garnolor.dqc.commons.util.AssertUtil;

public class PropertyMapping {
    /**
     * Shared escaping used to decode the id part before the first slash.
     */
    public static final StringEscape ESC = new StringEscape('/', '_', '\\');

    private String name;
    private String mappedTo;
    private UsedIn[] usedIns;
    private boolean insert;
    private String description;

    public boolean isInsert() {
        return insert;
    }

    public void setInsert(boolean insert) {
        this.insert = insert;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMappedTo() {
        return mappedTo;
    }

    public void setMappedTo(String mappedTo) {
        AssertUtil.assertNotNull(mappedTo, "mappedTo must not be null");
        // Requires a non-empty id before the first slash: a/b passes, /b fails.
        AssertUtil.assertTrue(mappedTo.indexOf('/') > 0, "There must be at least one slash in mappedTo and" +
                " there must be at least one character before first slash.");
        // String.split drops trailing empty strings, so a/ yields one part and is rejected, while
        // a/b yields two.
        AssertUtil.assertTrue(mappedTo.split("\\/").length >= 2, "The mappedTo must have at least two parts separated by slash.");
        this.mappedTo = mappedTo;
    }

    /**
     * Returns everything after the first slash: step1/opts/limit gives opts/limit, getPropertyPath
     * then gives [opts, limit], and getId gives step1 after unescaping.
     */
    public String getPropertyNameInStep() {
        int indexOfSlash = mappedTo.indexOf('/');
        if (indexOfSlash < 0) {
            return null;
        }

        return mappedTo.substring(indexOfSlash + 1, mappedTo.length());
    }

    public String[] getPropertyPath() {
        String propertyNameInStep = getPropertyNameInStep();
        if (propertyNameInStep == null) return null;
        return propertyNameInStep.split("\\/");
    }

    public String getId() {
        int indexOfSlash = mappedTo.indexOf('/');
        if (indexOfSlash < 0) {
            return ESC.descape(mappedTo);
        }
        return ESC.descape(mappedTo.substring(0, indexOfSlash));
    }

    public UsedIn[] getUsedIns() {
        return usedIns;
    }

    public void setUsedIns(UsedIn[] usedIns) {
        this.usedIns = usedIns;
    }

    /**
     * Puts this mapping first, then one new mapping per usedIn with the same name and that
     * usedIn's target; insert and description are not copied.
     */
    public PropertyMapping[] obtainUsages() {
        if (usedIns == null || usedIns.length == 0)
            return new PropertyMapping[] {this};
        PropertyMapping[] usages = new PropertyMapping[usedIns.length + 1];
        usages[0] = this;
        for (int i = 1; i <= usedIns.length; i++) {
            PropertyMapping pm = new PropertyMapping();
            pm.setMappedTo(usedIns[i-1].getMappedTo());
            pm.setName(name);
            usages[i] = pm;
        }
        return usages;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
    
}
