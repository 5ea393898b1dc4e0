package com.garnolor.dqc.tasks.common.abp.parser;

/**
 * Instance of parser.
 *
 */
public interface IParserInstance {	
	/**
	 * Parses a string.
	 * 
	 * @param str data to be parsed
	 * @return array of suggested results
	 */
	public ParserResult[] parse(String str);
}
