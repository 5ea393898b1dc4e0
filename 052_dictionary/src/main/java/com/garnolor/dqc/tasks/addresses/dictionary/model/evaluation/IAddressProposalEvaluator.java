/*
 * Contract for judging one address proposal against a proto address with an etalon runtime,
 * yielding an address explanation.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation;

import com.garnolor.dqc.addresses.commons.model.AddressProposal;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IProtoAddress;

public interface IAddressProposalEvaluator {
	public AddressExplanation evaluate(IProtoAddress protoAddress,AddressProposal proposal, IAddressEtalonRuntime addrEtalonRuntime);
}
