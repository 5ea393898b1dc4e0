/*
 * Holds the extract consumer's settings, which Getopt fills through the "mode", "csvFolder" and
 * "encoding" option names on the getters, next to the options inherited from RuianOptions.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.extract;

import com.garnolor.dqc.commons.getopt.OptionName;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.RuianOptions;

public class ExtractRuianOptions extends RuianOptions
{
	/**
	 * Stays null unless set. The consumer's setup accepts only INCREMENTAL or FULL.
	 */
	private ExtractMode mode;
	private String csvFolder;
	private String encoding;
	
	@OptionName("mode")
	public ExtractMode getMode()
	{
		return mode;
	}
	
	public void setMode(ExtractMode mode)
	{
		this.mode = mode;
	}

	@OptionName("csvFolder")
	public String getCsvFolder()
	{
		return csvFolder;
	}
	
	public void setCsvFolder(String sourceFolder)
	{
		this.csvFolder = sourceFolder;
	}
	
	@OptionName("encoding")
	public String getEncoding()
	{
		return encoding;
	}
	
	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}
}
