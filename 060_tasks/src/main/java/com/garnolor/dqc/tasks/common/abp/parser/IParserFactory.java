package com.garnolor.dqc.tasks.common.abp.parser;

/**
 * Factory class for {@link IParser}s (language parsers). 
 */
public interface IParserFactory {
	/**
	 * Creates a parser from input data.
	 * 
	 * @return Created parser
	 * @throws Exception for any creation problems
	 */
	public IParser createParser() throws Exception;
}
