package com.garnolor.dqc.tasks.common.abp.parserGeneric;

import com.garnolor.dqc.tasks.common.abp.parser.IParser;
import com.garnolor.dqc.tasks.common.abp.parser.IParserFactory;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.PatternGroup;
import com.garnolor.dqc.tasks.common.abp.parser.pattern.IPatternCompiler;

/**
 * Factory creating GenericParser.
 * 
 *
 */
public class GenericParserFactory implements IParserFactory {
	private PatternGroup[] patternGroups;
	private IPatternCompiler patternCompiler;
	private ITokenizer tokenizer;

	/**
	 * Constructor.
	 * 
	 * @param patternGroups pattern groups
	 * @param patternCompiler pattern compiler
	 * @param tokenizer tokenizer
	 */
	public GenericParserFactory(PatternGroup[] patternGroups, IPatternCompiler patternCompiler, ITokenizer tokenizer) {
		this.patternGroups = patternGroups;
		this.patternCompiler = patternCompiler;
		this.tokenizer = tokenizer;

	}

	/**
	 * Creates parser.
	 * 
	 * @return parser
	 * @throws Exception java exception
	 */
	@Override
	public IParser createParser() throws Exception {
		// Every call compiles the patterns again, producing fresh rules and groups; no parser
		// state is shared between calls.
		return new GenericParser(patternGroups, patternCompiler, tokenizer);
	}

	/**
	 * Creates the factory.
	 * 
	 * @param patternGroups pattern groups
	 * @param patternCompiler pattern compiler
	 * @param tokenizer tokenizer
	 * @return factory instance
	 */
	public static GenericParserFactory createInstance(PatternGroup[] patternGroups, IPatternCompiler patternCompiler, ITokenizer tokenizer)
    {
        // Equivalent to the constructor; the arrays passed in are stored as given.
        return new GenericParserFactory(patternGroups, patternCompiler, tokenizer);
    }
}
