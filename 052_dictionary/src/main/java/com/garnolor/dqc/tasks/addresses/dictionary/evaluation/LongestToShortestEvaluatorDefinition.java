package com.garnolor.dqc.tasks.addresses.dictionary.evaluation;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressProposalEvaluator;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.IAddressProposalEvaluator;

public class LongestToShortestEvaluatorDefinition extends AbstractEvaluatorDefinition {

	/**
	 * Create evaluator
	 * @param dli dictionary lookup identifier of proposals 
	 * @param ctx process context
	 * @return evaluator instance
	 */
	public IAddressProposalEvaluator createEvaluator(DictionaryLookupIdentifier dli, IProcessContext ctx) {
		
		// Passes the process context and the cleaner, which may be null.
		return new AddressProposalEvaluator(dli, unknownTextCleaner, ctx);
	}

}
