/*
 * Shared base holding the group a match belongs to; both the matched and unmatched kinds take
 * their component from it.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.evaluation.combining;

import com.garnolor.dqc.addresses.commons.model.components.AddressComponentValue;

/**
 * Common base of the {@link IMatchInfo} implementations.
 */
public abstract class MatchInfoBase implements IMatchInfo {
	private final ComponentMatchGroup group;

	public MatchInfoBase(ComponentMatchGroup group) {
		this.group = group;
	}
	
	@Override
	public AddressComponentValue getComponentValue() {
		// Read through the group, so every match in one group reports the same component value.
		return this.group.getComponentValue();
	}

	@Override
	public ComponentMatchGroup getGroup() {
		return this.group;
	}
}
