/*
 * Typed view for StructElement values; the Object overrides cast and call setStruct and getStruct,
 * which forward through the access-checked BindingBase.
 */
package com.garnolor.dqc.model.elements.data.bindings;

import com.garnolor.dqc.commons.struct.StructElement;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;

public final class StructBinding extends BindingBase {
	public static final StructBinding NO_BINDING = new StructBinding(IFormatBinding.NO_BINDING, AccessMode.RW);

	public StructBinding(IFormatBinding delegate, AccessMode am) {
		super(delegate, am);
	}

	public void setStruct(IRecord rec, StructElement value) {
		super.set(rec, value);
	}

	public StructElement getStruct(IRecord rec) {
		return (StructElement) super.get(rec);
	}

	/**
	 * A value that is not a StructElement throws ClassCastException at the cast; null passes.
	 */
	@Override
	public void set(IRecord rec, Object value) {
		setStruct(rec, (StructElement) value);
	}

	@Override
	public Object get(IRecord rec) {
		return getStruct(rec);
	}
}
