/*
 * Holds the optional cleaner configuration that each evaluator definition subclass passes
 * unchanged to the evaluator it creates; it stays null until the setter is called.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.evaluation;

import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

public abstract class AbstractEvaluatorDefinition implements IProposalEvaluatorDefinition {
	protected MatchingValueGeneratorConfig unknownTextCleaner;

	public void setUnknownTextCleaner(MatchingValueGeneratorConfig unknownTextCleaner) {
		this.unknownTextCleaner = unknownTextCleaner;
	}

	public MatchingValueGeneratorConfig getUnknownTextCleaner() {
		return unknownTextCleaner;
	}
	
}
