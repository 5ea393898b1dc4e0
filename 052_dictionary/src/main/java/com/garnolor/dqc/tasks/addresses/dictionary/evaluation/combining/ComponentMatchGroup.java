package com.garnolor.dqc.tasks.addresses.dictionary.evaluation.combining;

import com.garnolor.dqc.addresses.commons.model.components.AddressComponentValue;
import com.garnolor.dqc.addresses.commons.searching.StringOccurence;

/**
 * Represents list of various matches of the same component.
 * In particular, it keeps a list of matches - instances of {@link IMatchInfo}.
 */
class ComponentMatchGroup {
	private final AddressComponentValue componentValue;
	private final IMatchInfo[] matches;

	/**
	 * Creates new group of {@link IMatchInfo}
	 * @param acv Component value to be matched.
	 * @param matches Matching input strings.
	 */
	public ComponentMatchGroup(AddressComponentValue acv, StringOccurence[] matches) {
		this.componentValue = acv;
		this.matches = wrapMatches(matches);
	}

	private IMatchInfo[] wrapMatches(StringOccurence[] occAry) {
		// A null or empty occurrence array still yields one entry, an unmatch placeholder, so
		// every group offers at least one choice and the component can still be explained as
		// missing or not defined.
		if (occAry == null || occAry.length == 0) {
			return new IMatchInfo[] { new ComponentUnmatchInfo(this) };
		}
		// One match info per occurrence, in the same order as the input array.
		IMatchInfo[] res = new IMatchInfo[occAry.length];
		for (int i = 0; i < res.length; i++) {
			res[i] = new ComponentMatchInfo(this, occAry[i]);
		}
		return res;
	}

	public IMatchInfo[] getMatches() {
		return matches;
	}

	public AddressComponentValue getComponentValue() {
		return componentValue;
	}

}
