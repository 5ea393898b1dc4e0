/*
 * Gives another dot source a different identification name while taking its record format and
 * input flag from that source. The delegate is checked with AssertUtil at construction, and the
 * name may be any value, including null.
 */
package com.garnolor.dqc.model.elements.data;

import com.garnolor.dqc.commons.util.AssertUtil;

public class NamedDotSource implements IDotSource {

	private final String    name;
	private final IDotSource inner;

	public NamedDotSource(String name, IDotSource inner) {
		AssertUtil.assertNotNull(inner, "null delegate dot source");
		this.name = name;
		this.inner = inner;
	}

	@Override
	public IRecordFormat getRecordFormat() {
		return inner.getRecordFormat();
	}

	@Override
	public String getSourceIdentificationName() {
		return name;
	}

	@Override
	public boolean isInput() {
		return inner.isInput();
	}

}
