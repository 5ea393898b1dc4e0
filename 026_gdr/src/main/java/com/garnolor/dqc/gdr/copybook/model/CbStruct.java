/*
 * Copybook group item that holds its name, its own USAGE, an optional OCCURS, and its child
 * members in source order.
 */
package com.garnolor.dqc.gdr.copybook.model;

import java.util.ArrayList;
import java.util.List;

public class CbStruct implements ICbMember {

    private String name;
    /**
     * Holds only the usage written on this group's own line; ModelReader passes the inherited
     * value down to the children separately.
     */
    private String usage;
    private CbOccurs occurs;
    private List<ICbMember> children = new ArrayList<>();

    public CbStruct(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    @Override
    public void setOccurs(CbOccurs occ) {
        this.occurs = occ;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }

    @Override
    public CbOccurs getOccurs() {
        return occurs;
    }

    public void addChild(ICbMember kid) {
        this.children.add(kid);
    }

    /**
     * Returns the list field itself, so callers see later additions and can change the children.
     */
    public List<ICbMember> getChildren() {
        return children;
    }
}
