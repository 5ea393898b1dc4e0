package com.garnolor.dqc.tasks.addresses.dictionary.evaluation;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;
import com.garnolor.dqc.tasks.addresses.dictionary.evaluation.combining.CombiningProposalEvaluator;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.IAddressProposalEvaluator;

public class CombiningProposalEvaluatorDefinition extends AbstractEvaluatorDefinition {

	/**
	 * Create evaluator
	 * @param dli dictionary lookup identifier of proposals 
	 * @param ctx process context
	 * @return evaluator instance
	 */
	public IAddressProposalEvaluator createEvaluator(DictionaryLookupIdentifier dli, IProcessContext ctx) {
		// The configured cleaner may be null; the evaluator constructor then falls back to a no-op
		// generator.
		return new CombiningProposalEvaluator(dli, unknownTextCleaner, ctx);
	}

}
