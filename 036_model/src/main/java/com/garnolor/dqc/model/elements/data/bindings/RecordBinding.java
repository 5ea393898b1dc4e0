/*
 * Typed view for nested IRecord values; the Object overrides cast and call setRecord and
 * getRecord, which forward through the access-checked BindingBase.
 */
package com.garnolor.dqc.model.elements.data.bindings;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;

public final class RecordBinding extends BindingBase {
	public static final RecordBinding NO_BINDING = new RecordBinding(IFormatBinding.NO_BINDING, AccessMode.RW);

	public RecordBinding(IFormatBinding delegate, AccessMode am) {
		super(delegate, am);
	}

	/**
	 * Two records are involved: rec is the record being written, and value is the nested record
	 * stored into it.
	 */
	public void setRecord(IRecord rec, IRecord value) {
		super.set(rec, value);
	}

	public IRecord getRecord(IRecord rec) {
		return (IRecord) super.get(rec);
	}

	@Override
	public void set(IRecord rec, Object value) {
		setRecord(rec, (IRecord) value);
	}

	@Override
	public Object get(IRecord rec) {
		return getRecord(rec);
	}
}
