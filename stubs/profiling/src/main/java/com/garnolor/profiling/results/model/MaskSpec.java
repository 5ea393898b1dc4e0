// Stand-in for the maker's profiling library (com.garnolor.profiling): a string mask stored in the result.
package com.garnolor.profiling.results.model;

/**
 * Specification of a string mask as stored in the result: its name, whether characters outside the groups are
 * copied, and one text line per character group (for example "abc -> a/A{3}").
 */
public class MaskSpec {

    private String name;
    private boolean copyOther;
    private String[] maskGroups;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCopyOther() {
        return copyOther;
    }

    public void setCopyOther(boolean copyOther) {
        this.copyOther = copyOther;
    }

    public String[] getMaskGroups() {
        return maskGroups;
    }

    public void setMaskGroups(String[] maskGroups) {
        this.maskGroups = maskGroups;
    }
}
