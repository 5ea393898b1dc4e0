/*
 * Binds one configured column pair to a concrete record format: the source column is bound
 * read-only, the destination write-only, and a scorer instance is created for the same format. get
 * reads the source text, set writes a result to the destination, and score passes a flag bitmask
 * on to the scorer instance.
 */
package com.garnolor.dqc.tasks.text;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

public class AnalyzedColumnRuntime
{
	private final StringBinding srcBind;
	private final StringBinding destBind;
	private final ScorerInstance si;

	/**
	 * Package-private, so instances come from AnalyzedColumnBase.createRuntime.
	 */
	AnalyzedColumnRuntime(AnalyzedColumnBase config, IRecordFormat fmt)
	{
		srcBind = fmt.createStringBinding(config.getSrc(), AccessMode.READ);
		destBind = fmt.createStringBinding(config.getDest(), AccessMode.WRITE);
		si = config.getScorer().createInstance(fmt);
	}

	public String get(IRecord rec)
	{
		return srcBind.getString(rec);
	}

	public void set(IRecord rec, String val)
	{
		destBind.setString(rec, val);
	}

	public void score(IRecord rec, int mask)
	{
		si.score(rec, mask);
	}
}
