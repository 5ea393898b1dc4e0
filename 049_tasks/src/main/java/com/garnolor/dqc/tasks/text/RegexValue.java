/*
 * Describes one splitting expression: a display name, the required regex pattern and a
 * case-insensitivity flag. Rows are shown by their name and ordered name, pattern, flag.
 * RegexSplitterInstance compiles the pattern, adding Unicode case-insensitive matching when the
 * flag is set.
 */
package com.garnolor.dqc.tasks.text;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Regex;
import com.garnolor.dqc.commons.annotations.Required;

@DisplayExpression("${name}")
public class RegexValue
{
	private String pattern;
	private String name;
	/**
	 * False by default, so patterns compile case-sensitively.
	 */
	private boolean ignoreCase = false;

	@DisplayPriority(priority = 1)
	@ColumnWidth(20)
	public String getName()
	{
		return name;
	}

	/**
	 * The Regex annotation points at the ignoreCase property, the same flag the splitter reads
	 * when it compiles the pattern.
	 */
	@Required
	@DisplayPriority(priority = 2)
	@ColumnWidth(30)
	@Regex(ignoreCase = "ignoreCase")
	public String getPattern()
	{
		return pattern;
	}

	@DisplayPriority(priority = 3)
	@ColumnWidth(16)
	public boolean isIgnoreCase()
	{
		return ignoreCase;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}

	public void setIgnoreCase(boolean ignoreCase)
	{
		this.ignoreCase = ignoreCase;
	}
}
