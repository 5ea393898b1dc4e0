package com.garnolor.dqc.tasks.text;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;

/**
 * One list of values for the word analyzer: words found in the lookup file are replaced by the
 * symbol, and the optional frequency column counts how many words of the list were found.
 */
@DisplayExpression("${symbol}")
public class ListOfValue
{
	private String fileName;
	private String symbol;
	private String frequency;

	/**
	 * Must name an existing file with the .lkp extension.
	 */
	@Required
	@FileName(extension = "lkp", existing = true)
	public String getFileName()
	{
		return fileName;
	}

	@Required
	public String getSymbol()
	{
		return symbol;
	}

	public String getFrequency()
	{
		return frequency;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}

	public void setFrequency(String frequency)
	{
		this.frequency = frequency;
	}
}
