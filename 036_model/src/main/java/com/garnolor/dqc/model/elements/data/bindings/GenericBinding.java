/*
 * Enforces a runtime Class on values in both directions: set checks the value before forwarding it
 * to the access-checked base, and get checks whatever the delegate returns.
 */
package com.garnolor.dqc.model.elements.data.bindings;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;

public final class GenericBinding extends BindingBase {
	private final Class type;

	public GenericBinding(IFormatBinding delegate, AccessMode am, Class type) {
		super(delegate, am);
		this.type = type;
	}

	@Override
    public void set(IRecord rec, Object value) {
		super.set(rec, checkValue(value));
	}

	@Override
    public Object get(IRecord rec) {
		return checkValue(super.get(rec));
	}

	/**
	 * Checks if given value conforms to defined type.
	 */
	private Object checkValue(Object value) {
		// Null always passes. For example, with type String, an Integer 5 throws "incompatible
		// value type java.lang.Integer, expected java.lang.String".
		if (value != null && !type.isInstance(value))
			throw new ClassCastException("incompatible value type " + value.getClass().getName() + ", expected "
					+ type.getName());
		return value;
	}

	/**
	 * Builds a new read-write instance over IFormatBinding.NO_BINDING on each call.
	 */
	public static GenericBinding noBinding(Class type) {
		return new GenericBinding(IFormatBinding.NO_BINDING, AccessMode.RW, type);
	}

}
