/*
 * Root of the in-memory data tree. Only structures can be appended to it, and each one becomes a
 * child whose parent is this root. It has no parent, reports offset 0 and size -1, holds no field
 * values, and reports an error when any child does.
 */
package com.garnolor.dqc.gdr.output.mem;

import com.garnolor.dqc.gdr.member.Field;
import com.garnolor.dqc.gdr.member.IStructuredMember;
import com.garnolor.dqc.gdr.output.IFieldData;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.gdr.output.IStructureData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class InMemoryOutputContainer implements IDataTreeMember, IMemberDataContainer {
    private List<IDataTreeMember> children = new ArrayList<>();
    private Boolean hasError = null;

    @Override
    public Collection<IDataTreeMember> getChildren() {
        return children;
    }

    @Override
    public boolean hasChildren() {
        return children.size() > 0;
    }

    @Override
    public IDataTreeMember getParent() {
        return null;
    }

    @Override
    public String getName() {
        return "root";
    }

    @Override
    public long getOffset() {
        return 0;
    }

    @Override
    public long getSize() {
        return -1;
    }

    @Override
    public IFieldData appendField(Field md, Object value, long offset, long size) throws IOException {
        // Fields can only be appended inside a structure, never directly at the root.
        throw new IllegalStateException("cannot create fields on top-level");
    }

    @Override
    public IStructureData appendStructure(IStructuredMember md, long offset) throws IOException {
        InMemoryStructureData s = new InMemoryStructureData(md, offset, this);
        children.add(s);
        return s;
    }

    @Override
    public Object getFieldValue(String name) {
        // The root holds no fields, so every lookup here returns null.
        return null;
    }

    @Override
    public boolean hasError() {
        // The result is cached on the first call, so children appended afterwards do not change
        // it.
        if (hasError == null) {
            hasError = false;
            for (IDataTreeMember c: children) {
                if (c.hasError()) {
                    hasError = true;
                    break;
                }
            }
        }
        return hasError;
    }
}
