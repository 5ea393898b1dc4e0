/*
 * Typed Boolean view over BindingBase: the typed setters and getter pass through the
 * access-checked base, and the Object overrides cast and route through them.
 */
package com.garnolor.dqc.model.elements.data.bindings;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;

public final class BooleanBinding extends BindingBase {
	public static final BooleanBinding NO_BINDING = new BooleanBinding(IFormatBinding.NO_BINDING, AccessMode.RW);

	public BooleanBinding(IFormatBinding delegate, AccessMode am) {
		super(delegate, am);
	}

	public void setBool(IRecord rec, boolean value) {
		// The primitive is autoboxed to Boolean before it reaches the delegate.
		super.set(rec, value);
	}

	public void setBoolean(IRecord rec, Boolean value) {
		super.set(rec, value);
	}

	public Boolean getBoolean(IRecord rec) {
		return (Boolean) super.get(rec);
	}

	/**
	 * A non-Boolean value fails here with ClassCastException before any access check runs; null
	 * passes through.
	 */
	@Override
	public void set(IRecord rec, Object value) {
		setBoolean(rec, (Boolean) value);
	}

	@Override
	public Object get(IRecord rec) {
		return getBoolean(rec);
	}
}
