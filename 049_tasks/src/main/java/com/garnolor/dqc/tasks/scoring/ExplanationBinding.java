/*
 * Collects explanation texts for one string column and writes them into a record, appending them
 * to any text already in that column.
 */
package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

/**
 * A binding for a single explanation column
 */
public class ExplanationBinding
{
	/**
	 * Holds the texts appended since the last write, each followed by one space, and is cleared
	 * after every write.
	 */
	private FastStringBuffer explanation = new FastStringBuffer(); 
	private StringBinding rowBinding;
	
	public ExplanationBinding(EndPoint ep, String columnName)
    {
        this.rowBinding =
                StepCreationHelper.createStringReadWrBinding(ep, columnName);
	}
	
	public void append(final String explanationConst)
	{
		if(explanationConst != null)
			explanation.append(explanationConst).append(' ');
	}
	
	public void write(final IRecord rec)
	{
		// An existing value "a" with buffered "b c " becomes "a b c". A null existing value counts
		// as empty, and trim drops the leading and trailing spaces.
		final FastStringBuffer fsb = new FastStringBuffer(StringUtil.nvl(new String[]{rowBinding.getString(rec), ""}));
		fsb.append(' ');
	  	fsb.append(explanation.toString());
		rowBinding.setString(rec, fsb.toString().trim());
		explanation.setLength(0);
	}

}
