/*
 * Members that share storage through REDEFINES: the first child is the redefined item and the
 * following children redefine it, in source order.
 */
package com.garnolor.dqc.gdr.copybook.model;

import java.util.ArrayList;
import java.util.List;

public class CbUnion implements ICbMember {

    private List<ICbMember> children = new ArrayList<>();

    @Override
    public void setOccurs(CbOccurs occ) {
        // Always throws, because a union built from REDEFINES cannot carry OCCURS.
        throw new IllegalStateException("OCCURS and REDEFINES cannot be mixed.");
    }

    @Override
    public String getName() {
        // Fixed placeholder, because a union has no name of its own.
        return "Union()";
    }

    @Override
    public CbOccurs getOccurs() {
        return null;
    }

    public void addChild(ICbMember kid) {
        children.add(kid);
    }

    public List<ICbMember> getChildren() {
        return children;
    }
}
