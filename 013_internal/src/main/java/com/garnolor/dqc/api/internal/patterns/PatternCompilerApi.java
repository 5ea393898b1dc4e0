/*
 * Checks pattern rules for compile errors and builds a parse engine from a list of rules, using
 * the one pattern compiler and tokenizer supplied at construction. compileRules reports on each
 * rule separately, while createEngine puts all rules into a single pattern group and wraps the
 * resulting parser in a PatternEngineApi.
 */
package com.garnolor.dqc.api.internal.patterns;

import com.garnolor.dqc.api.IAdaptedObject;
import com.garnolor.dqc.api.model.IPatternCompilerApi;
import com.garnolor.dqc.api.model.IPatternEngineApi;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.tasks.common.abp.parser.IParser;
import com.garnolor.dqc.tasks.common.abp.parser.IParserFactory;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.Pattern;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.PatternGroup;
import com.garnolor.dqc.tasks.common.abp.parser.pattern.IPatternCompiler;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.GenericParserFactory;

/**
 * @see IPatternCompilerApi
 */
public class PatternCompilerApi implements IPatternCompilerApi, IAdaptedObject {
	private final IPatternCompiler compiler;
	private final ITokenizer tokenizer;

	public PatternCompilerApi(IPatternCompiler patternCompiler, ITokenizer tokenizer) {
		this.compiler = patternCompiler;
		this.tokenizer = tokenizer;
	}

	@Override
	public String[] compileRules(String[] rules, String[] names) {
		// There is one entry per rule: null means the rule compiled, and any other value is a
		// message. names must be at least as long as rules, because both are read at index i.
		String[] output = new String[rules.length];
		for (int i = 0 ; i < rules.length ; i++) {
			try {
				// The rule is checked before its name, so rules {" ", "a"} with names {"x", " "}
				// give {"empty rule", "empty name"}.
				if (StringUtil.trimToNull(rules[i]) == null) {
					output[i] = "empty rule";
				} else if (StringUtil.trimToNull(names[i]) == null) {
					output[i] = "empty name";
				} else {
					compiler.compile(rules[i]);
					output[i] = null;
				}
			} catch (Exception e) {
				String msg = e.getMessage();
				if (msg == null) {
					msg = "unknown error";
				}
				output[i] = msg;
			}
		}
		return output;
	}

	@Override
	public IPatternEngineApi createEngine(String[] rules) {
		PatternGroup pGroup = new PatternGroup();
		Pattern[] patterns = new Pattern[rules.length];
		for (int i = 0; i < patterns.length; i++) {
			// Each pattern is named by its array index, so three rules become patterns "0", "1"
			// and "2".
			patterns[i] = new Pattern(rules[i], i + "", 0);
		}
		pGroup.setPatterns(patterns);
		IParserFactory parserFactory = GenericParserFactory.createInstance(new PatternGroup[] { pGroup }, compiler, tokenizer);
		try {
			IParser p = parserFactory.createParser();
			return new PatternEngineApi(p);
		} catch (Exception e) {
			return null;
		}
	}

}
