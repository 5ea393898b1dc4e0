package com.garnolor.dqc.tasks.addresses.dictionary.evaluation;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.IAddressProposalEvaluator;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.SingleElementProposalsEvaluator;

public class SingleComponentElementEvaluatorDefinition extends
		AbstractEvaluatorDefinition {

	/**
	 * Create evaluator
	 * @param dli dictionary lookup identifier of proposals 
	 * @param ctx process context
	 * @return evaluator instance
	 */
	public IAddressProposalEvaluator createEvaluator(DictionaryLookupIdentifier dli, IProcessContext ctx) {
		
		// Unlike the other definitions, the process context is not passed to this evaluator.
		return new SingleElementProposalsEvaluator(dli, unknownTextCleaner);
	}
}
