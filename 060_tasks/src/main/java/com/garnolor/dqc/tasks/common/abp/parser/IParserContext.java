package com.garnolor.dqc.tasks.common.abp.parser;

/**
 * Internal interface for generic parser rules.
 */
public interface IParserContext extends IParserTokenProvider {
	/**
	 * Used by generic parser rules, which read and replace the current result through this
	 * context.
	 */
	public boolean extend();

	public ParserResult getResult();
	public void setResult(ParserResult results);
}
