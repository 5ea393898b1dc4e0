/*
 * Holds the settings shared by every analyzed column: the name of a source string column to read,
 * the name of a destination string column to write (both required) and a scorer. createRuntime
 * binds these settings to a concrete record format and returns the object used while records are
 * processed.
 */
package com.garnolor.dqc.tasks.text;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.scoring.Scorer;

@DisplayExpression("${src}")
public class AnalyzedColumnBase
{
	private String src;
	private String dest;
	private final Scorer scorer;

	public AnalyzedColumnBase()
	{
		// getClass() yields the concrete subclass, such as CharacterGroupsAnalyzer.AnalyzedColumn,
		// so the scorer is built for that subclass rather than for this base class.
		scorer = new Scorer(getClass());
	}

	@Column(expectedColumnTypes = { DataTypeEnum.STRING })
	@Required
	@FillColumn(false)
	public String getDest()
	{
		return dest;
	}

	public void setDest(String dest)
	{
		this.dest = dest;
	}

	@Column(expectedColumnTypes = { DataTypeEnum.STRING })
	@Required
	@FillColumn
	public String getSrc()
	{
		return src;
	}

	public void setSrc(String src)
	{
		this.src = src;
	}

	public Scorer getScorer()
	{
		return scorer;
	}

	public AnalyzedColumnRuntime createRuntime(IRecordFormat fmt)
	{
		return new AnalyzedColumnRuntime(this, fmt);
	}
}
