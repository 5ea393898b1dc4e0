/*
 * Holds one record of an entity, storing its values in the data array of the entity's record
 * accessor. It tracks which column positions have been written through internalSet. update copies
 * only the written positions of another record of the same format, so a partial record can be
 * merged into a full one. Named properties are read and written through the accessor's bindings,
 * looked up by column name.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ruian;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.RecordBase;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.ruian.InvalidEntry;

import java.util.HashMap;
import java.util.Map;

/**
 * Instance of Ruian Record.
 */
public class RuianObject extends RecordBase {
	private final RuianEntity model;
	/**
	 * One flag per format column, set when internalSet writes that position and never cleared.
	 */
	private final boolean[] touched;
	
	/**
	 * Maps each column name to its position, following the order of the format's columns.
	 */
	private final Map<String, Integer> index = new HashMap<String, Integer>();

	private InvalidEntry[] invalidData;
	
	public RuianObject(RuianEntity definition) {
		super(definition.getRecordAccessor());
		ColumnInfo[] cols = definition.getRecordAccessor().getFormat().getColumns();
		this.model = definition;
		
		touched = new boolean[cols.length];
		
		int i = -1;
		for (ColumnInfo col: cols) {
			index.put(col.getName(), ++i);
		}
	}
	
	/**
	 * Goes through the binding, which ends up in internalSet, so a value written here counts as
	 * set.
	 */
	public void setProperty(String name, Object value) {
		Binding b = model.getRecordAccessor().getBinding(name);
		b.set(this, value);
	}
	
	public Object getProperty(String name) {
		Binding b = model.getRecordAccessor().getBinding(name);
		return b.get(this);
	}
	
	public RuianEntity getDefinition() {
		return model;
	}
	
	@Override
	public void internalSet(int pos, Object value) {
		super.internalSet(pos, value);
		touched[pos] = true;
	}

	public boolean isSet(String name) {
		// An unknown name gives a null Integer, and unboxing it throws a NullPointerException.
		int pos = index.get(name);
		return touched[pos];
	}
	
	public boolean isSet(int pos) {
		return touched[pos];
	}

	@Override
	public String toString() {
		return getDefinition().toString();
	}
	
	@Override
	public RuianObject createCopy() {
		// Only the values are copied. The new object's touched flags come from its constructor.
		RuianObject copy = new RuianObject(model);
		System.arraycopy(data, 0, copy.data, 0, data.length);
		return copy;
	}
	
	public void setInvalidData(InvalidEntry[] invalidData) {
		this.invalidData = invalidData;
	}
	
	public InvalidEntry[] getInvalidData() {
		return invalidData;
	}

	public boolean update(RuianObject update) {
		// Formats are compared by reference, because positions line up only within the same format
		// instance.
		AssertUtil.assertTrue(this.format == update.format, "CODE: different formats");
		
		boolean updated = false;
		
		for (int i = 0; i < touched.length; i++) {
			// Untouched fields in the update are skipped, so they never overwrite existing values,
			// even with null.
			if (update.touched[i]) {
				this.data[i] = update.data[i];
				updated = true;
			}
		}
		
		return updated;
	}
}
