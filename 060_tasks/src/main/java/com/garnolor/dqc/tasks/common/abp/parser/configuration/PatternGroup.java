package com.garnolor.dqc.tasks.common.abp.parser.configuration;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.abp.parser.pattern.IPatternCompiler;

/**
 * Encapsulates array of alternative patterns which will satisfies one pattern usage.
 * 
 */
public class PatternGroup {
	/**
	 * Array of patterns for this group
	 */
	private Pattern[] patterns=new Pattern[0];

	/**
	 * Default constructor
	 */
	public PatternGroup() {

	}

	/**
	 * @param pattens Array of patterns for this group
	 */
	public PatternGroup(Pattern[] pattens) {
		this.patterns=pattens;
	}

	/**
	 * @return Array of patterns for this group
	 */
	@Expanded @Required
	public Pattern[] getPatterns() {
		return patterns;
	}

	/**
	 * @param patterns Array of patterns for this group
	 */
	public void setPatterns(Pattern[] patterns) {
		this.patterns=patterns;
	}

	public void validate(IValidationContext ctx, PathContext path, IPatternCompiler patternCompiler) {
		PathContext patternsPath=path.addProperty("patterns");
		// Every pattern is compiled and each failure is reported at its own index, so one bad
		// pattern does not hide errors in the others.
		for (int i = 0; i < patterns.length; i++) {
			try {
				// TODO: fix tokenizers to check also tokenizer if set etc.
				patternCompiler.compilePattern(patterns[i]);
			} catch(Exception e) {
				ctx.addMessage(Severity.ERROR, "tasks.genericParser.errorWhenCompilingPattern", new Object[] {
					e.getMessage()
				},
					patternsPath.addIndex(i)
						.addProperty("definition")
						.getPath()
					);
			}
		}
	}
}
