/*
 * Copies one address component from an AddressProposal into a string column of a record:
 * proposalBinding reads the component value from the proposal, and binding writes its text to the
 * row.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.addresses.commons.model.AddressProposal;
import com.garnolor.dqc.addresses.commons.model.IPropertyBinding;
import com.garnolor.dqc.addresses.commons.model.components.AddressComponentValue;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;

public class ComponentColumnWriter {

	private final StringBinding binding;
	private final IPropertyBinding proposalBinding;

	public ComponentColumnWriter(StringBinding binding, IPropertyBinding proposalBinding) {
		this.binding = binding;
		this.proposalBinding = proposalBinding;
	}

	public void writeComponentValue(IRecord row, AddressProposal proposal) {
		String value = null;
		AddressComponentValue acv = (AddressComponentValue)proposalBinding.get(proposal);
		// When the proposal has no value for the component, null is passed to setString.
		if (acv != null) {
			value = acv.getValue();
		}
		binding.setString(row, value);
	}

}
