/*
 * Leaf node of the in-memory tree that holds one field's value, input offset and size, and a link
 * to its enclosing structure. It never has children. Its error flag comes from the value, not from
 * the exception stored by setError.
 */
package com.garnolor.dqc.gdr.output.mem;

import com.garnolor.dqc.gdr.DataType;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.member.Field;
import com.garnolor.dqc.gdr.output.IFieldData;
import com.garnolor.dqc.gdr.output.ITrackedPositionData;

import java.util.Collection;
import java.util.Collections;

public class InMemoryFieldData implements IFieldData, IDataTreeMember, ITrackedPositionData {
	private final Field md;
	private final Object value;
	private final long offset;
	private final long size;
	private final InMemoryStructureData parent;
	private GDRException error;
	
	public InMemoryFieldData(Field md, Object value, long offset, long size, InMemoryStructureData parent) {
		this.md = md;
		this.value = value;
		this.offset = offset;
		this.size = size;
		this.parent = parent;
	}
	
	@Override
	public DataType getType() {
		return md.getType();
	}
	
	@Override
	public Object getValue() {
		return value;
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
	public Collection<IDataTreeMember> getChildren() {
		return Collections.emptyList();
	}

	@Override
	public IDataTreeMember getParent() {
		return parent;
	}

	@Override
	public boolean hasChildren() {
		return false;
	}

	@Override
	public boolean hasError() {
		// This compares by reference: the result is true only when the value is the same instance
		// as the interned literal "<invalid>", and any exception set through setError does not
		// affect it.
		return "<invalid>" == value;
	}

	@Override
	public GDRException getError() {
		return error;
	}

	@Override
	public void setError(GDRException cause) {
		this.error = cause;
	}
}
