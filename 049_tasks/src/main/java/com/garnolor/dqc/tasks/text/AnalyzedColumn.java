package com.garnolor.dqc.tasks.text;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;

/**
 * Configuration of one column analyzed by words; source and destination come from the base class,
 * the rest are optional outputs and custom patterns.
 */
@DisplayExpression("${src}")
public class AnalyzedColumn extends AnalyzedColumnBase
{
	private boolean usePatterns;
	private String trash;
	/**
	 * Starts empty rather than null, so code reading the patterns never sees null unless the
	 * setter is given null.
	 */
	private WordAnalyzer.Pattern[] patterns = new WordAnalyzer.Pattern[0];
	private String maskWithUnknownReplaced;
	private String maskWithUnknownLeft;

	/**
	 * Use custom patterns, see {@link #getPatterns()}.
	 */
	public boolean isUsePatterns()
	{
		return usePatterns;
	}

	public void setUsePatterns(boolean usePatterns)
	{
		this.usePatterns = usePatterns;
	}

	/**
	 * Gets name of column which will receive all words that were discarded by applying custom patterns.
	 */
	@Column(expectedColumnTypes = { DataTypeEnum.STRING })
	@FillColumn(false)
	public String getTrash()
	{
		return trash;
	}

	public void setTrash(String trash)
	{
		this.trash = trash;
	}

	/**
	 * Set of custom patterns applied to the words of this column.
	 */
	public WordAnalyzer.Pattern[] getPatterns()
	{
		return patterns;
	}

	public void setPatterns(WordAnalyzer.Pattern[] patterns)
	{
		this.patterns = patterns;
	}

	/**
	 * Gets output column that will receive the mask of this record with unknown characters replaced.
	 */
	@Column(expectedColumnTypes = { DataTypeEnum.STRING })
	@FillColumn(false)
	public String getMaskWithUnknownReplaced()
	{
		return maskWithUnknownReplaced;
	}

	public void setMaskWithUnknownReplaced(String maskWithUnknownReplaced)
	{
		this.maskWithUnknownReplaced = maskWithUnknownReplaced;
	}

	/**
	 * Gets output column that will receive the mask of this record with unknown characters left as they are.
	 */
	@Column(expectedColumnTypes = { DataTypeEnum.STRING })
	@FillColumn(false)
	public String getMaskWithUnknownLeft()
	{
		return maskWithUnknownLeft;
	}

	public void setMaskWithUnknownLeft(String maskWithUnknownLeft)
	{
		this.maskWithUnknownLeft = maskWithUnknownLeft;
	}

	/**
	 * Value of code item of this score explanation is assigned to the flags bitmask when at least one input word
	 * could not be recognized.
	 */
	public static final ScoreExplanation SE_UNKNOWN_WORD = new ScoreExplanation("WM_UNKNOWN_WORD", WordAnalyzer.FLAG_UNKNOWN_WORD);
	/**
	 * Value of code item of this score explanation is assigned to the flags bitmask when input column is null.
	 */
	public static final ScoreExplanation SE_NULL_INPUT = new ScoreExplanation("WM_NULL_INPUT", WordAnalyzer.FLAG_NULL_INPUT);
	/**
	 * Value of code item of this score explanation is assigned to the flags bitmask when custom patterns are configured
	 * and none of them matched with source data.
	 */
	public static final ScoreExplanation SE_PATTERN_NOT_FOUND = new ScoreExplanation("WM_PATTERN_NOT_FOUND", WordAnalyzer.FLAG_PATTERN_NOT_FOUND);
}
