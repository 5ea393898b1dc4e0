/*
 * Typed java.util.Date view over BindingBase; the Object overrides cast and call setDate and
 * getDate, which go through the base access checks.
 */
package com.garnolor.dqc.model.elements.data.bindings;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;

import java.util.Date;

public final class DateBinding extends BindingBase {
	public static final DateBinding NO_BINDING = new DateBinding(IFormatBinding.NO_BINDING, AccessMode.RW);

	public DateBinding(IFormatBinding delegate, AccessMode am) {
		super(delegate, am);
	}

	public void setDate(IRecord rec, Date value) {
		super.set(rec, value);
	}

	public Date getDate(IRecord rec) {
		return (Date) super.get(rec);
	}

	/**
	 * A value of another type raises ClassCastException at the cast; null is passed on unchanged.
	 */
	@Override
	public void set(IRecord rec, Object value) {
		setDate(rec, (Date) value);
	}

	@Override
	public Object get(IRecord rec) {
		return getDate(rec);
	}
}
