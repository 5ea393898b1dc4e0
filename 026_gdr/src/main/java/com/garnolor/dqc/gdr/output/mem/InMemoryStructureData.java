/*
 * Inner node of the in-memory tree for a structure or union. It keeps its children in append
 * order, records field values by name for later lookup, and takes its size from emitStructureData.
 * Its error flag is derived from its children. A union node has an error only when every child has
 * one, and any other node has an error when at least one child does.
 */
package com.garnolor.dqc.gdr.output.mem;

import com.garnolor.dqc.gdr.member.Field;
import com.garnolor.dqc.gdr.member.IStructuredMember;
import com.garnolor.dqc.gdr.member.Union;
import com.garnolor.dqc.gdr.output.IFieldData;
import com.garnolor.dqc.gdr.output.IStructureData;
import com.garnolor.dqc.gdr.output.ITrackedPositionData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemoryStructureData implements IDataTreeMember, ITrackedPositionData, IStructureData {
	private final IStructuredMember md;
    private final long offset;
	private final IDataTreeMember parent;
    private List<IDataTreeMember> children = new ArrayList<>();
    /**
     * Stays -1 until emitStructureData is called.
     */
    private long size = -1;
    /**
     * A repeated field name keeps only the latest value, while children keeps every field.
     */
    private Map<String, Object> fieldValues = new HashMap<>();
    private Boolean hasError = null;

    public InMemoryStructureData(IStructuredMember md, long offset, IDataTreeMember parent) {
        this.md = md;
        this.offset = offset;
        this.parent = parent;
    }

    @Override
    public Collection<IDataTreeMember> getChildren() {
        return children;
    }

    @Override
    public IDataTreeMember getParent() {
        return parent;
    }

    @Override
    public boolean hasChildren() {
        return children.size() > 0;
    }

    @Override
    public String getName() {
        return md.getName();
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public void emitStructureData(long dataSize) throws IOException {
        this.size = dataSize;
    }

    @Override
    public IFieldData appendField(Field md, Object value, long offset, long size) throws IOException {
        fieldValues.put(md.getName(), value);
    	InMemoryFieldData s = new InMemoryFieldData(md, value, offset, size, this);
        children.add(s);
        return s;
    }

    @Override
    public IStructureData appendStructure(IStructuredMember md, long offset) throws IOException {
        InMemoryStructureData s = new InMemoryStructureData(md, offset, this);
        children.add(s);
        return s;
    }

    @Override
    public Object getFieldValue(String name) {
        // Only this node's own fields are searched, with no lookup in parent nodes.
        return fieldValues.get(name);
    }

    @Override
    public boolean hasError() {
        if (hasError == null) {
        	// Example: children [error, ok] first sets true, then false and stops, so the union is
        	// fine; [error, error] ends true; with no children the result is false.
        	if (md instanceof Union) {
        		// a union is erroneous only when all of its alternatives are
        		hasError = false;
        		for (IDataTreeMember c: children) {
        			if (!c.hasError()) {
        				hasError = false;
        				break;
        			} else {
        				hasError = true;
        			}
        		}
        	} else {
	    		// Any single erroneous child marks the whole structure as erroneous, and the
	    		// result is cached like the union case.
	    		hasError = false;
	            for (IDataTreeMember c: children) {
	                if (c.hasError()) {
	                    hasError = true;
	                    break;
	                }
	            }
        	}
        }
        return hasError;
    }
}
