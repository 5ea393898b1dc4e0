package com.garnolor.dqc.tasks.addresses.dictionary.evaluation;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupIdentifier;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.IAddressProposalEvaluator;

/**
 * Lists the definitions offered as choices; a new implementation has to be added here to become
 * selectable.
 */
@AvailableImplementations({LongestToShortestEvaluatorDefinition.class, CombiningProposalEvaluatorDefinition.class, SingleComponentElementEvaluatorDefinition.class})
public interface IProposalEvaluatorDefinition {

	/**
	 * Create evaluator
	 * @param dli dictionary lookup identifier of proposals 
	 * @param ctx process context
	 * @return evaluator instance
	 */
	IAddressProposalEvaluator createEvaluator(DictionaryLookupIdentifier dli, IProcessContext ctx);
}
