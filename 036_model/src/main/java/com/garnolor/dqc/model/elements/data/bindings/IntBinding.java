/*
 * Typed Integer view over BindingBase: the typed setters and getter pass through the
 * access-checked base, and the Object overrides cast and route through them.
 */
package com.garnolor.dqc.model.elements.data.bindings;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;

public final class IntBinding extends BindingBase {
	public static final IntBinding NO_BINDING = new IntBinding(IFormatBinding.NO_BINDING, AccessMode.RW);

	public IntBinding(IFormatBinding delegate, AccessMode am) {
		super(delegate, am);
	}

	public void setInt(IRecord rec, int value) {
		// Boxes the primitive into a new Integer before forwarding it.
		super.set(rec, new Integer(value));
	}

	public void setInteger(IRecord rec, Integer value) {
		super.set(rec, value);
	}

	public Integer getInteger(IRecord rec) {
		return (Integer) super.get(rec);
	}

	/**
	 * Other value types fail with ClassCastException at the cast; null is passed on.
	 */
	@Override
	public void set(IRecord rec, Object value) {
		setInteger(rec, (Integer) value);
	}

	@Override
	public Object get(IRecord rec) {
		return getInteger(rec);
	}
}
