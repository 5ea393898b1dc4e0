/*
 * Elementary copybook item. It holds the name, PIC text, usage and VALUE taken from one line, an
 * optional OCCURS set after construction, and the level-88 constants added in source order.
 */
package com.garnolor.dqc.gdr.copybook.model;

import java.util.ArrayList;
import java.util.List;

public class CbField implements ICbMember {

    private String name;
    private String pic;
    private String usage;
    /**
     * VALUE object taken from the parsed line's map as it is, or null when the line has no VALUE.
     */
    private Object value;
    private CbOccurs occurs;
    private List<CbConstant> constants = new ArrayList<>();

    public CbField(String name, String pic, String usage, Object value) {
        this.name = name;
        this.pic = pic;
        this.usage = usage;
        this.value = value;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getUsage() {
        return usage;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public CbOccurs getOccurs() {
        return occurs;
    }

    @Override
    public void setOccurs(CbOccurs occ) {
        this.occurs = occ;
    }

    public void addConstant(CbConstant constLine) {
        constants.add(constLine);
    }
}
