/*
 * Wraps another IFormatBinding and gates each get and set on the access mode fixed at
 * construction, then forwards the call with the same record to the delegate.
 */
package com.garnolor.dqc.model.elements.data.bindings;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;

public class BindingBase extends Binding {
	private final IFormatBinding delegate;
	private final boolean canRead;
	private final boolean canWrite;

	protected BindingBase(IFormatBinding delegate, AccessMode am) {
		this.delegate = delegate;
		// RW grants both flags, READ or WRITE grants one, and any other mode grants neither.
		canRead = am == AccessMode.READ || am == AccessMode.RW;
		canWrite = am == AccessMode.WRITE || am == AccessMode.RW;
	}

	@Override
    public void set(IRecord rec, Object value) {
		// The check uses AssertUtil before the delegate is called.
		AssertUtil.assertTrue(canWrite, "the binding is not writable");

		delegate.set(rec, value);
	}

	@Override
    public Object get(IRecord rec) {
		AssertUtil.assertTrue(canRead, "the binding is not readable");

		return delegate.get(rec);
	}

}
