/*
 * Typed view whose values are BigDecimal; the Object overrides cast and call setDouble and
 * getDouble, which forward through the access-checked BindingBase.
 */
package com.garnolor.dqc.model.elements.data.bindings;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;

import java.math.BigDecimal;

public final class DoubleBinding extends BindingBase {
	public static final DoubleBinding NO_BINDING = new DoubleBinding(IFormatBinding.NO_BINDING, AccessMode.RW);

	public DoubleBinding(IFormatBinding delegate, AccessMode am) {
		super(delegate, am);
	}

	/**
	 * The BigDecimal is forwarded as given, with no conversion or rounding.
	 */
	public void setDouble(IRecord rec, BigDecimal value) {
		super.set(rec, value);
	}

	/**
	 * Any delegate value that is not a BigDecimal fails here with ClassCastException.
	 */
	public BigDecimal getDouble(IRecord rec) {
		return (BigDecimal) super.get(rec);
	}

	@Override
	public void set(IRecord rec, Object value) {
		setDouble(rec, (BigDecimal) value);
	}

	@Override
	public Object get(IRecord rec) {
		return getDouble(rec);
	}
}
