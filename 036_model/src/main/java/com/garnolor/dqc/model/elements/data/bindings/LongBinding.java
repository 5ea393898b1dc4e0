/*
 * Typed view whose values are BigInteger; the Object overrides cast and call setLong and getLong,
 * which forward through the access-checked BindingBase.
 */
package com.garnolor.dqc.model.elements.data.bindings;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;

import java.math.BigInteger;

public final class LongBinding extends BindingBase {
	public static final LongBinding NO_BINDING = new LongBinding(IFormatBinding.NO_BINDING, AccessMode.RW);

	public LongBinding(IFormatBinding delegate, AccessMode am) {
		super(delegate, am);
	}

	public void setLong(IRecord rec, BigInteger value) {
		super.set(rec, value);
	}

	/**
	 * A delegate value that is not a BigInteger, such as a Long, fails here with
	 * ClassCastException.
	 */
	public BigInteger getLong(IRecord rec) {
		return (BigInteger) super.get(rec);
	}

	@Override
	public void set(IRecord rec, Object value) {
		setLong(rec, (BigInteger) value);
	}

	@Override
	public Object get(IRecord rec) {
		return getLong(rec);
	}
}
