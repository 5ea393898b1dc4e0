/*
 * String binding that normalizes values on both write and read unless it is built raw; the Object
 * overrides cast and route through setString and getString, which use the access-checked base.
 */
package com.garnolor.dqc.model.elements.data.bindings;

import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;
import com.garnolor.dqc.model.elements.data.IRecord;

public final class StringBinding extends BindingBase {
	/**
	 * Read once at class load from engine.trimStringValues, defaulting to true, so later property
	 * changes do not affect it.
	 */
	private static final boolean TRIM_COLUMN_VALUES = RuntimeProperties.getBooleanProperty(
			"engine.trimStringValues", true);

	/**
	 * Raw, so values through this shared instance are never adjusted.
	 */
	public static final StringBinding NO_BINDING = new StringBinding(IFormatBinding.NO_BINDING, AccessMode.RW, true);
	
	private final boolean raw;

	public StringBinding(IFormatBinding delegate, AccessMode am) {
		this(delegate, am, false);
	}
	
	public StringBinding(IFormatBinding delegate, AccessMode am, boolean raw) {
		super(delegate, am);
		
		this.raw = raw;
	}

	public void setString(IRecord rec, String value) {
		super.set(rec, adjust(value));
	}

	public String getString(IRecord rec) {
		return adjust((String) super.get(rec));
	}

	@Override
	public void set(IRecord rec, Object value) {
		setString(rec, (String) value);
	}

	@Override
	public Object get(IRecord rec) {
		return getString(rec);
	}

	private String adjust(String val) {
		// Applied on both set and get, so a value read back through a non-raw binding is
		// normalized even if the delegate holds it unadjusted.
		if (raw)
			return val;
		else
			if (TRIM_COLUMN_VALUES)
				return StringUtil.trimToNull(val);
			else
				return StringUtil.nullify(val);
	}
}
