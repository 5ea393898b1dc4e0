/*
 * Connects one named parser result to one record column. It writes the result's values into that
 * column and scores the record from the result's score mask.
 */
package com.garnolor.dqc.tasks.common.abp.parser;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

import java.util.ArrayList;
import java.util.List;

public class ParserResultBinding
{
	private String resultKey;
	private Binding binding = StringBinding.NO_BINDING;
	private ScorerInstance si;

	public ParserResultBinding(String colName, String resultKey, IRecordFormat rfmt, Scorer scorer)
	{
		this.resultKey = resultKey;
		this.si = scorer.createInstance(rfmt);
		
		// Without a format or a matching column name, binding stays NO_BINDING.
		if (rfmt != null && rfmt.getColumnByName(colName) != null) {
			binding = rfmt.createBinding(colName, AccessMode.WRITE);
		}
	}
	
	public void setRecord(IRecord rec, ParserResult result)
	{
		List<LookupParsedValue> list = result.getResult(resultKey);
		FastStringBuffer fsb = new FastStringBuffer();
		for (LookupParsedValue pv : list)
		{
			fsb.append(pv.getValue()).append(' ');
		}
		// Values are joined with single spaces and the trailing space is trimmed. A missing result
		// yields an empty list, and so an empty string.
		binding.set(rec, fsb.toString().trim());
	}

	public void scoreRecord(IRecord rec, ParserResult result)
	{
		si.score(rec, result.getScoreMask(resultKey));
	}

	public void setResult(ParserResult result, LookupParsedValue pv)
	{
		// Replaces the whole list with this single value. A null value or null text leaves the
		// earlier result untouched.
		if (pv == null || pv.getValue() == null) return;
		
		List<LookupParsedValue> list = new ArrayList<LookupParsedValue>();
		list.add(pv);
		result.setResult(resultKey, list);
	}

	
}
