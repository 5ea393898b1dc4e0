/*
 * Typed view for date-time values held as java.util.Date; the Object overrides cast and call
 * setDateTime and getDateTime, which pass through the access-checked BindingBase.
 */
package com.garnolor.dqc.model.elements.data.bindings;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;

import java.util.Date;

public final class DateTimeBinding extends BindingBase {
	public static final DateTimeBinding NO_BINDING = new DateTimeBinding(IFormatBinding.NO_BINDING, AccessMode.RW);

	public DateTimeBinding(IFormatBinding delegate, AccessMode am) {
		super(delegate, am);
	}

	public void setDateTime(IRecord rec, Date value) {
		super.set(rec, value);
	}

	public Date getDateTime(IRecord rec) {
		return (Date) super.get(rec);
	}

	/**
	 * A non-Date value throws ClassCastException at the cast, before any access check runs.
	 */
	@Override
	public void set(IRecord rec, Object value) {
		setDateTime(rec, (Date) value);
	}

	@Override
	public Object get(IRecord rec) {
		return getDateTime(rec);
	}
}
