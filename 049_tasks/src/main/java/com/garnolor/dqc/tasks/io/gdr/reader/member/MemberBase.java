package com.garnolor.dqc.tasks.io.gdr.reader.member;

/**
 * Common base of the step's members: keeps the link to the enclosing structured member (set by
 * {@link StructuredMemberBase#setMembers}) and builds the member's path from it.
 */
public abstract class MemberBase implements IMember {

    /**
     * Null until doSetParent is called, and getPath then returns the bare name.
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
     * Names from the root down, joined by slashes like the paths of the gdr members, e.g.
     * "rec/items/amount"; a member without a parent has its bare name as path.
     */
    @Override
    public String getPath() {
        if (parent == null) {
            return getName();
        }
        // Recurses up to the root, so the parent links must not form a cycle or this never
        // returns.
        return parent.getPath() + "/" + getName();
    }
}
