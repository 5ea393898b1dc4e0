package com.garnolor.dqc.gdr.member;

/**
 * Common base of all members: keeps the link to the enclosing structured member and builds the
 * member's path from it.
 */
public abstract class MemberBase implements IMember {

    /**
     * Null until doSetParent is called; a member that keeps no parent is treated as the root.
     */
    private IStructuredMember parent;

    @Override
    public void doSetParent(IStructuredMember parent) {
        this.parent = parent;
    }

    @Override
    public IStructuredMember doGetParent() {
        return parent;
    }

    /**
     * Names from the root down, joined by slashes like the path of a GDRException, e.g.
     * "rec/items/amount"; a member without a parent has its bare name as path.
     */
    @Override
    public String getPath() {
        if (parent == null) {
            return getName();
        }
        // Recursion climbs one parent per level up to the root.
        return parent.getPath() + "/" + getName();
    }
}
